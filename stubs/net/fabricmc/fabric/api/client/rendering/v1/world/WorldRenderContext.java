// Stand-in for the host (Fabric API): the world render context handed to AFTER_ENTITIES / END_MAIN listeners.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

public interface WorldRenderContext extends AbstractWorldRenderContext {
    class_4597 consumers();

    class_11659 commandQueue();

    /** May be null; the tree only reads its camera state. */
    WorldRenderState worldState();

    /**
     * The host's world render state. The tree never names its intermediary id, only its camera
     * state field, so it is written here as a nested type.
     */
    class WorldRenderState {
        public class_12075 field_63082;
    }

    /** A plain context holding what the launcher hands to one frame's listeners. */
    static WorldRenderContext of(class_4587 matrices, class_4597 consumers, class_11659 queue, WorldRenderState state) {
        return new WorldRenderContext() {
            @Override public class_4587 matrices() { return matrices; }
            @Override public class_4597 consumers() { return consumers; }
            @Override public class_11659 commandQueue() { return queue; }
            @Override public WorldRenderState worldState() { return state; }
        };
    }
}
