// Stand-in for the host (Minecraft): ItemCooldownManager; no item is used here, so none cools down.
package net.minecraft;

public class class_1796 {
    public float method_7905(class_1799 stack, float tickProgress) {
        return 0.0F;
    }
}
