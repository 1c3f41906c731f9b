package dev.torbenor.clickgui.classic.util;

import dev.torbenor.TorbeNor;
import dev.torbenor.render.GlyphAtlas;
import dev.torbenor.render.MsdfText;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

/**
 * Font drawing utility for ClassicGUI.
 *
 * <p>Draws through MSDF {@link GlyphAtlas}es in two weights (MEDIUM and SEMIBOLD),
 * with a Minecraft-font fallback when the atlas fails to load or the string uses glyphs
 * the atlas can't render.
 *
 * <p>The integer {@code size} argument is measured against the game's 8 px bitmap font;
 * the fallback path scales the bitmap font by {@code size / 8}.
 */
public final class FontDraw {

    public enum FontType {
        MEDIUM,
        SEMIBOLD
    }

    private static final class_2960 REGULAR_DATA =
            TorbeNor.id("fonts/msdf/sf_regular.json");

    private static final class_2960 REGULAR_ATLAS =
            TorbeNor.id("fonts/msdf/sf_regular.png");

    private static final class_2960 BOLD_DATA =
            TorbeNor.id("fonts/msdf/sf_bold.json");

    private static final class_2960 BOLD_ATLAS =
            TorbeNor.id("fonts/msdf/sf_bold.png");

    private static GlyphAtlas regular;
    private static GlyphAtlas bold;

    private FontDraw() {}

    /**
     * Atlases load lazily and are cached. A failed load leaves the field null, so the load is
     * retried and the warning logged on every later call.
     */
    private static GlyphAtlas getFont(FontType type) {
        try {
            if (type == FontType.SEMIBOLD) {
                if (bold == null) bold = GlyphAtlas.load(BOLD_DATA, BOLD_ATLAS);
                return bold;
            }
            if (regular == null) regular = GlyphAtlas.load(REGULAR_DATA, REGULAR_ATLAS);
            return regular;
        } catch (Exception e) {
            TorbeNor.LOGGER.warn("Classic GUI failed to load font {}: {}", type, e.getMessage());
            return null;
        }
    }

    // ==================== Drawing ====================

    public static void drawText(FontType fontType, class_332 ctx, String text, float x, float y, int size, int color) {
        drawText(fontType, ctx, text, x, y, size, color, false);
    }

    public static void drawText(FontType fontType, class_332 ctx, String text, float x, float y, int size, int color, boolean shadow) {
        if (text == null || text.isEmpty()) return;

        GlyphAtlas font = getFont(fontType);
        // A single glyph the atlas cannot render sends the whole string down the bitmap path.
        if (font != null && font.canRender(text)) {
            // The 1.05 factor must match getWidth, getHeight and getAscent, or measured sizes
            // drift from what is drawn.
            float ptSize = size * 1.05f;
            MsdfText.drawBaseline(ctx, font, text, x, y, ptSize, color);
            return;
        }

        class_327 tr = class_310.method_1551().field_1772;
        if (tr == null) return;

        // Fallback: caller-supplied Y is the baseline, so shift up by the scaled
        // bitmap-font ascent before drawing from the glyph top.
        float scale = size <= 0 ? 1f : size / 8f;
        float ascent = 7f * scale;                  // MC bitmap font cap height at its scale
        float renderY = y - ascent;

        Matrix3x2fStack matrices = ctx.method_51448();
        // Push and pop bound the translate and scale, so they do not leak into later draws on this
        // context.
        matrices.pushMatrix();
        matrices.translate(x, renderY);
        matrices.scale(scale, scale);
        ctx.method_51433(tr, text, 0, 0, color, shadow);
        matrices.popMatrix();
    }

    public static void drawCenter(FontType fontType, class_332 ctx, String text, float centerX, float y, int size, int color, boolean shadow) {
        if (text == null || text.isEmpty()) return;
        float w = getWidth(fontType, text, size);
        // Only x is centered. y is still the baseline.
        drawText(fontType, ctx, text, centerX - w / 2f, y, size, color, shadow);
    }

    // ==================== Measurement ====================

    public static float getWidth(FontType fontType, String text, int size) {
        if (text == null || text.isEmpty()) return 0f;
        GlyphAtlas font = getFont(fontType);
        // Measured in the font drawText uses: a glyph the atlas cannot render sends the whole
        // string to the bitmap font there, so it is measured there too.
        if (font != null && font.canRender(text)) {
            float ptSize = size * 1.05f;

            return font.width(text, ptSize);
        }
        class_327 tr = class_310.method_1551().field_1772;
        // With no text renderer the width is estimated at 6 units per character before scaling.
        float baseWidth = tr != null ? tr.method_1727(text) : text.length() * 6f;
        float scale = size <= 0 ? 1f : size / 8f;
        return baseWidth * scale;
    }

    /**
     * Depends only on size, not on font type or atlas. Size 8 gives 8.4 * 1.15 = 9.66.
     */
    public static float getHeight(FontType fontType, int size) {
        float ptSize = size * 1.05f;

        return ptSize * 1.15f;
    }

    public static float getAscent(FontType fontType, int size) {
        GlyphAtlas font = getFont(fontType);
        float ptSize = size * 1.05f;

        // The bitmap fallback uses the same 7-per-8 cap height as the drawText fallback.
        return font != null ? font.ascender() * ptSize : 7f * (size / 8f);
    }

}
