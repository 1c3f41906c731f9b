// Stand-in for the host (Minecraft): Heightmap; only its type names are used.
package net.minecraft;

public final class class_2902 {
    private class_2902() {
    }

    /** Heightmap.Type. */
    public enum class_2903 {
        /** The top block that blocks motion (what rain lands on). */
        field_13197
    }
}
