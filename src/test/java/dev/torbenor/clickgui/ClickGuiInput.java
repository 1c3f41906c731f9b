/*
 * Helpers shared by the click-GUI tests. They open a style in a fresh world, let animations settle
 * on real time, locate classic tabs, modules and settings by name, and read the JSON files that
 * the mod writes under the game directory. The static block starts the game once when the class
 * loads, before any helper runs.
 */
package dev.torbenor.clickgui;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.torbenor.Game;
import dev.torbenor.clickgui.classic.ClassicCategory;
import dev.torbenor.clickgui.classic.util.FontDraw;
import dev.torbenor.clickgui.setting.Setting;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.class_310;
import net.minecraft.class_437;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

/** Shared steps of the click-GUI tests: opening a GUI by its key, letting it lay out, reading the stores. */
final class ClickGuiInput {
    static {
        Game.start(); // before the tests touch the mod, whose stores then live in the temp game dir
    }

    private ClickGuiInput() {
    }

    /**
     * Both GUIs animate in on wall time (the Beta one records its hit boxes only once a section has
     * bloomed), so frames with real time between them bring them to their resting layout.
     */
    static void settle() {
        // 12 frames 60 ms apart, about 0.72 s of wall time.
        for (int i = 0; i < 12; i++) {
            Game.run("frame");
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and goes on with the next frame.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** In a fresh world, Right Shift and a tick open the GUI of the given style. */
    static void open(String style, Class<? extends class_437> screen) {
        // Leaving and joining gives a fresh world with no screen open, the only state in which the
        // key opens the GUI.
        Game.run("leave", "join");
        // The style is set before the key, so the key opens that style.
        ModuleRegistry.setGuiStyle(style);
        Game.run("key 344", "tick");
        assertInstanceOf(screen, screen());
        settle();
    }

    /** Centre of a classic tab from the window's left edge, measured as the mouse handler does. */
    static float tabX(ClassicCategory tab) {
        // Tabs run left to right from 10, each as wide as its name plus a 9 px gap. For example,
        // widths 30 and 40 put the second centre at 10 + 39 + 20 = 69.
        float xGo = 0;
        for (ClassicCategory c : ClassicCategory.values()) {
            float w = FontDraw.getWidth(FontDraw.FontType.MEDIUM, c.getName(), 5);
            if (c == tab) return 10 + xGo + w / 2;
            xGo += 9 + w;
        }
        // Reached only for a null tab.
        throw new IllegalArgumentException();
    }

    static class_437 screen() {
        return class_310.method_1551().field_1755;
    }

    static ModuleInfo module(String name) {
        // Exact name match; throws NoSuchElementException when none exists.
        return ModuleRegistry.all().stream().filter(m -> m.name().equals(name)).findFirst().orElseThrow();
    }

    static Setting setting(ModuleInfo module, String name) {
        // Left column first, then right; the first setting with that name wins.
        return Stream.concat(module.leftSettings().stream(), module.rightSettings().stream())
                .filter(s -> s.name().equals(name)).findFirst().orElseThrow();
    }

    static Path config(String file) {
        return Game.gameDir().resolve("config").resolve(file);
    }

    static Path profile(String name) {
        return config("torbenor_configs").resolve(name + ".json");
    }

    static JsonObject json(Path file) {
        try {
            return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    static JsonObject state() {
        return json(config("torbenor_clickgui.json"));
    }

    /** Whether a profile file has the module enabled. */
    static boolean savedOn(String profile, String module) {
        // Reads modules, then the module's name, then enabled; if any key is absent, the null
        // result makes the chain throw.
        return json(profile(profile)).getAsJsonObject("modules").getAsJsonObject(module).get("enabled").getAsBoolean();
    }
}
