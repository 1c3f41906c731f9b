package dev.torbenor.i18n;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dev.torbenor.TorbeNor;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1074;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

/**
 * Internationalization (i18n) manager. Loads language bundles and handles effective
 * language resolution (auto/overrides) and formatted string resolution with English fallback.
 */
public final class I18n {
    private static final Gson GSON = new Gson();
    private static final Type MAP_TYPE = new TypeToken<Map<String, String>>(){}.getType();
    /**
     * A plain HashMap. It is filled during static init, and again from get when it is empty.
     */
    private static final Map<String, Map<String, String>> TRANSLATIONS = new HashMap<>();

    // Current local override: "auto" (follows Minecraft), "en_us", "ru_ru", "uk_ua"
    private static String languageOverride = "auto";
    private static volatile String cachedEffectiveLanguage = null;
    /**
     * The game language last seen. When it is unchanged, getEffectiveLanguage returns
     * cachedEffectiveLanguage without re-deriving.
     */
    private static String lastGameLang = null;

    static {
        // Pre-load default language bundles from classpath or resources at startup
        loadLanguage("en_us");
        // Each bundle loads independently. A bundle that fails simply leaves its code absent from
        // TRANSLATIONS.
        loadLanguage("ru_ru");
        loadLanguage("uk_ua");
        
        // Reset effective cache so it recalculates based on set override
        cachedEffectiveLanguage = null;
        lastGameLang = null;
    }

    private I18n() {}

    /**
     * Loads a language translation bundle from classpath or Minecraft resources.
     */
    private static void loadLanguage(String langCode) {
        // 1. Try loading from classpath resources directly (assets/torbenor/lang/<lang>.json)
        String path = "/assets/torbenor/lang/" + langCode + ".json";
        // The classpath is tried first. A non-null parse returns early and skips the resource
        // path.
        try (InputStream is = I18n.class.getResourceAsStream(path)) {
            if (is != null) {
                try (InputStreamReader reader = new InputStreamReader(is, StandardCharsets.UTF_8)) {
                    // Gson returns null for an empty stream, and that falls through to the
                    // resource path.
                    Map<String, String> map = GSON.fromJson(reader, MAP_TYPE);
                    if (map != null) {
                        TRANSLATIONS.put(langCode, map);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here is only logged, and the resource path is still tried.
            TorbeNor.LOGGER.warn("Failed to load embedded translation bundle for '{}': {}", langCode, e.getMessage());
        }

        // 2. Fallback: try loading from Minecraft ResourceManager
        class_2960 id = TorbeNor.id("lang/" + langCode + ".json");
        class_310 mc = class_310.method_1551();
        // When mc or method_1478 is unavailable, the language stays unloaded. get retries only
        // when no bundle at all has loaded.
        if (mc != null && mc.method_1478() != null) {
            Optional<class_3298> resource = mc.method_1478().method_14486(id);
            if (resource.isPresent()) {
                try (InputStreamReader reader = new InputStreamReader(resource.get().method_14482(), StandardCharsets.UTF_8)) {
                    Map<String, String> map = GSON.fromJson(reader, MAP_TYPE);
                    if (map != null) {
                        TRANSLATIONS.put(langCode, map);
                    }
                } catch (Exception e) {
                    TorbeNor.LOGGER.warn("Failed to load resource translation bundle for '{}': {}", langCode, e.getMessage());
                }
            }
        }
    }

    /**
     * Sets the local override for language. Accepts "auto" for following Minecraft.
     */
    public static void setLanguageOverride(String lang) {
        // Lowercased so that, for example, "EN_US" matches a bundle key. null means "auto", and
        // clearing the cache forces re-derivation.
        languageOverride = lang != null ? lang.toLowerCase() : "auto";
        cachedEffectiveLanguage = null;
    }

    public static String getLanguageOverride() {
        return languageOverride;
    }

    /**
     * Resolves the effective language to be used: either matches local settings or Minecraft client settings.
     */
    public static String getEffectiveLanguage() {
        // An override is honoured only if its bundle loaded. An unknown code falls through to the
        // game-language rules, and this branch leaves the cache untouched.
        if (!"auto".equalsIgnoreCase(languageOverride) && TRANSLATIONS.containsKey(languageOverride)) {
            return languageOverride;
        }

        class_310 mc = class_310.method_1551();
        if (mc == null || mc.method_1526() == null) {
            // Without mc or method_1526, English is used. The cache is set but lastGameLang is
            // not.
            cachedEffectiveLanguage = "en_us";
            return "en_us";
        }

        String gameLang = mc.method_1526().method_4669();
        // A cache hit requires the same non-null game language, so a null gameLang always
        // re-derives.
        if (gameLang != null && gameLang.equals(lastGameLang) && cachedEffectiveLanguage != null) {
            return cachedEffectiveLanguage;
        }
        
        lastGameLang = gameLang;
        if (gameLang != null) {
            String lower = gameLang.toLowerCase();
            // Matching is by prefix, so any code starting with "ru" maps to ru_ru. Everything
            // other than ru or uk falls back to English.
            if (lower.startsWith("ru")) {
                cachedEffectiveLanguage = "ru_ru";
                return "ru_ru";
            } else if (lower.startsWith("uk")) {
                cachedEffectiveLanguage = "uk_ua";
                return "uk_ua";
            }
        }

        cachedEffectiveLanguage = "en_us";
        return "en_us";
    }

    /**
     * Translates a key. Includes English fallback.
     */
    public static String get(String key) {
        // A null key gives an empty string, not the key.
        if (key == null) return "";
        
        // Reload bundles if none are loaded yet
        if (TRANSLATIONS.isEmpty()) {
            loadLanguage("en_us");
            loadLanguage("ru_ru");
            loadLanguage("uk_ua");
        }

        // Lookup order is the effective bundle, then English, then class_1074, then the key
        // itself.
        String lang = getEffectiveLanguage();
        Map<String, String> bundle = TRANSLATIONS.get(lang);
        if (bundle != null) {
            String translation = bundle.get(key);
            if (translation != null) return translation;
        }

        // Fallback to English
        Map<String, String> en = TRANSLATIONS.get("en_us");
        if (en != null) {
            String translation = en.get(key);
            if (translation != null) return translation;
        }

        // Fall back to the game's own translations
        if (class_1074.method_4663(key)) {
            return class_1074.method_4662(key, new Object[0]);
        }
        
        // Returning the raw key makes a missing entry show up as visible text.
        return key;
    }

    /**
     * Formatted translate method with argument substitution.
     */
    public static String get(String key, Object... args) {
        String base = get(key);
        // Without args the string is returned unformatted, so a literal % survives.
        if (args == null || args.length == 0) return base;
        try {
            // A bad pattern or mismatched args is logged, and the unformatted string is returned.
            return String.format(base, args);
        } catch (Exception e) {
            TorbeNor.LOGGER.warn("Failed to format translation string for key '{}': {}", key, e.getMessage());
            return base;
        }
    }
}
