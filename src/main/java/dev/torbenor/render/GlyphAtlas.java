package dev.torbenor.render;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

/**
 * An MSDF glyph atlas: a packed texture plus a JSON layout
 * describing per-glyph plane bounds, atlas rects, advances and
 * kerning. Metrics are in ems.
 */
public final class GlyphAtlas {

    /**
     * Gson instances are thread-safe, so one is shared across loads.
     */
    private static final Gson GSON = new Gson();

    private final class_2960 texture;
    private final float atlasWidth;
    private final float atlasHeight;
    private final float ascender;
    private final Map<Integer, Glyph> glyphs;
    private final Map<Long, Float> kerning;

    /**
     * The atlas, metrics and glyph sections must be present or construction throws; only kerning
     * may be absent.
     */
    private GlyphAtlas(class_2960 texture, Data data) {
        this.texture = texture;
        this.atlasWidth = data.atlas.width;
        this.atlasHeight = data.atlas.height;
        this.ascender = data.metrics.ascender;
        this.glyphs = new HashMap<>();
        for (GlyphData source : data.glyphs) {
            // If two entries share a codepoint, the later one wins.
            glyphs.put(source.unicode, new Glyph(source, atlasWidth, atlasHeight));
        }
        this.kerning = new HashMap<>();
        if (data.kerning != null) {
            for (KerningData pair : data.kerning) {
                kerning.put(key(pair.unicode1, pair.unicode2), pair.advance);
            }
        }
    }

    /**
     * Keyed by layout id only, so loading the same layout with another texture returns the first
     * atlas unchanged.
     */
    private static final Map<class_2960, GlyphAtlas> CACHE = new ConcurrentHashMap<>();

    /** Loads (and caches) an atlas from its layout JSON resource. */
    public static GlyphAtlas load(class_2960 dataId, class_2960 textureId) {
        // A failed load stores nothing, so the next call for that id retries.
        return CACHE.computeIfAbsent(dataId, key -> {
            try {
                class_3298 resource = class_310.method_1551().method_1478()
                        .getResourceOrThrow(dataId);
                try (InputStreamReader reader = new InputStreamReader(
                        resource.method_14482(), StandardCharsets.UTF_8)) {
                    Data data = GSON.fromJson(reader, Data.class);
                    return new GlyphAtlas(textureId, data);
                }
            } catch (Exception exception) {
                throw new IllegalStateException("failed to load glyph atlas " + dataId, exception);
            }
        });
    }

    public class_2960 texture() {
        return texture;
    }

    public int atlasWidth() {
        // Dimensions stay float for UV math and are rounded only for callers.
        return Math.round(atlasWidth);
    }

    public int atlasHeight() {
        return Math.round(atlasHeight);
    }

    public float ascender() {
        return ascender;
    }

    /**
     * Returns the glyph for a codepoint, falling back to a similar
     * looking glyph (for some Ukrainian letters) when the font has
     * no such glyph.
     */
    public Glyph glyph(int codepoint) {
        Glyph glyph = glyphs.get(codepoint);
        if (glyph != null) {
            return glyph;
        }
        int fallback = resolveFallback(codepoint);
        // A fallback is used only when the codepoint itself is missing. Null if neither exists.
        return fallback != 0 ? glyphs.get(fallback) : null;
    }

    /** Whether every visible character would resolve to a real glyph. */
    public boolean canRender(String text) {
        if (text == null || text.isEmpty()) {
            return true;
        }
        // Steps by codepoint so a surrogate pair counts as one character.
        for (int i = 0; i < text.length(); ) {
            int codepoint = text.codePointAt(i);
            // Space and control codepoints are skipped, so an atlas without them still passes.
            if (codepoint > 32 && glyph(codepoint) == null) {
                return false;
            }
            i += Character.charCount(codepoint);
        }
        return true;
    }

    private static int resolveFallback(int codepoint) {
        return switch (codepoint) {
            // Each target is looked up directly; fallbacks never chain.
            case 0x0404 -> 0x042D;
            case 0x0406, 0x0407 -> 'I';
            case 0x0454 -> 0x044D;
            case 0x0456, 0x0457 -> 'i';
            // Ukrainian Ghe with upturn reads as the plain Cyrillic Ghe
            case 0x0490 -> 0x0413;
            case 0x0491 -> 0x0433;
            default -> 0;
        };
    }

    /** Kerning correction in ems for an adjacent glyph pair. */
    public float kerning(int left, int right) {
        // A negative left marks the first glyph, which has no pair.
        if (left < 0) {
            return 0;
        }
        return kerning.getOrDefault(key(left, right), 0f);
    }

    /** Total advance width of a string at a given em size. */
    public float width(String text, float size) {
        float width = 0;
        int previous = -1;
        // Characters with no glyph add nothing and leave previous unchanged, so kerning pairs
        // across them. At size 16, an advance of 0.5 em adds 8.
        for (int i = 0; i < text.length(); ) {
            int codepoint = text.codePointAt(i);
            Glyph glyph = glyph(codepoint);
            if (glyph != null) {
                // Kerning is keyed by the requested codepoint, even when a fallback glyph was
                // drawn.
                width += kerning(previous, codepoint) * size;
                width += glyph.advance * size;
                previous = codepoint;
            }
            i += Character.charCount(codepoint);
        }
        return width;
    }

    private static long key(int left, int right) {
        // Masking keeps a negative right from sign-extending over the left half. key(65, 86) is
        // 0x0000004100000056.
        return ((long) left << 32) | (right & 0xFFFFFFFFL);
    }

    /** A single glyph's em-space geometry and atlas source rect. */
    public static final class Glyph {
        /** Horizontal advance to the next glyph, in ems. */
        public final float advance;
        /** Plane bounds in ems, relative to the pen origin on the baseline. */
        public final float planeLeft;
        public final float planeRight;
        public final float planeTop;
        public final float planeBottom;
        /** False for glyphs without bounds, such as whitespace. */
        public final boolean visible;
        /** Pixel rect in the atlas; V is flipped to top-down space. */
        public final float u, v;
        public final int regionWidth;
        public final int regionHeight;
        /** Plane aspect ratio (w/h) for cell fit, or 1 when invisible. */
        public final float aspect;

        private Glyph(GlyphData source, float atlasWidth, float atlasHeight) {
            this.advance = source.advance;
            // Glyphs lacking either bounds are invisible but still advance the pen.
            if (source.planeBounds == null || source.atlasBounds == null) {
                this.visible = false;
                this.planeLeft = this.planeRight = this.planeTop = this.planeBottom = 0f;
                this.u = this.v = 0f;
                this.regionWidth = this.regionHeight = 0;
                this.aspect = 1f;
                return;
            }
            this.visible = true;
            this.planeLeft = source.planeBounds.left;
            this.planeRight = source.planeBounds.right;
            this.planeTop = source.planeBounds.top;
            this.planeBottom = source.planeBounds.bottom;
            this.u = source.atlasBounds.left;
            // Atlas bounds are bottom-up. With height 512 and top 100, v becomes 412 in top-down
            // space.
            this.v = atlasHeight - source.atlasBounds.top;
            this.regionWidth = Math.round(source.atlasBounds.right - source.atlasBounds.left);
            this.regionHeight = Math.round(source.atlasBounds.top - source.atlasBounds.bottom);
            float planeWidth = planeRight - planeLeft;
            float planeHeight = planeTop - planeBottom;
            // A zero or negative plane height keeps aspect 1 instead of dividing by zero.
            this.aspect = planeHeight <= 0.0f ? 1.0f : planeWidth / planeHeight;
        }
    }

    // json shapes
    private static final class Data {
        AtlasInfo atlas;
        MetricsInfo metrics;
        GlyphData[] glyphs;
        KerningData[] kerning;
    }

    private static final class AtlasInfo {
        float width;
        float height;
    }

    private static final class MetricsInfo {
        float ascender;
    }

    private static final class GlyphData {
        int unicode;
        float advance;
        Bounds planeBounds;
        Bounds atlasBounds;
    }

    private static final class Bounds {
        float left, bottom, right, top;
    }

    private static final class KerningData {
        int unicode1;
        int unicode2;
        float advance;
    }
}
