// Stand-in for the host (Minecraft): GameMenuScreen, the pause menu: a two-column button grid.
package net.minecraft;

public class class_433 extends class_437 {
    private final boolean showMenu;

    public class_433(boolean showMenu) {
        super(class_2561.method_43471(showMenu ? "menu.game" : "menu.paused"));
        this.showMenu = showMenu;
    }

    @Override
    protected void method_25426() {
        if (!showMenu) return;
        class_7845 grid = new class_7845();
        class_7845.class_7939 adder = grid.createAdder(2, field_22789 / 2 - 102, field_22790 / 4 + 24 - 16, 98, 4);
        adder.add(button("menu.returnToGame", 204, b -> method_25419()), 2);
        // Advancements and statistics open their own screens in Minecraft; here, like the sharing
        // and reporting button, the press does nothing.
        adder.add(button("gui.advancements", 98, b -> { }), 1);
        adder.add(button("gui.stats", 98, b -> { }), 1);
        method_60873(this, adder);
        adder.add(button("menu.options", 98, b -> field_22787.method_1507(new class_429(this, field_22787.field_1690))), 1);
        adder.add(button(field_22787.method_1542() ? "menu.shareToLan" : "menu.playerReporting", 98, b -> { }), 1);
        adder.add(button(field_22787.method_1542() ? "menu.returnToMenu" : "menu.disconnect", 204, b -> field_22787.leaveWorld()), 2);
        grid.widgets().forEach(this::method_37063);
    }

    private static class_4185 button(String key, int width, class_4185.class_4241 action) {
        return class_4185.method_46430(class_2561.method_43471(key), action).method_46432(width).method_46431();
    }

    /** Feedback and bug-report buttons; they would open web pages, so here they do nothing. */
    static void method_60873(class_437 screen, class_7845.class_7939 adder) {
        adder.add(button("menu.sendFeedback", 98, b -> { }), 1);
        adder.add(button("menu.reportBugs", 98, b -> { }), 1);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, showMenu ? 40 : 10, 0xFFFFFFFF);
    }
}
