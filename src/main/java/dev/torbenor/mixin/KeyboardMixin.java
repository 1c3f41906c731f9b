/*
 * Passes key presses to the macro and module systems before the game handles them; it never
 * cancels, so the game still receives every key.
 */
package dev.torbenor.mixin;

import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.macro.MacroManager;

import net.minecraft.class_11908;
import net.minecraft.class_309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_309.class)
public abstract class KeyboardMixin {
    @Inject(method = "method_1466", at = @At("HEAD"))
    private void torbenor$onMacroKey(long window, int action, class_11908 input, CallbackInfo ci) {
        // Only action 1 passes; releases (0) and repeats (2) are ignored, so a held key triggers
        // once, and MacroManager gets the key before ModuleRegistry.
        if (action == 1) { // GLFW_PRESS
            MacroManager.onKeyPressed(input.comp_4795());
            ModuleRegistry.onKeyPressed(input.comp_4795());
        }
    }
}
