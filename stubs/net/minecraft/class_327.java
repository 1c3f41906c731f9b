// Stand-in for the host (Minecraft): TextRenderer with fixed vanilla-like metrics (9 px lines, 6 px
// advance, narrow punctuation), enough for layout maths and recorded strings.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    public final int field_2000 = 9;

    public int method_1727(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                i++; // formatting codes take no room
                continue;
            }
            width += advance(c);
        }
        return width;
    }

    public int method_30880(class_5481 text) {
        return method_1727(text.string());
    }

    /** Word-wrapped lines no wider than the width. */
    public List<class_5481> method_1728(class_2561 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ", -1)) {
            String next = line.length() == 0 ? word : line + " " + word;
            // A single word wider than the width stays whole on its line, whereas Minecraft's
            // wrapping breaks such a word across lines.
            if (line.length() > 0 && method_1727(next) > width) {
                lines.add(class_5481.of(line.toString()));
                line.setLength(0);
                line.append(word);
            } else {
                line.setLength(0);
                line.append(next);
            }
        }
        lines.add(class_5481.of(line.toString()));
        return lines;
    }

    /** The longest prefix that fits the width. */
    public String method_27523(String text, int width) {
        int used = 0;
        for (int i = 0; i < text.length(); i++) {
            // Formatting codes count toward the width here, unlike method_1727 and Minecraft's
            // trimming, which give them no room.
            used += advance(text.charAt(i));
            if (used > width) return text.substring(0, i);
        }
        return text;
    }

    private static int advance(char c) {
        return switch (c) {
            case 'i', '.', ',', ':', ';', '!', '|', '\'' -> 2;
            case 'l', '`' -> 3;
            case 'I', 't', '[', ']', ' ' -> 4;
            case 'f', 'k', '<', '>', '(', ')', '{', '}', '"', '*' -> 5;
            default -> 6;
        };
    }
}
