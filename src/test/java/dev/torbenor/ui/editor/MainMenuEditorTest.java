/*
 * Drives the main menu editor and reads config/torbenor_menu.json back after each step. It covers
 * dragging the player card with snapping, resizing by grip, wheel and +/- keys, arrow nudges, and
 * the toolbar's reset, style, background and screens controls, then save. Positions are stored as
 * fractions of the GUI, so checks multiply relX by 960 and relY by 540. A class_332 subclass
 * catches draw calls to check label opacity. After saving, the moved element is clicked in the
 * menu and in a reopened editor.
 */
package dev.torbenor.ui.editor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import dev.torbenor.Game;
import dev.torbenor.ui.MainMenuScreen;
import dev.torbenor.ui.style.MenuStyle;
import dev.torbenor.ui.style.StyleManager;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_429;
import org.junit.jupiter.api.Test;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The main menu editor on the 960x540 GUI: drag with snapping, resize, nudge, the toolbar, reset and
 * save, then the menu and a reopened editor with the saved layout.
 */
class MainMenuEditorTest {
    @Test
    void editSaveAndSeeTheLayoutInTheMenu() throws Exception {
        Game.start();
        class_310 client = class_310.method_1551();
        MenuStyle style = StyleManager.getStyle();
        Game.run("leave");
        StyleManager.setStyle(MenuStyle.VANILLA);
        StyleManager.setStyle(MenuStyle.BETA); // main menu open, default layout
        try {
            // Opened as GameOptionsScreenMixin's editor button does; its parent here is the menu.
            client.method_1507(new MainMenuEditorScreen(client.field_1755, false));
            Game.run("frame");

            // The card is drawn at y 381 for the menu's 4 rows; the hit test once used 5 rows (y 398).
            // Dragged to a top of 296, it snaps to the Settings row's top, 299.
            Game.run("click 100 385", "drag 300 300 200 -85", "release 300 300");
            assertEquals(299f, el("PLAYER_CARD").get("relY").getAsFloat() * 540, 0.01f);
            // Horizontally the full 200 px applies: the column's left edge is 67.2 (Singleplayer
            // reads 69.2 after a 2 px nudge below), and 67.2 + 200 = 267.2.
            assertEquals(267.2f, el("PLAYER_CARD").get("relX").getAsFloat() * 960, 0.01f);
            // Dragging the grip 50 px down raises the scale from 1.0 to 1.5.
            Game.run("click 407 331", "drag 407 381 0 50", "release 407 381"); // the grip
            assertEquals(1.5f, el("PLAYER_CARD").get("scale").getAsFloat(), 0.001f);
            // Two notches down lower it by 0.05 each: 1.5 to 1.4.
            Game.run("scroll 300 300 -2");
            assertEquals(1.4f, el("PLAYER_CARD").get("scale").getAsFloat(), 0.001f);
            // GLFW 61 is "=" and 45 is "-": two steps up and one down is one net step, 1.4 + 0.05
            // = 1.45.
            Game.run("key 61", "key 61", "key 45");
            assertEquals(1.45f, el("PLAYER_CARD").get("scale").getAsFloat(), 0.001f);
            // Singleplayer is drawn at y 231; the first nudge moves it 2 px from there.
            Game.run("click 100 255", "release 100 255", "key 265", "key 262");
            assertEquals(229f, el("SINGLEPLAYER").get("relY").getAsFloat() * 540, 0.01f);
            assertEquals(69.2f, el("SINGLEPLAYER").get("relX").getAsFloat() * 960, 0.01f);

            Game.run("click 780 28"); // Reset
            assertFalse(el("PLAYER_CARD").get("custom").getAsBoolean());
            Game.run("click 183 28"); // Vanilla
            assertEquals(MenuStyle.VANILLA, StyleManager.getStyle());
            Game.run("click 137 28"); // Beta
            assertEquals(MenuStyle.BETA, StyleManager.getStyle());

            // Mode to Photo; shader list, 17 px rows from y 47: the sixth is Aurora.
            Game.run("click 258 28", "click 364 28", "click 364 140");
            // An empty photo folder offers nothing to pick.
            String out = Game.run("click 468 28", "frame", "click 468 55");
            assertTrue(out.contains("\"No photos found\""), out);
            assertEquals("", file().get("customImagePath").getAsString());
            Path dir = Game.gameDir().resolve("torbenor");
            // A 4x4 transparent PNG in the game's torbenor folder, so the picker has one photo to
            // offer.
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", dir.resolve("menu.png").toFile());
            Game.run("click 468 28", "click 468 55", "click 571 28", "click 625 28");
            // Screens panel: the last row is the status effects HUD; Escape closes the panel only.
            // With the mouse off its rows, the row labels (the bold glyphs below the panel's title, left
            // of its pills) are opaque.
            Game.run("click 741 28");
            List<Integer> labelAlphas = new ArrayList<>();
            // The override records instead of drawing. For bold-font glyphs whose pose translation
            // is below y 70 and between x 600 and 850, it keeps the top byte of the color, the
            // alpha.
            client.field_1755.method_25394(new class_332(960, 540) {
                @Override
                public void method_25293(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v, int width,
                                         int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
                    var pose = method_51448();
                    if (texture.toString().contains("sf_bold") && pose.m21() > 70 && pose.m20() > 600 && pose.m20() < 850) {
                        labelAlphas.add(color >>> 24);
                    }
                }
            }, 0, 0, 0.0F);
            // Passes only if at least one label was drawn and every one had alpha 0xFF.
            assertEquals(List.of(0xFF), labelAlphas.stream().distinct().toList());
            // The click turns the status effects HUD row off, and Escape closes just the panel:
            // the editor stays open.
            Game.run("click 700 260", "key 256");
            JsonObject cfg = file();
            assertEquals("CUSTOM_IMAGE", cfg.get("backgroundMode").getAsString());
            assertEquals("AURORA", cfg.get("shaderPreset").getAsString());
            assertEquals("menu.png", cfg.get("customImagePath").getAsString());
            assertEquals(0.5f, cfg.get("imageDarkening").getAsFloat(), 0.001f);
            assertEquals(1.0f, cfg.get("shaderOpacity").getAsFloat(), 0.001f);
            assertFalse(cfg.get("customStatusEffects").getAsBoolean());
            assertTrue(client.field_1755 instanceof MainMenuEditorScreen);
            out = "";
            // Polls up to 20 times, 100 ms apart, for about 2 s in all, until the frame shows the
            // loaded custom background.
            for (int i = 0; i < 20 && !out.contains("custom_menu_bg"); i++) {
                Thread.sleep(100); // the photo is read on the loader thread
                out = Game.run("frame");
            }
            assertTrue(out.contains("torbenor:textures/gui/custom_menu_bg.png"), out);

            // Settings (y 299) moved to (567.2, 194), then Save (x 838: Save is drawn over Reset, which
            // takes clicks up to x 826): the menu opens the options from there.
            Game.run("click 100 305", "drag 600 200 500 -105", "release 600 200");
            out = Game.run("click 838 28");
            assertTrue(out.contains("screen: " + MainMenuScreen.class.getName()), out);
            // The saved layout must hold in the menu: a click at the new spot opens the options
            // after the fade.
            Game.run("click 600 200");
            Thread.sleep(300);
            assertTrue(Game.run("frame").contains("screen: " + class_429.class.getName()));

            // A reopened editor has Settings there too: a click there picks it for a nudge.
            client.method_1507(new MainMenuEditorScreen(new MainMenuScreen(), false));
            Game.run("frame", "click 600 200", "release 600 200", "key 262", "key 256");
            assertEquals(569.2f, el("SETTINGS").get("relX").getAsFloat() * 960, 0.01f);
        } finally {
            Game.run("leave");
            // A style change applies its preset, which turns the status effects HUD back on.
            StyleManager.setStyle(MenuStyle.VANILLA);
            StyleManager.setStyle(style);
        }
    }

    /**
     * Reads and parses the whole file on every call, so each check sees what was last saved.
     */
    private static JsonObject file() throws Exception {
        return JsonParser.parseString(Files.readString(Game.gameDir().resolve("config/torbenor_menu.json"))).getAsJsonObject();
    }

    /**
     * Throws NullPointerException if the file has no "elements" object.
     */
    private static JsonObject el(String id) throws Exception {
        return file().getAsJsonObject("elements").getAsJsonObject(id);
    }
}
