/*
 * Makes YggdrasilMinecraftSessionService.getPropertySignatureState return UNSIGNED for a null
 * property or a null, empty or whitespace-only signature. Any other property falls through to the
 * library's own check. Remapping is off because authlib names are not remapped.
 */
package dev.torbenor.mixin;

import com.mojang.authlib.SignatureState;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.yggdrasil.YggdrasilMinecraftSessionService;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = YggdrasilMinecraftSessionService.class, remap = false)
public abstract class YggdrasilMinecraftSessionServiceMixin {

    @Inject(method = "getPropertySignatureState", at = @At("HEAD"), cancellable = true, remap = false)
    private void torbenor$fixEmptySignatureState(Property property, CallbackInfoReturnable<SignatureState> cir) {
        // The null property check comes first so signature() is never called on null, and trim()
        // makes a signature of only spaces count as empty.
        if (property == null || property.signature() == null || property.signature().trim().isEmpty()) {
            cir.setReturnValue(SignatureState.UNSIGNED);
        }
    }
}
