package dev.torbenor.hud;

import dev.torbenor.Game;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_332;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The HUD layout store (issue 4): what its file holds places the elements on a session's first HUD frame. */
class HudLayoutTest {
    @Test
    void aStoredLayoutMovesTheElementsOnTheFirstRender() throws Exception {
        Path file = Game.gameDir().resolve("config/torbenor_hud.json");
        Game.run("leave", "join");
        // HudManager reads the store once, on its first render; this JVM may have drawn the HUD
        // already, so the test starts a fresh session's first frame.
        Field loaded = HudManager.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, "{\"watermark\": [0.5, 0.5]}");
            loaded.set(null, false);
            class_332.Draw logo = HudTest.frame().draws().stream()
                    .filter(d -> "torbenor:textures/gui/logo.png".equals(d.texture())).findFirst().orElseThrow();
            // The 17 px pill centred on (480, 270): its 10 px logo's top at 265, left of the centre.
            assertEquals(265, logo.y1());
            assertTrue(logo.x1() > 300 && logo.x1() < 480, String.valueOf(logo.x1()));
        } finally {
            Files.deleteIfExists(file);
            loaded.set(null, false);
            Game.run("leave");
        }
    }
}
