// Stand-in for the host (Minecraft): OrderedText, a line of text ready to draw; here it keeps its string.
package net.minecraft;

public interface class_5481 {
    /**
     * The game's OrderedText has no string(); its characters are read through a visitor.
     */
    String string();

    static class_5481 of(String text) {
        return () -> text;
    }
}
