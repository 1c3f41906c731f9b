/*
 * Adjusts first-person hand rendering while a hand-pose editor is in use. Two expression hooks
 * force two per-hand boolean reads in method_22976 to true while HandEditor.active() is on. A pair
 * of hooks on method_3228 wraps each hand's render in a pushed matrix that is offset and scaled by
 * the HandPose values for that arm. The HEAD hook pushes and the RETURN hook pops, except on the
 * branch that draws a bare arm, which pops for itself before cancelling so the stack stays
 * balanced.
 */
package dev.torbenor.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import dev.torbenor.hands.HandEditor;
import dev.torbenor.hands.HandPose;

import net.minecraft.class_11659;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_759.class)
public abstract class HeldItemRendererMixin {
    /**
     * Fixed point, in matrix units, that the per-arm scale is applied about; its x is mirrored
     * through side, so the other arm uses -0.56.
     */
    @Unique private static final float PIVOT_X       = 0.56f;
    @Unique private static final float PIVOT_Y       = -0.52f;
    @Unique private static final float PIVOT_Z       = -0.72f;
    @Unique private static final float BOX_X         = 0.26f;
    @Unique private static final float BOX_UP        = 0.30f;
    @Unique private static final float BOX_DOWN      = 0.42f;
    @Unique private static final float BOX_Z         = 0.20f;

    @ModifyExpressionValue(method = "method_22976",
            at = @At(value = "FIELD",
                    target = "Lnet/minecraft/class_759$class_5773;field_28387:Z"))
    private boolean torbenor$alwaysMainHand(boolean original) {
        // With the editor closed the flag keeps the value that was read; while it is open every
        // read yields true, so the code gated on it runs for this hand.
        return original || HandEditor.active();
    }

    @ModifyExpressionValue(method = "method_22976",
            at = @At(value = "FIELD",
                    target = "Lnet/minecraft/class_759$class_5773;field_28388:Z"))
    private boolean torbenor$alwaysOffHand(boolean original) {
        // Same forcing as the hook above, applied to the second per-hand flag.
        return original || HandEditor.active();
    }

    @Shadow
    protected abstract void method_3219(class_4587 matrices, class_11659 queue,
                                        int light, float equipProgress,
                                        float swingProgress, class_1306 arm);

    @Inject(method = "method_3228",
            at = @At("HEAD"), cancellable = true)
    private void torbenor$placeHand(class_742 player, float tickProgress, float pitch,
                                          class_1268 hand, float swingProgress, class_1799 stack,
                                          float equipProgress, class_4587 matrices,
                                          class_11659 queue, int light, CallbackInfo ci) {
        // The first hand maps to the player's method_6068() arm and the other hand to its
        // opposite.
        class_1306 arm = hand == class_1268.field_5808
                ? player.method_6068()
                : player.method_6068().method_5928();
        // side is +1 for field_6183 and -1 otherwise, so pivotX is 0.56 or -0.56.
        float side = arm == class_1306.field_6183 ? 1.0f : -1.0f;
        float pivotX = side * PIVOT_X;

        // This push is undone either in the cancel branch below or by torbenor$releaseHand at
        // return.
        matrices.method_22903();
        float scale = HandPose.scale(arm);
        // Translating, scaling and translating back makes the scale pivot about the fixed point,
        // then shifts it by the HandPose offset, so a point p ends at pivot + offset + scale*(p -
        // pivot); with offset 0 and scale 2, x 0.66 on the +1 side becomes 0.56 + 2*0.10 = 0.76.
        matrices.method_46416(pivotX + HandPose.x(arm), PIVOT_Y + HandPose.y(arm), PIVOT_Z + HandPose.z(arm));
        // Skips the scale call when the scale is within 1e-4 of 1, as with 1.00005.
        if (Math.abs(scale - 1.0f) > 1.0E-4f) matrices.method_22905(scale, scale, scale);
        matrices.method_46416(-pivotX, -PIVOT_Y, -PIVOT_Z);

        // While the hand editor is open, draw the bare arm for an empty off hand.
        if (HandEditor.active() && stack.method_7960()
                && hand == class_1268.field_5810 && !player.method_5767()) {
            // The arm is drawn with the already offset matrices, so the pose applies to it as
            // well.
            method_3219(matrices, queue, light, equipProgress, swingProgress, arm);
            matrices.method_22909();
            // The pop comes before cancelling because a cancelled HEAD hook skips the method's
            // original return, so torbenor$releaseHand does not run on this path.
            ci.cancel();
        }
    }

    @Inject(method = "method_3228", at = @At("RETURN"))
    private void torbenor$releaseHand(class_742 player, float tickProgress, float pitch,
                                            class_1268 hand, float swingProgress, class_1799 stack,
                                            float equipProgress, class_4587 matrices,
                                            class_11659 queue, int light, CallbackInfo ci) {
        // Balances the push from torbenor$placeHand on every path that reaches the method's
        // return.
        matrices.method_22909();
    }
}
