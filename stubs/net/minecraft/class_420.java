// Stand-in for the host (Minecraft): DirectConnectScreen, an address field with Join and Cancel.
package net.minecraft;

public class class_420 extends class_437 {
    private static final class_2561 field_26540 = class_2561.method_43471("addServer.enterIp");
    private final class_437 parent;
    private final class_642 server;
    private class_342 field_2463;
    private class_4185 field_2462;

    public class_420(class_437 parent, class_642 server) {
        super(class_2561.method_43471("selectServer.direct"));
        this.parent = parent;
        this.server = server;
    }

    @Override
    protected void method_25426() {
        field_2463 = new class_342(field_22793, field_22789 / 2 - 100, 116, 200, 20, field_26540);
        field_2463.method_1880(128);
        method_37063(field_2463);
        // The Join button is always enabled here; in Minecraft it is enabled only while the typed
        // address parses as a server address.
        field_2462 = method_37063(class_4185.method_46430(class_2561.method_43471("selectServer.select"), b -> {
            server.field_3761 = field_2463.method_1882();
            class_412.method_36877(parent, field_22787, class_639.method_2950(server.field_3761), server, false, null);
        }).method_46434(field_22789 / 2 - 100, field_22790 / 4 + 96 + 12, 200, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.cancel"), b -> method_25419())
                .method_46434(field_22789 / 2 - 100, field_22790 / 4 + 120 + 12, 200, 20).method_46431());
        method_25395(field_2463);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 20, 0xFFFFFFFF);
        context.method_27535(field_22793, field_26540, field_22789 / 2 - 100, 100, 0xFFA0A0A0);
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
