// Stand-in for the host (Minecraft): ControlsOptionsScreen, one row: mouse settings and key binds.
package net.minecraft;

public class class_458 extends class_4667 {
    public class_458(class_437 parent, class_315 gameOptions) {
        super(parent, gameOptions, class_2561.method_43471("controls.title"));
    }

    /** Neither sub-screen is rebuilt here, so both buttons do nothing. */
    @Override
    protected void method_60325() {
        field_51824.method_20407(
                class_4185.method_46430(class_2561.method_43471("options.mouse_settings"), b -> { }).method_46431(),
                class_4185.method_46430(class_2561.method_43471("controls.keybinds"), b -> { }).method_46431());
    }
}
