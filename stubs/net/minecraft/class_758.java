// Stand-in for the host (Minecraft): the fog renderer; hooked by FogRendererMixin and FogRendererAccessor.
package net.minecraft;

import org.joml.Vector4f;

public class class_758 {
    private static boolean field_54018 = true;

    /** A fixed clear-day fog colour; the world has no biomes to take it from. */
    public Vector4f method_62185(class_4184 camera, float tickProgress, class_638 world, int viewDistance,
                                 float skyDarkness) {
        return new Vector4f(0.75F, 0.85F, 1.0F, 1.0F);
    }
}
