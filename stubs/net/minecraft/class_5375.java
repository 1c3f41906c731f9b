// Stand-in for the host (Minecraft): PackScreen; only tested for by type here.
package net.minecraft;

public class class_5375 extends class_437 {
    /**
     * The game's PackScreen is built from a pack manager, a callback, a folder and a title, but
     * this one takes none of them.
     */
    public class_5375() {
        super(class_2561.method_43471("resourcePack.title"));
    }
}
