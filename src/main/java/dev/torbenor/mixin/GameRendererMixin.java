/*
 * Hooks hand rendering. On entry to method_3172, if HandEditor is active and a camera exists, it
 * gives HandEditor the FOV from method_3196 and updates it. It then calls
 * HandOutline.captureBefore whatever the editor state. When method_3188 finishes,
 * HandOutline.composite runs.
 */
package dev.torbenor.mixin;

import dev.torbenor.hands.HandEditor;
import dev.torbenor.hands.HandOutline;

import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_757.class)
public abstract class GameRendererMixin {

    @Shadow public abstract Matrix4f method_22973(float fov);

    @Shadow private float method_3196(class_4184 camera, float tickProgress, boolean changingFov) { throw new AssertionError(); }

    @Shadow public abstract class_4184 method_19418();

    @Inject(method = "method_3172", at = @At("HEAD"))
    private void torbenor$beforeHands(float tickProgress, boolean sleeping, Matrix4f positionMatrix, CallbackInfo ci) {
        // The FOV comes from method_3196 with true as its last argument, and that call is skipped
        // when method_19418 returns null.
        if (HandEditor.active() && method_19418() != null) {
            HandEditor.setFov(method_3196(method_19418(), tickProgress, true));
            HandEditor.update();
        }
        HandOutline.captureBefore();
    }

    @Inject(method = "method_3188", at = @At("TAIL"))
    private void torbenor$afterHands(CallbackInfo ci) {
        HandOutline.composite();
    }
}
