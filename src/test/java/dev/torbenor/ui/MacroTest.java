/*
 * Tests macros against config/torbenor_macros.json. The first test deletes the file so load writes
 * the defaults, edits macros in MacroScreen with simulated clicks and keys, checks the saved JSON
 * entry by entry, then fires keys and captures System.out to see what would be sent. The second
 * feeds a truncated file and an entry with no command. Both share that file and MacroManager's
 * static list, so the second test ends by deleting the file and reloading, which brings the
 * defaults back.
 */
package dev.torbenor.ui;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.torbenor.Game;
import dev.torbenor.macro.MacroManager;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Macros: the defaults, the screen (add, rebind, disable, scroll, delete), the file, and firing in a world. */
class MacroTest {
    @Test
    void editSaveAndFireMacros() throws Exception {
        Game.start();
        class_310 client = class_310.method_1551();
        Path file = Game.gameDir().resolve("config/torbenor_macros.json");
        // With no file, load must write the defaults, which the read just after proves.
        Files.deleteIfExists(file);
        MacroManager.load();
        String defaults = Files.readString(file);
        // GLFW 72 and 75 are H and K.
        assertTrue(defaults.contains("\"key\": 72") && defaults.contains("/home")
                && defaults.contains("\"key\": 75") && defaults.contains("/spawn"), defaults);

        // GameMenuScreenMixin's button opens the screen over the pause menu; it is not woven here.
        Game.run("join", "key 256");
        client.method_1507(new MacroScreen(client.field_1755));
        // Add at 334,504; the dialog listens for a key, its key button is at 360,236, its field at
        // 360,266 and Save at 360,298. A command typed before the key is picked (or changed) is kept.
        Game.run("click 400 514", "key 77", "click 400 276", "type hello there", "click 400 308",
                "click 400 514", "click 400 276", "type /warp base", "key 77", "click 400 246", "key 78",
                "click 400 308");
        // Card rows start at y 50, 28 apart: the key button at x 314, ON/OFF at 576, the cross at 618.
        String out = Game.run("click 330 62", "key 74", "click 590 90", "frame");
        assertTrue(out.contains("\"J\"") && out.contains("\"OFF\"") && out.contains("\"hello there\"")
                && out.contains("\"/warp base\""), out);

        // On a short window three cards fit; the wheel still reaches the fourth.
        client.field_1755.init(client, 960, 200);
        assertFalse(Game.run("frame").contains("/warp base"));
        // One notch down at the middle brings the fourth card into view.
        out = Game.run("scroll 480 100 -1", "frame");
        assertTrue(out.contains("\"/warp base\""), out);
        // After the scroll this click hits the cross column and deletes /warp base, which the
        // saved list of three confirms.
        Game.run("click 630 118");
        // The full height is restored before the bottom-row click, whose position is given for a
        // 540-high window.
        client.field_1755.init(client, 960, 540);
        out = Game.run("click 556 514", "key 256");
        assertTrue(out.contains("screen: none"), out);

        JsonArray saved = JsonParser.parseString(Files.readString(file)).getAsJsonArray();
        // /home now on J (74), /spawn disabled, and "hello there" on M (77); /warp base was
        // deleted.
        assertEquals(3, saved.size(), saved.toString());
        assertMacro(saved.get(0).getAsJsonObject(), 74, "/home", true);
        assertMacro(saved.get(1).getAsJsonObject(), 75, "/spawn", false);
        assertMacro(saved.get(2).getAsJsonObject(), 77, "hello there", true);

        // KeyboardMixin calls this on a key press; in a world with no screen the macros fire.
        String sent = printed(() -> {
            MacroManager.onKeyPressed(74);
            MacroManager.onKeyPressed(75);
            MacroManager.onKeyPressed(77);
        });
        // GLFW reports an unknown key as -1, the "not set" key of a macro: an unbound one stays quiet.
        MacroManager.getMacros().get(2).setKey(-1);
        assertEquals("", printed(() -> MacroManager.onKeyPressed(-1)));
        MacroManager.getMacros().get(2).setKey(77);
        // The world is left before the asserts, so a failure does not leave it joined for later
        // tests.
        Game.run("leave");
        assertTrue(sent.contains("would send command: /home") && sent.contains("would send chat: hello there"), sent);
        assertFalse(sent.contains("spawn"), sent);
    }

    @Test
    void malformedFileIsKeptAndAnEntryWithoutCommandStaysQuiet() throws Exception {
        Game.start();
        Path file = Game.gameDir().resolve("config/torbenor_macros.json");
        Path bad = file.resolveSibling("torbenor_macros.json.bad");
        // A file cut short: the list starts empty, and the next save must not lose what it held.
        String broken = "[{\"key\": 72, \"command\": \"/home\", \"enabled\": true}, {\"key\": 75, \"comm";
        Files.writeString(file, broken);
        MacroManager.load();
        // The add triggers a save; by then the malformed text must sit unchanged in the .bad
        // sibling, and the new file must hold /warp.
        MacroManager.add(77, "/warp");
        assertTrue(Files.isRegularFile(bad) && Files.readString(bad).equals(broken), "malformed file not kept");
        assertTrue(Files.readString(file).contains("/warp"));

        // An entry without a command loads as a blank one, which its key skips.
        Files.writeString(file, "[{\"key\": 77, \"enabled\": true}]");
        MacroManager.load();
        Game.run("join");
        try {
            // In a joined world, key 77 reaches the blank macro, which must print nothing.
            assertEquals("", printed(() -> MacroManager.onKeyPressed(77)));
        } finally {
            Game.run("leave");
            // Removing both files and reloading brings the defaults back for later tests.
            Files.deleteIfExists(bad);
            Files.deleteIfExists(file);
            MacroManager.load();
        }
    }

    private static void assertMacro(JsonObject macro, int key, String command, boolean enabled) {
        assertEquals(key, macro.get("key").getAsInt(), macro.toString());
        assertEquals(command, macro.get("command").getAsString());
        assertEquals(enabled, macro.get("enabled").getAsBoolean(), macro.toString());
    }

    /**
     * Swaps System.out for a UTF-8 autoflushing buffer while the action runs and always restores
     * the original, even if the action throws; only System.out output is caught.
     */
    private static String printed(Runnable action) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream original = System.out;
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(original);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
