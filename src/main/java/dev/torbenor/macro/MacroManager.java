package dev.torbenor.macro;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import dev.torbenor.TorbeNor;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Stores keybindings/macros on disk and dispatches them when the configured keys are pressed.
 */
public final class MacroManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final java.nio.file.Path FILE = FabricLoader.getInstance().getConfigDir().resolve("torbenor_macros.json");
    private static final java.lang.reflect.Type LIST_TYPE = new TypeToken<List<Macro>>() {}.getType();
    private static final List<Macro> MACROS = new ArrayList<>();

    private MacroManager() {}

    public static synchronized void load() {
        MACROS.clear();
        // Defaults are used only when no file exists. A malformed file leaves the list empty and
        // is moved aside below, as the next save writes the list over it.
        if (!java.nio.file.Files.isRegularFile(FILE)) {
            // Provide default macros when no configuration exists
            MACROS.add(new Macro(org.lwjgl.glfw.GLFW.GLFW_KEY_H, "/home"));
            MACROS.add(new Macro(org.lwjgl.glfw.GLFW.GLFW_KEY_K, "/spawn"));
            // Defaults are written immediately so the next load reads them from disk.
            save();
            return;
        }
        try (java.io.Reader r = java.nio.file.Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
            List<Macro> list = GSON.fromJson(r, LIST_TYPE);
            // A null result from an empty file leaves the list empty. Gson fills the fields without
            // the constructor, so each entry goes through it for its defaults: an entry without a
            // command gets "" rather than the null that the key handler's trim and the screen fail on.
            if (list != null) for (Macro m : list) MACROS.add(new Macro(m.getId(), m.getKey(), m.getCommand(), m.isEnabled()));
        } catch (Exception e) {
            TorbeNor.LOGGER.warn("Failed to load macros, starting empty: {}", e.getMessage());
            // The user's macros stay in a .bad sibling, since the next save (at the latest on exit)
            // replaces FILE with the empty list.
            try { java.nio.file.Files.move(FILE, FILE.resolveSibling(FILE.getFileName() + ".bad"), java.nio.file.StandardCopyOption.REPLACE_EXISTING); }
            catch (Exception ignored) {}
        }
    }

    /** Persist to disk via write-to-tmp + atomic move. */
    public static synchronized void save() {
        java.nio.file.Path dir = FILE.getParent();
        if (dir != null) {
            try { java.nio.file.Files.createDirectories(dir); }
            catch (Exception e) { TorbeNor.LOGGER.error("Failed to create directories for macros: {}", e.getMessage()); return; }
        }
        // Writing to a sibling temp file and then moving it leaves the existing file intact if
        // serialization fails partway.
        java.nio.file.Path tmp = FILE.resolveSibling(FILE.getFileName().toString() + ".tmp");
        try {
            try (java.io.Writer w = java.nio.file.Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
                GSON.toJson(MACROS, LIST_TYPE, w);
            }
            try {
                // An atomic replace is tried first. Where the filesystem does not support it, a
                // plain replace is used.
                java.nio.file.Files.move(tmp, FILE, java.nio.file.StandardCopyOption.REPLACE_EXISTING, java.nio.file.StandardCopyOption.ATOMIC_MOVE);
            } catch (java.nio.file.AtomicMoveNotSupportedException e) {
                java.nio.file.Files.move(tmp, FILE, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception e) {
            TorbeNor.LOGGER.error("Failed to save macros: {}", e.getMessage());
            // The temp file is removed on failure, and the previous FILE stays as it was.
            try { java.nio.file.Files.deleteIfExists(tmp); } catch (Exception ignored) {}
        }
    }

    public static List<Macro> getMacros() {
        // This returns the live list. Changes to it reach disk on the next save.
        return MACROS;
    }

    public static void add(int key, String command) {
        // Every add or remove rewrites the whole file.
        MACROS.add(new Macro(key, command));
        save();
    }

    public static void remove(Macro macro) {
        MACROS.remove(macro);
        save();
    }

    public static void onKeyPressed(int keyCode) {
        // An unknown key (-1) is also the "not set" key of a macro, so it must match nothing.
        if (keyCode < 0) return;
        class_310 mc = class_310.method_1551();
        // Macros fire only when mc, field_1724 and method_1562 are non-null and field_1755 is
        // null.
        if (mc == null || mc.field_1724 == null || mc.method_1562() == null || mc.field_1755 != null) return;
        
        // Every enabled macro bound to this key fires, in list order.
        for (Macro macro : MACROS) {
            if (macro.isEnabled() && macro.getKey() == keyCode) {
                String cmd = macro.getCommand().trim();
                // Blank commands are skipped without feedback.
                if (cmd.isEmpty()) continue;
                
                // A leading slash is stripped and the rest goes to method_45730, so "/home" sends
                // "home". Anything else goes to method_45729.
                if (cmd.startsWith("/")) {
                    // Strip the leading '/' and send as a command
                    mc.method_1562().method_45730(cmd.substring(1));
                } else {
                    mc.method_1562().method_45729(cmd);
                }
                
                // Show feedback as an overlay message
                mc.field_1705.method_1758(class_2561.method_43470("§7[§bМакрос§7] §f" + cmd), false);
            }
        }
    }
}
