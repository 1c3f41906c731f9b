/*
 * Checks how vanilla screen buttons are redrawn under each menu style. It calls the style
 * pipelines directly on real buttons from the current screen and reads the draws recorded on a
 * class_332. The first test covers the vanilla-style sprite and icon, the Beta look on the Options
 * screen, and the label-to-icon table. The second invokes the loading-screen mixin's render by
 * reflection and checks text alpha. Each test restores the global style and config it changed in a
 * finally block.
 */
package dev.torbenor.render;

import dev.torbenor.Game;
import dev.torbenor.mixin.LevelLoadingScreenMixin;
import dev.torbenor.ui.editor.MainMenuConfig;
import dev.torbenor.ui.style.MenuStyle;
import dev.torbenor.ui.style.StyleManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Vanilla screens' buttons as PressableWidgetMixin restyles them (not woven here): per menu style, icon per label. */
class RestyledScreensTest {
    /**
     * This prefix is stripped from texture names so the assertions name only the sheet file and
     * its coordinates.
     */
    private static final String SHEETS = "torbenor:textures/gui/vanilla/";

    @Test
    void buttonsTakeTheMenuStyleAndTheIconTheirLabelAsksFor() {
        // Leaving the world first makes button() search the title screen's buttons.
        Game.run("leave");
        class_310 client = class_310.method_1551();
        MenuStyle style = StyleManager.getStyle();
        try {
            StyleManager.setStyle(MenuStyle.VANILLA);
            class_4185 options = button(client, "menu.options");
            class_332 g = new class_332(960, 540);
            assertTrue(VanillaStylePipeline.renderButton(g, options, -1, -1, 1.0F));
            // The two halves of the old button sprite, then the Options icon of the main sheet.
            List<String> drawn = g.draws().stream().filter(d -> d.kind().equals("texture"))
                    .map(d -> d.texture().replace(SHEETS, "") + " " + (int) d.u() + "," + (int) d.v()).toList();
            // The order is fixed: the two sprite halves at u 0 and u 151 on row 66 come before the
            // icon at 48,0.
            assertEquals(List.of("widgets.png 0,66", "widgets.png 151,66", "main_menu.png 48,0"), drawn);

            // Beta leaves the title screen alone, so its Options screen shows the Beta look.
            options.onPress();
            StyleManager.setStyle(MenuStyle.BETA);
            g = new class_332(960, 540);
            WidgetStylePipeline.renderButton(g, button(client, "gui.done"), -1, -1, 1.0F);
            List<String> pipelines = g.draws().stream().map(class_332.Draw::pipeline).toList();
            assertTrue(pipelines.contains("torbenor:pipeline/rounded_rect"), pipelines.toString());
            // No draw may use a vanilla sheet texture. String.valueOf turns a null texture into
            // "null", so draws without a texture do not throw.
            assertFalse(g.draws().stream().anyMatch(d -> String.valueOf(d.texture()).startsWith(SHEETS)), g.draws().toString());
        } finally {
            StyleManager.setStyle(style);
            Game.run("leave");
        }

        // The first match wins: no specific label may be claimed by a generic keyword above it.
        Map<String, String> icons = new TreeMap<>();
        for (String label : List.of("Language...", "Open to LAN", "Key Binds...", "keybind", "Macros", "Mouse Settings...",
                "Video Settings...", "Options...", "Save and Quit to Title", "Quit Game", "Chat Settings...", "Accessibility Settings...")) {
            VanillaStylePipeline.IconRef icon = VanillaStylePipeline.getIconFor(label);
            // Each icon is recorded as its sheet file plus u,v, for example options.png 120,0.
            icons.put(label, icon.texture().toString().replace(SHEETS, "") + " " + icon.u() + "," + icon.v());
        }
        // Map.of takes at most ten pairs, so the last two are added with putAll.
        Map<String, String> expected = new TreeMap<>(Map.of("Language...", "options.png 120,0", "Open to LAN", "escape_menu.png 80,0",
                "Key Binds...", "controls.png 20,0", "keybind", "controls.png 20,0", "Macros", "macros.png 0,0",
                "Mouse Settings...", "controls.png 0,0", "Video Settings...", "options.png 80,0",
                "Options...", "main_menu.png 48,0", "Save and Quit to Title", "escape_menu.png 96,0",
                "Quit Game", "main_menu.png 64,0"));
        expected.putAll(Map.of("Chat Settings...", "options.png 140,0", "Accessibility Settings...", "options.png 180,0"));
        // Both sides are TreeMaps, so a mismatch prints the two tables in the same order.
        assertEquals(expected, icons);
    }

    @Test
    void theBetaLoadingScreenDrawsItsStatusAndPercentageOpaque() throws ReflectiveOperationException {
        MenuStyle style = StyleManager.getStyle();
        // The flag is saved before the try so the finally block can restore it.
        boolean custom = MainMenuConfig.get().customLoadingScreen;
        try {
            StyleManager.setStyle(MenuStyle.BETA);
            MainMenuConfig.get().customLoadingScreen = true;
            // What LevelLoadingScreenMixin draws in place of the vanilla render, at 40 %.
            LevelLoadingScreenMixin screen = new LevelLoadingScreenMixin(class_2561.method_43470("")) { };
            screen.init(class_310.method_1551(), 960, 540);
            Field progress = LevelLoadingScreenMixin.class.getDeclaredField("field_61632");
            progress.setAccessible(true);
            // The progress field is set by reflection to 0.4, which is the 40 % named above.
            progress.setFloat(screen, 0.4F);
            Method render = LevelLoadingScreenMixin.class.getDeclaredMethod("torbenor$customRender", class_332.class,
                    int.class, int.class, float.class, CallbackInfo.class);
            render.setAccessible(true);
            class_332 g = new class_332(960, 540);
            // A cancellable CallbackInfo named for the vanilla render is passed, as the woven call
            // would pass one.
            render.invoke(screen, g, 0, 0, 1.0F, new CallbackInfo("method_25394", true));
            // The regular face draws the status line in the accent and the percentage in grey.
            List<Integer> alphas = g.draws().stream().filter(d -> String.valueOf(d.texture()).contains("sf_regular"))
                    .map(d -> d.color() >>> 24).distinct().toList();
            // distinct collapses the alphas of every sf_regular draw, so a single translucent draw
            // adds a second entry and the test fails.
            assertEquals(List.of(0xFF), alphas);
        } finally {
            StyleManager.setStyle(style);
            MainMenuConfig.get().customLoadingScreen = custom;
        }
    }

    /**
     * Returns the first class_4185 among the current screen's children whose label text equals
     * label exactly; orElseThrow fails the test when none matches.
     */
    private static class_4185 button(class_310 client, String label) {
        return client.field_1755.method_25396().stream().filter(c -> c instanceof class_4185)
                .map(c -> (class_4185) c).filter(b -> b.method_25369().getString().equals(label)).findFirst().orElseThrow();
    }
}
