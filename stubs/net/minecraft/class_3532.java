// Stand-in for the host (Minecraft): MathHelper, the angle helpers the cosmetics call.
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    /** Wraps degrees into [-180, 180). */
    public static float method_15393(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) wrapped -= 360.0F;
        if (wrapped < -180.0F) wrapped += 360.0F;
        return wrapped;
    }

    /** Interpolates between two angles the short way round. */
    public static float method_17821(float delta, float start, float end) {
        return start + delta * method_15393(end - start);
    }
}
