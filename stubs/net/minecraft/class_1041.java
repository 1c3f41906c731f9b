// Stand-in for the host (Minecraft): Window, a fixed 1920x1080 window at GUI scale 2 (a 960x540 GUI).
package net.minecraft;

public class class_1041 {
    private final int width = 1920;
    private final int height = 1080;
    private final int scale = 2;

    /**
     * A non-null stand-in handle: GLFW is never initialised, so polling it with any non-null handle
     * answers "released" (LWJGL itself refuses a null one).
     */
    public long method_4490() {
        return 1L;
    }

    public int method_4480() {
        return width;
    }

    public int method_4507() {
        return height;
    }

    public int method_4489() {
        return width;
    }

    public int method_4506() {
        return height;
    }

    public int method_4495() {
        return scale;
    }

    public int method_4486() {
        return width / scale;
    }

    public int method_4502() {
        return height / scale;
    }
}
