/*
 * Draws the THEME tab's rows and the language switch, and handles their clicks; rowY, langX and
 * langY are shared by drawing and hit tests so the two stay in step. A click changes
 * ClassicThemeManager or GuiLocalization and then calls ConfigManager.save, whose writeState
 * stores the choice; clicking the current choice changes and saves nothing. The theme rows do not
 * scroll.
 */
package dev.torbenor.clickgui.classic.render;

import dev.torbenor.clickgui.ConfigManager;
import dev.torbenor.clickgui.classic.ClassicCategory;
import dev.torbenor.clickgui.classic.ClassicGuiState;
import dev.torbenor.clickgui.classic.localization.GuiLanguage;
import dev.torbenor.clickgui.classic.localization.GuiLocalization;
import dev.torbenor.clickgui.classic.theme.ClassicTheme;
import dev.torbenor.clickgui.classic.theme.ClassicThemeManager;
import dev.torbenor.clickgui.classic.util.ColorUtil;
import dev.torbenor.clickgui.classic.util.FontDraw;
import dev.torbenor.clickgui.classic.util.RenderUtil;

import net.minecraft.class_332;

/**
 * The THEME tab's picker and the EN/RU switch in the window header, each drawn and hit-tested from
 * the same layout. Both choices are saved at once, as the window position is on drag release.
 */
public final class ClassicRenderTheme {
    private static final FontDraw.FontType FONT = FontDraw.FontType.MEDIUM;
    /** Theme rows use the module rows' 22 + 4 pitch; all seven fit the list without scrolling. */
    private static final float ROW_H = ClassicGuiState.MODULE_HEADER_HEIGHT;
    private static final float ROW_STEP = ClassicGuiState.MODULE_VERTICAL_SPACING;
    private static final float LANG_W = 15f;
    private static final float LANG_H = 11f;

    private ClassicRenderTheme() {
    }

    public static void renderTheme(class_332 ctx, double mouseX, double mouseY) {
        // The reverse of ClassicRenderModule's guard, so only one of the two draws the list area.
        if (ClassicGuiState.selectedCategory != ClassicCategory.THEME) return;
        ClassicGuiState.ModulePanel panel = ClassicGuiState.modulePanelBounds();
        float x = panel.x();
        float width = panel.width();
        int main = ColorUtil.getMainColor(1, 1);
        int text = ColorUtil.getTextColor(1, 1);
        ClassicTheme[] themes = ClassicTheme.values();
        // Rows follow enum order, the same order handleThemeClick tests.
        for (int i = 0; i < themes.length; i++) {
            ClassicTheme theme = themes[i];
            float rowY = rowY(i);
            boolean current = theme == ClassicThemeManager.getTheme();
            boolean hovered = ClassicGuiState.isHovered(mouseX, mouseY, x, rowY, width, ROW_H);
            // Same 150/60 alphas as module rows, so the current theme looks like an enabled
            // module.
            RenderUtil.Round.draw(ctx, x, rowY, width, ROW_H, 4f, ColorUtil.replAlpha(main, current ? 150 : 60));
            if (current || hovered) {
                RenderUtil.Border.draw(ctx, x, rowY, width, ROW_H, 4f, 0.4f, ColorUtil.replAlpha(text, current ? 160 : 90));
            }
            // Swatch in the theme's own colours: window, row and text, opaque so they read on any theme.
            RenderUtil.Round.draw(ctx, x + 6f, rowY + 5f, 24f, 12f, 3f, theme.getBg() | 0xFF000000);
            // OR-ing 0xFF000000 forces full alpha: NEON's main 0x8000A8E0 is drawn as 0xFF00A8E0.
            RenderUtil.Round.draw(ctx, x + 9f, rowY + 8f, 10f, 6f, 2f, theme.getMain() | 0xFF000000);
            RenderUtil.Round.draw(ctx, x + 21f, rowY + 8f, 6f, 6f, 3f, theme.getText() | 0xFF000000);
            FontDraw.drawText(FONT, ctx, GuiLocalization.themeName(theme, theme.name()), x + 38f, rowY + 13.5f, 6,
                    ColorUtil.replAlpha(text, current ? 255 : 190));
            if (current) {
                // A dot 14 px from the right edge marks the current theme.
                RenderUtil.Round.draw(ctx, x + width - 14f, rowY + 8f, 6f, 6f, 3f, text);
            }
        }
    }

    /** @return true when a theme row was hit; false lets the screen start a window drag instead */
    public static boolean handleThemeClick(double mouseX, double mouseY) {
        ClassicGuiState.ModulePanel panel = ClassicGuiState.modulePanelBounds();
        ClassicTheme[] themes = ClassicTheme.values();
        for (int i = 0; i < themes.length; i++) {
            // Uses the same rowY and ROW_H as drawing, so a row's hit area is exactly its drawn
            // box.
            if (ClassicGuiState.isHovered(mouseX, mouseY, panel.x(), rowY(i), panel.width(), ROW_H)) {
                if (themes[i] != ClassicThemeManager.getTheme()) {
                    ClassicThemeManager.setTheme(themes[i]);
                    ConfigManager.save();
                }
                return true;
            }
        }
        return false;
    }

    /** Two segments, EN | RU, right-aligned in the header level with the logo; the current one is a pill. */
    public static void renderLanguageSwitch(class_332 ctx, double mouseX, double mouseY) {
        float x = langX();
        float y = langY();
        int text = ColorUtil.getTextColor(1, 1);
        // One background spans both 15-px segments, 30 px in all.
        RenderUtil.Round.draw(ctx, x, y, LANG_W * 2f, LANG_H, 3f, ColorUtil.replAlpha(ColorUtil.getMainColor(1, 1), 90));
        GuiLanguage current = GuiLocalization.currentLanguage();
        for (GuiLanguage language : GuiLanguage.values()) {
            // The ordinal places each segment: EN at x and RU at x + 15.
            float segX = x + language.ordinal() * LANG_W;
            boolean hovered = ClassicGuiState.isHovered(mouseX, mouseY, segX, y, LANG_W, LANG_H);
            if (language == current) {
                RenderUtil.Round.draw(ctx, segX + 1f, y + 1f, LANG_W - 2f, LANG_H - 2f, 2.5f, ColorUtil.getBackGroundColor(1, 1));
            }
            // The current and hovered segments are fully opaque; the others are dimmed to 130.
            int color = ColorUtil.replAlpha(text, language == current || hovered ? 255 : 130);
            FontDraw.drawCenter(FONT, ctx, language.name(), segX + LANG_W / 2f, y + 7.5f, 5, color, false);
        }
    }

    public static boolean isLanguageSwitchHovered(double mouseX, double mouseY) {
        return ClassicGuiState.isHovered(mouseX, mouseY, langX(), langY(), LANG_W * 2f, LANG_H);
    }

    /** Picks the segment under the pointer; the caller has already checked the switch is hit. */
    public static void handleLanguageSwitchClick(double mouseX, double mouseY) {
        // Splits at x + 15, the same boundary as the drawn segments: a pointer at x + 20 picks RU.
        GuiLanguage picked = mouseX < langX() + LANG_W ? GuiLanguage.EN : GuiLanguage.RU;
        if (picked != GuiLocalization.currentLanguage()) {
            GuiLocalization.setLanguage(picked);
            ConfigManager.save();
        }
    }

    private static float rowY(int index) {
        // Row 6 (NEON) starts at listStartY + 156 and ends at + 178.
        return ClassicGuiState.listStartY() + index * ROW_STEP;
    }

    private static float langX() {
        // The switch ends 8 px before ClassicGuiState.x + width.
        return ClassicGuiState.x + ClassicGuiState.width - 8f - LANG_W * 2f;
    }

    /** Centred on the 16-px logo at y + 8. */
    private static float langY() {
        // y + 16 - 5.5 = y + 10.5, so the 11-px switch spans y + 10.5 to y + 21.5 around the
        // logo's centre.
        return ClassicGuiState.y + 16f - LANG_H / 2f;
    }
}
