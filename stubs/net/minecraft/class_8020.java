// Stand-in for the host (Minecraft): LogoDrawer, the title screen's game logo.
package net.minecraft;

public class class_8020 {
    public static final class_2960 field_41805 = class_2960.method_60656("textures/gui/title/minecraft.png");

    private final boolean ignoreAlpha;

    public class_8020(boolean ignoreAlpha) {
        this.ignoreAlpha = ignoreAlpha;
    }

    public boolean method_71053() {
        return ignoreAlpha;
    }

    public void method_48209(class_332 context, int screenWidth, float alpha) {
        int color = class_9848.method_61317(ignoreAlpha ? 1.0f : alpha);
        // Only the logo is drawn; the game also draws the edition banner under it.
        context.method_25293(class_10799.field_56883, field_41805, screenWidth / 2 - 128, 30, 0.0f, 0.0f, 256, 44, 256, 44, 256, 64, color);
    }
}
