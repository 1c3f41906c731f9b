/*
 * Draws buttons with a rounded fill, an outline, a hover accent strip and text, and animates a
 * per-widget hover value. renderButton reads a widget's bounds and message, gets hover progress
 * from updateHover and works out an optional custom colour. It then calls drawStyledButton, which
 * paints the shapes and hands the text to drawButtonText. Text is drawn with a lazily loaded MSDF
 * title font when that font can render the label, and with the class_332 text calls otherwise.
 * Hover state lives in two weak-keyed maps that persist between calls, and mix does the
 * per-channel colour blending.
 */
package dev.torbenor.render;

import dev.torbenor.TorbeNor;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;

public final class WidgetStylePipeline {
    /**
     * Per-widget hover progress from 0 to 1. The weak keys let an entry go once nothing else holds
     * its widget.
     */
    private static final Map<class_339, Float> HOVER_PROGRESS = new WeakHashMap<>();
    /**
     * Time in nanoseconds of each widget's previous updateHover call, used to measure the
     * animation step.
     */
    private static final Map<class_339, Long> LAST_UPDATE = new WeakHashMap<>();

    private WidgetStylePipeline() {
    }

    /**
     * Eases the stored value toward 1 when the widget is hovered and its field_22763 flag is set,
     * and toward 0 otherwise. The step comes from the wall-clock gap since this widget's last
     * call, clamped to 1–50 ms, or 16 ms on its first call.
     */
    public static float updateHover(class_339 widget, boolean isHovered, float delta) {
        long now = System.nanoTime();
        Long prev = LAST_UPDATE.get(widget);
        LAST_UPDATE.put(widget, now);
        float dt = prev == null ? 0.016f : (float) Math.min(0.05, Math.max(0.001, (now - prev) / 1_000_000_000D));

        float target = (isHovered && widget.field_22763) ? 1.0f : 0.0f;
        Float current = HOVER_PROGRESS.get(widget);
        if (current == null) {
            // The first call for a widget snaps straight to the target, so a new widget shows no
            // fade.
            current = target;
        } else {
            float speed = 14.0f;
            // With dt 0.016 the factor is 0.224, so going from 0 toward 1 gives 0.224 and then
            // about 0.40. The 50 ms cap limits the factor to 0.7 per call.
            current = current + (target - current) * Math.min(1.0f, dt * speed);
        }
        HOVER_PROGRESS.put(widget, current);
        return current;
    }

    public static void renderButton(class_332 context, class_339 widget, int mouseX, int mouseY, float delta) {
        int x = widget.method_46426();
        int y = widget.method_46427();
        int w = widget.method_25368();
        int h = widget.method_25364();

        // The bounds test is inclusive, so a mouse exactly on x+w or y+h still counts as hovering.
        boolean isHovered = widget.method_25367() || widget.method_49606() ||
                (mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h);

        float hover = updateHover(widget, isHovered, delta);
        class_2561 msg = widget.method_25369();
        int customTextColor = 0;
        
        // A style colour on the message wins. Otherwise the raw string containing §a or §2 selects
        // 0x55FF55, and 0 means no custom colour, so a pure black style colour counts as none.
        if (msg != null) {
            if (msg.method_10866() != null && msg.method_10866().method_10973() != null) {
                customTextColor = msg.method_10866().method_10973().method_27716();
            } else {
                String raw = msg.getString();
                if (raw.contains("§a") || raw.contains("§2")) {
                    customTextColor = 0x55FF55;
                }
            }
        }
        
        // The custom text colour is reused as the border with alpha 0x60. drawStyledButton keeps
        // only its RGB bits.
        int customBorderColor = customTextColor != 0 ? (0x60000000 | customTextColor) : 0;

        drawStyledButton(context, x, y, w, h, msg != null ? msg.getString() : "", 0, null, widget.field_22763, hover, 1.0f, customBorderColor, customTextColor);
    }

    /**
     * Passing a text colour of 0 selects the default white-ish text blend.
     */
    public static void drawStyledButton(class_332 context, float x, float y, float w, float h, String label, int iconGlyph, GlyphAtlas iconFont, boolean enabled, float hover, float visible, int customBorderColor) {
        drawStyledButton(context, x, y, w, h, label, iconGlyph, iconFont, enabled, hover, visible, customBorderColor, 0);
    }

    /**
     * Disabled buttons get a fixed dim fill, outline and text whose alpha scales only with
     * visible. For enabled buttons, hover raises the fill alpha from 150 to 210, the border from
     * 20 to 95 and the text from 215 to 255, each times visible. For example, hover 0.5 and
     * visible 1 give a fill alpha of 180.
     */
    public static void drawStyledButton(class_332 context, float x, float y, float w, float h, String label, int iconGlyph, GlyphAtlas iconFont, boolean enabled, float hover, float visible, int customBorderColor, int customTextColor) {
        if (!enabled) {
            RoundedRectPipeline.draw(context, x, y, w, h, (Math.round(100.0f * visible) << 24) | 0x080A0E);
            RoundedRectPipeline.drawOutline(context, x, y, w, h, (Math.round(40.0f * visible) << 24) | 0x22242D);
            drawButtonText(context, label, iconGlyph, iconFont, null, x, y, w, h, (Math.round(140.0f * visible) << 24) | 0x657185);
            return;
        }

        int fillAlpha = Math.round((150.0f + hover * 60.0f) * visible);
        RoundedRectPipeline.draw(context, x, y, w, h, (fillAlpha << 24) | 0x0E0F14);
        
        int defaultBorder = mix(0xFFFFFF, NeonEdge.cool(), hover);
        int borderRgb = customBorderColor != 0 ? (customBorderColor & 0x00FFFFFF) : defaultBorder;
        int borderAlpha = Math.round((20.0f + hover * 75.0f) * visible);
        RoundedRectPipeline.drawOutline(context, x, y, w, h, (borderAlpha << 24) | (borderRgb & 0xFFFFFF));

        // The strip is inset 2 px from the left and 4 px from the top and bottom. It is skipped at
        // or below 1% hover, so idle buttons issue no extra draw.
        if (hover > 0.01f) {
            int accentAlpha = Math.round(235.0f * hover * visible);
            int stripRgb = customBorderColor != 0 ? (customBorderColor & 0x00FFFFFF) : NeonEdge.cool();
            PanelPipeline.draw(context, x + 2.0f, y + 4.0f, 1.6f, h - 8.0f, (accentAlpha << 24) | (stripRgb & 0xFFFFFF));
        }

        int textRgb;
        if (customTextColor != 0) {
            // Blend the custom color slightly toward light green when hovered
            textRgb = mix(customTextColor, 0x88FF88, hover * 0.35f);
        } else {
            textRgb = mix(0xD7DCE6, 0xFFFFFF, hover);
        }
        // For example, hover 1 and visible 0.5 give an alpha of round(255 × 0.5) = 128.
        int textColor = (Math.round((215.0f + hover * 40.0f) * visible) << 24) | (textRgb & 0xFFFFFF);
        drawButtonText(context, label, iconGlyph, iconFont, null, x, y, w, h, textColor);
    }

    /**
     * Texture-icon variant with the same layout and alphas. Here the strip always uses
     * NeonEdge.cool(), and the text ignores any custom colour.
     */
    public static void drawStyledButton(class_332 context, float x, float y, float w, float h, String label, class_2960 iconTexture, boolean enabled, float hover, float visible, int customBorderColor) {
        if (!enabled) {
            RoundedRectPipeline.draw(context, x, y, w, h, (Math.round(100.0f * visible) << 24) | 0x080A0E);
            RoundedRectPipeline.drawOutline(context, x, y, w, h, (Math.round(40.0f * visible) << 24) | 0x22242D);
            drawButtonText(context, label, 0, null, iconTexture, x, y, w, h, (Math.round(140.0f * visible) << 24) | 0x657185);
            return;
        }

        int fillAlpha = Math.round((150.0f + hover * 60.0f) * visible);
        RoundedRectPipeline.draw(context, x, y, w, h, (fillAlpha << 24) | 0x0E0F14);
        
        int borderRgb = customBorderColor != 0 ? customBorderColor : mix(0xFFFFFF, NeonEdge.cool(), hover);
        int borderAlpha = Math.round((20.0f + hover * 75.0f) * visible);
        RoundedRectPipeline.drawOutline(context, x, y, w, h, (borderAlpha << 24) | (borderRgb & 0xFFFFFF));

        if (hover > 0.01f) {
            int accentAlpha = Math.round(235.0f * hover * visible);
            PanelPipeline.draw(context, x + 2.0f, y + 4.0f, 1.6f, h - 8.0f, (accentAlpha << 24) | (NeonEdge.cool() & 0xFFFFFF));
        }

        int textRgb = mix(0xD7DCE6, 0xFFFFFF, hover);
        int textColor = (Math.round((215.0f + hover * 40.0f) * visible) << 24) | (textRgb & 0xFFFFFF);
        drawButtonText(context, label, 0, null, iconTexture, x, y, w, h, textColor);
    }

    /**
     * Picks one of four layouts. A texture icon is centred on its own when the cleaned label is
     * empty, or placed at x+10 with the text after it. A glyph icon sits at x+14 with the text at
     * x+26. Otherwise the text is centred, using MSDF or the fallback call. Legacy § codes are
     * stripped for the MSDF path and width fitting, but the fallback calls receive the raw label.
     */
    public static void drawButtonText(class_332 context, String label, int iconGlyph, GlyphAtlas iconFont, class_2960 iconTexture, float x, float y, float w, float h, int color) {
        if (label == null) label = "";
        String cleanLabel = label.replaceAll("§[0-9a-fk-or]", "");
        GlyphAtlas font = getTitleFont();
        class_310 client = class_310.method_1551();
        
        if (iconTexture != null) {
            // The icon side is 58% of the height, capped at 13. For example, h 20 gives 11.6,
            // drawn as 12 px from a 64×64 region.
            float iconSize = Math.min(13.0f, h * 0.58f);
            
            if (cleanLabel.isEmpty()) {
                int ix = Math.round(x + (w - iconSize) * 0.5f);
                int iy = Math.round(y + (h - iconSize) * 0.5f);
                int isz = Math.round(iconSize);
                context.method_25293(class_10799.field_56883, 
                    iconTexture,
                    ix, iy, 0.0f, 0.0f, isz, isz, 64, 64, 64, 64, color);
            } else {
                int ix = Math.round(x + 10.0f);
                int iy = Math.round(y + (h - iconSize) * 0.5f);
                int isz = Math.round(iconSize);
                context.method_25293(class_10799.field_56883, 
                    iconTexture,
                    ix, iy, 0.0f, 0.0f, isz, isz, 64, 64, 64, 64, color);
                
                float textX = x + iconSize + 15.0f;
                if (font != null && font.canRender(cleanLabel)) {
                    MsdfText.drawOn(context, font, cleanLabel, textX, y + h * 0.5f, 7.8f, color);
                } else {
                    int textY = Math.round(y + (h - 8.0f) * 0.5f);
                    context.method_25303(client.field_1772, label, Math.round(textX), textY, color);
                }
            }
        } else if (iconFont != null && iconGlyph > 0) {
            float iconSize = Math.min(6.5f, h * 0.28f);
            IconPipeline.draw(context, iconFont, iconGlyph, x + 14.0f, y + h * 0.5f, iconSize, color);
            float textX = x + 26.0f;
            if (font != null && font.canRender(cleanLabel)) {
                MsdfText.drawOn(context, font, cleanLabel, textX, y + h * 0.5f, 7.8f, color);
            } else {
                int textY = Math.round(y + (h - 8.0f) * 0.5f);
                context.method_25303(client.field_1772, label, Math.round(textX), textY, color);
            }
        } else if (font != null && font.canRender(cleanLabel)) {
            // The size fits the width at about 0.72 units per character, clamped to 5.8–8. For
            // example, w 100 with 10 characters gives 86/7.2 ≈ 11.9, which is capped to 8.
            // Math.max(1, …) keeps an empty label from dividing by zero.
            float size = Math.min(8.0f, Math.max(5.8f, (w - 14.0f) / Math.max(1.0f, cleanLabel.length() * 0.72f)));
            MsdfText.drawCenteredOn(context, font, cleanLabel, x + w * 0.5f, y + h * 0.5f, size, color);
        } else {
            int textY = Math.round(y + (h - 8.0f) * 0.5f);
            context.method_25300(client.field_1772, label, Math.round(x + w * 0.5f), textY, color);
        }
    }

    public static void drawButtonText(class_332 context, String label, int iconGlyph, GlyphAtlas iconFont, float x, float y, float w, float h, int color) {
        drawButtonText(context, label, iconGlyph, iconFont, null, x, y, w, h, color);
    }

    private static final class_2960 TITLE_FONT_DATA = TorbeNor.id("fonts/msdf/sf_bold.json");
    private static final class_2960 TITLE_FONT_ATLAS = TorbeNor.id("fonts/msdf/sf_bold.png");
    private static GlyphAtlas titleFont;

    /**
     * Runs Pipelines.warmUp() and loads the font once, on first use. A failure is logged and
     * leaves the field null, so the next call retries and callers must handle a null result.
     */
    public static GlyphAtlas getTitleFont() {
        if (titleFont == null) {
            try {
                Pipelines.warmUp();
                titleFont = GlyphAtlas.load(TITLE_FONT_DATA, TITLE_FONT_ATLAS);
            } catch (Exception e) {
                TorbeNor.LOGGER.warn("Failed to load title font: {}", e.getMessage());
            }
        }
        return titleFont;
    }

    /**
     * Keeps the alpha of color but swaps its RGB for the message's style colour, or for the §a/§2
     * green. It then draws MSDF text sized as in drawButtonText, with a cap of 8.2 and a 16 px
     * margin, or falls back to the class_332 call that takes the formatted message itself.
     */
    public static void drawCenteredLabel(class_332 context, class_2561 message, int x, int y, int w, int h, int color) {
        String str = message.getString();
        String cleanStr = str.replaceAll("§[0-9a-fk-or]", "");
        GlyphAtlas font = getTitleFont();
        
        // Extract and respect custom colors from formatting or legacy codes
        int customColor = color;
        if (message.method_10866() != null && message.method_10866().method_10973() != null) {
            customColor = (color & 0xFF000000) | (message.method_10866().method_10973().method_27716() & 0xFFFFFF);
        } else if (str.contains("§a") || str.contains("§2")) {
            customColor = (color & 0xFF000000) | 0x55FF55;
        }

        if (font != null && font.canRender(cleanStr)) {
            float size = Math.min(8.2f, Math.max(5.8f, (w - 16.0f) / Math.max(1.0f, cleanStr.length() * 0.72f)));
            MsdfText.drawCenteredOn(context, font, cleanStr, x + w * 0.5f, y + h * 0.5f, size, customColor);
        } else {
            class_310 client = class_310.method_1551();
            int textY = y + (h - 8) / 2;
            context.method_27534(client.field_1772, message, x + w / 2, textY, customColor);
        }
    }

    /**
     * Linear blend of each RGB channel, with amount clamped to 0–1. Input alpha is discarded and
     * the result's top byte is 0. For example, mix(0x000000, 0xFFFFFF, 0.5) rounds 127.5 to 128
     * per channel, giving 0x808080.
     */
    public static int mix(int from, int to, float amount) {
        float t = Math.max(0.0f, Math.min(1.0f, amount));
        int r = Math.round(((from >> 16) & 0xFF) + ((((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * t));
        int g = Math.round(((from >> 8) & 0xFF) + ((((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * t));
        int b = Math.round((from & 0xFF) + (((to & 0xFF) - (from & 0xFF)) * t));
        return (r << 16) | (g << 8) | b;
    }
}
