/*
 * Drives the Better Hands pose editor through the entry points the mixins call, and reads the pose
 * file back after each change. It resets both hands, grabs the right hand and scrolls it past the
 * scale clamp, then mirrors and resets through the panel. It saves a hover scroll by closing the
 * chat, then writes an out-of-range value into the file and restarts to see it clamped on load and
 * saved again on exit. The finally block resets and saves both poses and restores the module's
 * previous enabled state.
 */
package dev.torbenor.hands;

import dev.torbenor.Game;
import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.hud.HudManager;

import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_1306;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Better Hands' pose editor in the chat screen, driven as ChatScreenMixin (HandPanel.press, then
 * HandEditor.press and scroll), GameRendererMixin (setFov, update) and HudManager (tick) drive it.
 * Panel rows on the 960x540 GUI: x 8..132, y 49 + 14 * row, 12 tall (reset right, left, both, mirror).
 */
class HandEditorTest {
    private static final class_1306 RIGHT = class_1306.field_6183;
    private static final class_1306 LEFT = class_1306.field_6182;

    @Test
    void panelPressAndWheelSetThePoseAndTheFileKeepsItClampedAfterARestart() throws Exception {
        Path file = Game.gameDir().resolve("config/torbenor_hands.json");
        Game.run("leave", "join", "key 84"); // T opens the chat
        boolean wasOn = ModuleRegistry.betterHands().enabled();
        ModuleRegistry.betterHands().toggleSilently(true);
        try {
            // The FOV from the client's options, then update, so the hands' screen positions exist
            // before any press. The centre (807, 409) used below holds for FOV 70.
            HandEditor.setFov(class_310.method_1551().field_1690.method_41808().method_41753());
            HandEditor.update();
            // Rows are 12 tall from y 49 + 14 * row: row 2 spans 77 to 89, so y 83 hits reset
            // both. The other presses are at 55 for row 0 (reset right) and 97 for row 3 (mirror).
            assertTrue(HandPanel.press(60, 83)); // reset both
            // At FOV 70 the right hand's centre sits at (807, 409); its press grabs it and the
            // wheel grows it: 1.035^40 is 3.96, clamped to 3.
            assertTrue(HandEditor.press(807, 409, 0));
            assertTrue(HandEditor.scroll(807, 409, 40));
            // With no mouse button down, this HUD frame ends the grab and writes the file.
            HudManager.render(new class_332(960, 540)); // no button is down: the grab ends and saves
            assertEquals(3f, stored(file).get("rightScale").getAsFloat());
            assertTrue(HandPanel.press(60, 97)); // mirror to left
            // Mirroring copies the clamped right scale of 3 to the left and saves it at once.
            assertEquals(3f, stored(file).get("leftScale").getAsFloat());
            assertTrue(HandPanel.press(60, 55)); // reset right
            assertEquals(1f, stored(file).get("rightScale").getAsFloat());
            // The wheel over a hovered hand with no button held, then the chat closed: saved too.
            assertTrue(HandEditor.scroll(807, 409, 1));
            Game.run("key 256");
            HudManager.render(new class_332(960, 540));
            // One wheel step from the reset scale of 1: 1 * 1.035 = 1.035, saved when the chat
            // closes and the next frame runs.
            assertEquals(1.035f, stored(file).get("rightScale").getAsFloat());

            // Out of range in the file: the next start clamps it on load and saves it on exit.
            JsonObject pose = stored(file);
            pose.addProperty("rightX", 5f);
            Files.writeString(file, pose.toString());
            Game.restart();
            // 5 is clamped to 0.3 on load, and the left scale of 3 survives the restart unchanged.
            assertEquals(0.3f, stored(file).get("rightX").getAsFloat());
            assertEquals(3f, stored(file).get("leftScale").getAsFloat());
        } finally {
            HandPose.reset(RIGHT);
            HandPose.reset(LEFT);
            HandPose.save();
            ModuleRegistry.betterHands().toggleSilently(wasOn);
            Game.run("leave");
        }
    }

    /**
     * Reads the whole file on every call, so each assertion sees what was last written to disk,
     * not in-memory state.
     */
    private static JsonObject stored(Path file) throws Exception {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }
}
