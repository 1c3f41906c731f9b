// Stand-in for the host (Minecraft): MessageScreen, one centred message (e.g. "Saving world").
package net.minecraft;

public class class_424 extends class_437 {
    private class_8019 field_49496;

    public class_424(class_2561 message) {
        super(message);
    }

    @Override
    protected void method_25426() {
        field_49496 = method_37063(new class_8019(field_22789, field_22785));
        field_49496.method_46421(0);
        field_49496.method_46419(field_22790 / 2 - 4);
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25420(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25422() {
        return false;
    }
}
