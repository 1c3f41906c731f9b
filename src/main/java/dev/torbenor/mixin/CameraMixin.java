package dev.torbenor.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.torbenor.anim.Animations;

import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/**
 * Eases the {@code F5} orbit instead of snapping it.
 * <p>
 * The arm's distance follows {@link Animations#perspective()}, the front-view
 * flip follows {@link Animations#flip()}. A negative value from either means no
 * animation is running and vanilla is left alone.
 */
@Mixin(class_4184.class)
public abstract class CameraMixin {

    /**
     * Keeps the third-person camera <i>mounted</i> while the perspective animation
     * has not yet collapsed the arm.
     */
    @ModifyVariable(method = "method_19321", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private boolean torbenor$holdThirdPerson(boolean thirdPerson) {
        // Only ever turns the flag on, never off. It stays on until the arm has shrunk to 0.01 or
        // less.
        float p = Animations.perspective();
        if (p < 0f) return thirdPerson;
        return thirdPerson || p > 0.01f;
    }

    /**
     * Same idea for the front view: the flag is held while the flip animation
     * unwinds.
     */
    @ModifyVariable(method = "method_19321", at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private boolean torbenor$holdFrontView(boolean inverseView) {
        float f = Animations.flip();
        if (f < 0f) return inverseView;
        // The front-view threshold is tighter than the arm's: the flag holds until f reaches
        // 0.005.
        return inverseView || f > 0.005f;
    }

    /**
     * Eases how far out the arm stands by scaling vanilla's distance with the
     * perspective animation.
     */
    @ModifyReturnValue(method = "method_19318", at = @At("RETURN"))
    private float torbenor$easeDistance(float original) {
        float p = Animations.perspective();
        // The arm length is vanilla's distance times p, so p = 0.5 puts the camera at half the
        // distance.
        return p < 0f ? original : original * p;
    }

    /**
     * The front view is vanilla's rotation mirrored through 180 degrees. Both angles are
     * eased: the yaw swings around while the pitch mirrors, following the flip animation.
     */
    @ModifyArgs(method = "method_19321",
              at = @At(value = "INVOKE",
                       target = "Lnet/minecraft/class_4184;method_19325(FF)V",
                       ordinal = 2))
    private void torbenor$easeFlip(Args args) {
        float f = Animations.flip();
        if (f < 0f) return;                 // no flip animation running — leave it be
        float yaw = args.get(0);
        float pitch = args.get(1);
        // At f = 1 both angles pass through unchanged. At f = 0 the yaw is turned by 180 and the
        // pitch negated. At f = 0.5 the pitch is zero.
        args.set(0, yaw - 180f + 180f * f);
        args.set(1, -pitch * (1f - 2f * f));
    }
}
