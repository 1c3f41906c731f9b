/*
 * Pulls the fog in when the ambience module and its fog option are both on. It does this by
 * overwriting six distance fields of the fog data after method_42591 has filled them. If either
 * check fails, vanilla's values stay.
 */
package dev.torbenor.mixin;

import dev.torbenor.clickgui.ModuleRegistry;

import net.minecraft.class_11398;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_7285;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Pulls fog in where the module asks. */
@Mixin(class_11398.class)
public abstract class AtmosphericFogModifierMixin {

    @Inject(method = "method_42591", at = @At("RETURN"))
    private void torbenor$fog(class_7285 data, class_4184 camera, class_638 world,
                                    float viewDistance, class_9779 tickCounter,
                                    CallbackInfo ci) {
        if (!ModuleRegistry.ambience().enabled()) return;
        if (!ModuleRegistry.ambienceFog().value()) return;

        float end = ModuleRegistry.fogDistance().value();
        // A fogDistance of 100 gives the fields 35, 100, 35, 100, 160 and 160.
        float start = end * 0.35f;
        data.field_60582 = start;
        data.field_60584 = end;
        data.field_60583 = start;
        data.field_60585 = end;
        data.field_60099 = end * 1.6f;
        data.field_60100 = end * 1.6f;
    }
}
