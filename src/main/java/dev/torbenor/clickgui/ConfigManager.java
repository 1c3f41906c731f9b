/*
 * Persists module state as JSON through Gson. snapshot walks ModuleRegistry into a modules object,
 * write puts it in place through a temp file, and read and apply feed it back, skipping entries
 * and values that fail to parse. PROFILES and active are shared static state: every public method
 * rescans or updates them, and each change to the profile set or the active profile ends with
 * writeState and ModuleRegistry.syncConfigProfiles, so the stored name and the Config module's
 * chooser follow. load must run first; it restores the state file and leaves PROFILES with at
 * least one entry before anything calls PROFILES.get(0).
 */
package dev.torbenor.clickgui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.torbenor.TorbeNor;
import dev.torbenor.clickgui.classic.ClassicGuiState;
import dev.torbenor.clickgui.classic.theme.ClassicTheme;
import dev.torbenor.clickgui.classic.theme.ClassicThemeManager;
import dev.torbenor.clickgui.setting.BooleanSetting;
import dev.torbenor.clickgui.setting.ColorSetting;
import dev.torbenor.clickgui.setting.KeybindSetting;
import dev.torbenor.clickgui.setting.ModeSetting;
import dev.torbenor.clickgui.setting.Setting;
import dev.torbenor.clickgui.setting.SliderSetting;
import dev.torbenor.i18n.I18n;
import dev.torbenor.ui.style.MenuStyle;
import dev.torbenor.ui.style.StyleManager;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_156;

/**
 * Config profiles: every module's enabled state, key and setting values, one {@code <name>.json}
 * per profile in one folder under the config dir. The first profile is "default".
 *
 * <p>A separate state file holds what belongs to no profile: the active profile's name, the menu
 * style, the classic window position, the classic theme and the GUI language. {@link #load()}
 * restores them before the stores loaded after it read them (MainMenuConfig reads the menu style).
 *
 * <p>Every public method holds the class lock: {@link #save()} also runs on the shutdown-hook
 * thread.
 */
public final class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once at class initialisation; STATE sits beside this folder, not in it, so scan's
     * "*.json" listing never counts it as a profile.
     */
    private static final Path DIR = FabricLoader.getInstance().getConfigDir().resolve("torbenor_configs");
    private static final Path STATE = FabricLoader.getInstance().getConfigDir().resolve("torbenor_clickgui.json");
    private static final String DEFAULT = "default";

    /** File stems of the profile folder, sorted; never empty after load. */
    private static final List<String> PROFILES = new ArrayList<>();
    /**
     * After load this holds the listed spelling: it is only set from find's result,
     * PROFILES.get(0), or a name createProfile has just written and rescanned.
     */
    private static String active = DEFAULT;
    /**
     * True while a profile is applied. Setting listeners may then re-enter (a GUI style change
     * opens the other screen, whose init saves): such a save would write a half-applied profile,
     * and such a load would recurse, so both are skipped.
     */
    private static boolean applying;

    private ConfigManager() {}

    /** Startup: state file, profile list, then the active profile (written first on a first run). */
    public static synchronized void load() {
        // On a first run the file is missing, read returns null, and every value below keeps its
        // default.
        JsonObject state = read(STATE);
        if (state != null) {
            // One try covers all keys, so a bad value stops the keys after it while earlier ones
            // stay applied; e.g. an unknown classicTheme name makes valueOf throw, keeping the
            // restored position but skipping the language.
            try {
                if (state.has("activeProfile")) active = state.get("activeProfile").getAsString();
                // Only a saved style is applied: without one StyleManager keeps its own default.
                if (state.has("menuStyle")) StyleManager.setStyleSilently(MenuStyle.fromName(state.get("menuStyle").getAsString()));
                if (state.has("classicX")) ClassicGuiState.savedX = state.get("classicX").getAsFloat();
                if (state.has("classicY")) ClassicGuiState.savedY = state.get("classicY").getAsFloat();
                if (state.has("classicTheme")) ClassicThemeManager.setTheme(ClassicTheme.valueOf(state.get("classicTheme").getAsString()));
                if (state.has("language")) I18n.setLanguageOverride(state.get("language").getAsString());
            } catch (RuntimeException e) {
                TorbeNor.LOGGER.warn("Failed to read click GUI state, keeping defaults: {}", e.getMessage());
            }
        }
        // find reads PROFILES, so the folder is listed before the stored name is matched.
        scan();
        // Matching ignores case: a stored "Default" finds the file "default", and active then
        // takes the file's spelling.
        String found = find(active);
        if (found == null || !apply(found)) {
            // The active profile is gone or unreadable: fall back to the first one.
            active = PROFILES.get(0);
            apply(active);
        } else {
            active = found;
        }
        ModuleRegistry.syncConfigProfiles();
    }

    /** Writes the current modules into the active profile, and the state file. */
    public static synchronized void save() {
        // Both writes are skipped while a profile is being applied (see the field), and neither
        // write's result is checked.
        if (applying) return;
        write(file(active), snapshot());
        writeState();
    }

    /** A copy: the GUIs read it while drawing, and the list may change between frames. */
    public static synchronized List<String> getProfiles() {
        return List.copyOf(PROFILES);
    }

    public static synchronized String getActiveProfile() {
        return active;
    }

    /** Applies the named profile and makes it active; false if it is missing or unreadable. */
    public static synchronized boolean loadProfile(String name) {
        // Refused while applying, which stops a listener-driven load from recursing.
        if (applying) return false;
        String found = find(name);
        // apply returns false before changing any module, so on failure the modules, active and
        // the state file are all unchanged.
        if (found == null || !apply(found)) return false;
        active = found;
        // Records the new active name so the next startup's load restores it.
        writeState();
        ModuleRegistry.syncConfigProfiles();
        return true;
    }

    /** Writes the current modules into the named, existing profile. */
    public static synchronized boolean saveProfile(String name) {
        String found = find(name);
        // Uses the listed spelling; neither active nor the state file changes.
        return found != null && write(file(found), snapshot());
    }

    /**
     * New profile from the current modules, made active. The name is what the Beta GUI's field
     * allows (1-24 letters, digits, '_', '-', space) so it is a safe file name; names differing
     * only in case are refused, as the GUIs match profiles without case.
     */
    public static synchronized boolean createProfile(String name) {
        // A null name becomes empty and is refused; the length limit is checked after trimming, so
        // "  pvp  " is stored as "pvp".
        String trimmed = name == null ? "" : name.trim();
        if (trimmed.isEmpty() || trimmed.length() > 24 || find(trimmed) != null) return false;
        for (char c : trimmed.toCharArray()) {
            // Character.isLetterOrDigit accepts any Unicode letter, so Cyrillic names pass as well
            // as ASCII.
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '-' && c != ' ') return false;
        }
        // The file is written before anything else changes; if that fails, the list, active and
        // state stay as they were.
        if (!write(file(trimmed), snapshot())) return false;
        scan();
        // No apply is needed: the new file holds exactly the current module state.
        active = trimmed;
        writeState();
        ModuleRegistry.syncConfigProfiles();
        return true;
    }

    /**
     * Deletes a profile; the last one is never deleted. Deleting the active one loads the first
     * remaining one, so the next save does not overwrite that profile with the deleted one's modules.
     */
    public static synchronized boolean deleteProfile(String name) {
        String found = find(name);
        // A size of one refuses the delete, which keeps at least one profile listed.
        if (found == null || PROFILES.size() <= 1) return false;
        try {
            // A file already removed by hand still counts as deleted, since deleteIfExists does
            // not throw for it.
            Files.deleteIfExists(file(found));
        } catch (Exception e) {
            TorbeNor.LOGGER.error("Failed to delete config profile {}: {}", found, e.getMessage());
            return false;
        }
        // If the folder ends up empty, scan recreates "default" from the current modules, so
        // PROFILES.get(0) below always has an entry.
        scan();
        if (found.equals(active)) {
            active = PROFILES.get(0);
            apply(active);
        }
        // Written in both branches, so the state file always names a listed profile.
        writeState();
        ModuleRegistry.syncConfigProfiles();
        return true;
    }

    /** Rescans the folder for profiles added or removed by hand. */
    public static synchronized void reloadProfiles() {
        scan();
        String found = find(active);
        if (found == null) {
            // The active file was removed by hand: switch to one that exists, as deleteProfile does.
            active = PROFILES.get(0);
            apply(active);
            writeState();
        } else {
            // The active file still exists; only its spelling is refreshed, e.g. after a file was
            // renamed by hand only in case.
            active = found;
        }
        ModuleRegistry.syncConfigProfiles();
    }

    /** Opens the profile folder in the system file browser, through the host as the menu editor does. */
    public static synchronized void openFolder() {
        try {
            // Created first so the folder exists before it is opened.
            Files.createDirectories(DIR);
            class_156.method_668().method_672(DIR.toFile());
        } catch (Exception e) {
            TorbeNor.LOGGER.error("Failed to open config folder: {}", e.getMessage());
        }
    }

    /** Reads the profile folder into PROFILES; an empty folder gets "default" from the current modules. */
    private static void scan() {
        // Cleared first; if listing fails midway, the list holds only the entries read before the
        // failure.
        PROFILES.clear();
        try {
            Files.createDirectories(DIR);
            // The glob skips the ".tmp" files write leaves behind, since "default.json.tmp" does
            // not end in ".json".
            try (DirectoryStream<Path> files = Files.newDirectoryStream(DIR, "*.json")) {
                for (Path f : files) {
                    String fileName = f.getFileName().toString();
                    // Drops the five-character extension: "my pvp.json" becomes "my pvp"; a
                    // directory named like a profile is skipped.
                    if (Files.isRegularFile(f)) PROFILES.add(fileName.substring(0, fileName.length() - ".json".length()));
                }
            }
        } catch (Exception e) {
            TorbeNor.LOGGER.error("Failed to list config profiles: {}", e.getMessage());
        }
        if (PROFILES.isEmpty()) {
            write(file(DEFAULT), snapshot());
            // "default" is listed even if the write fails, so the list still has one entry.
            PROFILES.add(DEFAULT);
        }
        // Sorted without case: "alpha", "Beta", "default" in that order, and that first entry is
        // the fallback profile.
        PROFILES.sort(String.CASE_INSENSITIVE_ORDER);
    }

    /** The listed profile matching the name without case, or null. */
    private static String find(String name) {
        // With two files differing only in case (made by hand), the one sorted first wins.
        for (String p : PROFILES) if (p.equalsIgnoreCase(name)) return p;
        return null;
    }

    private static Path file(String profile) {
        // No checks here: names come from scan, or from createProfile after its character test.
        return DIR.resolve(profile + ".json");
    }

    /**
     * Only what a profile holds: the Config module's "Profile" chooser is left out, since applying
     * it would load a profile from inside a load.
     */
    private static boolean stored(Setting s) {
        // An identity test against that one setting instance.
        return s != ModuleRegistry.configProfile();
    }

    /** Both columns; setting names are unique within a module, so they key its values. */
    private static List<Setting> settingsOf(ModuleInfo m) {
        List<Setting> all = new ArrayList<>(m.leftSettings());
        all.addAll(m.rightSettings());
        return all;
    }

    /**
     * Builds {"modules": {name: {"enabled", "key", "settings": {setting name: value}}}}, the shape
     * apply reads back.
     */
    private static JsonObject snapshot() {
        JsonObject modules = new JsonObject();
        for (ModuleInfo m : ModuleRegistry.all()) {
            JsonObject settings = new JsonObject();
            // A key-bind setting still waiting for a key is written with no value; apply then
            // finds null for it and leaves that setting unchanged.
            for (Setting s : settingsOf(m)) {
                if (!stored(s)) continue;
                if (s instanceof BooleanSetting b) settings.addProperty(s.name(), b.value());
                else if (s instanceof SliderSetting sl) settings.addProperty(s.name(), sl.value());
                else if (s instanceof ModeSetting md) settings.addProperty(s.name(), md.current());
                else if (s instanceof ColorSetting c) settings.addProperty(s.name(), c.rgb());
                else if (s instanceof KeybindSetting k && !k.listening()) settings.addProperty(s.name(), k.label());
            }
            JsonObject module = new JsonObject();
            // Key and enabled state sit outside "settings" because apply restores them through the
            // module itself, not through a setting.
            module.addProperty("enabled", m.enabled());
            module.addProperty("key", m.keyCode());
            module.add("settings", settings);
            modules.add(m.name(), module);
        }
        JsonObject root = new JsonObject();
        root.add("modules", modules);
        return root;
    }

    /**
     * Applies a profile file. Modules are switched without their toggle side effects (no toasts);
     * a setting is set as the GUIs set it, so listeners fire where the value changes (e.g. the
     * screen toggles update the menu config, GUI Style swaps an open click GUI).
     */
    private static boolean apply(String profile) {
        JsonObject root = read(file(profile));
        // Every check that can return false runs before any module is touched, so an invalid file
        // changes nothing.
        if (root == null || !root.has("modules") || !root.get("modules").isJsonObject()) return false;
        JsonObject modules = root.getAsJsonObject("modules");
        // Set before the first change and cleared in finally, so an unexpected exception cannot
        // leave saves blocked.
        applying = true;
        try {
            for (ModuleInfo m : ModuleRegistry.all()) {
                JsonElement entry = modules.get(m.name());
                // Modules missing from the file, e.g. added after the profile was saved, keep
                // their current state.
                if (entry == null || !entry.isJsonObject()) continue;
                JsonObject module = entry.getAsJsonObject();
                try {
                    // enabled and key share one try, so a bad "enabled" also skips the key.
                    if (module.has("enabled")) m.toggleSilently(module.get("enabled").getAsBoolean());
                    if (module.has("key")) m.resolveBinding(module.get("key").getAsInt());
                } catch (RuntimeException e) {
                    TorbeNor.LOGGER.warn("Config profile {}: bad entry for {}: {}", profile, m.name(), e.getMessage());
                }
                // With no settings object every lookup below gives null, and all settings keep
                // their values.
                JsonObject settings = module.has("settings") && module.get("settings").isJsonObject()
                        ? module.getAsJsonObject("settings") : new JsonObject();
                for (Setting s : settingsOf(m)) {
                    JsonElement v = settings.get(s.name());
                    if (v == null || !stored(s)) continue;
                    // Each value has its own try, so one bad value skips only that setting.
                    try {
                        if (s instanceof BooleanSetting b) {
                            // Compared first, so an unchanged boolean makes no setValue call at
                            // all.
                            if (b.value() != v.getAsBoolean()) b.setValue(v.getAsBoolean());
                        } else if (s instanceof SliderSetting sl) {
                            sl.setValue(v.getAsFloat());
                        } else if (s instanceof ModeSetting md) {
                            md.set(v.getAsString());
                        } else if (s instanceof ColorSetting c) {
                            c.set(v.getAsInt());
                        } else if (s instanceof KeybindSetting k) {
                            k.resolve(v.getAsString());
                        }
                    } catch (RuntimeException e) {
                        TorbeNor.LOGGER.warn("Config profile {}: bad value for {} / {}: {}", profile, m.name(), s.name(), e.getMessage());
                    }
                }
            }
        } finally {
            applying = false;
        }
        // True even when single entries failed and were only logged.
        return true;
    }

    private static void writeState() {
        // Every key is written every time, so the file always holds the full set load reads.
        JsonObject state = new JsonObject();
        state.addProperty("activeProfile", active);
        state.addProperty("menuStyle", StyleManager.getStyle().name());
        state.addProperty("classicX", ClassicGuiState.savedX);
        state.addProperty("classicY", ClassicGuiState.savedY);
        state.addProperty("classicTheme", ClassicThemeManager.getTheme().name());
        state.addProperty("language", I18n.getLanguageOverride());
        write(STATE, state);
    }

    /** Null when the file is missing or not a JSON object. */
    private static JsonObject read(Path file) {
        // A missing file gives null without a log entry; only parse and I/O failures are logged.
        if (!Files.isRegularFile(file)) return null;
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(r);
            // Valid JSON that is not an object, such as an array, also gives null.
            return root.isJsonObject() ? root.getAsJsonObject() : null;
        } catch (Exception e) {
            TorbeNor.LOGGER.warn("Failed to read {}: {}", file.getFileName(), e.getMessage());
            return null;
        }
    }

    /** Write-to-tmp then move, so a failed write leaves the previous file intact. */
    private static boolean write(Path file, JsonElement json) {
        // "default.json" is staged as "default.json.tmp" in the same folder, so the move stays
        // within one directory.
        Path tmp = file.resolveSibling(file.getFileName().toString() + ".tmp");
        try {
            // The parent is created each time; for STATE that is the config dir itself.
            Files.createDirectories(file.getParent());
            try (Writer w = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
                GSON.toJson(json, w);
            }
            try {
                // An atomic replace is tried first; filesystems without it fall back to a plain
                // replacing move.
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
            }
            return true;
        } catch (Exception e) {
            TorbeNor.LOGGER.error("Failed to save {}: {}", file.getFileName(), e.getMessage());
            // Removes the partial temp file; the target still holds its previous contents.
            try { Files.deleteIfExists(tmp); } catch (Exception ignored) {}
            return false;
        }
    }
}
