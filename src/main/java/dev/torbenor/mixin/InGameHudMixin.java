/*
 * Hooks the in-game HUD draw. HudManager renders after method_1753 finishes, so its output lands
 * over whatever that method drew. Two config toggles can skip method_1759 and method_1765
 * completely by cancelling at their head.
 */
package dev.torbenor.mixin;

import dev.torbenor.hud.HudManager;
import dev.torbenor.ui.editor.MainMenuConfig;

import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public abstract class InGameHudMixin {
    @Inject(method = "method_1753", at = @At("TAIL"))
    private void torbenor$render(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        HudManager.render(context);
    }

    @Inject(method = "method_1759", at = @At("HEAD"), cancellable = true)
    private void torbenor$cancelVanillaHotbar(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        // MainMenuConfig.get() is read on every call, so switching customHotbar takes effect on
        // the next render.
        if (MainMenuConfig.get().customHotbar) ci.cancel();
    }

    @Inject(method = "method_1765", at = @At("HEAD"), cancellable = true)
    private void torbenor$cancelVanillaStatusEffects(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        // The same per-call check, for the customStatusEffects toggle.
        if (MainMenuConfig.get().customStatusEffects) ci.cancel();
    }
}
