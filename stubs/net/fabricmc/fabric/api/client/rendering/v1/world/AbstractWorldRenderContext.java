// Stand-in for the host (Fabric API): the part of the world render context that every world render event gets.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.minecraft.class_4587;

public interface AbstractWorldRenderContext {
    /** The world's matrix stack for this frame. */
    class_4587 matrices();
}
