/*
 * Tints the fog colour returned by method_62185 toward the colour chosen in ModuleRegistry. This
 * happens only when the ambience module and its fog option are both on, and the camera's
 * method_19334 result equals class_5636.field_27888.
 */
package dev.torbenor.mixin;

import dev.torbenor.clickgui.ModuleRegistry;

import net.minecraft.class_4184;
import net.minecraft.class_5636;
import net.minecraft.class_638;
import net.minecraft.class_758;

import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_758.class)
public abstract class FogRendererMixin {

    @Inject(method = "method_62185", at = @At("RETURN"), cancellable = true)
    private void torbenor$fogColor(class_4184 camera, float tickProgress, class_638 world, int viewDistance, float skyDarkness, CallbackInfoReturnable<Vector4f> cir) {
        if (!ModuleRegistry.ambience().enabled() || !ModuleRegistry.ambienceFog().value()) return;
        if (camera.method_19334() != class_5636.field_27888) return;

        // The chosen colour is packed as 0xRRGGBB, and each 8-bit channel is scaled to the 0 to 1
        // range.
        int rgb = ModuleRegistry.fogColor().rgb();
        float tr = ((rgb >> 16) & 0xFF) / 255.0f;
        float tg = ((rgb >> 8)  & 0xFF) / 255.0f;
        float tb = ( rgb        & 0xFF) / 255.0f;

        // Each colour channel moves 75% of the way to the target, and alpha is left as it was. For
        // example, a red channel of 0.2 with a target of 1.0 becomes 0.2 + 0.8 * 0.75 = 0.8.
        final float blend = 0.75f;
        Vector4f orig = cir.getReturnValue();
        orig.set(
            orig.x + (tr - orig.x) * blend,
            orig.y + (tg - orig.y) * blend,
            orig.z + (tb - orig.z) * blend,
            orig.w
        );
        cir.setReturnValue(orig);
    }
}
