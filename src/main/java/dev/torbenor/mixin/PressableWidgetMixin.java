/*
 * Decides, each time a class_4264 widget's method_48579 runs, whether a custom pipeline draws the
 * widget instead of the original code. It reads the open screen and the MenuStyle. Under VANILLA,
 * class_4185 and class_5676 widgets go to VanillaStylePipeline, which can decline by returning
 * false. Under other styles the same widget types go to WidgetStylePipeline, except on excluded
 * screens or where a MainMenuConfig flag is off. Cancelling the callback is what suppresses the
 * original drawing.
 */
package dev.torbenor.mixin;

import dev.torbenor.render.VanillaStylePipeline;
import dev.torbenor.render.WidgetStylePipeline;
import dev.torbenor.ui.editor.MainMenuConfig;
import dev.torbenor.ui.editor.MainMenuEditorScreen;
import dev.torbenor.ui.style.MenuStyle;
import dev.torbenor.ui.style.StyleManager;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_408;
import net.minecraft.class_4185;
import net.minecraft.class_4264;
import net.minecraft.class_429;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_465;
import net.minecraft.class_4667;
import net.minecraft.class_526;
import net.minecraft.class_5375;
import net.minecraft.class_5676;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4264.class)
public abstract class PressableWidgetMixin extends class_339 {

    protected PressableWidgetMixin(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    @Inject(method = "method_48579", at = @At("HEAD"), cancellable = true)
    private void torbenor$customButton(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        // With no screen open, widgets keep their original drawing.
        if (client.field_1755 == null) return;

        class_437 screen = client.field_1755;
        // Never restyle buttons while the menu editor, a container screen or the chat screen is open.
        if (screen instanceof MainMenuEditorScreen || screen instanceof class_465 || screen instanceof class_408) return;

        MenuStyle style = StyleManager.getStyle();
        if (style == MenuStyle.VANILLA) {
            // The cast to Object lets instanceof compile against types unrelated to the mixin
            // class. When renderButton returns false, the callback is not cancelled and the
            // original method still draws the widget.
            if ((((Object) this) instanceof class_4185 || (Object) this instanceof class_5676)
                    && VanillaStylePipeline.renderButton(context, this, mouseX, mouseY, delta)) {
                ci.cancel();
            }
            // Returning here means the title-screen exclusion and the config checks below never
            // apply under VANILLA.
            return;
        }

        // The title screen keeps its own button rendering.
        if (screen instanceof class_442) return;

        // Pause + settings menus are only restyled when enabled in the menu config.
        if (screen instanceof class_433) {
            if (!MainMenuConfig.get().customPauseScreen) return;
        } else if (screen instanceof class_429 || screen instanceof class_4667 || screen instanceof class_5375 || screen instanceof class_526) {
            if (!MainMenuConfig.get().customSettingsScreen) return;
        }

        // Reached on screens outside both config groups with no flag check, and on grouped screens
        // whose flag is on. Widget types other than these two fall through to the original
        // drawing.
        if ((Object) this instanceof class_4185 || (Object) this instanceof class_5676) {
            WidgetStylePipeline.renderButton(context, this, mouseX, mouseY, delta);
            ci.cancel();
        }
    }
}
