/*
 * Paints the classic GUI's main panel from the shared position and size in ClassicGuiState. It
 * draws a drop shadow, then a rounded body whose alpha depends on the theme, then the logo with
 * two title lines. Below the panel it draws a search box that reads the shared query and active
 * flag. The box shows a localized placeholder when the query is empty and blinks a cursor while
 * the box is active.
 */
package dev.torbenor.clickgui.classic.render;

import dev.torbenor.TorbeNor;
import dev.torbenor.clickgui.classic.ClassicGuiState;
import dev.torbenor.clickgui.classic.localization.GuiLocalization;
import dev.torbenor.clickgui.classic.theme.ClassicTheme;
import dev.torbenor.clickgui.classic.theme.ClassicThemeManager;
import dev.torbenor.clickgui.classic.util.ColorUtil;
import dev.torbenor.clickgui.classic.util.FontDraw;
import dev.torbenor.clickgui.classic.util.RenderUtil;

import net.minecraft.class_2960;
import net.minecraft.class_332;

public final class ClassicRenderBackground {
    private static final class_2960 LOGO = TorbeNor.id("textures/gui/logo.png");

    private ClassicRenderBackground() {
    }

    public static void renderBackground(class_332 ctx) {
        float x = ClassicGuiState.x;
        float y = ClassicGuiState.y;
        float width = ClassicGuiState.width;
        float height = ClassicGuiState.height;

        ClassicTheme theme = ClassicThemeManager.getTheme();
        // Four themes count as translucent here, while the category bar handles purple and pink as
        // a separate case.
        boolean isTranslucent = theme == ClassicTheme.TRANSPARENT_WHITE || theme == ClassicTheme.TRANSPARENT_BLACK
                || theme == ClassicTheme.PURPLE || theme == ClassicTheme.PINK;

        // 阴影
        RenderUtil.Shadow.draw(ctx, x - 2f, y - 2f, width, height, 8f, 12f, 0x40000000);

        // 背景矩形
        int bgAlpha = isTranslucent ? 180 : 255;
        // Alpha 180 of 255 lets whatever is behind the body show through on translucent themes;
        // the other themes stay fully opaque.
        int bgColor = ColorUtil.replAlpha(ColorUtil.getBackGroundColor(1, 1), bgAlpha);
        RenderUtil.Round.draw(ctx, x, y, width, height, 8f, bgColor);

        // Logo
        int textCol = ColorUtil.getTextColor(1, 1);
        RenderUtil.Image.draw(ctx, LOGO, x + 8f, y + 8f, 16f, 16f, ColorUtil.replAlpha(textCol, 0xCC));

        // Logo 文本
        FontDraw.drawText(FontDraw.FontType.MEDIUM, ctx, "Strange Visuals",
                x + 28f, y + 15f, 8, ColorUtil.replAlpha(textCol, 0xCC));
        FontDraw.drawText(FontDraw.FontType.MEDIUM, ctx, "FREE",
                x + 28f, y + 22f, 5, ColorUtil.replAlpha(textCol, 0x7F));

        // 搜索栏
        renderSearchBar(ctx, x, y, width, height);
    }

    private static void renderSearchBar(class_332 ctx, float x, float y, float width, float height) {
        float searchWidth = 90f;
        float searchHeight = 20f;
        // This centres the box horizontally: for a panel at x 100 with width 300, the box starts
        // at 100 + 150 − 45 = 205. It sits 8 pixels below the panel's bottom edge, outside the
        // body.
        float searchX = x + (width / 2f) - (searchWidth / 2f);
        float searchY = y + height + 8f;

        int alphaValue = ClassicGuiState.searchActive ? 210 : 160;
        int searchBgColor = ColorUtil.replAlpha(ColorUtil.getBackGroundColor(1, 1), alphaValue);
        RenderUtil.Round.draw(ctx, searchX, searchY, searchWidth, searchHeight, 4f, searchBgColor);
        RenderUtil.Border.draw(ctx, searchX, searchY, searchWidth, searchHeight, 4f, 0.5f,
                ColorUtil.replAlpha(ColorUtil.getTextColor(1, 1), ClassicGuiState.searchActive ? 180 : 80));

        String searchText = ClassicGuiState.searchQuery.isEmpty()
                ? GuiLocalization.tr("gui.search.placeholder")
                : ClassicGuiState.searchQuery;
        int textColor = ClassicGuiState.searchQuery.isEmpty()
                ? ColorUtil.replAlpha(ColorUtil.getTextColor(1, 1), 127)
                : ColorUtil.replAlpha(ColorUtil.getTextColor(1, 1), 255);
        // This centres size-6 text vertically by starting half the spare height below the top and
        // then adding the ascent, because the drawing y is the baseline.
        float textY = searchY + (searchHeight - FontDraw.getHeight(FontDraw.FontType.MEDIUM, 6)) / 2f
                + FontDraw.getAscent(FontDraw.FontType.MEDIUM, 6);
        FontDraw.drawText(FontDraw.FontType.MEDIUM, ctx, searchText, searchX + 8f, textY, 6, textColor);

        if (ClassicGuiState.searchActive) {
            // The cursor shows during the second half of each 1000 ms, which gives a one-second
            // blink cycle.
            boolean cursorVisible = System.currentTimeMillis() % 1000 >= 500;
            if (cursorVisible) {
                // The cursor sits one pixel past the drawn text, so with an empty query it follows
                // the placeholder rather than the query.
                float cursorX = searchX + 8f + FontDraw.getWidth(FontDraw.FontType.MEDIUM, searchText, 6) + 1f;
                RenderUtil.Rect.draw(ctx, cursorX, searchY + 5f, 1f, searchHeight - 10f, textColor);
            }
        }
    }
}
