// Stand-in for the host (Minecraft): NarratedMultilineTextWidget, a centred block of text.
package net.minecraft;

public class class_8019 extends class_339 {
    public class_8019(int width, class_2561 message) {
        super(0, 0, width, 9, message);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // One unwrapped line; the game's widget wraps its text to its width.
        context.method_27534(class_310.method_1551().field_1772, method_25369(), method_46426() + field_22758 / 2, method_46427(), 0xFFFFFFFF);
    }
}
