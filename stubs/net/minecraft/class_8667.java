// Stand-in for the host (Minecraft): DirectionalLayoutWidget, widgets in a row or a column with spacing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class class_8667 implements class_8021 {
    private final boolean vertical;
    private final List<class_8021> widgets = new ArrayList<>();
    private int spacing;
    private int x;
    private int y;

    private class_8667(boolean vertical) {
        this.vertical = vertical;
    }

    public static class_8667 method_52741() {
        return new class_8667(true);
    }

    public static class_8667 method_52742() {
        return new class_8667(false);
    }

    public class_8667 method_52735(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public <T extends class_8021> T method_52736(T widget) {
        widgets.add(widget);
        return widget;
    }

    public <T extends class_8021> T method_52738(T widget, Consumer<class_7847> positioner) {
        // The positioner is handed out and then dropped, so its settings never reach the widget,
        // unlike the game's layout.
        positioner.accept(class_7847.create());
        return method_52736(widget);
    }

    /** Places the widgets one after another from this layout's corner, and visits the clickable ones. */
    public void forEachWidget(Consumer<class_339> action) {
        // Positions are set on each visit; the game's layout sets them when its positions are
        // refreshed.
        int at = vertical ? y : x;
        for (class_8021 widget : widgets) {
            if (vertical) {
                widget.method_46421(x + (method_25368() - widget.method_25368()) / 2);
                widget.method_46419(at);
                at += widget.method_25364() + spacing;
            } else {
                widget.method_46421(at);
                widget.method_46419(y);
                at += widget.method_25368() + spacing;
            }
            if (widget instanceof class_8667 inner) inner.forEachWidget(action);
            if (widget instanceof class_339 clickable) action.accept(clickable);
        }
    }

    @Override
    public void method_46421(int x) {
        this.x = x;
    }

    @Override
    public void method_46419(int y) {
        this.y = y;
    }

    @Override
    public int method_46426() {
        return x;
    }

    @Override
    public int method_46427() {
        return y;
    }

    @Override
    public int method_25368() {
        int sum = 0;
        int max = 0;
        for (class_8021 w : widgets) {
            sum += w.method_25368() + spacing;
            max = Math.max(max, w.method_25368());
        }
        return vertical ? max : Math.max(0, sum - spacing);
    }

    @Override
    public int method_25364() {
        int sum = 0;
        int max = 0;
        for (class_8021 w : widgets) {
            sum += w.method_25364() + spacing;
            max = Math.max(max, w.method_25364());
        }
        return vertical ? Math.max(0, sum - spacing) : max;
    }
}
