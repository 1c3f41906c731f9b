// Stand-in for the host (Fabric API): world render events, fired by the launcher when it renders a world frame.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    public static final Event<AfterEntities> AFTER_ENTITIES = new Event<>(listeners -> context -> {
        for (AfterEntities l : listeners) l.afterEntities(context);
    });

    public static final Event<EndMain> END_MAIN = new Event<>(listeners -> context -> {
        for (EndMain l : listeners) l.endMain(context);
    });

    private WorldRenderEvents() {
    }

    @FunctionalInterface
    public interface AfterEntities {
        void afterEntities(WorldRenderContext context);
    }

    @FunctionalInterface
    public interface EndMain {
        void endMain(WorldRenderContext context);
    }
}
