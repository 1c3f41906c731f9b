/*
 * At the head of class_500's method_25426, when the style is BETA and MainMenuConfig enables
 * customMultiplayerScreen, opens a CustomMultiplayerScreen and cancels the rest of that method. In
 * every other case the original method runs unchanged.
 */
package dev.torbenor.mixin;

import dev.torbenor.ui.CustomMultiplayerScreen;
import dev.torbenor.ui.editor.MainMenuConfig;
import dev.torbenor.ui.style.MenuStyle;
import dev.torbenor.ui.style.StyleManager;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_500;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces the vanilla server-list screen with the custom one in the beta style
 * when enabled in the menu config.
 */
@Mixin(class_500.class)
public abstract class MultiplayerScreenMixin {
    @Shadow private class_437 field_3049;

    @Inject(method = "method_25426", at = @At("HEAD"), cancellable = true)
    private void torbenor$replaceMultiplayer(CallbackInfo ci) {
        if (StyleManager.getStyle() != MenuStyle.BETA) return;
        if (!MainMenuConfig.get().customMultiplayerScreen) return;
        // The class_437 held in the shadowed field_3049 is handed to the custom screen.
        class_310.method_1551().method_1507(new CustomMultiplayerScreen(field_3049));
        // Cancelling only after method_1507 means the original method_25426 never continues once
        // the switch has been requested.
        ci.cancel();
    }
}
