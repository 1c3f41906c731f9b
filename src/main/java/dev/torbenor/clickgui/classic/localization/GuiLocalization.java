/*
 * Connects the classic click GUI to the I18n service: it reads the effective language into a
 * GuiLanguage, writes an override code back, and maps category, theme and module identifiers to
 * translation keys that it resolves through I18n.get. A null category or theme returns the
 * caller's fallback without touching I18n. A null module name gives an empty string. Only the
 * filters module, in either of its two spellings and ignoring case, gets a translated name and
 * description. Any other module name passes through unchanged, and initialize does nothing.
 */
package dev.torbenor.clickgui.classic.localization;

import dev.torbenor.clickgui.Category;
import dev.torbenor.clickgui.classic.ClassicCategory;
import dev.torbenor.clickgui.classic.theme.ClassicTheme;
import dev.torbenor.i18n.I18n;

public final class GuiLocalization {
  private GuiLocalization() {}

  public static void initialize() {}

  public static GuiLanguage currentLanguage() {
    // Any effective language beginning with "ru" maps to RU and "en" to EN. Any other (Ukrainian)
    // is neither, so the switch marks no segment and a click on either one applies it.
    String language = I18n.getEffectiveLanguage();
    return language.startsWith("ru") ? GuiLanguage.RU : language.startsWith("en") ? GuiLanguage.EN : null;
  }

  /**
   * A null language clears the override with "auto", RU writes "ru_ru", and any other value writes
   * "en_us", so the null that currentLanguage returns round-trips to automatic detection.
   */
  public static void setLanguage(GuiLanguage language) {
    if (language == null) {
      I18n.setLanguageOverride("auto");
    } else {
      I18n.setLanguageOverride(language == GuiLanguage.RU ? "ru_ru" : "en_us");
    }
  }

  public static String tr(String key, Object... args) {
    return I18n.get(key, args);
  }

  /**
   * The fallback is used only for a null category; every non-null constant has a key and goes
   * through tr, so a missing translation is whatever I18n.get yields for that key.
   */
  public static String categoryName(Category category, String fallback) {
    if (category == null) return fallback;
    String key =
        switch (category) {
          case COMBAT -> "gui.category.combat";
          case MOVEMENT -> "gui.category.movement";
          case VISUAL -> "gui.category.visual";
          case PLAYER -> "gui.category.player";
          case MISC -> "gui.category.misc";
          case CONFIG -> "gui.category.config";
        };
    return tr(key);
  }

  /**
   * The same mapping for the classic categories; PLAYER shares its key with the PLAYER constant of
   * the other Category enum.
   */
  public static String categoryName(ClassicCategory category, String fallback) {
    if (category == null) return fallback;
    String key =
        switch (category) {
          case PLAYER -> "gui.category.player";
          case WORLD -> "gui.category.world";
          case UTILITIES -> "gui.category.utilities";
          case OTHER -> "gui.category.other";
          case INTERFACE -> "gui.category.interface";
          case THEME -> "gui.category.theme";
        };
    return tr(key);
  }

  public static String themeName(ClassicTheme theme, String fallback) {
    if (theme == null) return fallback;
    return switch (theme) {
      case WHITE -> tr("gui.theme.white");
      case BLACK -> tr("gui.theme.black");
      case TRANSPARENT_WHITE -> tr("gui.theme.transparent_white");
      case TRANSPARENT_BLACK -> tr("gui.theme.transparent_black");
      case PINK -> tr("gui.theme.pink");
      case PURPLE -> tr("gui.theme.purple");
      case NEON -> tr("gui.theme.neon");
    };
  }

  public static String moduleName(String name) {
    if (name == null) return "";
    if ("Фильтры".equalsIgnoreCase(name) || "Filters".equalsIgnoreCase(name)) {
      return I18n.get("module.filters");
    }
    return name;
  }

  /**
   * A null name is not rejected first, but equalsIgnoreCase returns false for a null argument, so
   * null simply yields the fallback.
   */
  public static String moduleDescription(String name, String fallback) {
    if ("Фильтры".equalsIgnoreCase(name) || "Filters".equalsIgnoreCase(name)) {
      return I18n.get("module.filters.desc");
    }
    return fallback;
  }
}
