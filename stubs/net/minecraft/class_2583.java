// Stand-in for the host (Minecraft): Style; only the colour is kept.
package net.minecraft;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null);

    private final class_5251 color;

    private class_2583(class_5251 color) {
        this.color = color;
    }

    /** Null when the text has no colour of its own. */
    public class_5251 method_10973() {
        return color;
    }

    public class_2583 withColor(class_5251 newColor) {
        return new class_2583(newColor);
    }

    /** Unset values are taken from the parent, as styled visits do. */
    public class_2583 withParent(class_2583 parent) {
        return color != null || parent == null ? this : parent;
    }
}
