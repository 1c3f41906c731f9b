/*
 * Draws the visible modules of the selected category each frame. It sums the laid-out height to
 * bound the scroll, clips to the list area, then walks the modules in order, advancing a running
 * offset and skipping rows wholly outside the list. Each drawn row gets a header, and an expanded
 * module with settings also gets a background card and both settings columns through
 * ClassicRenderSettings. Every offset here must match the mouse handler's hit tests, or clicks
 * land on the wrong row.
 */
package dev.torbenor.clickgui.classic.render;

import dev.torbenor.clickgui.ModuleInfo;
import dev.torbenor.clickgui.classic.ClassicCategory;
import dev.torbenor.clickgui.classic.ClassicGuiState;
import dev.torbenor.clickgui.classic.localization.GuiLocalization;
import dev.torbenor.clickgui.classic.util.ColorUtil;
import dev.torbenor.clickgui.classic.util.FontDraw;
import dev.torbenor.clickgui.classic.util.RenderUtil;

import java.util.List;

import net.minecraft.class_332;

/**
 * The classic GUI's module list. Its geometry is the one ClassicGuiMouseHandler.mouseClicked
 * hit-tests: per module a 22-px header over the full panel width, the settings columns 2 px below
 * it at +7 and at half width + 2, and 26 + ClassicGuiState.expandedHeight(module) to the next module.
 */
public final class ClassicRenderModule {
    private static final FontDraw.FontType FONT = FontDraw.FontType.MEDIUM;

    private ClassicRenderModule() {
    }

    public static void renderModule(class_332 ctx, double mouseX, double mouseY) {
        // The THEME tab shows the theme picker instead, and takes no module clicks either.
        if (ClassicGuiState.selectedCategory == ClassicCategory.THEME) return;
        ClassicGuiState.ModulePanel panel = ClassicGuiState.modulePanelBounds();
        float x = panel.x();
        float width = panel.width();
        float listTop = ClassicGuiState.listStartY();
        float listBottom = listTop + ClassicGuiState.listHeight();
        List<ModuleInfo> modules = ClassicGuiState.visibleModules();

        // The wheel can only move within the limit set here, so it is refreshed every frame from
        // the laid-out height (expanding a module or a dropdown changes it).
        float content = 0f;
        // With expandedHeight values 0, 0 and 40, content is 26 + 26 + 66 = 118, which setMax
        // weighs against the visible list height.
        for (ModuleInfo m : modules) content += ClassicGuiState.MODULE_VERTICAL_SPACING + ClassicGuiState.expandedHeight(m);
        ClassicGuiState.scroll.setMax(content, ClassicGuiState.listHeight());
        ClassicGuiState.scroll.update();
        float scrollY = ClassicGuiState.scroll.getScroll();

        int main = ColorUtil.getMainColor(1, 1);
        int text = ColorUtil.getTextColor(1, 1);
        // floor on the top-left and ceil on the bottom-right widen the clip to whole pixels, so a
        // partly covered pixel is not cut off.
        ctx.method_44379((int) Math.floor(x), (int) Math.floor(listTop), (int) Math.ceil(x + width), (int) Math.ceil(listBottom));
        float yDown = 0f;
        for (ModuleInfo m : modules) {
            float settingsHeight = ClassicGuiState.expandedHeight(m);
            float drawY = listTop + yDown + scrollY;
            // The offset advances before the visibility test, so skipped rows still push later
            // rows down.
            yDown += ClassicGuiState.MODULE_VERTICAL_SPACING + settingsHeight;
            // E.g. with listTop 100, a collapsed row drawn at 60 ends at 60 + 26 = 86, at or above
            // the top, and is skipped.
            if (drawY + ClassicGuiState.MODULE_VERTICAL_SPACING + settingsHeight <= listTop || drawY >= listBottom) continue;

            // An expanded flag on a module without settings draws neither card nor columns.
            boolean open = m.hasSettings() && m.expanded();
            if (open) {
                // A faint card behind the settings ties them to their header.
                RenderUtil.Round.draw(ctx, x, drawY, width, ClassicGuiState.MODULE_HEADER_HEIGHT + 2f + settingsHeight, 4f, ColorUtil.replAlpha(main, 40));
            }
            // Hover only inside the clip, as the mouse handler ignores clicks outside it.
            boolean hovered = mouseY >= listTop && mouseY < listBottom
                    && ClassicGuiState.isHovered(mouseX, mouseY, x, drawY, width, ClassicGuiState.MODULE_HEADER_HEIGHT);
            renderHeader(ctx, m, x, drawY, width, hovered, main, text);
            if (open) {
                // The 2-px gap under the header matches the extra 2 in the card height above.
                float settingsY = drawY + ClassicGuiState.MODULE_HEADER_HEIGHT + 2f;
                ClassicRenderSettings.renderSettings(ctx, m.leftSettings(), x + 7f, settingsY, mouseX, mouseY);
                ClassicRenderSettings.renderSettings(ctx, m.rightSettings(), x + width / 2f + 2f, settingsY, mouseX, mouseY);
            }
        }
        // Ends the clip begun before the loop, after every row has drawn.
        ctx.method_44380();
    }

    /** Name and description on the left; key label, on/off switch and expand mark on the right. */
    private static void renderHeader(class_332 ctx, ModuleInfo m, float x, float y, float width, boolean hovered, int main, int text) {
        float h = ClassicGuiState.MODULE_HEADER_HEIGHT;
        // Row alpha 150 for enabled and 60 for disabled is the main on/off cue.
        RenderUtil.Round.draw(ctx, x, y, width, h, 4f, ColorUtil.replAlpha(main, m.enabled() ? 150 : 60));
        if (hovered) {
            RenderUtil.Border.draw(ctx, x, y, width, h, 4f, 0.4f, ColorUtil.replAlpha(text, 90));
        }

        // The right edge is consumed leftwards: with x 0 and width 200, right starts at 192, the
        // expand mark takes it to 180, the 14-px pill sits at 166, and right becomes 160.
        float right = x + width - 8f;
        if (m.hasSettings()) {
            String mark = m.expanded() ? "-" : "+";
            FontDraw.drawText(FONT, ctx, mark, right - FontDraw.getWidth(FONT, mark, 7), y + 14f, 7, ColorUtil.replAlpha(text, 170));
            right -= 12f;
        }

        float pillX = right - 14f;
        float pillY = y + 7.5f;
        RenderUtil.Round.draw(ctx, pillX, pillY, 14f, 7f, 3.5f, ColorUtil.replAlpha(text, m.enabled() ? 200 : 45));
        // The 5-px knob sits at offset 8 (ending at 13 of the pill's 14) when enabled and at 1
        // when disabled.
        RenderUtil.Round.draw(ctx, pillX + (m.enabled() ? 8f : 1f), pillY + 1f, 5f, 5f, 2.5f,
                m.enabled() ? ColorUtil.getBackGroundColor(1, 1) : ColorUtil.replAlpha(text, 160));
        right = pillX - 6f;

        // A mouse bind (negative code) never fires, so it is shown like no bind.
        String key = m.binding() ? "..." : m.hasKeybind() ? m.keybind() : null;
        if (key != null) {
            float keyW = FontDraw.getWidth(FONT, key, 5);
            FontDraw.drawText(FONT, ctx, key, right - keyW, y + 13f, 5, ColorUtil.replAlpha(text, 150));
            // Continuing the example, a 10-px key label moves right from 160 to 144.
            right -= keyW + 6f;
        }

        float textX = x + 8f;
        // So the name and description get 144 - 8 = 136 px and are cut to fit instead of running
        // into the controls.
        float maxW = right - textX;
        FontDraw.drawText(FONT, ctx, ClassicRenderSettings.truncateToWidth(GuiLocalization.moduleName(m.name()), 6, maxW), textX, y + 10f, 6,
                ColorUtil.replAlpha(text, m.enabled() ? 255 : 150));
        FontDraw.drawText(FONT, ctx, ClassicRenderSettings.truncateToWidth(GuiLocalization.moduleDescription(m.name(), m.description()), 4, maxW), textX, y + 17f, 4,
                ColorUtil.replAlpha(text, 110));
    }
}
