// Stand-in for the host (Minecraft): I18n, translating through the client's language manager.
package net.minecraft;

import java.util.IllegalFormatException;

public final class class_1074 {
    private class_1074() {
    }

    /** The key itself when no lang file has it, as in the game. */
    public static String method_4662(String key, Object... args) {
        String pattern = class_310.method_1551().method_1526().translations().get(key);
        if (pattern == null) return key;
        if (args.length == 0) return pattern;
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            // The game's I18n returns "Format error: " plus the pattern here.
            return pattern;
        }
    }

    public static boolean method_4663(String key) {
        return class_310.method_1551().method_1526().translations().containsKey(key);
    }
}
