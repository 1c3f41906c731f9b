/*
 * Opens and closes the Beta GUI in a world once for each close animation, checking the launcher's
 * output. The close leaves no screen and draws the captured screen as 40 quads or as 1, and after
 * 70 frames the effect is over. The finally block puts back the animation, the style and the world
 * for other tests.
 */
package dev.torbenor.clickgui;

import dev.torbenor.Game;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Closing the Beta click GUI in a world hands the window to the 3D close effect of the chosen style. */
class MenuCloseEffectTest {

    @Test
    void closingTheBetaGuiInAWorldPlaysShatterOrZoomOutUntilItEnds() {
        Game.run("leave", "join");
        ModuleRegistry.setGuiStyle("Beta");
        // 70 frames at 0.05 s make 3.5 s, longer than either effect.
        String[] frames = new String[70];
        Arrays.fill(frames, "frame");
        try {
            for (String mode : new String[] {"Shatter", "Zoom Out"}) {
                ModuleRegistry.closeAnimation().set(mode);
                String open = Game.run("key 344", "tick");
                assertTrue(open.contains("screen: " + ClickGuiScreen.class.getName()), open);
                // Right Shift inside the GUI closes it: the effect takes the window over at once.
                String close = Game.run("key 344", "frame");
                assertTrue(close.contains("screen: none"), close);
                // 8 x 5 shards, or the one receding quad.
                String quads = mode.equals("Shatter") ? "(40 quads)" : "(1 quads)";
                assertTrue(close.contains("textured torbenor:screen_capture: ") && close.contains(quads), close);
                assertTrue(MenuCloseEffect.active());
                // 0.05 s a frame: Shatter ends after 2.6 s, Zoom Out after 3.23 s.
                String rest = Game.run(frames);
                // Only the output after the last "world:" marker, the final frame, must lack the
                // capture.
                assertFalse(rest.substring(rest.lastIndexOf("world:")).contains("screen_capture"), rest);
                assertFalse(MenuCloseEffect.active());
            }
        } finally {
            ModuleRegistry.closeAnimation().set("Shatter");
            ModuleRegistry.setGuiStyle("Classic");
            Game.run("leave");
        }
    }
}
