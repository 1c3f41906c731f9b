// Stand-in for the host (Minecraft): DefaultSkinHelper, the skin used when none is downloaded.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public final class class_1068 {
    private static final class_2960 DEFAULT = class_2960.method_60656("textures/entity/player/default.png");

    private class_1068() {
    }

    public static class_2960 method_4649() {
        return DEFAULT;
    }

    /** Skins are not downloaded here, so every profile gets the default skin. */
    public static class_8685 method_52854(GameProfile profile) {
        // The game picks among several default skins by profile UUID.
        return new class_8685(new class_8685.Texture(DEFAULT));
    }
}
