/*
 * Drives the alt manager end to end through Game.run: the Beta main menu's player card opens it,
 * typed nicknames are added or refused, one row is removed and another made the session, and the
 * saved accounts file is checked. The client's launcher session, the menu style and the account
 * list are shared with other tests. So the accounts are cleared first, and the finally block puts
 * the session, the menu state and the style back.
 */
package dev.torbenor.ui;

import dev.torbenor.Game;
import dev.torbenor.account.AccountStorage;
import dev.torbenor.ui.editor.MainMenuConfig;
import dev.torbenor.ui.style.MenuStyle;
import dev.torbenor.ui.style.StyleManager;
import net.minecraft.class_310;
import net.minecraft.class_320;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The alt manager: opened from the main menu's player card, add (a bad name refused), remove, use. */
class AltManagerTest {
    @Test
    void addRemoveAndUseAnOfflineAccount() throws Exception {
        Game.start();
        class_310 client = class_310.method_1551();
        class_320 launcherSession = client.method_1548();
        // Empty list, so the size check of 2 further down counts only the two accounts added here.
        AccountStorage.accounts().clear();
        Game.run("leave");
        // The main menu shows under the Beta style: switching to it swaps the title screen for it.
        MenuStyle style = StyleManager.getStyle();
        // Going through Vanilla first makes the Beta call a real switch even when Beta was already
        // set, so the title screen is swapped for the main menu.
        StyleManager.setStyle(MenuStyle.VANILLA);
        StyleManager.setStyle(MenuStyle.BETA);
        MainMenuConfig.ElementConfig card = MainMenuConfig.get().getElement("PLAYER_CARD");
        // The card's stored position, scaled to the 960x540 GUI; the +20 and +16 offsets land
        // inside the card rather than on its corner.
        int cardX = (int) card.getX(960) + 20;
        int cardY = (int) card.getY(540, 4) + 16;
        Game.run("click " + cardX + " " + cardY);
        // The menu fades out for 240 ms before it runs the card's action on a frame.
        Thread.sleep(300);
        String out = Game.run("frame");
        try {
            assertTrue(out.contains("screen: " + AltManagerScreen.class.getName()), out);

            // Field at 351,38 and Add at 535,38 on the 960x540 GUI; "ab" is too short.
            out = Game.run("click 400 48", "type ab", "click 570 48", "frame");
            assertTrue(out.contains("Nickname must be 3-16"), out);
            // Two Backspaces (GLFW 259) clear the refused "ab" before Alt_One is typed; the field
            // is then clicked again for the second name.
            out = Game.run("click 400 48", "key 259", "key 259", "type Alt_One", "click 570 48",
                    "click 400 48", "type Second", "click 570 48", "frame");
            assertTrue(out.contains("\"Alt_One\"") && out.contains("\"Second\""), out);
            assertEquals(2, AccountStorage.accounts().size());

            // Rows are 24 high from y 68; a click within 250 ms of the last one counts as a double click.
            Thread.sleep(300);
            // With rows 24 high from y 68, y 100 falls in the second row (92 to 115), Second,
            // which the click at 480,512 removes; the file check below confirms it is gone.
            Game.run("click 400 100", "click 480 512");
            Thread.sleep(300);
            // y 80 falls in the first row (68 to 91), Alt_One; 376,512 makes it the session, which
            // the client then reports.
            out = Game.run("click 400 80", "click 376 512", "frame");
            assertEquals("Alt_One", client.method_1548().method_1676());
            assertTrue(out.contains("Active account: §aAlt_One"), out);
            String file = Files.readString(Game.gameDir().resolve("config/torbenor_accounts.json"));
            assertTrue(file.contains("\"Alt_One\""), file);
            // Neither the removed account nor the refused nickname may reach the saved file.
            assertFalse(file.contains("Second") || file.contains("\"ab\""), file);
        } finally {
            // Later tests must see the launcher's own session again, not Alt_One.
            client.setSession(launcherSession);
            Game.run("leave");
            StyleManager.setStyle(style);
        }
    }
}
