// Stand-in for the host (Minecraft): PressableTextWidget, a button drawn as plain text.
package net.minecraft;

public class class_7077 extends class_4185 {
    public class_7077(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message, onPress);
    }
}
