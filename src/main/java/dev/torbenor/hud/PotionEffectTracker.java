package dev.torbenor.hud;

import dev.torbenor.ui.Spring;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_310;
import net.minecraft.class_4081;
import net.minecraft.class_6880;

/**
 * Single source of truth for the potion HUD: which effects are active, their
 * durations, and a spring that drives each capsule's in/out animation. The
 * tracker outlives any particular layout mode, so switching modes keeps the
 * animation state.
 *
 * Read by {@link PotionSlot} (the freely-positionable individual capsules)
 * and by the docked block.
 */
final class PotionEffectTracker {

    /** How many individual slots the "separate" layout sprouts by default. */
    static final int SEPARATE_SLOT_COUNT = 4;
    /** Cap on how many effects the visible snapshot holds. */
    static final int BLOCK_CAP = 12;

    /** Per-effect animation + last-seen state, tracked independently of any
     * layout. */
    static final class EffectState {
        /** 1 = fully shown, 0 = hidden. */
        final Spring appear = new Spring(0, 1300, 42);
        boolean active;
        int duration;
        int maxDuration;
        int amplifier;
        boolean harmful;
    }

    /**
     * Insertion order fixes each effect's index. An entry that fades out and comes back before it
     * is reaped keeps its place, so the slot that shows it does not change.
     */
    private static final Map<class_6880<class_1291>, EffectState> states = new LinkedHashMap<>();
    private static long lastFrame = System.nanoTime();

    /** Snapshot rebuilt once per frame so both renderers agree on ordering and
     * never iterate {@code states} while it's being mutated. */
    private static final List<Map.Entry<class_6880<class_1291>, EffectState>> visible = new ArrayList<>(BLOCK_CAP);

    private PotionEffectTracker() {}

    /** Call once per frame before reading anything else from this class. */
    static void refresh() {
        class_310 client = class_310.method_1551();
        long now = System.nanoTime();
        // Clamped to 50 ms so a long stall, such as 2 s, advances the springs by at most 0.05 s
        // instead of snapping them. The first call measures from class load.
        float dt = (float) Math.min((now - lastFrame) / 1.0e9, 0.05);
        lastFrame = now;

        if (client.field_1724 != null) {
            for (class_1293 instance : client.field_1724.method_6026()) {
                class_6880<class_1291> type = instance.method_5579();
                EffectState state = states.get(type);
                if (state == null) {
                    state = new EffectState();
                    states.put(type, state);
                }
                state.active = true;

                int duration = instance.method_5584();
                // Rebases maxDuration when the duration goes up or was never set. For example, 600
                // then 1200 sets max to 1200, while a countdown to 1199 leaves it at 1200.
                if (duration > state.duration || state.maxDuration <= 0) state.maxDuration = duration;
                state.duration = duration;

                state.amplifier = instance.method_5578();
                state.harmful = type.comp_349().method_18792() == class_4081.field_18272;
            }
        }

        // Advance every animation (including effects that are mid-exit), and
        // reap fully-settled ones — keeping entries alive across a brief
        // deactivate is exactly why the spring can animate the way back in.
        Iterator<EffectState> it = states.values().iterator();
        while (it.hasNext()) {
            EffectState state = it.next();
            state.appear.step(state.active ? 1.0 : 0.0, dt);
            // An entry is dropped only once it is inactive and its spring has settled at or below
            // 0.01. Until then it keeps animating out.
            if (!state.active && state.appear.get() <= 0.01) {
                it.remove();
            } else {
                // Cleared after stepping, so only effects reported on the next refresh stay
                // active. If field_1724 is null, every entry fades out.
                state.active = false; // re-asserted by the next player frame
            }
        }

        visible.clear();
        for (Map.Entry<class_6880<class_1291>, EffectState> entry : states.entrySet()) {
            // Entries past the cap keep animating but have no index.
            if (visible.size() >= BLOCK_CAP) break;
            visible.add(entry);
        }
    }

    /** The {@code index}-th currently-visible effect, or {@code null} if fewer
     * than {@code index + 1} are active. */
    static Map.Entry<class_6880<class_1291>, EffectState> entryAt(int index) {
        // Fading-out entries still take indices. A negative index throws.
        return index < visible.size() ? visible.get(index) : null;
    }

    /** The ordered snapshot of visible effects. */
    static List<Map.Entry<class_6880<class_1291>, EffectState>> all() {
        // This is the live list, rebuilt on every refresh. Callers must not modify it or keep it
        // across frames.
        return visible;
    }
}
