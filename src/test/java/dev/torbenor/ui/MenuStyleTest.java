package dev.torbenor.ui;

import dev.torbenor.Game;
import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.ui.editor.MainMenuConfig;
import dev.torbenor.ui.style.MenuStyle;
import dev.torbenor.ui.style.StyleManager;
import net.minecraft.class_310;
import net.minecraft.class_442;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The menu style switch of the video options: Vanilla and Beta swap the menu, saved, back after a restart. */
class MenuStyleTest {
    @Test
    void theSwitchSwapsTheMenuAndIsBackAfterARestart() throws Exception {
        Game.start();
        class_310 client = class_310.method_1551();
        MenuStyle style = StyleManager.getStyle();
        Game.run("leave");
        StyleManager.setStyle(MenuStyle.VANILLA);
        try {
            toggle();
            assertEquals(MenuStyle.BETA, StyleManager.getStyle());
            assertTrue(client.field_1755 instanceof MainMenuScreen);
            // Vanilla is the start default, so Beta is the one a restart must bring back.
            String out = Game.restart();
            assertTrue(out.contains("Active Style: Beta"), out);

            toggle();
            assertEquals(class_442.class, client.field_1755.getClass());
            String state = Files.readString(Game.gameDir().resolve("config/torbenor_clickgui.json"));
            assertTrue(state.contains("\"menuStyle\": \"VANILLA\""), state);
        } finally {
            Game.run("leave");
            StyleManager.setStyle(style);
        }
    }

    /** What GameOptionsScreenMixin's style button runs (the mixin is not woven here). */
    private static void toggle() {
        MenuStyle next = StyleManager.getStyle() == MenuStyle.BETA ? MenuStyle.VANILLA : MenuStyle.BETA;
        StyleManager.setStyle(next);
        MainMenuConfig.get().applyPreset(next);
        MainMenuConfig.save();
        ModuleRegistry.syncFromMenuConfig();
    }
}
