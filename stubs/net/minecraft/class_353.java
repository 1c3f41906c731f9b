// Stand-in for the host (Minecraft): OptionListWidget, option widgets in rows of two.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_353 {
    private final int width;
    private final List<class_339> widgets = new ArrayList<>();
    private int nextY;

    public class_353(int width, int top) {
        this.width = width;
        this.nextY = top;
    }

    /** One row: the first widget left of centre, the second (may be null) right of it. */
    public void method_20407(class_339 first, class_339 second) {
        first.method_46421(width / 2 - 155);
        first.method_46419(nextY);
        widgets.add(first);
        if (second != null) {
            second.method_46421(width / 2 + 5);
            second.method_46419(nextY);
            widgets.add(second);
        }
        // Unlike the game's option list, these rows do not scroll: each widget keeps a fixed
        // position, with rows 25 pixels apart.
        nextY += 25;
    }

    public List<class_339> widgets() {
        return widgets;
    }
}
