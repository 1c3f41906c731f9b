/*
 * After each class_740 is constructed, recolours it with ModuleRegistry's rainColor whenever the
 * shaders module is on and rainMode is anything other than "Off". Otherwise the colour set during
 * construction stays.
 */
package dev.torbenor.mixin;

import dev.torbenor.clickgui.ModuleRegistry;

import net.minecraft.class_1058;
import net.minecraft.class_3940;
import net.minecraft.class_638;
import net.minecraft.class_740;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_740.class)
public abstract class RainSplashParticleMixin extends class_3940 {
    private RainSplashParticleMixin(class_638 world, double x, double y, double z, class_1058 sprite) {
        super(world, x, y, z, sprite);
    }

    @Inject(method = "<init>", at = @At("RETURN"))
    private void torbenor$matchRain(class_638 world, double x, double y, double z,
                                          class_1058 sprite, CallbackInfo ci) {
        // Calling equals on the "Off" literal means a null current() counts as not Off and still
        // tints.
        if (ModuleRegistry.shaders().enabled() && !"Off".equals(ModuleRegistry.rainMode().current())) {
            int tint = ModuleRegistry.rainColor().rgb();
            // Each channel is unpacked from the RGB value and scaled to 0..0.9. For example, tint
            // 0xFF8000 gives 0.9, about 0.45, and 0.
            method_74305(((tint >> 16) & 0xFF) / 255f * 0.9f,
                    ((tint >> 8) & 0xFF) / 255f * 0.9f,
                    (tint & 0xFF) / 255f * 0.9f);
        }
    }
}
