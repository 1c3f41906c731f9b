// Stand-in for the host (Minecraft): SliderWidget, a widget holding a 0..1 value.
package net.minecraft;

public abstract class class_357 extends class_339 {
    protected double field_22753;

    protected class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    /**
     * The game's slider also changes its value on click, drag and arrow keys; this one only draws.
     */
    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        context.method_25294(x, y, method_55442(), method_55443(), 0xFF303030);
        int knob = x + (int) (field_22753 * (field_22758 - 8));
        context.method_25294(knob, y, knob + 8, method_55443(), 0xFFC0C0C0);
        context.method_27534(class_310.method_1551().field_1772, method_25369(), x + field_22758 / 2, y + (field_22759 - 8) / 2, 0xFFFFFFFF);
    }
}
