// Stand-in for the host (Minecraft): Mouse. The launcher feeds clicks, drags and scrolls here in GUI
// coordinates; they go to the open screen as in the game. The cursor is kept in window pixels.
package net.minecraft;

public class class_312 {
    private static final long DOUBLE_CLICK_MS = 250L;

    private double x;
    private double y;
    private long lastClickAt = -1L;
    private int lastButton = -1;

    public double method_1603() {
        return x;
    }

    public double method_1604() {
        return y;
    }

    private class_437 moveTo(double guiX, double guiY) {
        class_310 client = class_310.method_1551();
        int scale = client.method_22683().method_4495();
        x = guiX * scale;
        y = guiY * scale;
        return client.field_1755;
    }

    public boolean onClick(double guiX, double guiY, int button) {
        class_437 screen = moveTo(guiX, guiY);
        long now = class_156.method_658();
        boolean doubled = button == lastButton && lastClickAt >= 0 && now - lastClickAt < DOUBLE_CLICK_MS;
        lastClickAt = now;
        lastButton = button;
        return screen != null && screen.method_25402(new class_11909(guiX, guiY, button), doubled);
    }

    public boolean onRelease(double guiX, double guiY, int button) {
        class_437 screen = moveTo(guiX, guiY);
        return screen != null && screen.method_25406(new class_11909(guiX, guiY, button));
    }

    public boolean onDrag(double guiX, double guiY, double deltaX, double deltaY, int button) {
        class_437 screen = moveTo(guiX, guiY);
        return screen != null && screen.method_25403(new class_11909(guiX, guiY, button), deltaX, deltaY);
    }

    public boolean onScroll(double guiX, double guiY, double amount) {
        class_437 screen = moveTo(guiX, guiY);
        // The horizontal amount is always 0 here, whereas Minecraft passes the wheel's horizontal
        // offset too.
        return screen != null && screen.method_25401(guiX, guiY, 0.0, amount);
    }
}
