// Stand-in for the host (Minecraft): LevelLoadingScreen, the world-joining progress (0..1).
package net.minecraft;

public class class_3928 extends class_437 {
    private float field_61632;

    public class_3928() {
        super(class_2561.method_43471("connect.joining"));
    }

    public void setProgress(float progress) {
        field_61632 = progress;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_25300(field_22793, Math.round(field_61632 * 100.0f) + "%", field_22789 / 2, field_22790 / 2, 0xFFFFFFFF);
    }

    @Override
    public boolean method_25422() {
        return false;
    }
}
