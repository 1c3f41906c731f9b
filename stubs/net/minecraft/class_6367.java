// Stand-in for the host (Minecraft): SimpleFramebuffer, a framebuffer created at a given size.
package net.minecraft;

public class class_6367 extends class_276 {
    public class_6367(String name, int width, int height, boolean useDepth) {
        super(name, useDepth);
        method_1234(width, height);
    }
}
