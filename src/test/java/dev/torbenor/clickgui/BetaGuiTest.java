/*
 * Drives the Beta click GUI through Game.run command strings at fixed screen points, then checks
 * module and setting state. It covers style switching and closing, card toggles, slow-frame
 * scrolling, key binding, setting rows and search. Each test opens a fresh world through
 * ClickGuiInput.open and settles frames before clicking, since the hit boxes exist only once the
 * layout has bloomed. Tests that flip a module put it back with toggleSilently or set, so that
 * later tests find the same state.
 */
package dev.torbenor.clickgui;

import dev.torbenor.Game;
import dev.torbenor.clickgui.classic.ClassicGuiScreen;
import dev.torbenor.clickgui.setting.BooleanSetting;
import dev.torbenor.clickgui.setting.ModeSetting;
import dev.torbenor.clickgui.setting.SliderSetting;
import dev.torbenor.ui.Spring;

import org.junit.jupiter.api.Test;

import static dev.torbenor.clickgui.ClickGuiInput.module;
import static dev.torbenor.clickgui.ClickGuiInput.open;
import static dev.torbenor.clickgui.ClickGuiInput.screen;
import static dev.torbenor.clickgui.ClickGuiInput.setting;
import static dev.torbenor.clickgui.ClickGuiInput.settle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * The Beta click GUI by launcher input. Its 496x271 window sits at (232, 135) on the 960x540 GUI:
 * rail tabs at x 708, y 184 + 25 * index (VISUAL 234); cards x 238..420, y 174 + 26 * index, switch
 * in their last 24 px; the focused module's setting rows from (434, 207) to x 679.
 */
class BetaGuiTest {
    /** Opens Beta on the VISUAL tab, which focuses its first module, ClickGUI. */
    private static void openVisual() {
        open("Beta", ClickGuiScreen.class);
        // The VISUAL tab is rail index 2: 184 + 25 * 2 = 234.
        Game.run("click 708 234");
        settle();
    }

    @Test
    void rightShiftOpensAndClosesBothStylesAndCtrlArrowsSwitch() {
        open("Classic", ClassicGuiScreen.class);
        // The switch replaces the screen object at once, so it is checked before any settle.
        Game.run("key 262 2"); // Ctrl+Right
        assertInstanceOf(ClickGuiScreen.class, screen());
        assertEquals("Beta", ModuleRegistry.guiStyle().value());
        settle();
        Game.run("key 344");
        assertNull(screen()); // in a world the close effect takes the window over at once
        // As in open(), the key is followed by a tick before the screen appears.
        Game.run("key 344", "tick");
        assertInstanceOf(ClickGuiScreen.class, screen());
        Game.run("key 263 2"); // Ctrl+Left
        assertInstanceOf(ClassicGuiScreen.class, screen());
        settle();
        Game.run("key 344");
        settle(); // the classic GUI fades out for 0.16 s first
        assertNull(screen());
    }

    @Test
    void aCardTogglesItsModule() {
        ModuleInfo cosmetics = module("Cosmetics"); // fifth VISUAL card
        boolean before = cosmetics.enabled();
        openVisual();
        // The fifth card (index 4) spans y 174 + 26 * 4 = 278 .. 304, and x 415 lies in its
        // switch, 396 .. 420.
        Game.run("click 415 285");
        assertEquals(!before, cosmetics.enabled());
        // The second click undoes the first, leaving the module as it was found.
        Game.run("click 415 285");
        assertEquals(before, cosmetics.enabled());
    }

    @Test
    void theModuleListScrollsAtSlowFrames() {
        ModuleInfo cosmetics = module("Cosmetics");
        ModuleInfo hands = module("Better Hands"); // sixth VISUAL card
        // Record every module near that point, so the test can show that only the sixth card
        // changes.
        boolean before = hands.enabled();
        boolean worn = cosmetics.enabled();
        boolean clickGui = module("ClickGUI").enabled();
        openVisual();
        // Ten cards overflow the list by 30 px: two notches scroll to its end, and the frames
        // 60 ms apart must carry the list there, so the fifth card's slot now holds the sixth.
        Game.run("scroll 300 250 -2");
        // Real time between frames is what carries the spring-driven list to its end.
        settle();
        // After the 30 px scroll, the sixth card (index 5) spans 304 - 30 = 274 .. 300, so y 285
        // now hits it.
        Game.run("click 415 285");
        assertEquals(!before, hands.enabled());
        assertEquals(worn, cosmetics.enabled());
        // Restores the state without the side effects of a toggle.
        hands.toggleSilently(before);
        // The first card's switch now lies under the header bar, which shows no card.
        Game.run("click 415 160");
        // ClickGUI is the first card, so an unchanged state shows that the header swallowed the
        // click.
        assertEquals(clickGui, module("ClickGUI").enabled());
    }

    @Test
    void aSpringFrameOf20MsMovesItAsTwoFramesOf10MsDo() {
        // 20 ms is no whole number of 1/60 s sub-steps.
        Spring one = new Spring(0.0, 1100.0, 60.0);
        Spring two = new Spring(0.0, 1100.0, 60.0);
        // One 20 ms step against two 10 ms steps toward the same target; equality within 1e-9
        // demands that step give the same position however a span is cut.
        one.step(1.0, 0.02);
        two.step(1.0, 0.01);
        two.step(1.0, 0.01);
        assertEquals(two.get(), one.get(), 1e-9);
    }

    @Test
    void middleClickArmsAKeyBindAndTheNextKeySetsIt() {
        ModuleInfo clickGui = module("ClickGUI");
        openVisual();
        // Button 2 on the first card, ClickGUI at y 174 .. 200, arms binding, and the next key
        // becomes the bind, read back by its name.
        Game.run("click 300 185 2", "key 75");
        assertEquals("K", clickGui.keybind());
        Game.run("click 300 185 2", "key 256"); // Escape clears it
        // A cleared bind reads as key code -1.
        assertEquals(-1, clickGui.keyCode());
    }

    @Test
    void settingRowsSetTheirValuesAndASliderMovesByItsStep() {
        ModuleInfo clickGui = module("ClickGUI");
        SliderSetting rounding = (SliderSetting) setting(clickGui, "Corner Rounding");
        BooleanSetting watermark = (BooleanSetting) setting(clickGui, "Colour Watermark");
        ModeSetting animation = (ModeSetting) setting(clickGui, "Close Animation");
        boolean tinted = watermark.value();
        String before = animation.current();
        // Filters' Tint Strength is declared 0.12 on a 0.05 step: only input snaps, not the store.
        SliderSetting strength = (SliderSetting) setting(module("Filters"), "Tint Strength");
        // A save then load round-trips the stored 0.12 through the profile file; a snap on load
        // would give 0.10.
        ConfigManager.saveProfile(ConfigManager.getActiveProfile());
        ConfigManager.loadProfile(ConfigManager.getActiveProfile());
        assertEquals(0.12f, strength.value());
        openVisual();
        // Corner Rounding (0..10 step 1): track x 441 + 231 px, row y 275..300; 68 % is 6.8.
        Game.run("click 598.08 280");
        // 6.8 snaps to the step of 1, giving 7.
        assertEquals(7f, rounding.value());
        // The press at 517.23 is 441 + 0.33 * 231, reached by dragging back 80.85 from 598.08; 3.3
        // snaps to 3.
        Game.run("drag 517.23 280 -80.85 0", "release 517.23 280"); // 33 %: 3.3
        assertEquals("3", rounding.display());
        Game.run("click 500 336"); // Colour Watermark, y 327..346
        assertEquals(!tinted, watermark.value());
        Game.run("click 650 247"); // Close Animation row beside its chips: the next option
        // Either way the option differs from before, and the next line restores it.
        assertEquals(before.equals("Shatter") ? "Zoom Out" : "Shatter", animation.current());
        animation.set(before);
    }

    @Test
    void searchListsMatchesFromEveryCategory() {
        ModuleInfo ambience = module("Ambience");
        boolean before = ambience.enabled();
        boolean clickGui = module("ClickGUI").enabled();
        openVisual();
        Game.run("click 708 378", "type amb"); // the search button at the rail's foot
        settle();
        // The search bar takes the list's first 26 px; the one match is the first card.
        Game.run("click 415 211", "key 256"); // Escape closes the search
        // With the search bar first, the only match spans y 200 .. 226, so 211 hits it and
        // ClickGUI stays as it was.
        assertEquals(!before, ambience.enabled());
        assertEquals(clickGui, module("ClickGUI").enabled());
        // Put Ambience back for the other tests.
        ambience.toggleSilently(before);
    }
}
