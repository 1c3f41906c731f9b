// Stand-in for the host (Minecraft): PressableWidget, a widget pressed by click, Enter or Space.
package net.minecraft;

public abstract class class_4264 extends class_339 {
    protected class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    public void onClick(class_11909 click, boolean doubled) {
        onPress();
    }

    @Override
    public boolean method_25404(class_11908 input) {
        int key = input.comp_4795();
        if (field_22763 && field_22764 && method_25370() && (key == 257 || key == 32 || key == 335)) {
            // No click sound is played here; Minecraft's widget plays one before it presses on
            // Enter or Space.
            onPress();
            return true;
        }
        return false;
    }

    /** A plain box with the centred label. */
    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(method_46426(), method_46427(), method_55442(), method_55443(),
                !field_22763 ? 0xFF404040 : method_25367() ? 0xFF8080A0 : 0xFF606060);
        class_327 font = class_310.method_1551().field_1772;
        context.method_27534(font, method_25369(), method_46426() + field_22758 / 2,
                method_46427() + (field_22759 - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}
