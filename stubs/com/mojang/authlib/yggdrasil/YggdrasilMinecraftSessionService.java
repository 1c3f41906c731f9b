// Stand-in for the host (authlib): the session service; only the signature check a mixin hooks.
package com.mojang.authlib.yggdrasil;

import com.mojang.authlib.SignatureState;
import com.mojang.authlib.properties.Property;

public class YggdrasilMinecraftSessionService {
    /**
     * No key is at hand to verify signatures with, so any present signature counts as signed and
     * a blank one as invalid (the case YggdrasilMinecraftSessionServiceMixin turns into UNSIGNED).
     */
    public SignatureState getPropertySignatureState(Property property) {
        if (property.signature() == null) {
            return SignatureState.UNSIGNED;
        }
        return property.signature().isBlank() ? SignatureState.INVALID : SignatureState.SIGNED;
    }
}
