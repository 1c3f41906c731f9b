// Stand-in for the host (Minecraft): EntryListWidget, a scrolling list of rows laid out top-down.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_350<E extends class_350.class_351<E>> extends class_339 {
    protected final class_310 client;
    protected final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private E selected;
    private E focused;
    private double scroll;

    public class_350(class_310 client, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, class_2561.method_43473());
        this.client = client;
        this.itemHeight = itemHeight;
    }

    public int method_25321(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public void method_25339() {
        entries.clear();
        selected = null;
        focused = null;
    }

    public List<E> children() {
        return entries;
    }

    public void method_25313(E entry) {
        selected = entry;
    }

    public E method_25334() {
        return selected;
    }

    /** The focused row. */
    public E method_25336() {
        return focused;
    }

    public class_364 method_25399() {
        return method_25336();
    }

    public int method_25322() {
        return 220;
    }

    /** Places every row: centred, rowWidth wide, itemHeight apart, shifted by the scroll. */
    private void layout() {
        int rowWidth = method_25322();
        int left = method_46426() + field_22758 / 2 - rowWidth / 2;
        for (int i = 0; i < entries.size(); i++) {
            E entry = entries.get(i);
            entry.method_46421(left);
            entry.method_46419(method_46427() + 4 + i * itemHeight - (int) scroll);
            entry.width = rowWidth;
            entry.height = itemHeight - 4;
        }
    }

    private E entryAt(double mouseX, double mouseY) {
        layout();
        if (!isMouseOver(mouseX, mouseY)) return null;
        for (E entry : entries) {
            if (mouseX >= entry.method_46426() && mouseX < entry.method_46426() + entry.width
                    && mouseY >= entry.method_46427() && mouseY < entry.method_46427() + itemHeight) {
                return entry;
            }
        }
        return null;
    }

    protected void method_57715(class_332 context) {
        context.method_25294(method_46426(), method_46427(), method_55442(), method_55443(), 0x33000000);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        method_57715(context);
        layout();
        E hovered = entryAt(mouseX, mouseY);
        for (E entry : entries) {
            // Rows that lie partly outside the list are still drawn in full: unlike the game,
            // drawing is not clipped to the list's bounds, and no scrollbar is drawn.
            if (entry.method_46427() + entry.height < method_46427() || entry.method_46427() > method_55443()) continue;
            entry.method_25343(context, mouseX, mouseY, entry == hovered, delta);
        }
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        E entry = entryAt(click.comp_4798(), click.comp_4799());
        if (entry != null && entry.method_25402(click, doubled)) {
            focused = entry;
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        int max = Math.max(0, entries.size() * itemHeight + 8 - field_22759);
        scroll = Math.max(0, Math.min(max, scroll - vertical * itemHeight / 2.0));
        return true;
    }

    /** Entry: one row; the list sets its bounds before drawing or clicking. */
    public abstract static class class_351<E extends class_351<E>> implements class_364, class_8021 {
        private int x;
        private int y;
        int width;
        int height;

        public abstract void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float delta);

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
            return width;
        }

        @Override
        public int method_25364() {
            return height;
        }
    }
}
