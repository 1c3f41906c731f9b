/*
 * Persists HUD element positions as one pretty-printed JSON map in the config directory. load
 * reads the whole file into a fresh mutable map, and save writes a temp file and moves it over the
 * real one. Both are synchronized on the class, so a save never interleaves with a load or another
 * save.
 */
package dev.torbenor.hud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import dev.torbenor.TorbeNor;

import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Stores each HUD element's centre as a fraction of the screen, keyed by element id, e.g.
 * {@code {"watermark": [0.045, 0.045]}}. Both calls run on the render thread (first HUD frame
 * and drag release), so they log failures instead of throwing.
 */
final class HudLayoutStorage {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("torbenor_hud.json");
    /**
     * The generic map type is captured so Gson builds float arrays for the values rather than
     * lists.
     */
    private static final Type MAP_TYPE = new TypeToken<Map<String, float[]>>() {}.getType();

    private HudLayoutStorage() {
    }

    /**
     * Never null: a missing, empty or broken file gives an empty map, so every element falls back
     * to its default position.
     */
    static synchronized Map<String, float[]> load() {
        Map<String, float[]> layout = new HashMap<>();
        if (!Files.isRegularFile(FILE)) {
            return layout;
        }
        try (Reader reader = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
            // Gson returns null for a reader with no JSON value, such as an empty file, hence the
            // check.
            Map<String, float[]> read = GSON.fromJson(reader, MAP_TYPE);
            if (read != null) {
                // Copied only after the whole document has parsed, so a syntax error leaves the
                // map empty rather than half filled.
                layout.putAll(read);
            }
        } catch (Exception e) {
            TorbeNor.LOGGER.warn("Failed to load HUD layout, using defaults: {}", e.getMessage());
        }
        return layout;
    }

    /** Replaces the whole stored layout; written to a .tmp sibling first so a failed write keeps the old file. */
    static synchronized void save(Map<String, float[]> layout) {
        Path dir = FILE.getParent();
        // The temp file sits in the same directory, so the move below stays on one file system.
        Path tmp = FILE.resolveSibling(FILE.getFileName().toString() + ".tmp");
        try {
            if (dir != null) {
                Files.createDirectories(dir);
            }
            try (Writer writer = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
                GSON.toJson(layout, MAP_TYPE, writer);
            }
            try {
                // Readers see either the old file or the new one; file systems that cannot move
                // atomically fall back to a plain replacing move.
                Files.move(tmp, FILE, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(tmp, FILE, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception e) {
            TorbeNor.LOGGER.error("Failed to save HUD layout: {}", e.getMessage());
            try {
                // Drops a half-written temp file; a failure here is ignored because the save has
                // already been logged as failed.
                Files.deleteIfExists(tmp);
            } catch (Exception ignored) {
            }
        }
    }
}
