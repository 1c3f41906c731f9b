// Stand-in for the host (Minecraft): the atmospheric fog modifier; hooked by AtmosphericFogModifierMixin.
package net.minecraft;

public class class_11398 {
    /** Leaves the fog as it is; the mod's hook writes its own distances after this. */
    public void method_42591(class_7285 data, class_4184 camera, class_638 world, float viewDistance,
                             class_9779 tickCounter) {
    }
}
