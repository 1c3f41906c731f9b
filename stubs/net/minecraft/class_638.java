// Stand-in for the host (Minecraft): ClientWorld, a flat empty world holding a list of entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 {
    private final List<class_1297> entities = new ArrayList<>();
    private final class_8109 damageSources = new class_8109();
    public final class_5271 properties = new class_5271();
    /** How hard it rains, 0..1; the launcher may set it. */
    public float rain;
    /** Sounds played at a position, in order, for the launcher to report. */
    public final List<String> playedSounds = new ArrayList<>();

    /** Adds an entity, replacing one with the same id. */
    public void method_53875(class_1297 entity) {
        entities.removeIf(known -> known.method_5628() == entity.method_5628());
        entities.add(entity);
    }

    /** Called by Entity.method_31472 (discard). */
    void remove(class_1297 entity) {
        entities.remove(entity);
    }

    public class_1297 method_8469(int id) {
        for (class_1297 entity : entities) {
            if (entity.method_5628() == id) return entity;
        }
        return null;
    }

    public List<class_1297> entities() {
        return List.copyOf(entities);
    }

    public List<class_742> method_18456() {
        List<class_742> players = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (entity instanceof class_742 player) players.add(player);
        }
        return players;
    }

    public class_8109 method_48963() {
        return damageSources;
    }

    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category,
                            float volume, float pitch, boolean useDistance) {
        playedSounds.add(sound + " (" + category + ") at " + new class_243(x, y, z));
    }

    public float method_8430(float delta) {
        // The delta is ignored; the game blends the last and current rain levels by it.
        return rain;
    }

    /** There are no blocks, so every column's top is the bottom of the world. */
    public int method_8624(class_2902.class_2903 heightmap, int x, int z) {
        return -64;
    }

    public boolean method_8311(class_2338 pos) {
        return true;
    }

    /** ClientWorld.Properties: the world's clock. */
    public static class class_5271 {
        /** Ticks; 24000 make a day. The launcher may set it. */
        public long timeOfDay = 6000L;

        public long method_217() {
            return timeOfDay;
        }
    }
}
