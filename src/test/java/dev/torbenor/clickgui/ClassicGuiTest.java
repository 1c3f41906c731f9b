/*
 * Drives the classic click GUI with clicks placed relative to the window origin, read from
 * ClassicGuiState as each test opens. It checks modules, settings, search, caret drawing, window
 * drag, theme and language against memory and against the saved torbenor_clickgui.json. Each test
 * opens Classic fresh, and afterwards closes it with Right Shift, settles, and resets the language
 * override so the tests stay independent.
 */
package dev.torbenor.clickgui;

import dev.torbenor.Game;
import dev.torbenor.clickgui.classic.ClassicCategory;
import dev.torbenor.clickgui.classic.ClassicGuiScreen;
import dev.torbenor.clickgui.classic.ClassicGuiState;
import dev.torbenor.clickgui.classic.localization.GuiLanguage;
import dev.torbenor.clickgui.classic.localization.GuiLocalization;
import dev.torbenor.clickgui.classic.theme.ClassicTheme;
import dev.torbenor.clickgui.classic.theme.ClassicThemeManager;
import dev.torbenor.clickgui.setting.BooleanSetting;
import dev.torbenor.clickgui.setting.SliderSetting;
import dev.torbenor.i18n.I18n;

import net.minecraft.class_1076;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static dev.torbenor.clickgui.ClickGuiInput.module;
import static dev.torbenor.clickgui.ClickGuiInput.open;
import static dev.torbenor.clickgui.ClickGuiInput.setting;
import static dev.torbenor.clickgui.ClickGuiInput.settle;
import static dev.torbenor.clickgui.ClickGuiInput.state;
import static dev.torbenor.clickgui.ClickGuiInput.tabX;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The classic click GUI by launcher input, at points of its own layout: window (x, y) 225x255, tabs
 * at y + 30, module rows from y + 54 every 26 px (plus open settings), setting columns at x + 14 and
 * x + 106.5, search box 8 px under the window, EN|RU switch at (x + 187, y + 10.5).
 */
class ClassicGuiTest {
    /**
     * The window origin at open; every click offset is added to it.
     */
    private float x;
    private float y;

    @BeforeEach
    void openClassic() {
        open("Classic", ClassicGuiScreen.class);
        x = ClassicGuiState.x;
        y = ClassicGuiState.y;
    }

    @AfterEach
    void close() {
        Game.run("key 344");
        settle();
        // Clears any language a test chose, so the next test starts from the automatic language.
        I18n.setLanguageOverride("auto");
    }

    /**
     * Offsets from the window origin; the button number goes through unchanged to the launcher's
     * click command.
     */
    private void click(float dx, float dy, int button) {
        Game.run("click " + (x + dx) + " " + (y + dy) + " " + button);
    }

    private void tab(ClassicCategory tab) {
        // The tab row starts at y + 30, so 36 lies in it. tabX measures the tabs with the same
        // font widths the GUI uses.
        click(tabX(tab), 36, 0);
        assertEquals(tab, ClassicGuiState.selectedCategory);
        settle();
    }

    @Test
    void aCategoryListsItsModulesWhichToggleAndOpenTheirSettings() {
        ModuleInfo shaders = module("Shaders");
        ModuleInfo filters = module("Filters");
        // Collapse Filters first so the WORLD rows sit at their base places.
        if (filters.expanded()) filters.toggleExpanded();
        boolean before = shaders.enabled();
        tab(ClassicCategory.PLAYER);
        tab(ClassicCategory.WORLD); // Shaders, Ambience, Filters
        // First WORLD row, Shaders: y + 54 .. + 80, so 65 lies in it.
        click(100, 65, 0);
        assertEquals(!before, shaders.enabled());
        click(100, 65, 0); // back: Shaders asks the unwoven fog mixin on each change
        // Third row, Filters: 54 + 2 * 26 = 106 .. 132, so 117 lies in it.
        click(100, 117, 1); // right click opens Filters' settings under its row
        assertTrue(filters.expanded());
        settle();
        // Saturation (0..2.5 step 0.05), left column: track x + 18 .. + 112 at y + 141; 44.8 % is 1.12.
        click(18 + 94 * 0.448f, 144, 0);
        // 1.12 snaps to the 0.05 step as 1.1.
        assertEquals(1.1f, ((SliderSetting) setting(filters, "Saturation")).value());
        BooleanSetting tint = (BooleanSetting) setting(filters, "Tint"); // 4th of the right column
        boolean tinted = tint.value();
        click(106.5f + 93, 130 + 60 + 9, 0);
        assertEquals(!tinted, tint.value());
        // A second right click closes Filters' settings again for later tests.
        click(100, 117, 1);
    }

    @Test
    void searchMatchesModulesOfEveryCategory() {
        ModuleInfo fakePlayer = module("Fake Player");
        boolean before = fakePlayer.enabled();
        tab(ClassicCategory.WORLD);
        // The box lies 8 px under the 255 px window, from y + 263, and 112.5 is the middle of x
        // 67.5 .. 157.5.
        click(112.5f, 265, 0); // the search box
        Game.run("type fake", "key 257");
        settle();
        // With the query entered, the one match takes the first row, y + 54 .. 80.
        click(100, 65, 0); // the one match, first row
        assertEquals(!before, fakePlayer.enabled());
        // Restore Fake Player for other tests.
        fakePlayer.toggleSilently(before);
    }

    @Test
    void theSearchCaretFollowsAQueryWithAGlyphTheAtlasLacks() throws InterruptedException {
        click(112.5f, 265, 0); // the search box, x + 67.5 .. + 157.5 from y + 263
        Game.run("type café");
        // "é" is not in the atlas, so the query is drawn with the game font at 6 / 8.
        int caret = Math.round(x + 67.5f + 8 + class_310.method_1551().field_1772.method_1727("café") * 6 / 8f + 1);
        while (System.currentTimeMillis() % 1000 < 550 || System.currentTimeMillis() % 1000 > 850) Thread.sleep(10); // lit
        // Renders the current screen into a recording 960x540 draw context, whose fills are
        // searched for a one-pixel column at the caret x.
        class_332 g = new class_332(960, 540);
        class_310.method_1551().field_1755.method_25394(g, 0, 0, 0f);
        assertTrue(g.draws().stream().anyMatch(d -> d.kind().equals("fill") && d.x1() == caret && d.x2() == caret + 1),
                "caret at x " + caret + ": " + g.draws().stream().filter(d -> d.kind().equals("fill")).toList());
    }

    @Test
    void theWindowIsDraggedAndItsPlaceSavedOnRelease() {
        // Grabs the window near its top. The drag delta 300 - x, 100 - y then brings the origin to
        // (300, 100), and the release writes that origin to the state file.
        click(100, 20, 0);
        Game.run("drag 400 120 " + (300 - x) + " " + (100 - y), "release 400 120");
        assertEquals(300f, state().get("classicX").getAsFloat());
        assertEquals(100f, state().get("classicY").getAsFloat());
    }

    @Test
    void theThemeTabAndTheLanguageSwitchApplyAndSave() {
        // Picks a theme other than the current one, so the click is seen to change it.
        ClassicTheme next = ClassicThemeManager.getTheme() == ClassicTheme.NEON ? ClassicTheme.PINK : ClassicTheme.NEON;
        tab(ClassicCategory.THEME);
        // Theme rows are laid out like module rows: y + 54 + 26 * ordinal, plus 11 to land inside.
        // For example, ordinal 1 gives y + 91.
        click(100, 54 + next.ordinal() * 26 + 11, 0);
        assertEquals(next, ClassicThemeManager.getTheme());
        assertEquals(next.name(), state().get("classicTheme").getAsString());
        click(187 + 22.5f, 16, 0); // RU
        assertEquals(GuiLanguage.RU, GuiLocalization.currentLanguage());
        assertEquals("Мир", ClassicCategory.WORLD.getName());
        // The GUI language is saved as a game language code.
        assertEquals("ru_ru", state().get("language").getAsString());
        click(187 + 7.5f, 16, 0); // EN
        assertEquals("World", ClassicCategory.WORLD.getName());
    }

    @Test
    void enTurnsAUkrainianGameEnglishAndARestartKeepsIt() {
        class_1076 languages = class_310.method_1551().method_1526();
        // Sets the game language, not the GUI override, so the Ukrainian name comes from following
        // the game.
        languages.setLanguage("uk_ua");
        try {
            assertEquals("Світ", ClassicCategory.WORLD.getName());
            click(187 + 7.5f, 16, 0); // EN
            assertEquals("World", ClassicCategory.WORLD.getName());
            Game.restart(); // it saves what it restored when it quits
            assertEquals("en_us", state().get("language").getAsString());
        } finally {
            // Restores the game language even when an assertion fails.
            languages.setLanguage("en_us");
        }
    }
}
