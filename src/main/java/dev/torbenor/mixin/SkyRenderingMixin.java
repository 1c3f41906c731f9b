package dev.torbenor.mixin;

import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.render.SkyRenderer;

import net.minecraft.class_4587;
import net.minecraft.class_9975;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws {@link SkyRenderer}'s shader sky after the vanilla sky and, while
 * the shader sky module is enabled, skips the vanilla glowing sky and
 * dark sky parts.
 */
@Mixin(class_9975.class)
public abstract class SkyRenderingMixin {

    /**
     * Queried on every call rather than cached, so toggling the shader sky module takes effect on
     * the next sky draw.
     */
    @SuppressWarnings("AddedMixinMembersNamePattern")
    private static boolean torbenor$active() {
        return ModuleRegistry.shaderSky().enabled();
    }

    /** Sky shader, drawn once the vanilla sky has been rendered. */
    @Inject(method = "method_62302", at = @At("TAIL"))
    private void torbenor$paintSky(int color, CallbackInfo ci) {
        // Runs whether or not the shader sky module is enabled.
        SkyRenderer.render();
    }

    /**
     * Cancelling at HEAD skips the whole vanilla method. With the module off, it runs unchanged.
     */
    @Inject(method = "method_62306", at = @At("HEAD"), cancellable = true)
    private void torbenor$glowingSky(class_4587 matrices, float tickProgress, int color, CallbackInfo ci) {
        if (torbenor$active()) ci.cancel();
    }

    @Inject(method = "method_62305", at = @At("HEAD"), cancellable = true)
    private void torbenor$skyDark(CallbackInfo ci) {
        if (torbenor$active()) ci.cancel();
    }
}
