// Stand-in for the host (Minecraft): KeyBinding. Every binding is kept in a static list; a key press
// with no screen open adds one press to each binding of that key, and method_1436 drains one per call.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();

    private final String translationKey;
    private final int code;
    private final class_11900 category;
    private int timesPressed;
    private boolean pressed;

    public class_304(String translationKey, int code, class_11900 category) {
        this.translationKey = translationKey;
        this.code = code;
        this.category = category;
        ALL.add(this);
    }

    public static List<class_304> all() {
        return Collections.unmodifiableList(ALL);
    }

    /** A key went down (the launcher calls this when no screen takes the key). */
    public static void onKeyPressed(int code) {
        for (class_304 binding : ALL) {
            if (binding.code == code) binding.timesPressed++;
        }
    }

    /** The held state of every binding of that key. */
    public static void setKeyPressed(int code, boolean pressed) {
        for (class_304 binding : ALL) {
            if (binding.code == code) binding.pressed = pressed;
        }
    }

    /** True once per queued press. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public boolean method_1434() {
        return pressed;
    }

    public boolean method_1417(class_11908 input) {
        return input.comp_4795() == code;
    }

    public String translationKey() {
        return translationKey;
    }

    public int code() {
        return code;
    }

    public class_11900 category() {
        return category;
    }

    /** Category, the controls-screen group a binding is listed under. */
    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
