// Stand-in for the host (Minecraft): ClientPlayerEntity, the local player; the launcher makes one on `join`.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {
    public class_746(class_638 world, GameProfile profile) {
        super(world, profile);
    }
}
