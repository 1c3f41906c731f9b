// Stand-in for the host (Minecraft): OptionsScreen, leading to the video and controls pages.
package net.minecraft;

public class class_429 extends class_437 {
    private final class_437 parent;
    private final class_315 options;

    public class_429(class_437 parent, class_315 options) {
        super(class_2561.method_43471("options.title"));
        this.parent = parent;
        this.options = options;
    }

    @Override
    protected void method_25426() {
        int x = field_22789 / 2 - 155;
        // Minecraft's options screen has many more option buttons; only the video and controls
        // pages are built here.
        method_37063(class_4185.method_46430(class_2561.method_43471("options.video"), b -> field_22787.method_1507(new class_446(this, options)))
                .method_46434(x, field_22790 / 6 + 48, 150, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("options.controls"), b -> field_22787.method_1507(new class_458(this, options)))
                .method_46434(x + 160, field_22790 / 6 + 48, 150, 20).method_46431());
        method_37063(class_4185.method_46430(class_5244.field_24334, b -> method_25419())
                .method_46434(field_22789 / 2 - 100, field_22790 / 6 + 168, 200, 20).method_46431());
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
