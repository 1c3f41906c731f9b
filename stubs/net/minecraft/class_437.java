// Stand-in for the host (Minecraft): Screen. It keeps its client, size, title and children, routes
// input to its children as the game does, and renders background then widgets.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 implements class_364 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    private class_364 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Called by setScreen (and on resize): sets the size and rebuilds the widgets. */
    public final void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_41843();
    }

    protected void method_25426() {
    }

    protected void method_41843() {
        children.clear();
        focused = null;
        method_25426();
    }

    public void method_25393() {
    }

    public void method_25432() {
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25421() {
        return true;
    }

    public boolean method_25422() {
        return true;
    }

    public class_2561 method_25440() {
        return field_22785;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_364 child : new ArrayList<>(children)) {
            if (child instanceof class_339 widget) widget.method_25394(context, mouseX, mouseY, delta);
        }
    }

    /** In a world: blur over the world; in menus: the panorama, blurred. */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        if (field_22787.field_1687 == null) {
            method_57728(context, delta);
        }
        method_57734(context);
    }

    protected void method_57728(class_332 context, float delta) {
        if (field_22787.field_1773 != null) {
            field_22787.field_1773.method_71649().method_3317(context, field_22789, field_22790, true);
        }
    }

    protected void method_57734(class_332 context) {
        context.method_71278();
    }

    public List<? extends class_364> method_25396() {
        return children;
    }

    protected <T extends class_364> T method_37063(T child) {
        children.add(child);
        return child;
    }

    protected void method_37066(class_364 child) {
        children.remove(child);
        if (focused == child) focused = null;
    }

    public class_364 method_25399() {
        return focused;
    }

    public void method_25395(class_364 element) {
        if (focused == element) return;
        if (focused != null) focused.method_25365(false);
        focused = element;
        if (element != null) element.method_25365(true);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_364 child : new ArrayList<>(children)) {
            if (child.method_25402(click, doubled)) {
                method_25395(child);
                if (click.method_74245() == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25406(class_11909 click) {
        if (click.method_74245() == 0 && dragging) {
            dragging = false;
            if (focused != null) return focused.method_25406(click);
        }
        return false;
    }

    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        return focused != null && dragging && click.method_74245() == 0 && focused.method_25403(click, deltaX, deltaY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        for (class_364 child : new ArrayList<>(children)) {
            if (child.isMouseOver(mouseX, mouseY)) return child.method_25401(mouseX, mouseY, horizontal, vertical);
        }
        return false;
    }

    /** Escape closes the screen when it allows; other keys go to the focused element. */
    @Override
    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == 256 && method_25422()) {
            method_25419();
            return true;
        }
        // Tab and arrow keys get no focus navigation here; in Minecraft the screen uses them to
        // move focus between its children.
        return focused != null && focused.method_25404(input);
    }

    @Override
    public boolean method_25400(class_11905 input) {
        return focused != null && focused.method_25400(input);
    }
}
