/*
 * Cancels class_9976's method_62320 at its head when the shaders module is enabled and the rain
 * mode is anything other than "Off", so the vanilla rain drawing is skipped.
 */
package dev.torbenor.mixin;

import dev.torbenor.clickgui.ModuleRegistry;

import net.minecraft.class_12077;
import net.minecraft.class_243;
import net.minecraft.class_4597;
import net.minecraft.class_9976;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_9976.class)
public abstract class WeatherRenderingMixin {

    @Inject(method = "method_62320", at = @At("HEAD"), cancellable = true)
    private void torbenor$ownRain(class_4597 consumers, class_243 pos,
                                        class_12077 weatherRenderState, CallbackInfo ci) {
        // A null current() is not equal to "Off", so it also cancels the vanilla rain drawing.
        if (ModuleRegistry.shaders().enabled()
            && !"Off".equals(ModuleRegistry.rainMode().current())) ci.cancel();
    }
}
