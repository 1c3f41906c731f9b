/*
 * Cancels class_1007's method_4213 at its head whenever the nameTags module in ModuleRegistry is
 * enabled, so that method does no work then. With the module off it runs as usual.
 */
package dev.torbenor.mixin;

import dev.torbenor.clickgui.ModuleRegistry;

import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1007.class)
public abstract class PlayerLabelMixin {
    @Inject(method = "method_4213", at = @At("HEAD"), cancellable = true)
    private void torbenor$ownLabel(class_10055 state, class_4587 matrices, class_11659 queue,
                                         class_12075 camera, CallbackInfo ci) {
        // The module state is read on every call, so toggling it takes effect on the very next
        // call.
        if (ModuleRegistry.nameTags().enabled()) ci.cancel();
    }
}
