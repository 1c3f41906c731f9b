/*
 * Draws a column of setting rows for a click GUI panel from a list of settings, stacking them
 * downward from (x, y) by a running offset. Each setting type has its own layout branch: a
 * checkbox, a slider bar with a knob, a mode button with an optional dropdown, a colour swatch
 * with an optional picker, or a keybind box. Open dropdowns and colour pickers add their own
 * height, so the rows below shift while they are open. The mouse position only drives hover
 * outlines and highlights; nothing here changes a setting.
 */
package dev.torbenor.clickgui.classic.render;

import dev.torbenor.TorbeNor;
import dev.torbenor.clickgui.classic.theme.ClassicTheme;
import dev.torbenor.clickgui.classic.theme.ClassicThemeManager;
import dev.torbenor.clickgui.classic.util.ColorUtil;
import dev.torbenor.clickgui.classic.util.FontDraw;
import dev.torbenor.clickgui.classic.util.RenderUtil;
import dev.torbenor.clickgui.setting.BooleanSetting;
import dev.torbenor.clickgui.setting.ColorSetting;
import dev.torbenor.clickgui.setting.KeybindSetting;
import dev.torbenor.clickgui.setting.ModeSetting;
import dev.torbenor.clickgui.setting.Setting;
import dev.torbenor.clickgui.setting.SliderSetting;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_332;

public final class ClassicRenderSettings {
    private static final class_2960 ICON_BIND = TorbeNor.id("textures/gui/b_s.png");
    private static final class_2960 ICON_MODE_ARROW = TorbeNor.id("textures/gui/m_d.png");
    private static final class_2960 ICON_COLOR_BG = TorbeNor.id("textures/gui/c_bg.png");
    private static final class_2960 ICON_HUE = TorbeNor.id("textures/gui/hue.png");

    private ClassicRenderSettings() {
    }

    /**
     * Returns at once for a null or empty list. For the four translucent themes, box fills drop to
     * alpha 125, while check marks, slider fills and selection bars keep the full main colour.
     */
    public static void renderSettings(class_332 ctx, List<Setting> settings, float x, float y, double mouseX, double mouseY) {
        if (settings == null || settings.isEmpty()) return;
        ClassicTheme theme = ClassicThemeManager.getTheme();
        boolean isTranslucent = theme == ClassicTheme.TRANSPARENT_WHITE || theme == ClassicTheme.TRANSPARENT_BLACK
                || theme == ClassicTheme.PURPLE || theme == ClassicTheme.PINK;
        int mainCol = isTranslucent ? ColorUtil.replAlpha(ColorUtil.getMainColor(1, 1), 125) : ColorUtil.getMainColor(1, 1);
        int textCol = ColorUtil.getTextColor(1, 1);

        // Running vertical offset. Every branch, including unknown setting types, adds at least 20
        // so the next setting starts below this one.
        float offsetY = 0;
        for (Setting setting : settings) {
            float xSettings = x, ySettings = y + offsetY;

            if (setting instanceof BooleanSetting bool) {
                FontDraw.drawText(FontDraw.FontType.MEDIUM, ctx, bool.name(), xSettings + 6, ySettings + 11, 5, textCol);

                // The hover test uses the same 10x10 rectangle as the drawn box, so the outline
                // matches it.
                boolean hovered = isHovered(mouseX, mouseY, xSettings + 88, ySettings + 4, 10, 10);
                RenderUtil.Round.draw(ctx, xSettings + 88, ySettings + 4, 10, 10, 2.0f, mainCol);
                if (hovered) {
                    RenderUtil.Border.draw(ctx, xSettings + 88, ySettings + 4, 10, 10, 2.0f, 0.4f, ColorUtil.replAlpha(textCol, 120));
                }
                // A true value draws a 6x6 mark inset by 2 on each side.
                if (bool.value()) {
                    RenderUtil.Round.draw(ctx, xSettings + 90, ySettings + 6, 6, 6, 1.5f, ColorUtil.getMainColor(1, 1));
                }

                offsetY += 20;
            } else if (setting instanceof SliderSetting slider) {
                // The label is cut to 55 units wide so it does not run into the right-aligned
                // value text.
                String label = truncateToWidth(slider.name(), 5, 55f);
                String valStr = slider.display();

                FontDraw.drawText(FontDraw.FontType.MEDIUM, ctx, label, xSettings + 5, ySettings + 8, 5, textCol);

                // Subtracting the measured width keeps the value's right edge at x+98 whatever its
                // length.
                float valW = FontDraw.getWidth(FontDraw.FontType.MEDIUM, valStr, 5);
                FontDraw.drawText(FontDraw.FontType.MEDIUM, ctx, valStr, xSettings + 98 - valW, ySettings + 8, 5, textCol);

                int size = 94;
                // The fraction is mapped onto the 94-wide track, so 0.5 gives 47.
                float sliderWidth = slider.fraction() * size;

                RenderUtil.Round.draw(ctx, xSettings + 4, ySettings + 12, size, 5, 2, mainCol);
                if (sliderWidth > 0) {
                    RenderUtil.Round.draw(ctx, xSettings + 4, ySettings + 12, Math.min(size, sliderWidth), 5, 2, ColorUtil.getMainColor(1, 1));
                }

                // The knob is 3 wide, and its offset is clamped to size - 3 to keep it on the
                // track. Fraction 1.0 gives 94, which is clamped to 91, so the knob spans x+94 to
                // x+97 and the track ends at x+98.
                RenderUtil.Round.draw(ctx, xSettings + 3 + Math.min(size - 3, sliderWidth), ySettings + 11, 3, 7, 1.5f, textCol);

                offsetY += 20;
            } else if (setting instanceof ModeSetting mode) {
                FontDraw.drawText(FontDraw.FontType.MEDIUM, ctx, mode.name(), xSettings + 6, ySettings + 11, 5, textCol);

            float btnX = xSettings + 52, btnY = ySettings + 3, btnW = 44, btnH = 12;
            boolean btnHover = isHovered(mouseX, mouseY, btnX, btnY, btnW, btnH);
            RenderUtil.Round.draw(ctx, btnX, btnY, btnW, btnH, 2.0f, mainCol);
            if (btnHover) {
                RenderUtil.Border.draw(ctx, btnX, btnY, btnW, btnH, 2.0f, 0.4f, ColorUtil.replAlpha(textCol, 120));
            }
                RenderUtil.Image.draw(ctx, ICON_MODE_ARROW, btnX + btnW - 10, btnY + 2, 8, 8, textCol);

                String currentMode = mode.current();
                // Mode names over 7 characters keep 7 and gain "..", so a 9-character name shows 7
                // characters.
                if (currentMode.length() > 7) {
                    currentMode = currentMode.substring(0, 7) + "..";
                }
                FontDraw.drawText(FontDraw.FontType.MEDIUM, ctx, currentMode, btnX + 4, btnY + 8.5f, 5, textCol);

                if (mode.open()) {
                    List<String> options = mode.options();
                    // Each option row is 11 high, plus 2 padding, so three options give a 35-high
                    // box starting 1 below the button.
                    float itemH = 11, dropY = btnY + btnH + 1, totalDropH = options.size() * itemH + 2;

                    int dropBg = isTranslucent
                            ? ColorUtil.replAlpha(ColorUtil.getBackGroundColor(1, 1), 235)
                            : ColorUtil.replAlpha(ColorUtil.getMainColor(1, 1), 245);
                    RenderUtil.Round.draw(ctx, btnX, dropY, btnW, totalDropH, 2.0f, dropBg);
                    RenderUtil.Border.draw(ctx, btnX, dropY, btnW, totalDropH, 2.0f, 0.4f, ColorUtil.replAlpha(textCol, 60));

                    for (int i = 0; i < options.size(); i++) {
                        String opt = options.get(i);
                        // Options may show 9 characters before the cut, more than the button's 7.
                        if (opt.length() > 9) opt = opt.substring(0, 9) + "..";
                        float rowY = dropY + 1 + i * itemH;
                        boolean itemHover = isHovered(mouseX, mouseY, btnX, rowY, btnW, itemH);

                        if (itemHover) {
                            RenderUtil.Round.draw(ctx, btnX + 1, rowY, btnW - 2, itemH, 1.5f, ColorUtil.replAlpha(textCol, 40));
                        }

                        if (i == mode.index()) {
                            RenderUtil.Round.draw(ctx, btnX + 2, rowY + 2, 2, itemH - 4, 1f, ColorUtil.getMainColor(1, 1));
                        }

                        // Selected and hovered options use the full text colour and the others use
                        // alpha 140. The selected one is also shifted right by 2 to clear its
                        // accent bar.
                        int optCol = (i == mode.index()) || itemHover ? textCol : ColorUtil.replAlpha(textCol, 140);
                        FontDraw.drawText(FontDraw.FontType.MEDIUM, ctx, opt, btnX + (i == mode.index() ? 7 : 5), rowY + 8, 5, optCol);
                    }
                    // Adds the rows plus 4. Three options add 37, so this setting takes 57 in
                    // total, and the next row clears the dropdown, which ends at y+51.
                    offsetY += (options.size() * itemH) + 4;
                }
                offsetY += 20;
            } else if (setting instanceof ColorSetting color) {
                FontDraw.drawText(FontDraw.FontType.MEDIUM, ctx, color.name(), xSettings + 6, ySettings + 11, 5, textCol);

                RenderUtil.Round.draw(ctx, xSettings + 88, ySettings + 4, 10, 10, 1.5f, mainCol);
                // OR-ing in 0xFF000000 forces full alpha, so the swatch is opaque whatever alpha
                // bits rgb() carries.
                RenderUtil.Round.draw(ctx, xSettings + 90, ySettings + 6, 6, 6, 1.0f, color.rgb() | 0xFF000000);

                if (color.open()) {
                    float xColor = xSettings + 5, yColor = ySettings + 16;
                    RenderUtil.Round.draw(ctx, xColor, yColor, 92f, 78f, 2.5f, mainCol);
                    int size = 82;

                    int pureHue = color.hueColor() | 0xFF000000;
                    // The 82x60 field is filled with the opaque hue colour, and ICON_COLOR_BG is
                    // drawn over it with a white tint at the same bounds.
                    RenderUtil.Round.draw(ctx, xColor + 5, yColor + 5, size, 60, 1.5f, pureHue);
                    RenderUtil.Image.draw(ctx, ICON_COLOR_BG, xColor + 5, yColor + 5, size, 60, 0xFFFFFFFF);

                    // Saturation runs left to right, and value runs top to bottom inverted, so
                    // value 1 is at the top. Subtracting 3 centres the 6x6 ring: saturation 0.5
                    // and value 0.25 put its centre 41 right and 45 down from the field corner.
                    float cursorX = xColor + 5 + (color.saturation() * size) - 3;
                    float cursorY = yColor + 5 + ((1.0f - color.value()) * 60) - 3;
                    RenderUtil.Border.draw(ctx, cursorX, cursorY, 6, 6, 2.0f, 0.3f, 0xFFFFFFFF);

                    RenderUtil.Image.draw(ctx, ICON_HUE, xColor + 5, yColor + 69, size, 4, 0xFFFFFFFF);
                    // The same centring applies on the hue strip. The ring starts at yColor+68,
                    // one above the 4-high strip, so it straddles it.
                    float hueCursorX = xColor + 5 - 3 + (color.hue() * size);
                    RenderUtil.Border.draw(ctx, hueCursorX, yColor + 68, 6, 6, 2.0f, 0.3f, 0xFFFFFFFF);

                    // The panel starts 16 down and is 78 tall, so it ends at y+94, and the extra
                    // 80 puts the next row at y+100.
                    offsetY += 80;
                }
                offsetY += 20;
            } else if (setting instanceof KeybindSetting bind) {
                FontDraw.drawText(FontDraw.FontType.MEDIUM, ctx, bind.name(), xSettings + 6, ySettings + 11, 5, textCol);

                RenderUtil.Round.draw(ctx, xSettings + 58, ySettings + 4, 40f, 10f, 1.5f, mainCol);
                RenderUtil.Image.draw(ctx, ICON_BIND, xSettings + 89, ySettings + 5, 8, 8, textCol);

                String bindText = bind.label();
                // Labels over 8 characters keep 8 and gain three dots.
                if (bindText.length() > 8) bindText = bindText.substring(0, 8) + "...";
                FontDraw.drawText(FontDraw.FontType.MEDIUM, ctx, bindText, xSettings + 61, ySettings + 11, 5, textCol);

                offsetY += 20;
            } else {
                offsetY += 20;
            }
        }
    }

    /**
     * Returns "" for null or empty text, and the text itself when it fits. Otherwise it tries
     * prefixes from longest to shortest with "..." appended and returns the first that fits. If
     * not even a one-character prefix fits, it returns the bare ellipsis, whatever its width.
     */
    static String truncateToWidth(String text, int fontSize, float maxWidth) {
        if (text == null || text.isEmpty()) return "";
        if (FontDraw.getWidth(FontDraw.FontType.MEDIUM, text, fontSize) <= maxWidth) return text;
        String ellipsis = "...";
        for (int i = text.length() - 1; i > 0; i--) {
            String candidate = text.substring(0, i) + ellipsis;
            if (FontDraw.getWidth(FontDraw.FontType.MEDIUM, candidate, fontSize) <= maxWidth) {
                return candidate;
            }
        }
        return ellipsis;
    }

    private static boolean isHovered(double mouseX, double mouseY, float x, float y, float width, float height) {
        // Edges are inclusive, so a point exactly on the right or bottom border counts as inside.
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }
}
