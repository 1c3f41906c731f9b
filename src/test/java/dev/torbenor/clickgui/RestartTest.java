/*
 * Checks that state changed through the classic click GUI comes back after the game restarts on
 * the same game directory. The test opens the classic screen, moves its window, turns on a module,
 * and picks a theme and a language. It then closes the screen and sets a menu style. It restarts
 * with a script that reopens the screen and drags the window once more, then asserts the saved
 * state and the active profile. The finally block puts every value back and saves, so later
 * restarts in this JVM start from this JVM's own state.
 */
package dev.torbenor.clickgui;

import dev.torbenor.Game;
import dev.torbenor.clickgui.classic.ClassicCategory;
import dev.torbenor.clickgui.classic.ClassicGuiScreen;
import dev.torbenor.clickgui.classic.theme.ClassicTheme;
import dev.torbenor.i18n.I18n;
import dev.torbenor.ui.style.MenuStyle;
import dev.torbenor.ui.style.StyleManager;

import org.junit.jupiter.api.Test;

import static dev.torbenor.clickgui.ClickGuiInput.module;
import static dev.torbenor.clickgui.ClickGuiInput.open;
import static dev.torbenor.clickgui.ClickGuiInput.savedOn;
import static dev.torbenor.clickgui.ClickGuiInput.settle;
import static dev.torbenor.clickgui.ClickGuiInput.state;
import static dev.torbenor.clickgui.ClickGuiInput.tabX;
import static dev.torbenor.clickgui.classic.ClassicGuiState.x;
import static dev.torbenor.clickgui.classic.ClassicGuiState.y;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * What the click GUI leaves comes back in a new game on the same game dir. That game saves again
 * when it quits, so a value it did not restore would come back as its default.
 */
class RestartTest {
    /**
     * Positions are offsets from the window origin, read from ClassicGuiState.x and y at call
     * time, so later clicks follow the window after it has been moved.
     */
    private static void click(float dx, float dy) {
        Game.run("click " + (x + dx) + " " + (y + dy));
    }

    @Test
    void aRestartRestoresModulesMenuStyleClassicWindowThemeAndLanguage() {
        // Forced off first, so the click in the UTILITIES tab is the only thing that can turn it
        // on.
        ModuleInfo fakePlayer = module("Fake Player"); // off by default, alone in UTILITIES
        fakePlayer.toggleSilently(false);
        // Kept so the finally block can put the style back.
        MenuStyle style = StyleManager.getStyle();
        try {
            open("Classic", ClassicGuiScreen.class);
            click(100, 20);
            // The press from click(100, 20) is grabbed 100 by 20 px inside the window. Dragging to
            // (517.5, 202.5) therefore puts the origin at 517.5 - 100 = 417.5 and 202.5 - 20 =
            // 182.5.
            Game.run("drag 517.5 202.5 0 0", "release 517.5 202.5"); // window to (417.5, 182.5)
            settle();
            click(tabX(ClassicCategory.UTILITIES), 36);
            settle();
            click(100, 65);
            assertTrue(fakePlayer.enabled());
            click(tabX(ClassicCategory.THEME), 36);
            settle();
            // Theme rows start 26 px apart from y 54, so row n spans from 54 + 26n and the extra
            // 11 lands inside that row.
            click(100, 54 + ClassicTheme.PURPLE.ordinal() * 26 + 11);
            click(187 + 22.5f, 16); // RU on the header's EN|RU switch
            Game.run("key 344");
            settle();
            StyleManager.setStyle(MenuStyle.BETA); // what the menu style switch calls

            // (630, 420) is inside the restored window only, beside its panels: a drag starts there.
            String out = Game.restart("join", "key 344", "tick", "click 630 420", "drag 640 420 10 0", "release 640 420");
            assertTrue(out.contains("Active Style: Beta"), out);
            assertTrue(out.contains("screen: " + ClassicGuiScreen.class.getName()) && out.contains("click: true"), out);
            // 417.5 from before the restart plus the 10 px drag made after it.
            assertEquals(427.5f, state().get("classicX").getAsFloat());
            assertEquals("PURPLE", state().get("classicTheme").getAsString());
            assertEquals("BETA", state().get("menuStyle").getAsString());
            assertEquals("ru_ru", state().get("language").getAsString());
            assertTrue(savedOn(ConfigManager.getActiveProfile(), "Fake Player"));
        } finally {
            // Each setting is put back even when an assertion fails, so other tests do not inherit
            // the enabled module, the RU override or the Beta style.
            fakePlayer.toggleSilently(false);
            I18n.setLanguageOverride("auto");
            StyleManager.setStyle(style);
            ConfigManager.save(); // the state file back to this JVM's, for later restarts
        }
    }
}
