/*
 * Drives the Beta GUI's CONFIG tab by clicks and checks the profiles against ConfigManager and the
 * JSON files. It covers create, save, load and delete with the last profile kept, clicks on cards
 * hidden under the top row, refresh, folder, and auto-save on close. Before each test only the
 * default profile remains and the tab is opened fresh. row() places a card by the manager's own
 * order, so no test depends on a fixed sort.
 */
package dev.torbenor.clickgui;

import dev.torbenor.Game;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static dev.torbenor.clickgui.ClickGuiInput.module;
import static dev.torbenor.clickgui.ClickGuiInput.open;
import static dev.torbenor.clickgui.ClickGuiInput.profile;
import static dev.torbenor.clickgui.ClickGuiInput.savedOn;
import static dev.torbenor.clickgui.ClickGuiInput.settle;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Beta GUI's CONFIG tab (rail y 309). Top row y 176..198: name field x 244..402, Create 408..476,
 * Folder 481..537, Refresh 542..606, Auto 612..677. Profile cards from y 215, 31 apart, with Load
 * x 531..589, Save 593..651 and Delete 655..673 at card y + 4.5..22.5.
 */
class ConfigProfilesTest {
    @BeforeEach
    void onlyDefault() {
        Game.start();
        ConfigManager.loadProfile("default");
        // Leaves one card, so the layout always starts the same.
        for (String p : ConfigManager.getProfiles()) if (!p.equals("default")) ConfigManager.deleteProfile(p);
        open("Beta", ClickGuiScreen.class);
        Game.run("click 708 309");
        settle();
    }

    /** A card's button row, by the profile's place in the program's own sorted list. */
    private static int row(String profile) {
        // Plus 13 lies within the buttons' 4.5 .. 22.5 band; for example, the second profile gives
        // 215 + 31 + 13 = 259.
        return 215 + ConfigManager.getProfiles().indexOf(profile) * 31 + 13;
    }

    @Test
    void profilesAreCreatedSavedLoadedAndDeletedButNeverTheLast() {
        ModuleInfo cosmetics = module("Cosmetics");
        boolean before = cosmetics.enabled();
        // Clicks the name field, types the name, then presses Create at x 440, within 408 .. 476.
        Game.run("click 300 187", "type pvp", "click 440 187");
        assertTrue(Files.isRegularFile(profile("pvp")));
        assertEquals("pvp", ConfigManager.getActiveProfile());
        settle();
        // Changes memory only, so the file records the change only after Save.
        cosmetics.toggleSilently(!before);
        // x 620 is Save, within 593 .. 651.
        Game.run("click 620 " + row("pvp"));
        assertEquals(!before, savedOn("pvp", "Cosmetics"));
        // x 560 is Load, within 531 .. 589; loading default brings back its stored Cosmetics
        // state.
        Game.run("click 560 " + row("default"));
        assertEquals("default", ConfigManager.getActiveProfile());
        assertEquals(before, cosmetics.enabled());
        settle();
        // x 664 is Delete, within 655 .. 673; a deletion plays the toggle-off sound.
        String out = Game.run("click 664 " + row("pvp"));
        assertFalse(Files.exists(profile("pvp")));
        assertTrue(out.contains("sound: torbenor:ui.toggle_off"), out);
        settle();
        // Unsaved changes make the default's own content tell from a copy of the current modules,
        // which an emptied folder would be re-seeded with.
        cosmetics.toggleSilently(!before);
        out = Game.run("click 664 " + row("default"));
        // The last profile is kept: its file still holds the earlier value, not the current
        // modules, and no sound plays.
        assertEquals(before, savedOn("default", "Cosmetics"), "the last profile's own content");
        assertFalse(out.contains("sound: torbenor:ui.toggle_off"), out);
        assertEquals(List.of("default"), ConfigManager.getProfiles());
        cosmetics.toggleSilently(before);
    }

    @Test
    void cardsScrolledUnderTheSubtitleAndTheTopRowTakeNoClicks() throws Exception {
        for (String p : List.of("p1", "p2", "p3", "p4", "p5", "p6")) ConfigManager.createProfile(p);
        // First in the manager's order, whatever that sort is.
        String first = ConfigManager.getProfiles().get(0);
        // The bytes are kept so the test can prove that no save ran.
        byte[] saved = Files.readAllBytes(profile(first));
        module("Cosmetics").toggleSilently(!module("Cosmetics").enabled()); // a save would show
        // Seven cards overflow the list by 32 px; scrolled to its end, the first card lies under
        // the subtitle (y 203) with its Save button behind the gap between Refresh and Auto.
        Game.run("frame", "scroll 400 300 -5");
        settle();
        // The scrolled first card lies at 215 - 32 = 183, with its Save button at 187.5 .. 205.5.
        // The click at (300, 206) hits only the subtitle, and (609, 195) hits only the top row. p6
        // staying active shows no Load ran, and unchanged bytes show no Save ran.
        String out = Game.run("click 300 206", "click 609 195");
        assertEquals("p6", ConfigManager.getActiveProfile());
        assertArrayEquals(saved, Files.readAllBytes(profile(first)));
        assertFalse(out.contains("sound: torbenor:ui.toggle_on"), out);
        // Flip Cosmetics back.
        module("Cosmetics").toggleSilently(!module("Cosmetics").enabled());
    }

    @Test
    void refreshFindsProfilesAddedByHandAndFolderOpensThroughTheHost() throws Exception {
        Path extra = profile("extra");
        // A file added by hand is listed only after Refresh, at x 574 within 542 .. 606.
        Files.copy(profile("default"), extra);
        Game.run("click 574 187");
        assertTrue(ConfigManager.getProfiles().contains("extra"));
        Files.delete(extra);
        Game.run("click 574 187");
        assertFalse(ConfigManager.getProfiles().contains("extra"));
        // Folder, at x 509 within 481 .. 537, reports the directory that holds the profiles.
        String out = Game.run("click 509 187");
        assertTrue(out.contains("would open " + extra.getParent()), out);
    }

    @Test
    void closingSavesTheActiveProfileOnlyWhileAutoSaveIsOn() {
        ModuleInfo nameTags = module("Name Tags");
        ModuleRegistry.configAutoSave().setValue(true);
        nameTags.toggleSilently(!nameTags.enabled());
        // With auto-save on, closing writes the active profile.
        Game.run("key 344");
        assertEquals(nameTags.enabled(), savedOn("default", "Name Tags"));

        // Reruns the setup to reopen the tab after the close.
        onlyDefault();
        Game.run("click 640 187"); // "Auto: ON" -> off
        assertFalse(ModuleRegistry.configAutoSave().value());
        nameTags.toggleSilently(!nameTags.enabled());
        Game.run("key 344");
        // With auto-save off, the file keeps the value from before the toggle.
        assertEquals(!nameTags.enabled(), savedOn("default", "Name Tags"));
        ModuleRegistry.configAutoSave().setValue(true);
    }
}
