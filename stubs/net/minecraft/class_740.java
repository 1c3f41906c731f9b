// Stand-in for the host (Minecraft): RainSplashParticle; RainSplashParticleMixin tints it after construction.
package net.minecraft;

public class class_740 extends class_3940 {
    public class_740(class_638 world, double x, double y, double z, class_1058 sprite) {
        super(world, x, y, z, sprite);
    }
}
