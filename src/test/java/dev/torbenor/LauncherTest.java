/*
 * Starts the launcher, joins a world, then presses Right Shift and runs a tick. It checks that the
 * reported screen is the GUI class of whichever style ModuleRegistry currently reports.
 */
package dev.torbenor;

import dev.torbenor.clickgui.ClickGuiScreen;
import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.clickgui.classic.ClassicGuiScreen;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The start: the mod comes up through the launcher and Right Shift opens its click GUI. */
class LauncherTest {
    @Test
    void rightShiftOpensTheClickGuiOfTheCurrentStyle() {
        Game.start();
        // The key binding only opens the GUI with no screen open, that is in a world.
        Game.run("join");
        String out = Game.run("key 344", "tick", "screen");
        Game.run("leave");
        // The expected class follows the stored style, so the test holds for Classic or Beta
        // alike.
        String gui = (ModuleRegistry.isClassicGui() ? ClassicGuiScreen.class : ClickGuiScreen.class).getName();
        assertTrue(out.contains("screen: " + gui), out);
    }
}
