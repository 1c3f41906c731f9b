// Stand-in for the host (Minecraft): InputUtil, keys by GLFW code.
package net.minecraft;

public final class class_3675 {
    private class_3675() {
    }

    /** Key: one input key and its display name. */
    public record class_306(int code) {
        /** Letters, digits and F-keys by name; other keys by their code. */
        public class_2561 method_27445() {
            if (code >= 65 && code <= 90 || code >= 48 && code <= 57) return class_2561.method_43470(Character.toString((char) code));
            if (code >= 290 && code <= 314) return class_2561.method_43470("F" + (code - 289));
            // The game names every key in the player's language; here other keys show only their
            // code.
            return class_2561.method_43470("KEY " + code);
        }
    }

    /** Type: the kind of input a key code belongs to. */
    public enum class_307 {
        /** Keyboard keys by GLFW key code. */
        field_1668;

        public class_306 method_1447(int code) {
            return new class_306(code);
        }
    }
}
