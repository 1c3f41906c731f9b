package dev.torbenor.mixin;

import dev.torbenor.player.FakePlayer;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks the client's attack entry so a hit on the local fake player is
 * handled by {@link FakePlayer} and reported as a successful attack.
 */
@Mixin(class_310.class)
public abstract class MinecraftClientAttackMixin {
    @Inject(method = "method_1536", at = @At("HEAD"), cancellable = true)
    private void torbenor$hitDummy(CallbackInfoReturnable<Boolean> info) {
        class_310 client = (class_310) (Object) this;
        // When tryHit handles the hit, setting the return value cancels method_1536 so vanilla's
        // attack never runs; otherwise vanilla proceeds.
        if (FakePlayer.tryHit(client)) {
            info.setReturnValue(true);
        }
    }
}
