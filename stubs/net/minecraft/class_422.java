// Stand-in for the host (Minecraft): AddServerScreen, name and address fields with Done and Cancel.
package net.minecraft;

public class class_422 extends class_437 {
    private static final class_2561 field_26541 = class_2561.method_43471("addServer.enterName");
    private static final class_2561 field_26542 = class_2561.method_43471("addServer.enterIp");
    private final class_437 parent;
    private final class_642 server;
    private class_342 field_2471;
    private class_342 field_2474;
    private class_4185 field_2472;

    public class_422(class_437 parent, class_642 server) {
        super(class_2561.method_43471("addServer.title"));
        this.parent = parent;
        this.server = server;
    }

    @Override
    protected void method_25426() {
        field_2471 = method_37063(new class_342(field_22793, field_22789 / 2 - 100, 66, 200, 20, field_26541));
        field_2471.method_1852(server.field_3752);
        field_2474 = method_37063(new class_342(field_22793, field_22789 / 2 - 100, 106, 200, 20, field_26542));
        field_2474.method_1880(128);
        field_2474.method_1852(server.field_3761);
        // Done is always enabled here and only writes the fields back before returning to the
        // parent; in Minecraft it is enabled only for a valid address and a non-empty name, and it
        // reports the result through a callback.
        field_2472 = method_37063(class_4185.method_46430(class_2561.method_43471("addServer.add"), b -> {
            server.field_3752 = field_2471.method_1882();
            server.field_3761 = field_2474.method_1882();
            method_25419();
        }).method_46434(field_22789 / 2 - 100, field_22790 / 4 + 96 + 18, 200, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.cancel"), b -> method_25419())
                .method_46434(field_22789 / 2 - 100, field_22790 / 4 + 120 + 18, 200, 20).method_46431());
        method_25395(field_2471);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 17, 0xFFFFFFFF);
        context.method_27535(field_22793, field_26541, field_22789 / 2 - 100, 53, 0xFFA0A0A0);
        context.method_27535(field_22793, field_26542, field_22789 / 2 - 100, 94, 0xFFA0A0A0);
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
