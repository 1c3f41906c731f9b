package dev.torbenor.mixin;

import dev.torbenor.clickgui.Ambience;

import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces the world's time of day where the client world properties report it.
 * The return value is only replaced when {@link Ambience} gives a different time.
 */
@Mixin(class_638.class_5271.class)
public abstract class ClientWorldPropertiesMixin {

    @Inject(method = "method_217", at = @At("RETURN"), cancellable = true)
    private void torbenor$overrideTime(CallbackInfoReturnable<Long> cir) {
        // The boxed Long return is unboxed here.
        long vanilla = cir.getReturnValue();
        long override = Ambience.timeOfDay(vanilla);
        // Compared as primitive longs. When Ambience returns the same time, vanilla's value is
        // left in place untouched.
        if (override != vanilla) cir.setReturnValue(override);
    }
}
