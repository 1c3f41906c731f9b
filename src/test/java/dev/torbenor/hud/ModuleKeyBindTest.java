/*
 * Presses a bound key straight through ModuleRegistry.onKeyPressed. It checks that the press
 * toggles the module with a toast in the world, but does nothing while the chat screen is open.
 * The module and its binding are reset afterwards.
 */
package dev.torbenor.hud;

import dev.torbenor.Game;
import dev.torbenor.clickgui.ModuleInfo;
import dev.torbenor.clickgui.ModuleRegistry;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** A module's key in a world, as KeyboardMixin hands each press to ModuleRegistry.onKeyPressed. */
class ModuleKeyBindTest {
    @Test
    void aBoundKeyTogglesItsModuleWithAToastOnlyWithNoScreenOpen() throws Exception {
        ModuleInfo target = ModuleRegistry.all().stream().filter(m -> m.name().equals("Target ESP")).findFirst().orElseThrow();
        Game.run("leave", "join");
        try {
            target.toggleSilently(false);
            target.resolveBinding(71); // G
            // The module was forced off, so a single press must turn it on.
            ModuleRegistry.onKeyPressed(71);
            assertTrue(target.enabled());
            // The toast's bold MSDF text runs words together because spaces draw no glyph.
            String toast = HudTest.msdf(HudTest.settled(), "sf_bold");
            assertTrue(toast.contains("ModuleTargetESPenabled"), toast);

            Game.run("key 84"); // T opens the chat
            ModuleRegistry.onKeyPressed(71);
            // Still enabled: the second press, made with the chat open, did not toggle it back
            // off.
            assertTrue(target.enabled());
        } finally {
            target.toggleSilently(false);
            target.clearBinding();
            Game.run("leave");
        }
    }
}
