// Stand-in for the host (Minecraft): MultiplayerServerList screen; only Direct Connect and Back.
package net.minecraft;

public class class_500 extends class_437 {
    private final class_437 field_3049;

    public class_500(class_437 parent) {
        super(class_2561.method_43471("multiplayer.title"));
        this.field_3049 = parent;
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43471("selectServer.direct"),
                        b -> field_22787.method_1507(new class_420(this, new class_642("", "", class_642.class_8678.field_45611))))
                .method_46434(field_22789 / 2 - 154, field_22790 - 28, 150, 20).method_46431());
        method_37063(class_4185.method_46430(class_5244.field_24339, b -> method_25419())
                .method_46434(field_22789 / 2 + 4, field_22790 - 28, 150, 20).method_46431());
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(field_3049);
    }
}
