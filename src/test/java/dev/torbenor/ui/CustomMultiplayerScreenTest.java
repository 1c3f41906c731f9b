/*
 * Exercises the custom multiplayer screen through Game.run: it opens it from the Beta menu's
 * Multiplayer row, then adds, edits, direct connects to, joins and deletes a server. Each step is
 * checked by reading the printed output for "server list saved" and "would connect" lines. Sleeps
 * between command batches wait out the 240 ms menu fade and keep separate clicks from being read
 * as a double click. The helpers commands and erase flatten a mix of single commands and Backspace
 * runs into the one array Game.run takes.
 */
package dev.torbenor.ui;

import dev.torbenor.Game;
import dev.torbenor.ui.editor.MainMenuConfig;
import dev.torbenor.ui.style.MenuStyle;
import dev.torbenor.ui.style.StyleManager;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The custom multiplayer screen, opened from the Beta main menu: add, edit, direct connect, join and
 * delete go through the host's server list and connect screen. Positions are GUI pixels of the 960x540
 * window: the toolbar row is at y 510, the first card at (100, 70), the connect screen's Cancel at
 * (480, 275). Only this test touches the host's server list, so the new server is the first card.
 */
class CustomMultiplayerScreenTest {
    @Test
    void serversAreAddedEditedJoinedAndDeletedFromTheCardGrid() throws Exception {
        Game.start();
        MenuStyle style = StyleManager.getStyle();
        // Set silently, so the menu is opened by hand on the next line instead of through a style
        // switch.
        StyleManager.setStyleSilently(MenuStyle.BETA);
        try {
            class_310.method_1551().method_1507(new MainMenuScreen());
            MainMenuConfig.ElementConfig row = MainMenuConfig.get().getElement("MULTIPLAYER");
            // The Multiplayer row's stored corner on the 960x540 GUI, offset by 20 and 14 to click
            // inside it.
            Game.run("click " + (row.getX(960) + 20) + " " + (row.getY(540, 4) + 14));
            // The menu fades out for 240 ms; the next frame then opens the screen.
            Thread.sleep(300);
            assertTrue(Game.run("frame").contains("screen: " + CustomMultiplayerScreen.class.getName()));

            // Add: the address field has the focus, Tab goes to the name prefilled "Minecraft Server".
            String out = Game.run(commands("click 300 510", "type play.example.invalid", "key 258",
                    erase(16), "type Test One", "key 257"));
            assertTrue(out.contains("server list saved: 1 entries \"Test One\" play.example.invalid"), out);
            // The ping runs on a worker; its failure shows on the card.
            Thread.sleep(100);
            assertTrue(Game.run("frame").contains("\"multiplayer.status.cannot_connect\""));

            // Edit the selected card: the name field has the focus. A window resize with the modal
            // open keeps what was typed.
            class_310 client = class_310.method_1551();
            // The first click selects the card and 390,510 opens Edit; erase(8) clears the 8
            // characters of "Test One".
            Game.run(commands("click 100 70", "click 390 510", erase(8), "type Renamed"));
            // Re-running init at 800x450 rebuilds the screen while the edit modal is open; the
            // Enter that follows must still save "Renamed".
            client.field_1755.init(client, 800, 450);
            out = Game.run("key 257");
            // Back to 960x540 so the coordinates used below hold again.
            client.field_1755.init(client, 960, 540);
            assertTrue(out.contains("server list saved: 1 entries \"Renamed\" play.example.invalid"), out);

            // Direct connect: an empty address is refused, a given one goes to the connect screen.
            out = Game.run("click 190 510", "key 257", "screen", "click 190 510",
                    "type direct.example.invalid:25599", "key 257");
            assertTrue(out.contains("screen: " + CustomMultiplayerScreen.class.getName()), out);
            // split(...).length - 1 counts occurrences, so exactly one "would connect" shows the
            // empty attempt was refused.
            assertEquals(1, out.split("would connect").length - 1, out);
            assertTrue(out.contains("would connect to direct.example.invalid:25599 (Direct Connection)"), out);

            // Join by double click, then by Enter; Cancel on the connect screen comes back.
            Thread.sleep(400);
            // Cancel leaves the direct connection's connect screen. Two quick clicks on the card
            // join by double click, Cancel returns, and Enter joins the still-selected card.
            // 25565, the default port, appears because the saved address has none.
            out = Game.run("click 480 275", "click 100 70", "click 100 70", "click 480 275", "key 257");
            // split takes a regex, so the parentheses around the name are escaped.
            assertEquals(2, out.split("would connect to play.example.invalid:25565 \\(Renamed\\)").length - 1, out);

            // Delete, with its confirm.
            out = Game.run("click 480 275", "click 460 510", "click 560 320", "key 256");
            assertTrue(out.contains("server list saved: 0 entries"), out);
            assertTrue(out.contains("screen: " + MainMenuScreen.class.getName()), out);
        } finally {
            StyleManager.setStyleSilently(style);
            Game.run("leave");
        }
    }

    /**
     * List parts, as erase returns, are spread in place and in order; any other part must be a
     * String, or the cast throws ClassCastException.
     */
    private static String[] commands(Object... parts) {
        List<String> all = new ArrayList<>();
        for (Object part : parts) {
            if (part instanceof List<?> list) list.forEach(c -> all.add((String) c));
            else all.add((String) part);
        }
        return all.toArray(String[]::new);
    }

    /** Backspace n times. */
    private static List<String> erase(int n) {
        // GLFW 259 is Backspace.
        return Collections.nCopies(n, "key 259");
    }
}
