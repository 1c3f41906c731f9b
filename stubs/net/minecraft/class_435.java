// Stand-in for the host (Minecraft): ProgressScreen, a title, a task and a percentage.
package net.minecraft;

public class class_435 extends class_437 {
    private class_2561 field_2541;
    private class_2561 field_2544;
    private int field_2542;

    public class_435(boolean closeAfterFinished) {
        // closeAfterFinished is ignored here; Minecraft's screen, when it is set, closes itself
        // once the work is marked done.
        super(class_2561.method_43473());
    }

    public void setProgress(class_2561 title, class_2561 task, int percent) {
        field_2541 = title;
        field_2544 = task;
        field_2542 = percent;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        if (field_2541 != null) context.method_27534(field_22793, field_2541, field_22789 / 2, 70, 0xFFFFFFFF);
        if (field_2544 != null && field_2542 != 0) {
            context.method_25300(field_22793, field_2544.getString() + " " + field_2542 + "%", field_22789 / 2, 90, 0xFFFFFFFF);
        }
    }

    @Override
    public boolean method_25422() {
        return false;
    }
}
