/*
 * Checks HudManager's stored HUD layout, reaching its private static state by reflection. The
 * first test drags the watermark in the chat-screen editor and lets a frame save it. It then
 * imitates a new session by resetting the element and HudManager's loaded flag, so the next frame
 * reads the store and places the watermark from it. The second test calls the private
 * findElementAt to check that a potion slot is hit only while custom status effects are on. Both
 * tests leave the world and undo what they set.
 */
package dev.torbenor.hud;

import dev.torbenor.Game;
import dev.torbenor.ui.editor.MainMenuConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_332;
import net.minecraft.class_408;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The HUD layout store (issue 4): an element dragged in the HUD editor is saved on release, and a
 * session's first HUD frame places it there again.
 */
class HudLayoutTest {
    @Test
    void aDraggedElementIsSavedOnReleaseAndPlacedThereOnTheFirstRender() throws Exception {
        Path file = Game.gameDir().resolve("config/torbenor_hud.json");
        // Starting with no store means the position found later can only come from this drag.
        Files.deleteIfExists(file);
        // The watermark instance held in HudManager's private ELEMENTS list, the same object the
        // renderer draws.
        HudElement watermark = ((List<?>) field("ELEMENTS").get(null)).stream()
                .filter(Watermark.class::isInstance).map(HudElement.class::cast).findFirst().orElseThrow();
        // HudManager reads the store once, on its first render; this JVM may have drawn the HUD
        // already, so the test ends with a fresh session's first frame.
        Field loaded = field("loaded");
        try {
            // The chat screen is the HUD editor. GLFW is never initialised here, so it answers
            // "released" for the mouse: the frames of a held drag are what the test does itself
            // (the watermark grabbed and moved to the centre), then a frame sees the release.
            assertTrue(Game.run("leave", "join", "key 84").contains("screen: " + class_408.class.getName()));
            HudTest.frame(); // the store read before the drag, as a session's HUD has
            // Setting dragging by hand stands for a held grab. moveTo then centres the watermark
            // on the 960x540 screen at (480, 270).
            field("dragging").set(null, watermark);
            watermark.moveTo(480, 270, 960, 540);
            // This frame sees the mouse as released, ends the drag and saves the layout.
            HudTest.frame();

            // A new session: the watermark back at its default place until the store is read.
            Game.run("key 256");
            // The element is put back at its default place, and loaded is cleared so the next
            // render reads the store again.
            watermark.loadFraction(null);
            loaded.set(null, false);
            class_332.Draw logo = HudTest.frame().draws().stream()
                    .filter(d -> "torbenor:textures/gui/logo.png".equals(d.texture())).findFirst().orElseThrow();
            // The 17 px pill centred on (480, 270): its 10 px logo's top at 265, left of the centre.
            assertEquals(265, logo.y1());
            // The logo is left of the centre, since the pill's text follows it, but not so far
            // that it is still at its default corner.
            assertTrue(logo.x1() > 300 && logo.x1() < 480, String.valueOf(logo.x1()));
        } finally {
            Files.deleteIfExists(file);
            // Cleared again so a later first render reads the store fresh, after the file has been
            // deleted.
            loaded.set(null, false);
            Game.run("leave");
        }
    }

    @Test
    void hiddenPotionElementsAreNotHitInTheEditor() throws Exception {
        // findElementAt takes the point, then the screen width and height.
        Method findElementAt = HudManager.class.getDeclaredMethod("findElementAt", float.class, float.class, int.class, int.class);
        findElementAt.setAccessible(true);
        // Chat open in SEPARATE mode: a potion slot is sized (a ghost capsule) and found a little
        // off its centre while shown, and not once the status effects HUD is turned off.
        Game.run("leave", "join", "key 84");
        MainMenuConfig config = MainMenuConfig.get();
        boolean wasOn = config.customStatusEffects;
        try {
            PotionLayoutMode.set(PotionLayoutMode.Mode.SEPARATE);
            HudElement slot = ((List<?>) field("ELEMENTS").get(null)).stream()
                    .filter(PotionSlot.class::isInstance).map(HudElement.class::cast).findFirst().orElseThrow();
            config.customStatusEffects = true;
            // A point 5 px right of and 10 px below the slot's centre still lies inside the slot
            // while status effects show.
            assertEquals(slot, findElementAt.invoke(null, slot.centerX(960) + 5, slot.centerY(540) + 10, 960, 540));
            config.customStatusEffects = false;
            Object hit = findElementAt.invoke(null, slot.centerX(960) + 5, slot.centerY(540) + 10, 960, 540);
            // With them off, the hit may be another element or null; instanceof is false for null,
            // so both cases pass.
            assertFalse(hit instanceof PotionSlot || hit instanceof PotionBlock, String.valueOf(hit));
        } finally {
            // The config flag is shared, so it is put back even when an assertion fails.
            config.customStatusEffects = wasOn;
            Game.run("leave");
        }
    }

    /**
     * Looks up a private field of HudManager by name and makes it accessible; throws if the name
     * does not exist.
     */
    private static Field field(String name) throws Exception {
        Field f = HudManager.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
