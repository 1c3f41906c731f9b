// Stand-in for the host (Minecraft): MutableText, a text whose style can be changed in place.
package net.minecraft;

public class class_5250 implements class_2561 {
    private final class_2561.Content content;
    private class_2583 style;

    public class_5250(class_2561.Content content, class_2583 style) {
        this.content = content;
        this.style = style;
    }

    public class_5250 method_27692(class_124 formatting) {
        style = style.withColor(class_5251.of(formatting.colorValue()));
        return this;
    }

    public class_5250 method_54663(int rgb) {
        style = style.withColor(class_5251.of(rgb & 0xFFFFFF));
        return this;
    }

    @Override
    public class_2561.Content method_10851() {
        return content;
    }

    @Override
    public class_2583 method_10866() {
        return style;
    }

    @Override
    public String getString() {
        return content.resolve();
    }

    @Override
    public String toString() {
        // toString gives the plain text here; Minecraft's text prints its content, siblings and
        // style instead.
        return getString();
    }
}
