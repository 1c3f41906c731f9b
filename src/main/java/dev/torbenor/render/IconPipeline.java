package dev.torbenor.render;

import net.minecraft.class_332;

/**
 * GPU vector-icon renderer. Icons are SDF glyphs drawn through the {@link SdfPipeline} quad path.
 */
public final class IconPipeline {
    private IconPipeline() {
    }

    /**
     * No-op; there is nothing to initialise.
     */
    public static void init() {
    }

    /**
     * Draw the SDF icon for {@code codepoint} centered at ({@code centerX}, {@code centerY}), fitted
     * into a {@code size} box by the icon's own aspect ratio. A missing or invisible glyph draws
     * nothing.
     */
    public static void draw(class_332 context, GlyphAtlas atlas, int codepoint, float centerX, float centerY, float size, int argb) {
        GlyphAtlas.Glyph glyph = atlas.glyph(codepoint);
        if (glyph == null || !glyph.visible) {
            return;
        }

        // The long side gets size and the short side is scaled by aspect. At size 16, an aspect of
        // 2 gives 16x8 and an aspect of 0.5 gives 8x16.
        float width = glyph.aspect >= 1.0f ? size : size * glyph.aspect;
        float drawHeight = glyph.aspect >= 1.0f ? size / glyph.aspect : size;
        SdfPipeline.draw(context, atlas, glyph, centerX - width * 0.5f, centerY - drawHeight * 0.5f, width, drawHeight, argb);
    }
}
