/*
 * Sends the next-panorama key in a world, leaves, and then both renders the panorama and queries
 * PanoramaManager at chosen times to check the fade. ORDER copies the manager's cycle, so the
 * expected next panorama follows the current one and wraps from LOADING back to MAIN_MENU.
 */
package dev.torbenor.render;

import dev.torbenor.Game;
import dev.torbenor.render.PanoramaManager.PanoramaType;

import java.util.List;

import net.minecraft.class_332;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Insert (key.torbenor.next_panorama) in a world: the fade through black to the next panorama. */
class PanoramaSwitchTest {
    /** PanoramaManager's own cycle order. */
    private static final List<PanoramaType> ORDER = List.of(PanoramaType.MAIN_MENU, PanoramaType.AMPLIFIED,
            PanoramaType.SINKHOLE, PanoramaType.SINGLEPLAYER, PanoramaType.MULTIPLAYER, PanoramaType.SETTINGS,
            PanoramaType.LOADING);

    @Test
    void insertFadesThroughBlackToTheNextPanorama() throws InterruptedException {
        Game.run("leave", "join");
        PanoramaType shown = PanoramaManager.getCurrentDisplayType();
        // The modulo wraps the last entry to index 0.
        PanoramaType next = ORDER.get((ORDER.indexOf(shown) + 1) % ORDER.size());
        // The key counts on its binding; the next tick starts the transition.
        Game.run("key 260", "tick");
        // The clock is read after the tick that starts the transition, and the queries below are
        // offsets from that moment.
        long start = System.currentTimeMillis();
        Game.run("leave");

        Thread.sleep(600);
        class_332 g = new class_332(960, 540);
        PanoramaManager.render(g, 960, 540, 0.0F);
        // Still the old cube map, under a black veil that has begun to close.
        assertEquals(shown.getId().toString(), g.draws().get(0).texture());
        class_332.Draw veil = g.draws().get(g.draws().size() - 1);
        // The last draw must be a fill with zero RGB and non-zero alpha: a black layer that is
        // partly opaque 600 ms in.
        assertTrue(veil.kind().equals("fill") && (veil.color() & 0xFFFFFF) == 0 && veil.color() >>> 24 > 0, veil.toString());
        // Halfway, in the dark, the next one takes over and stays.
        assertEquals(shown, ORDER.get(PanoramaManager.getCurrentDisplayTypeIndex(start + 2_900)));
        assertEquals(next, ORDER.get(PanoramaManager.getCurrentDisplayTypeIndex(start + 3_100)));
        assertEquals(next, ORDER.get(PanoramaManager.getCurrentDisplayTypeIndex(start + 60_000)));
    }
}
