/*
 * Checks the style toggle in the video options. videoOptions builds a video options screen whose
 * footer method calls the GameOptionsScreenMixin handler by hand, and press finds a button by its
 * label and clicks inside it. Switching to Beta, restarting, then switching back to Vanilla covers
 * both saved forms: useVanillaTitleScreen in torbenor_menu.json and menuStyle in
 * torbenor_clickgui.json. The style is forced to Vanilla first and restored in the finally block.
 */
package dev.torbenor.ui;

import dev.torbenor.Game;
import dev.torbenor.Mixins;
import dev.torbenor.mixin.GameOptionsScreenMixin;
import dev.torbenor.ui.style.MenuStyle;
import dev.torbenor.ui.style.StyleManager;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_446;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The menu style button of the video options: Vanilla and Beta swap, saved, back after a restart. */
class MenuStyleTest {
    @Test
    void theButtonSwitchesTheStyleAndItIsBackAfterARestart() throws Exception {
        Game.start();
        class_310 client = class_310.method_1551();
        MenuStyle style = StyleManager.getStyle();
        Game.run("leave");
        StyleManager.setStyle(MenuStyle.VANILLA);
        try {
            client.method_1507(videoOptions(client));
            class_4185 button = press("\u2605 Style: Vanilla");
            assertEquals(MenuStyle.BETA, StyleManager.getStyle());
            // The label is read from the button found before the click, so the same instance must
            // show the new style.
            assertEquals("\u2605 Style: Beta", button.method_25369().getString());
            String menu = Files.readString(Game.gameDir().resolve("config/torbenor_menu.json"));
            // Beta is saved as useVanillaTitleScreen false.
            assertTrue(menu.contains("\"useVanillaTitleScreen\": false"), menu);
            // Vanilla is the start default, so Beta is the one a restart must bring back.
            String out = Game.restart();
            assertTrue(out.contains("Active Style: Beta"), out);

            press("\u2605 Style: Beta");
            assertEquals(MenuStyle.VANILLA, StyleManager.getStyle());
            // The switch back is checked in a second file, under menuStyle.
            String state = Files.readString(Game.gameDir().resolve("config/torbenor_clickgui.json"));
            assertTrue(state.contains("\"menuStyle\": \"VANILLA\""), state);
        } finally {
            Game.run("leave");
            StyleManager.setStyle(style);
        }
    }

    /** The video options screen with the footer GameOptionsScreenMixin builds (the mixin is not woven here). */
    private static class_446 videoOptions(class_310 client) {
        return new class_446(client.field_1755, client.field_1690) {
            @Override
            protected void method_31387() {
                // Created cancellable; the screen's own footer is built only when the handler did
                // not cancel.
                CallbackInfo info = new CallbackInfo("method_31387", true);
                Mixins.call(GameOptionsScreenMixin.class, "torbenor$addVideoFooter", this, info);
                if (!info.isCancelled()) super.method_31387();
            }
        };
    }

    /** Clicks the open screen's button with that label where it stands; returns the button. */
    private static class_4185 press(String label) {
        // Takes the first child of the current screen that is a class_4185 with exactly that
        // label, or fails the test with an AssertionError.
        class_4185 button = class_310.method_1551().field_1755.method_25396().stream()
                .filter(c -> c instanceof class_4185 b && b.method_25369().getString().equals(label))
                .map(c -> (class_4185) c).findFirst().orElseThrow(() -> new AssertionError("no button " + label));
        // 10 px in from the top-left corner on both axes, so the click lands inside the button.
        Game.run("click " + (button.method_46426() + 10) + " " + (button.method_46427() + 10));
        return button;
    }
}
