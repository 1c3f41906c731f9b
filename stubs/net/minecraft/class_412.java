// Stand-in for the host (Minecraft): ConnectScreen. There is no network: connecting prints the address
// and the screen stays on "connecting" until cancelled.
package net.minecraft;

public class class_412 extends class_437 {
    private class_2561 field_2413 = class_2561.method_43471("connect.connecting");
    private final class_437 field_2412;
    private boolean field_2409;
    private class_2535 field_2411;

    private class_412(class_437 parent) {
        super(class_2561.method_43471("connect.connecting"));
        this.field_2412 = parent;
    }

    /** The last argument is the host's cookie storage, always null in the mod. */
    public static void method_36877(class_437 parent, class_310 client, class_639 address, class_642 info, boolean quickPlay, Object cookieStorage) {
        class_412 screen = new class_412(parent);
        client.method_1507(screen);
        System.out.println("[host] would connect to " + address.host() + ":" + address.port() + " (" + info.field_3752 + ")");
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.cancel"), b -> {
            field_2409 = true;
            if (field_2411 != null) field_2411.method_10747(class_2561.method_43471("connect.aborted"));
            field_22787.method_1507(field_2412);
        }).method_46434(field_22789 / 2 - 100, field_22790 / 4 + 120 + 12, 200, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_2413, field_22789 / 2, field_22790 / 2 - 50, 0xFFFFFFFF);
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    public boolean cancelled() {
        return field_2409;
    }
}
