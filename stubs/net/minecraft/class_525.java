// Stand-in for the host (Minecraft): CreateWorldScreen; only tested for by type here.
package net.minecraft;

public class class_525 extends class_437 {
    public class_525() {
        super(class_2561.method_43471("selectWorld.create"));
    }
}
