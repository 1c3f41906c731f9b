/*
 * Keeps the main-menu settings as one lazily created instance, which Gson reads from and writes to
 * a JSON file in the Fabric config directory. get() triggers load() on first use. load() either
 * builds a fresh instance seeded from the active style, or repairs and partly overrides the parsed
 * one. Either way it saves the result and fills in the standard layout elements. The static layout
 * constants and getDefaultX/getDefaultY give default element positions from the screen size, while
 * ElementConfig switches to stored screen fractions once an element has been placed by hand. The
 * static get, load and save methods are synchronized on the class.
 */
package dev.torbenor.ui.editor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import dev.torbenor.TorbeNor;
import dev.torbenor.ui.style.MenuStyle;
import dev.torbenor.ui.style.StyleManager;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Persists all main-menu customization options (background, drag positions, scale).
 */
public final class MainMenuConfig {
    /**
     * Preset values that are JSON primitives go through fromName, so legacy and unknown names
     * still map to a preset; for example a number 3 becomes the string "3", matches nothing and
     * yields COSMOS. Objects and arrays also yield COSMOS.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(ShaderPreset.class, (JsonDeserializer<ShaderPreset>) 
                    (json, type, ctx) -> json != null && json.isJsonPrimitive() 
                        ? ShaderPreset.fromName(json.getAsString())
                        : ShaderPreset.COSMOS)
            .setPrettyPrinting().create();
    /**
     * save() writes a sibling file with ".tmp" appended to this name, then moves it into place.
     */
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("torbenor_menu.json");

    public static final float ROW_H = 28.0f;
    public static final float ROW_GAP = 6.0f;
    public static final float IDENTITY_H = 22.0f;
    public static final float IDENTITY_GAP = 20.0f;
    public static final float BRAND_LOGO_H = 36.0f;
    public static final float BRAND_SLOGAN_GAP = 8.0f;
    public static final float BRAND_SLOGAN_H = 28.0f;
    /**
     * 36 + 8 + 28 = 72 px: logo, gap, then slogan, stacked above the button rows.
     */
    public static final float BRAND_TOTAL_H = BRAND_LOGO_H + BRAND_SLOGAN_GAP + BRAND_SLOGAN_H;
    public static final float BRAND_H = BRAND_TOTAL_H;
    public static final float BRAND_GAP = 22.0f;

    /**
     * 7% of the screen width, but never less than 34 px; width 854 gives 59.78, width 400 gives 28
     * and is raised to 34.
     */
    public static float columnX(int screenWidth) {
        return Math.max(34.0f, screenWidth * 0.07f);
    }

    /**
     * 18% of the width clamped into [168, 210]; width 854 gives 153.7 and becomes 168, width 1000
     * gives 180, and width 1920 is capped at 210.
     */
    public static float columnWidth(int screenWidth) {
        return Math.min(210.0f, Math.max(168.0f, screenWidth * 0.18f));
    }

    /**
     * Only CLOCK is anchored to the right edge, 130 px in; every other id shares the column X.
     */
    public static float getDefaultX(String id, int screenWidth) {
        if ("CLOCK".equals(id)) return screenWidth - 130.0f;
        return columnX(screenWidth);
    }

    /**
     * The named cases all fall through into default, so only CLOCK gets its own value. Every other
     * id is placed inside one vertically centred block made of brand, gap, rows, gap and player
     * card.
     */
    public static float getDefaultY(String id, int screenHeight, int numEntries) {
        float margin = 16.0f;
        int h = screenHeight;
        switch (id) {
            case "CLOCK": return 16.0f;
            case "LOGO":
            case "SLOGAN":
            case "SINGLEPLAYER":
            case "MULTIPLAYER":
            case "SETTINGS":
            case "MODS":
            case "QUIT":
            default:
                // With 5 entries: 72 + 22 + 5×28 + 4×6 + 20 + 22 = 300 px. With 0 entries the row
                // gap term is −6.
                float menuBlockH = BRAND_TOTAL_H + BRAND_GAP
                        + numEntries * ROW_H + (numEntries - 1) * ROW_GAP
                        + IDENTITY_GAP + IDENTITY_H;
                // At height 480 and 5 entries: max(16, 240 − 150) = 90. At height 240 the block
                // would start above 16, so it is pinned to the margin.
                float startY = Math.max(margin, h * 0.5f - menuBlockH * 0.5f);
                
                if ("LOGO".equals(id)) return startY;
                // Continuing the trace: the slogan sits at 90 + 36 + 8 = 134.
                if ("SLOGAN".equals(id)) return startY + BRAND_LOGO_H + BRAND_SLOGAN_GAP;
                
                int entryIdx = -1;
                if ("SINGLEPLAYER".equals(id)) entryIdx = 0;
                else if ("MULTIPLAYER".equals(id)) entryIdx = 1;
                else if ("SETTINGS".equals(id)) entryIdx = 2;
                else if ("MODS".equals(id)) entryIdx = 3;
                else if ("QUIT".equals(id)) entryIdx = Math.max(3, numEntries - 1);

                // Rows step by 34 px. In the trace SINGLEPLAYER is at 90 + 72 + 22 = 184,
                // MULTIPLAYER at 218, and QUIT (row 4) at 320.
                if (entryIdx >= 0) return startY + BRAND_TOTAL_H + BRAND_GAP + entryIdx * (ROW_H + ROW_GAP);
                // The player card follows the last row plus IDENTITY_GAP: 90 + 94 + 140 + 24 + 20
                // = 368 in the trace.
                if ("PLAYER_CARD".equals(id)) return startY + BRAND_TOTAL_H + BRAND_GAP + numEntries * ROW_H + (numEntries - 1) * ROW_GAP + IDENTITY_GAP;
                
                // Ids that match none of the above land at the vertical centre of the screen.
                return h * 0.5f;
        }
    }

    /**
     * Per-element layout state stored in the config. relX/relY are fractions of the screen size
     * and are used only once custom is true.
     */
    public static final class ElementConfig {
        public String id;
        public boolean custom = false;
        public float relX = 0.07f;
        public float relY = 0.5f;
        public float scale = 1.0f;
        public boolean visible = true; 

        public ElementConfig() {}

        public ElementConfig(String id, float relX, float relY, float scale) {
            this.id = id;
            this.relX = relX;
            this.relY = relY;
            this.scale = scale;
            this.visible = true;
            this.custom = false;
        }

        /**
         * Until the element has been placed by hand, its position comes from the computed default
         * layout, so relX/relY are ignored.
         */
        public float getX(int screenWidth) {
            if (!custom) return getDefaultX(id, screenWidth);
            return relX * screenWidth;
        }

        public float getY(int screenHeight, int numEntries) {
            if (!custom) return getDefaultY(id, screenHeight, numEntries);
            return relY * screenHeight;
        }

        /**
         * Switches the element to stored fractions clamped to [0, 1]; x 427 on width 854 stores
         * 0.5. A zero or negative dimension keeps the old fraction on that axis but still sets
         * custom.
         */
        public void setPos(float pixelX, float pixelY, int screenWidth, int screenHeight) {
            this.custom = true;
            if (screenWidth > 0) relX = Math.max(0, Math.min(1, pixelX / screenWidth));
            if (screenHeight > 0) relY = Math.max(0, Math.min(1, pixelY / screenHeight));
        }
    }

    /**
     * Public fields are what Gson serializes. Any field missing from the file keeps the default
     * from this initializer.
     */
    public BackgroundMode backgroundMode = BackgroundMode.SHADER;
    public ShaderPreset shaderPreset = ShaderPreset.COSMOS;
    public String customImagePath = "";
    public float imageDarkening = 0.35f;
    public float imageOpacity = 1.0f;
    public float shaderOpacity = 0.85f;
    public boolean shaderOverlayEnabled = true;
    public ShaderEffect shaderEffect = ShaderEffect.BLOOM;
    public float shaderIntensity = 1.0f;

    public boolean customLoadingScreen = true;
    public boolean customMultiplayerScreen = true;

    public boolean customSettingsScreen = true;
    public boolean customPauseScreen = true;
    public boolean useVanillaTitleScreen = false;
    public boolean customHotbar = true;
    public boolean customStatusEffects = true;
    
    /**
     * False only when every custom-screen flag is off and the vanilla title screen is on, which is
     * exactly the state setCustomStyleActive(false) produces.
     */
    public boolean isCustomStyleActive() {
        return !useVanillaTitleScreen || customLoadingScreen || customSettingsScreen || customPauseScreen || customMultiplayerScreen || customHotbar || customStatusEffects;
    }

    public void setCustomStyleActive(boolean active) {
        customLoadingScreen = active;
        customMultiplayerScreen = active;
        customSettingsScreen = active;
        customPauseScreen = active;
        useVanillaTitleScreen = !active;
        customHotbar = active;
        customStatusEffects = active;
    }

    /**
     * Keyed by element id; ensureElements guarantees the standard ids exist after each load.
     */
    public Map<String, ElementConfig> elements = new HashMap<>();

    private static MainMenuConfig instance;

    public enum BackgroundMode {
        SHADER,
        CUSTOM_IMAGE,
        IMAGE_AND_SHADER,
        PANORAMA
    }

    public enum ShaderPreset {
        COSMOS(0, "Космос", "menu.shader.cosmos"),
        PULSE_NEBULA(1, "Небула", "menu.shader.pulse_nebula"),
        PULSE_STARFIELD(2, "Старфилд", "menu.shader.pulse_starfield"),
        PULSE_COBWEB(3, "Паутина", "menu.shader.pulse_cobweb"),
        PULSE_PLASMA(4, "Плазма", "menu.shader.pulse_plasma"),
        AURORA(5, "Аврора", "menu.shader.aurora"),
        OCEAN(6, "Океан", "menu.shader.ocean"),
        TOXIN(7, "Токсин", "menu.shader.toxin"),
        THUNDER(8, "Гроза", "menu.shader.thunder"),
        SUNSET(9, "Закат", "menu.shader.sunset"),
        VOID(10, "Пустота", "menu.shader.void"),
        SOLARIS(11, "Солярис", "menu.shader.solaris"),
        FRACTAL(12, "Фрактал", "menu.shader.fractal"),
        MONSOON(13, "Муссон", "menu.shader.monsoon"),
        BLOOM(14, "Блум", "menu.shader.bloom");

        public final int id;
        public final String defaultName;
        public final String translationKey;

        ShaderPreset(int id, String defaultName, String tKey) {
            this.id = id;
            this.defaultName = defaultName;
            this.translationKey = tKey;
        }

        /**
         * Looks up a preset by its numeric id; an unknown id gives COSMOS.
         */
        public static ShaderPreset fromId(int id) {
            for (ShaderPreset p : values()) {
                if (p.id == id) return p;
            }
            return COSMOS;
        }

        /**
         * The name is trimmed, upper-cased and has spaces turned into underscores, so " pulse
         * nebula " resolves to PULSE_NEBULA. Null or blank input gives COSMOS.
         */
        public static ShaderPreset fromName(String fullName) {
            if (fullName == null || fullName.isBlank()) return COSMOS;
            String clean = fullName.trim().toUpperCase(Locale.ROOT).replace(" ", "_");
            for (ShaderPreset p : values()) {
                if (p.name().equalsIgnoreCase(clean)) return p;
            }
            // Legacy preset names
            return switch (clean) {
                case "COSMIC_DRIFT" -> COSMOS;
                case "DEEP_STARFIELD", "STARFIELD" -> PULSE_STARFIELD;
                case "CYBER_GRID", "WARP_VORTEX", "FLOWING_PLASMA" -> PULSE_PLASMA;
                case "COSMOS_OCEAN" -> OCEAN;
                case "COSMOS_MATRIX", "MATRIX", "COSMOS_TOXIC" -> TOXIN;
                case "COSMOS_THUNDER" -> THUNDER;
                case "COSMOS_LAVA", "LAVA" -> SOLARIS;
                case "COSMOS_SAKURA", "SAKURA" -> BLOOM;
                default -> COSMOS;
            };
        }
    }

    public enum ShaderEffect {
        BLOOM, STARFIELD, RADIAL_PULSE, FILM_GRAIN, NONE
    }

    /**
     * Creates the instance on first access; later calls return the same object until load()
     * replaces it.
     */
    public static synchronized MainMenuConfig get() {
        if (instance == null) {
            load();
        }
        return instance;
    }

    /**
     * If parsing throws, the failure is only logged and instance keeps whatever it held before. If
     * the file is empty, Gson returns null, which is handled like a missing file.
     */
    public static synchronized void load() {
        if (Files.isRegularFile(FILE)) {
            try (Reader reader = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
                instance = GSON.fromJson(reader, MainMenuConfig.class);
            } catch (Exception e) {
                TorbeNor.LOGGER.warn("[TorbeNor] Failed to load main menu config: {}", e.getMessage());
            }
        }
        if (instance == null) {
            instance = new MainMenuConfig();
            // First-run path: defaults are adjusted for the active style and written out straight
            // away.
            instance.applyPreset(StyleManager.getStyle()); // first run: seed from the active style
            save();
        } else {
            // Safety checks
            if (instance.shaderPreset == null) instance.shaderPreset = ShaderPreset.COSMOS;
            if (instance.backgroundMode == null) instance.backgroundMode = BackgroundMode.SHADER;
            
            // Reset near-zero intensity/opacity values to defaults
            if (instance.shaderIntensity <= 0.05f) instance.shaderIntensity = 1.0f;
            if (instance.shaderOpacity <= 0.05f) instance.shaderOpacity = 0.85f;
            if (instance.imageOpacity <= 0.05f) instance.imageOpacity = 1.0f;

            MenuStyle currentStyle = StyleManager.getStyle();
            // These three screens are forced back on at every load, whatever the file says.
            instance.customSettingsScreen = true;
            instance.customPauseScreen = true;
            instance.customLoadingScreen = true;
            // BETA and VANILLA override the title-screen and multiplayer flags. Any other style
            // keeps the saved values for those two.
            if (currentStyle == MenuStyle.BETA) {
                instance.useVanillaTitleScreen = false;
                instance.customMultiplayerScreen = true;
            } else if (currentStyle == MenuStyle.VANILLA) {
                instance.useVanillaTitleScreen = true;
                instance.customMultiplayerScreen = false;
            }

            // Written back so the repairs and overrides also persist on disk.
            save();
        }
        // Runs on both branches, so layout lookups for the standard ids always find an entry.
        instance.ensureElements();
    }

    public static synchronized void save() {
        // Without a loaded instance there is nothing to write. A failure to create the directory
        // aborts the save without touching the existing file.
        if (instance == null) return;
        Path parent = FILE.getParent();
        if (parent != null) {
            try {
                Files.createDirectories(parent);
            } catch (IOException e) {
                TorbeNor.LOGGER.warn("[TorbeNor] Failed to create directories for main menu config: {}", e.getMessage());
                return;
            }
        }
        // Writing to a temp file first means a failed write leaves the previous config file as it
        // was.
        Path tempFile = FILE.resolveSibling(FILE.getFileName().toString() + ".tmp");
        try {
            try (Writer writer = Files.newBufferedWriter(tempFile, StandardCharsets.UTF_8)) {
                GSON.toJson(instance, writer);
            }
            try {
                // An atomic replace is tried first; where the file system does not support it, a
                // plain replacing move is used.
                Files.move(tempFile, FILE, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(tempFile, FILE, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception e) {
            TorbeNor.LOGGER.warn("[TorbeNor] Failed to save main menu config: {}", e.getMessage());
            // The half-written temp file is removed so it does not linger beside the config.
            try { Files.deleteIfExists(tempFile); } catch (IOException ignored) {}
        }
    }

    public ElementConfig getElement(String id) {
        // Unknown ids get a new entry with custom false, so they use the default layout until they
        // are dragged.
        return elements.computeIfAbsent(id, k -> new ElementConfig(k, 0.07f, 0.5f, 1.0f));
    }

    public void ensureElements() {
        String[] ids = {"LOGO", "SLOGAN", "SINGLEPLAYER", "MULTIPLAYER", "SETTINGS", "MODS", "QUIT", "PLAYER_CARD"};
        for (String id : ids) {
            elements.computeIfAbsent(id, k -> new ElementConfig(k, 0.07f, 0.5f, 1.0f));
        }
        // CLOCK is never created here; an existing CLOCK entry is only hidden.
        if (elements.containsKey("CLOCK")) elements.get("CLOCK").visible = false;
    }

    public void applyPreset(MenuStyle style) {
        // VANILLA gets a quieter shader setup and a vanilla title screen. This branch leaves
        // shader intensity, shader opacity and image opacity at their current values, while every
        // other style resets them.
        if (style == MenuStyle.VANILLA) {
            this.backgroundMode = BackgroundMode.SHADER;
            this.shaderPreset = ShaderPreset.COSMOS;
            this.shaderOverlayEnabled = false;
            this.shaderEffect = ShaderEffect.NONE;
            this.imageDarkening = 0.5f;
            this.customSettingsScreen = true;
            this.customMultiplayerScreen = false;
            this.customLoadingScreen = true;
            this.customPauseScreen = true;
            this.useVanillaTitleScreen = true;
            this.customHotbar = true;
            this.customStatusEffects = true;
        } else {
            this.backgroundMode = BackgroundMode.SHADER;
            this.shaderPreset = ShaderPreset.COSMOS;
            this.shaderOverlayEnabled = true;
            this.shaderEffect = ShaderEffect.BLOOM;
            this.shaderIntensity = 1.0f;
            this.shaderOpacity = 0.85f;
            this.imageDarkening = 0.35f;
            this.imageOpacity = 1.0f;
            this.customSettingsScreen = true;
            this.customMultiplayerScreen = true;
            this.customLoadingScreen = true;
            this.customPauseScreen = true;
            this.useVanillaTitleScreen = false;
            this.customHotbar = true;
            this.customStatusEffects = true;
        }

        // Every element returns to the default layout at scale 1 and is made visible. The
        // ensureElements call below then hides CLOCK again if it has an entry.
        for (ElementConfig el : elements.values()) {
            el.custom = false;
            el.scale = 1.0f;
            el.visible = true;
        }
        ensureElements();
    }
}
