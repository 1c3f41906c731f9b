// Stand-in for the host (Minecraft): EditWorldScreen; only tested for by type here.
package net.minecraft;

public class class_524 extends class_437 {
    public class_524() {
        super(class_2561.method_43471("selectWorld.edit.title"));
    }
}
