// Stand-in for the host (Minecraft): EntityAttributeInstance, an entity's value of one attribute (no modifiers).
package net.minecraft;

public class class_1324 {
    double base;

    class_1324(double base) {
        this.base = base;
    }

    public void method_6192(double base) {
        this.base = base;
    }
}
