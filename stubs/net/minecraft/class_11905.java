// Stand-in for the host (Minecraft): CharInput, one typed character (a Unicode code point) and the modifier keys.
package net.minecraft;

public record class_11905(int codepoint, int modifiers) {
    /** Control characters and the section sign are never typed into text. */
    public boolean method_74227() {
        return codepoint >= 32 && codepoint != 127 && codepoint != 0xA7;
    }

    public String method_74226() {
        return Character.toString(codepoint);
    }
}
