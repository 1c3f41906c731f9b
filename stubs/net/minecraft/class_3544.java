// Stand-in for the host (Minecraft): StringHelper.
package net.minecraft;

public final class class_3544 {
    private class_3544() {
    }

    /** Player names: letters, digits and underscore, at most 16 long. */
    public static boolean method_57179(String name) {
        return name.length() <= 16 && name.chars().allMatch(c -> c == '_' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9');
    }
}
