package dev.torbenor.mixin;

import dev.torbenor.player.FakePlayer;
import dev.torbenor.player.HitEffects;
import dev.torbenor.player.KillEffects;
import dev.torbenor.player.TargetMarks;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3966;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hooks every melee attack — the fake player, target marks, and the hit and kill effects. */
@Mixin(class_636.class)
public abstract class ClientPlayerInteractionManagerMixin {

    /**
     * Runs at HEAD, so cancelling stops vanilla's attack entirely for the fake player.
     */
    @Inject(method = "method_2918", at = @At("HEAD"), cancellable = true)
    private void torbenor$hitDummy(class_1657 player, class_1297 target, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        // A hit taken by the fake player goes no further.
        if (FakePlayer.hit(mc, target)) { ci.cancel(); return; }

        // Target marks, the kill watch and hit effects all run only for real targets, since
        // fake-player hits return above.
        TargetMarks.noteHit(target);

        KillEffects.watch(target);
        class_243 effectPos = null;
        // The impact point is the crosshair's, but only while the crosshair is still on this target.
        if (mc.field_1765 instanceof class_3966 ehr && ehr.method_17782() == target)
            effectPos = ehr.method_17784();
        // effectPos stays null when the crosshair is not on this target, and that null is passed
        // on to HitEffects.add.
        HitEffects.add(target, player.method_7261(0.5f), effectPos);
    }
}
