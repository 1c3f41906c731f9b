// Stand-in for the host (Minecraft): InventoryScreen; the mod only draws an entity with it.
package net.minecraft;

public class class_490 extends class_465<class_1703> {
    public class_490(class_1703 handler) {
        super(handler, class_2561.method_43471("container.crafting"));
    }

    /** Records the entity preview as one textured box; no model is rendered here. */
    public static void method_2486(class_332 context, int x1, int y1, int x2, int y2, int size, float scale,
                                   float mouseX, float mouseY, class_1309 entity) {
        context.method_25291(null, class_2960.method_60656("entity_preview"), x1, y1, 0.0f, 0.0f, x2 - x1, y2 - y1, x2 - x1, y2 - y1, -1);
    }
}
