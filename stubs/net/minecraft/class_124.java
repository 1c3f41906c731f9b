// Stand-in for the host (Minecraft): Formatting; only the colour the tree uses.
package net.minecraft;

public enum class_124 {
    /** Green, as the option screens tint an enabled toggle. */
    field_1060(0x55FF55);

    private final int color;

    class_124(int color) {
        this.color = color;
    }

    public int colorValue() {
        return color;
    }
}
