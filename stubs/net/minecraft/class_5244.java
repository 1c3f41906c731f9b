// Stand-in for the host (Minecraft): ScreenTexts, shared button labels.
package net.minecraft;

public final class class_5244 {
    public static final class_2561 field_24334 = class_2561.method_43471("gui.done");
    public static final class_2561 field_24339 = class_2561.method_43471("gui.back");

    private class_5244() {
    }
}
