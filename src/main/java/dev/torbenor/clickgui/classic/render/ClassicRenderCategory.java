/*
 * Draws the category tab bar near the top of the panel from shared GUI state: first a rounded
 * strip, then each category name from left to right, with a rounded pill behind the selected one.
 * Colours and alpha depend on whether the theme is translucent or one of the softer accent themes
 * (purple, pink).
 */
package dev.torbenor.clickgui.classic.render;

import dev.torbenor.clickgui.classic.ClassicCategory;
import dev.torbenor.clickgui.classic.ClassicGuiState;
import dev.torbenor.clickgui.classic.theme.ClassicTheme;
import dev.torbenor.clickgui.classic.theme.ClassicThemeManager;
import dev.torbenor.clickgui.classic.util.ColorUtil;
import dev.torbenor.clickgui.classic.util.FontDraw;
import dev.torbenor.clickgui.classic.util.RenderUtil;

import net.minecraft.class_332;

public final class ClassicRenderCategory {
    private ClassicRenderCategory() {
    }

    public static void renderCategory(class_332 ctx) {
        float x = ClassicGuiState.x;
        float y = ClassicGuiState.y;
        ClassicTheme theme = ClassicThemeManager.getTheme();
        boolean isTranslucent = theme == ClassicTheme.TRANSPARENT_WHITE || theme == ClassicTheme.TRANSPARENT_BLACK;
        boolean isAccentSoft = theme == ClassicTheme.PURPLE || theme == ClassicTheme.PINK;

        // 分类栏背景
        int barBgColor = isTranslucent
                ? ColorUtil.replAlpha(ColorUtil.getMainColor(1, 1), 127)
                : (isAccentSoft ? ColorUtil.replAlpha(ColorUtil.getMainColor(1, 1), 160) : ColorUtil.getMainColor(1, 1));
        // The strip width is fixed at 195 and does not follow the panel width or the number of
        // categories.
        RenderUtil.Round.draw(ctx, x + 7f, y + 30f, 195f, 12f, 4f, barBgColor);

        // 分类按钮
        float xGo = 0f;
        for (ClassicCategory category : ClassicCategory.values()) {
            float textWidth = FontDraw.getWidth(FontDraw.FontType.MEDIUM, category.getName(), 5);

            if (category == ClassicGuiState.selectedCategory) {
                int pillBg = isTranslucent
                        ? ColorUtil.replAlpha(ColorUtil.getMainColor(1, 1), 127)
                        : (isAccentSoft ? ColorUtil.replAlpha(ColorUtil.getBackGroundColor(1, 1), 127) : ColorUtil.getBackGroundColor(1, 1));
                RenderUtil.Border.draw(ctx, x + 10f + xGo, y + 31f, textWidth + 6f, 10f, 3f, 0.05f, pillBg);
                RenderUtil.Round.draw(ctx, x + 10f + xGo, y + 31f, textWidth + 6f, 10f, 3f, pillBg);
            }

            FontDraw.drawText(FontDraw.FontType.MEDIUM, ctx, category.getName(), x + 13.5f + xGo, y + 38f, 5, ColorUtil.getTextColor(1, 1));
            // Each pill starts 3.5 left of its text and is the text width plus 6 wide, so
            // advancing by the text width plus 9 leaves a 3-pixel gap between pills; for example,
            // a name 20 wide moves the next one 29 along.
            xGo += 9f + textWidth;
        }
    }
}
