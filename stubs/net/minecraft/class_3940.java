// Stand-in for the host (Minecraft): BillboardParticle, a camera-facing particle with a colour.
package net.minecraft;

public class class_3940 {
    protected final class_638 world;
    protected double x;
    protected double y;
    protected double z;
    protected final class_1058 sprite;
    protected float red = 1.0F;
    protected float green = 1.0F;
    protected float blue = 1.0F;

    protected class_3940(class_638 world, double x, double y, double z, class_1058 sprite) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.sprite = sprite;
    }

    protected void method_74305(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
