/*
 * Checks the Beta main menu through Game.run. The first frame must report the menu, its brand font
 * and its open sound. Each row and the player card must open their screens after the 240 ms fade,
 * and the two social icons print would-open lines. The Quit row stops the client. open() puts a
 * fresh menu up before every click, so each action starts from the menu. The finally block sets
 * the client's private running flag back by reflection and restores the style, since other tests
 * share the client.
 */
package dev.torbenor.ui;

import dev.torbenor.Game;
import dev.torbenor.ui.style.MenuStyle;
import dev.torbenor.ui.style.StyleManager;
import net.minecraft.class_310;
import net.minecraft.class_429;
import net.minecraft.class_526;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Beta main menu: it draws, its rows open their screens, the card opens the alt manager, the
 * social icons go to the host's link opener and Quit stops the game.
 */
class MainMenuTest {
    @Test
    void rowsCardAndIconsDoWhatTheySay() throws Exception {
        Game.start();
        class_310 client = class_310.method_1551();
        MenuStyle style = StyleManager.getStyle();
        Game.run("leave");
        // Under Beta the title screen becomes the main menu (the mixins that do it are not woven, the
        // style switch does it too); the preset puts every element at its default place.
        StyleManager.setStyle(MenuStyle.VANILLA);
        StyleManager.setStyle(MenuStyle.BETA);
        try {
            String out = Game.run("frame");
            assertTrue(out.contains("frame: screen " + MainMenuScreen.class.getName()), out);
            assertTrue(out.contains("torbenor:fonts/msdf/brands.png") && out.contains("sound: torbenor:ui.open"), out);

            // The default column on the 960x540 GUI, 4 rows (no mod-menu mod here, so no Mods row):
            // rows at y 231, 265, 299, 333, the player card at 381.
            assertTrue(open("click 100 240").contains("screen: " + class_526.class.getName()));
            assertTrue(open("click 100 275").contains("screen: " + CustomMultiplayerScreen.class.getName()));
            assertTrue(open("click 100 310").contains("screen: " + class_429.class.getName()));
            assertTrue(open("click 100 390").contains("screen: " + AltManagerScreen.class.getName()));

            client.method_1507(new MainMenuScreen());
            // Both bottom-right icons are clicked in turn; "screen" afterwards shows the menu
            // stays open.
            out = Game.run("click 935 515", "click 909 515", "screen");
            assertTrue(out.contains("would open https://discord.gg/example-invite")
                    && out.contains("would open https://t.me/example_channel"), out);
            assertTrue(out.contains("screen: " + MainMenuScreen.class.getName()), out);

            // The fourth row is Quit.
            open("click 100 340");
            assertFalse(client.isRunning());
        } finally {
            // The stand-in client has no way back from a stop; the next tests share it.
            Field running = class_310.class.getDeclaredField("running");
            running.setAccessible(true);
            running.setBoolean(client, true);
            Game.run("leave");
            StyleManager.setStyle(style);
        }
    }

    /** A row only asks for a fade-out; the frame after 240 ms runs its action. */
    private static String open(String click) throws InterruptedException {
        class_310.method_1551().method_1507(new MainMenuScreen());
        Game.run(click);
        Thread.sleep(300);
        return Game.run("frame");
    }
}
