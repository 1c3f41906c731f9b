/*
 * Keeps the potion widget's layout choice in memory, loading it lazily from a text file in the
 * Fabric config directory on the first get() and writing the enum's name back on every set(); a
 * missing, unreadable or unrecognised file yields SEPARATE.
 */
package dev.torbenor.hud;

import dev.torbenor.TorbeNor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * How the potion-effect widget lays its capsules out. Persisted so the choice
 * survives restarts.
 */
public final class PotionLayoutMode {

    public enum Mode {
        /** Individual capsules, each free to sit anywhere in the HUD. */
        SEPARATE,
        /** One docked block. */
        BLOCK
    }

    private static final Path FILE = FabricLoader.getInstance().getConfigDir()
            .resolve("torbenor_potion_layout.txt");

    private static Mode current;

    private PotionLayoutMode() {}

    public static Mode get() {
        if (current == null) current = load();
        return current;
    }

    public static void set(Mode mode) {
        // The in-memory mode changes before the write, so a failed save still applies for this
        // session but is lost on restart.
        current = mode;
        try {
            Files.createDirectories(FILE.getParent());
            Files.writeString(FILE, mode.name(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            TorbeNor.LOGGER.error("Failed to save potion layout: {}", e.getMessage());
        }
    }

    private static Mode load() {
        try {
            if (Files.isRegularFile(FILE)) {
                String s = Files.readString(FILE, StandardCharsets.UTF_8).trim();
                // valueOf is case-sensitive, so a file holding "block" throws
                // IllegalArgumentException and falls back to SEPARATE.
                return Mode.valueOf(s);
            }
        } catch (IOException | IllegalArgumentException e) {
            TorbeNor.LOGGER.warn("Failed to load potion layout mode, defaulting to SEPARATE: {}", e.getMessage());
        }
        return Mode.SEPARATE;
    }
}
