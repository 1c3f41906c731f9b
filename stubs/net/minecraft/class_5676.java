// Stand-in for the host (Minecraft): CyclingButtonWidget, a button stepping through values.
package net.minecraft;

import java.util.List;

public class class_5676<T> extends class_4264 {
    private final List<T> values;
    private int index;

    public class_5676(int x, int y, int width, int height, class_2561 message, List<T> values) {
        super(x, y, width, height, message);
        this.values = values;
    }

    @Override
    public void onPress() {
        // Only the index moves; the game's button also relabels itself and runs its change
        // callback.
        if (!values.isEmpty()) index = (index + 1) % values.size();
    }

    public T value() {
        return values.isEmpty() ? null : values.get(index);
    }
}
