// Stand-in for the host (Minecraft): GridWidget, widgets placed in rows of a fixed column count.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_7845 {
    private final List<class_339> widgets = new ArrayList<>();

    public class_7939 createAdder(int columns, int left, int top, int cellWidth, int spacing) {
        return new class_7939(columns, left, top, cellWidth, spacing);
    }

    public List<class_339> widgets() {
        return widgets;
    }

    /** Adder: fills the grid left to right, top to bottom. */
    public class class_7939 {
        private final int columns;
        private final int left;
        private final int top;
        private final int cellWidth;
        private final int spacing;
        private int cell;

        class_7939(int columns, int left, int top, int cellWidth, int spacing) {
            this.columns = columns;
            this.left = left;
            this.top = top;
            this.cellWidth = cellWidth;
            this.spacing = spacing;
        }

        public <T extends class_339> T add(T widget, int span) {
            if (cell % columns + span > columns) cell += columns - cell % columns;
            widget.method_46421(left + (cell % columns) * (cellWidth + spacing));
            // Cells are fixed at cellWidth by 20 and placed as they are added; the game's grid
            // sizes columns and rows from their widgets on refresh.
            widget.method_46419(top + (cell / columns) * (20 + spacing));
            cell += span;
            widgets.add(widget);
            return widget;
        }
    }
}
