// Stand-in for the host (Minecraft): PlayerSkinProvider; no skin server is reached, so lookups give the default skin.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.function.Supplier;

public class class_1071 {
    public Supplier<class_8685> method_73544(GameProfile profile, boolean requireSecure) {
        return () -> class_1068.method_52854(profile);
    }
}
