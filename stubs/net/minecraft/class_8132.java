// Stand-in for the host (Minecraft): ThreePartsLayoutWidget, a screen's header / body / footer layout;
// only the footer is used here.
package net.minecraft;

import java.util.function.Consumer;

public class class_8132 {
    private final class_437 screen;
    private int footerHeight = 33;
    private class_8021 footer;

    public class_8132(class_437 screen) {
        this.screen = screen;
    }

    public void method_48991(int height) {
        this.footerHeight = height;
    }

    public <T extends class_8021> T method_48996(T widget) {
        this.footer = widget;
        return widget;
    }

    /** Centres the footer in the bottom band and visits its clickable widgets. */
    public void forEachWidget(Consumer<class_339> action) {
        // Placing happens on each visit; the game's layout places its parts when its positions are
        // refreshed.
        if (footer == null) return;
        footer.method_46421((screen.field_22789 - footer.method_25368()) / 2);
        footer.method_46419(screen.field_22790 - footerHeight + (footerHeight - footer.method_25364()) / 2);
        if (footer instanceof class_8667 layout) layout.forEachWidget(action);
        if (footer instanceof class_339 clickable) action.accept(clickable);
    }
}
