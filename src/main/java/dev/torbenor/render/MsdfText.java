package dev.torbenor.render;

import net.minecraft.class_332;

/**
 * GPU SDF text renderer for MSDF glyph atlases.
 *
 * <ul>
 *   <li>coordinates are UI/logical units;</li>
 *   <li>{@code y} is the text top unless a method says otherwise.</li>
 * </ul>
 *
 * <p>Each glyph is rasterised from its SDF (see {@link SdfPipeline}).
 */
public final class MsdfText {
    /**
     * Both metrics are fractions of size.
     */
    private static final float CAP_HEIGHT = 0.70f;
    private static final float ASCENDER = 0.952f;

    private MsdfText() {
    }

    /**
     * Convert a vertical <em>center</em> to the text top, using the cap-height
     * metric instead of the ascender.
     */
    public static float topFor(float centerY, float size) {
        // Places the cap-height band around centerY. With size 10 and centerY 50, top is 50 + 3.5
        // - 9.52 = 43.98. This centres exactly only when the font's ascender() equals ASCENDER,
        // since draw adds font.ascender() to reach the baseline.
        return centerY + CAP_HEIGHT * size * 0.5f - ASCENDER * size;
    }

    /** {@link #draw} anchored to a vertical center (cap-height metric). */
    public static void drawOn(class_332 context, GlyphAtlas font, String text, float x, float centerY, float size, int argb) {
        draw(context, font, text, x, topFor(centerY, size), size, argb);
    }

    /** {@link #drawExact} anchored to a vertical center (cap-height metric). */
    public static void drawOnExact(class_332 context, GlyphAtlas font, String text, float x, float centerY, float size, int argb) {
        drawExact(context, font, text, x, topFor(centerY, size), size, argb);
    }

    /** Centered {@link #drawOn} (cap-height metric). */
    public static void drawCenteredOn(class_332 context, GlyphAtlas font, String text, float centerX, float centerY, float size, int argb) {
        draw(context, font, text, centerX - font.width(text, size) * 0.5f, topFor(centerY, size), size, argb);
    }

    /** Right-aligned {@link #drawOn} (cap-height metric). */
    public static void drawRightOn(class_332 context, GlyphAtlas font, String text, float rightX, float centerY, float size, int argb) {
        draw(context, font, text, rightX - font.width(text, size), topFor(centerY, size), size, argb);
    }

    /** Draw with the baseline snapped to a whole pixel. */
    public static void draw(class_332 context, GlyphAtlas font, String text, float x, float y, float size, int argb) {
        // Only the baseline is rounded; glyphs sit relative to it, so the whole line shifts
        // together.
        float baseline = Math.round(y + font.ascender() * size);
        write(context, font, text, x, baseline, size, argb);
    }

    /** Draw at the sub-pixel {@code y} position. */
    public static void drawExact(class_332 context, GlyphAtlas font, String text, float x, float y, float size, int argb) {
        write(context, font, text, x, y + font.ascender() * size, size, argb);
    }

    /**
     * Draw with {@code baseline} treated as the text baseline, not the
     * glyph-box top.
     */
    public static void drawBaseline(class_332 context, GlyphAtlas font, String text, float x, float baseline, float size, int argb) {
        write(context, font, text, x, baseline, size, argb);
    }

    /** Shared layout + dispatch, given the resolved baseline (the pen y). */
    private static void write(class_332 context, GlyphAtlas font, String text, float x, float baseline, float size, int argb) {

        // Empty text draws nothing.
        float cx = x;
        // -1: no previous glyph yet
        int prev = -1;
        // Steps by code point, so a surrogate pair is looked up as one glyph.
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);

            GlyphAtlas.Glyph glyph = font.glyph(cp);
            // A glyph missing from the atlas is skipped with no advance, and prev is kept, so
            // kerning pairs across the gap.
            if (glyph == null) {
                continue;
            }

            // Kerning for the pair (prev, cp) is added before this glyph is placed. Invisible
            // glyphs still kern and advance.
            cx += font.kerning(prev, cp) * size;
            prev = cp;
            if (glyph.visible) {
                // Plane bounds are in em units scaled by size, and y grows downward, so the glyph
                // top is baseline - planeTop * size.
                SdfPipeline.draw(context, font, glyph,
                        cx + glyph.planeLeft * size,
                        baseline - glyph.planeTop * size,
                        (glyph.planeRight - glyph.planeLeft) * size,
                        (glyph.planeTop - glyph.planeBottom) * size,
                        argb);
            }
            cx += glyph.advance * size;
        }
    }

    /**
     * y is the text top here, and the baseline is pixel-snapped as in draw.
     */
    public static void drawCentered(class_332 context, GlyphAtlas font, String text, float centerX, float y, float size, int argb) {
        draw(context, font, text, centerX - font.width(text, size) * 0.5f, y, size, argb);
    }

    /** Draw right-aligned so the string ends at {@code rightX}. */
    public static void drawRight(class_332 context, GlyphAtlas font, String text, float rightX, float y, float size, int argb) {
        draw(context, font, text, rightX - font.width(text, size), y, size, argb);
    }

    public static float width(GlyphAtlas font, String text, float size) {
        return font.width(text, size);
    }
}
