/*
 * Draws one frame of the classic click GUI: theme state is refreshed first, then each layer is
 * painted in a fixed order, so later calls draw over earlier ones.
 */
package dev.torbenor.clickgui.classic.render;

import dev.torbenor.clickgui.classic.theme.ClassicThemeManager;

import net.minecraft.class_332;

public final class ClassicGuiRender {
    private ClassicGuiRender() {
    }

    public static void render(class_332 ctx, double mouseX, double mouseY, float deltaTicks) {
        ClassicThemeManager.update();

        ClassicRenderBackground.renderBackground(ctx);
        ClassicRenderCategory.renderCategory(ctx);
        ClassicRenderModule.renderModule(ctx, mouseX, mouseY);
        ClassicRenderTheme.renderTheme(ctx, mouseX, mouseY);
        ClassicRenderTheme.renderLanguageSwitch(ctx, mouseX, mouseY);
    }
}
