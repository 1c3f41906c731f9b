// Stand-in for the host (Minecraft): Registries; only the registries the mod reads or adds to.
package net.minecraft;

public final class class_7923 {
    public static final class_2378<class_3414> field_41172 = class_2378.ofMap();
    public static final class_2378<class_1291> field_41174 = class_2378.ofMap();

    private class_7923() {
    }
}
