// Stand-in for the host (Minecraft): ScreenHandler; no container is used here, so nothing is on the cursor.
package net.minecraft;

public class class_1703 {
    public class_1799 method_34255() {
        return class_1799.EMPTY;
    }
}
