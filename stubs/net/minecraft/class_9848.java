// Stand-in for the host (Minecraft): ColorHelper.
package net.minecraft;

public final class class_9848 {
    private class_9848() {
    }

    /** White with the given 0..1 alpha, as ARGB. */
    public static int method_61317(float alpha) {
        return Math.round(Math.max(0.0f, Math.min(1.0f, alpha)) * 255.0f) << 24 | 0xFFFFFF;
    }
}
