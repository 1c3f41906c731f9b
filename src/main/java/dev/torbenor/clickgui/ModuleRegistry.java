/*
 * Builds a fixed set of feature modules and their settings once, as static state, and hands them
 * to the rest of the client through static accessors. The static block creates each setting,
 * groups the settings into a ModuleInfo with a category and a classic category, and appends it to
 * one shared list. The list keeps the order in which modules were added. Rendering code reads
 * settings through the accessors and through name lookups such as tint, animate and cosmeticSlot,
 * while the GUIs list modules with all, byCategory and byClassicCategory. The custom-screen
 * settings stay in step with MainMenuConfig in both directions, and style and profile choices are
 * saved through ConfigManager.
 */
package dev.torbenor.clickgui;

import dev.torbenor.clickgui.classic.ClassicCategory;
import dev.torbenor.clickgui.classic.ClassicGuiScreen;
import dev.torbenor.clickgui.setting.BooleanSetting;
import dev.torbenor.clickgui.setting.ColorSetting;
import dev.torbenor.clickgui.setting.ModeSetting;
import dev.torbenor.clickgui.setting.SliderSetting;
import dev.torbenor.ui.editor.MainMenuConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;

/**
 * Every member is static and the constructor is private, so the class only serves as a holder.
 * Static field initializers and the static block run in the order they appear in the file. Fields
 * declared with a value therefore exist before the static block reads them.
 */
public final class ModuleRegistry {
    /**
     * Holds the modules in the order the static block adds them, fifteen in all, from ClickGUI
     * first to Config last. byCategory, byClassicCategory and onKeyPressed all walk it in this
     * order.
     */
    private static final List<ModuleInfo> MODULES = new ArrayList<>();

    /**
     * Changing the style swaps an open GUI for its counterpart. The lambda returns early when the
     * client or its field_1755 is null. It replaces field_1755 only when that holds the other
     * style's screen: picking Classic while a ClickGuiScreen is there calls method_1507 with a new
     * ClassicGuiScreen, and picking Beta while a ClassicGuiScreen is there does the reverse. Any
     * other screen is left in place. Index 0 points at "Classic" in the option list.
     */
    private static ModeSetting guiStyle = new ModeSetting("GUI Style", List.of("Classic", "Beta"), 0,
            style -> {
                class_310 mc = class_310.method_1551();
                if (mc == null || mc.field_1755 == null) return;
                // The comparison ignores case, so "classic" matches too. A value that is neither
                // Classic nor Beta changes nothing.
                if ("Classic".equalsIgnoreCase(style) && mc.field_1755 instanceof ClickGuiScreen) {
                    mc.method_1507(new ClassicGuiScreen());
                } else if ("Beta".equalsIgnoreCase(style) && mc.field_1755 instanceof ClassicGuiScreen) {
                    mc.method_1507(new ClickGuiScreen());
                }
            });

    /**
     * This registry only exposes the mode through closeAnimation(). Index 0 points at "Shatter".
     */
    private static ModeSetting closeAnimation = new ModeSetting("Close Animation", List.of("Shatter", "Zoom Out"), 0);

    /**
     * Fields declared without a value are assigned in the static block, so they are null until
     * class initialization reaches them. The null checks in syncFromMenuConfig,
     * updateScreensModuleState and syncConfigProfiles cover a call made before that point.
     */
    private static ModuleInfo shaderSky;
    private static ModeSetting skyMode;
    private static SliderSetting skySpeed;
    private static SliderSetting skyIntensity;
    private static SliderSetting skyStars;
    private static SliderSetting skyScale;
    private static ModeSetting rainMode;
    private static SliderSetting rainStrength;
    private static ColorSetting rainColor;
    private static ModuleInfo targetMarks;
    private static ModeSetting targetStyle;
    private static ColorSetting targetColor;
    private static SliderSetting targetSize;
    private static BooleanSetting targetReact;
    private static SliderSetting targetHold;
    private static SliderSetting targetSpeed;
    private static ModuleInfo hitEffects;
    private static ModeSetting hitStyle;
    private static ColorSetting hitColor;
    private static SliderSetting hitSize;
    private static SliderSetting hitLife;
    private static ModuleInfo nameTags;
    private static SliderSetting nameTagScale;
    private static BooleanSetting nameTagItem;
    private static ModuleInfo killEffects;
    private static ModeSetting killStyle;
    private static ColorSetting killColor;
    private static SliderSetting killSize;
    private static SliderSetting killLife;
    private static ModuleInfo fakePlayer;
    private static ModeSetting fakeMode;
    private static SliderSetting fakeHealth;
    private static BooleanSetting fakeRespawn;
    private static BooleanSetting fakeNameTag;
    private static ModuleInfo ambience;
    private static ModeSetting ambienceTime;
    private static SliderSetting ambienceCustom;
    private static SliderSetting gradeExposure;
    private static ModeSetting gradeLook;
    private static SliderSetting gradeSaturation;
    private static SliderSetting gradeVignette;
    private static SliderSetting bloomStrength;
    private static BooleanSetting ambienceFog;
    private static SliderSetting fogDistance;
    private static ColorSetting fogColor;

    private static ModuleInfo filters;
    private static SliderSetting filterSaturation;
    private static SliderSetting filterBrightness;
    private static SliderSetting filterContrast;
    private static SliderSetting filterVignette;
    private static SliderSetting filterExposure;
    private static SliderSetting filterGamma;
    private static SliderSetting filterGrain;
    private static BooleanSetting filterUseTint;
    private static ColorSetting filterTintColor;
    private static SliderSetting filterTintStrength;

    /**
     * Declared with a value because the first statement of the static block puts this and uiAccent
     * into the ClickGUI module's setting lists, and these initializers run before that block.
     */
    private static SliderSetting uiRadius = new SliderSetting("Corner Rounding", 0f, 10f, 1f, 5f, null);
    /**
     * 0xAFC6FF is also the starting colour of most ColorSettings built in the static block, so the
     * accent and the feature colours begin matched.
     */
    private static ColorSetting uiAccent = new ColorSetting("Accent Colour", 0xAFC6FF);
    private static ColorSetting skyColor;
    private static ModuleInfo mediaPlayer;
    private static ModuleInfo betterAnimations;
    private static BooleanSetting animChat;
    private static BooleanSetting animTab;
    private static BooleanSetting animInventory;
    private static BooleanSetting animPerspective;
    private static BooleanSetting albumArt;
    private static BooleanSetting lyricsEnabled;
    private static ColorSetting lyricsColour;
    private static SliderSetting lyricsSize;
    private static SliderSetting lyricsSpacing;
    private static ModuleInfo cosmetics;
    private static ModeSetting cosmeticCrown;
    private static ModeSetting cosmeticBack;
    private static ModeSetting cosmeticAura;
    private static ColorSetting cosmeticColor;
    private static SliderSetting cosmeticSize;
    private static SliderSetting cosmeticSpeed;
    private static ModuleInfo betterHands;
    private static ModeSetting handOutline;
    private static ModeSetting handMotion;
    private static ColorSetting handOutlineColor;
    private static SliderSetting handStrength;
    private static SliderSetting handTrailStrength;
    /**
     * Like uiRadius, these four toggles need values at declaration because the ClickGUI module
     * built at the top of the static block lists them.
     */
    private static BooleanSetting tintWatermark = new BooleanSetting("Colour Watermark", true);
    private static BooleanSetting tintHotbar = new BooleanSetting("Colour Hotbar", true);
    private static BooleanSetting tintPotions = new BooleanSetting("Colour Potions", true);
    private static BooleanSetting tintKeybinds = new BooleanSetting("Colour Keybinds", true);

    private static ModuleInfo customScreens;
    private static BooleanSetting screenLoading;
    private static BooleanSetting screenMultiplayer;
    private static BooleanSetting screenSettings;
    private static BooleanSetting screenPause;
    private static BooleanSetting screenTitle;
    private static BooleanSetting screenHotbar;
    private static BooleanSetting screenStatusEffects;

    private static ModuleInfo configModule;
    private static ModeSetting configProfile;
    private static BooleanSetting configAutoSave;

    /**
     * Prevents instances; all access goes through the static methods.
     */
    private ModuleRegistry() {}

    /**
     * The accessors return the live setting objects themselves, so a caller reads current values,
     * and any change it makes is seen everywhere else.
     */
    public static SliderSetting uiRadius() { return uiRadius; }
    public static ColorSetting uiAccent() { return uiAccent; }

    /**
     * Maps an element name to whether it should be coloured by reading the matching ClickGUI
     * toggle. Names match exactly and with case, so "Hotbar" falls to the default and returns
     * true, as does any unknown name. A null name throws NullPointerException from the string
     * switch.
     */
    public static boolean tint(String element) {
        return switch (element) {
            case "watermark" -> tintWatermark.value();
            case "hotbar" -> tintHotbar.value();
            case "potions" -> tintPotions.value();
            case "keybinds" -> tintKeybinds.value();
            // media and name tags follow the watermark toggle
            case "media" -> tintWatermark.value();
            case "nametags" -> tintWatermark.value();
            default -> true;
        };
    }

    public static ModuleInfo mediaPlayer() { return mediaPlayer; }
    public static BooleanSetting albumArt() { return albumArt; }

    /**
     * Both the Media Player module and the 3D Lyrics toggle must be on. Because lyricsEnabled
     * starts false, this returns false at first even when the module is enabled.
     */
    public static boolean lyricsOn() { return mediaPlayer.enabled() && lyricsEnabled.value(); }
    public static ColorSetting lyricsColour() { return lyricsColour; }
    public static SliderSetting lyricsSize() { return lyricsSize; }
    public static SliderSetting lyricsSpacing() { return lyricsSpacing; }

    public static ModuleInfo betterAnimations() { return betterAnimations; }

    /**
     * Follows the same pattern as tint: an exact name reads the matching toggle, and anything else
     * returns true. It reads the toggles alone and does not check whether the Better Animations
     * module is enabled.
     */
    public static boolean animate(String element) {
        return switch (element) {
            case "chat" -> animChat.value();
            case "tab" -> animTab.value();
            case "inventory" -> animInventory.value();
            case "perspective" -> animPerspective.value();
            default -> true;
        };
    }

    public static ModuleInfo cosmetics() { return cosmetics; }

    /**
     * Returns the chosen option text for a known slot. An unknown slot name returns "None", the
     * same text as the first option in every slot's list, so callers can treat it like an empty
     * slot.
     */
    public static String cosmeticSlot(String slot) {
        return switch (slot) {
            case "crown" -> cosmeticCrown.current();
            case "back" -> cosmeticBack.current();
            case "aura" -> cosmeticAura.current();
            default -> "None";
        };
    }

    public static ColorSetting cosmeticColor() { return cosmeticColor; }
    public static SliderSetting cosmeticSize() { return cosmeticSize; }
    public static SliderSetting cosmeticSpeed() { return cosmeticSpeed; }

    public static ModuleInfo betterHands() { return betterHands; }
    public static ModeSetting handOutline() { return handOutline; }
    public static ModeSetting handMotion() { return handMotion; }
    public static ColorSetting handOutlineColor() { return handOutlineColor; }
    public static SliderSetting handTrailStrength() { return handTrailStrength; }

    public static SliderSetting handStrength() { return handStrength; }

    public static ColorSetting skyColor() { return skyColor; }

    public static ModeSetting closeAnimation() { return closeAnimation; }

    public static ModuleInfo targetMarks() { return targetMarks; }
    public static ModeSetting targetStyle() { return targetStyle; }
    public static BooleanSetting targetReact() { return targetReact; }
    public static ModuleInfo hitEffects() { return hitEffects; }
    public static ModeSetting hitStyle() { return hitStyle; }
    public static ColorSetting hitColor() { return hitColor; }
    public static SliderSetting hitSize() { return hitSize; }
    public static SliderSetting hitLife() { return hitLife; }
    public static ModuleInfo nameTags() { return nameTags; }
    public static SliderSetting nameTagScale() { return nameTagScale; }
    public static BooleanSetting nameTagItem() { return nameTagItem; }
    public static ModuleInfo killEffects() { return killEffects; }
    public static ModeSetting killStyle() { return killStyle; }
    public static ColorSetting killColor() { return killColor; }
    public static SliderSetting killSize() { return killSize; }
    public static SliderSetting killLife() { return killLife; }
    public static SliderSetting targetSpeed() { return targetSpeed; }
    public static SliderSetting targetHold() { return targetHold; }
    public static SliderSetting targetSize() { return targetSize; }
    public static ColorSetting targetColor() { return targetColor; }
    public static ModuleInfo fakePlayer() { return fakePlayer; }
    public static ModeSetting fakeMode() { return fakeMode; }
    public static SliderSetting fakeHealth() { return fakeHealth; }
    public static BooleanSetting fakeRespawn() { return fakeRespawn; }
    public static BooleanSetting fakeNameTag() { return fakeNameTag; }

    /**
     * Returns the same module as shaderSky(); both names lead to the Shaders entry.
     */
    public static ModuleInfo shaders() { return shaderSky; }

    public static ModeSetting rainMode() { return rainMode; }
    public static SliderSetting rainStrength() { return rainStrength; }
    public static ColorSetting rainColor() { return rainColor; }
    public static ModuleInfo shaderSky() { return shaderSky; }
    public static ModeSetting skyMode() { return skyMode; }
    public static SliderSetting skySpeed() { return skySpeed; }
    public static SliderSetting skyIntensity() { return skyIntensity; }
    public static SliderSetting skyStars() { return skyStars; }
    public static SliderSetting skyScale() { return skyScale; }
    public static ModuleInfo ambience() { return ambience; }
    public static SliderSetting gradeExposure() { return gradeExposure; }
    public static ModeSetting gradeLook() { return gradeLook; }
    public static SliderSetting gradeSaturation() { return gradeSaturation; }
    public static SliderSetting gradeVignette() { return gradeVignette; }
    public static SliderSetting bloomStrength() { return bloomStrength; }
    public static BooleanSetting ambienceFog() { return ambienceFog; }
    public static SliderSetting fogDistance() { return fogDistance; }
    public static ColorSetting fogColor() { return fogColor; }
    public static ModeSetting ambienceTime() { return ambienceTime; }
    public static SliderSetting ambienceCustom() { return ambienceCustom; }

    public static ModuleInfo filters() { return filters; }
    public static SliderSetting filterSaturation() { return filterSaturation; }
    public static SliderSetting filterBrightness() { return filterBrightness; }
    public static SliderSetting filterContrast() { return filterContrast; }
    public static SliderSetting filterVignette() { return filterVignette; }
    public static SliderSetting filterExposure() { return filterExposure; }
    public static SliderSetting filterGamma() { return filterGamma; }
    public static SliderSetting filterGrain() { return filterGrain; }
    public static BooleanSetting filterUseTint() { return filterUseTint; }
    public static ColorSetting filterTintColor() { return filterTintColor; }
    public static SliderSetting filterTintStrength() { return filterTintStrength; }

    /**
     * Returns the backing list itself, not a copy. Any change a caller makes to it changes what
     * every other method here sees.
     */
    public static List<ModuleInfo> all() { return MODULES; }

    public static ModuleInfo customScreens() { return customScreens; }
    public static BooleanSetting screenLoading() { return screenLoading; }
    public static BooleanSetting screenMultiplayer() { return screenMultiplayer; }
    public static BooleanSetting screenSettings() { return screenSettings; }
    public static BooleanSetting screenPause() { return screenPause; }
    public static BooleanSetting screenTitle() { return screenTitle; }
    public static BooleanSetting screenHotbar() { return screenHotbar; }
    public static BooleanSetting screenStatusEffects() { return screenStatusEffects; }

    /**
     * Copies the MainMenuConfig flags into the screen settings one to one, except for the title,
     * which is inverted. A useVanillaTitleScreen of true gives a Main Menu setting of false. The
     * method then recomputes the Custom Screens module state and saves through ConfigManager.
     */
    public static void syncFromMenuConfig() {
        MainMenuConfig cfg = MainMenuConfig.get();
        // The null checks cover a call made before the static block has assigned these fields.
        if (screenLoading != null) screenLoading.setValueSilently(cfg.customLoadingScreen);
        if (screenMultiplayer != null) screenMultiplayer.setValueSilently(cfg.customMultiplayerScreen);
        if (screenSettings != null) screenSettings.setValueSilently(cfg.customSettingsScreen);
        if (screenPause != null) screenPause.setValueSilently(cfg.customPauseScreen);
        // Negated here because the screenTitle callback stores !val into useVanillaTitleScreen.
        // Reading the flag back needs the same negation so the value round-trips.
        if (screenTitle != null) screenTitle.setValueSilently(!cfg.useVanillaTitleScreen);
        if (screenHotbar != null) screenHotbar.setValueSilently(cfg.customHotbar);
        if (screenStatusEffects != null) screenStatusEffects.setValueSilently(cfg.customStatusEffects);
        // Must follow the copies, since it reads the values just set.
        updateScreensModuleState();
        // Saves through ConfigManager, whereas each screen callback saves MainMenuConfig instead.
        ConfigManager.save();
    }

    // The Custom Screens module stays on while at least one of its screens is enabled
    private static void updateScreensModuleState() {
        // Example: with all seven settings false, any is false and the module is switched off.
        // Turning Pause Menu back on makes any true and switches the module on again. A null
        // setting counts as off.
        if (customScreens != null) {
            boolean any = (screenLoading != null && screenLoading.value())
                    || (screenMultiplayer != null && screenMultiplayer.value())
                    || (screenSettings != null && screenSettings.value())
                    || (screenPause != null && screenPause.value())
                    || (screenTitle != null && screenTitle.value())
                    || (screenHotbar != null && screenHotbar.value())
                    || (screenStatusEffects != null && screenStatusEffects.value());
            // Writes the result straight onto the module. This method never changes the seven
            // screen settings themselves.
            customScreens.toggleSilently(any);
        }
    }

    public static ModeSetting guiStyle() { return guiStyle; }
    /**
     * A null guiStyle counts as Classic. The case-insensitive match also accepts "classic".
     */
    public static boolean isClassicGui() { return guiStyle == null || "Classic".equalsIgnoreCase(guiStyle.value()); }

    /**
     * Does nothing when guiStyle is null. Otherwise it sets the style and saves through
     * ConfigManager straight away.
     */
    public static void setGuiStyle(String style) {
        if (guiStyle != null)
        {
            guiStyle.set(style);
            ConfigManager.save();
        }
    }

    /**
     * Builds a new list on each call, keeps registry order, and returns an empty list when nothing
     * matches. Enum values are compared by identity.
     */
    public static List<ModuleInfo> byCategory(Category category) {
        List<ModuleInfo> result = new ArrayList<>();
        for (ModuleInfo module : MODULES) if (module.category() == category) result.add(module);
        return result;
    }

    /**
     * Same filter, applied to the value each module received through withClassicCategory in the
     * static block.
     */
    public static List<ModuleInfo> byClassicCategory(ClassicCategory category) {
        List<ModuleInfo> result = new ArrayList<>();
        for (ModuleInfo module : MODULES) if (module.classicCategory() == category) result.add(module);
        return result;
    }

    /**
     * Negative key codes are ignored first. Toggling happens only when the client exists and its
     * field_1755 is null. Every module bound to the key toggles, so two modules sharing one code
     * both flip on a single press.
     */
    public static void onKeyPressed(int keyCode) {
        if (keyCode < 0) return;
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1755 != null) return;
        for (ModuleInfo module : MODULES) {
            if (module.keyCode() == keyCode) module.toggle();
        }
    }

    static {
        // By this point every initializer above has run, so guiStyle, closeAnimation, uiRadius,
        // uiAccent and the four tint toggles already exist. ClickGUI starts switched on and is
        // filed under INTERFACE in the classic layout.
        ModuleInfo clickGui = new ModuleInfo("ClickGUI", "interface look and feel (Ctrl+Left/Right to switch)",
                Category.VISUAL, List.of(guiStyle, closeAnimation), List.of(uiRadius, uiAccent, tintWatermark, tintHotbar, tintPotions, tintKeybinds));
        clickGui.toggleSilently(true);
        clickGui.withClassicCategory(ClassicCategory.INTERFACE);
        MODULES.add(clickGui);

        // Each screen toggle writes its MainMenuConfig flag, saves that config at once, and then
        // recomputes the Custom Screens state. Switching off the last enabled screen therefore
        // also switches the module off. All seven toggles start true.
        screenLoading = new BooleanSetting("Loading Screens", true, val -> {
            MainMenuConfig.get().customLoadingScreen = val;
            MainMenuConfig.save();
            updateScreensModuleState();
        });
        screenMultiplayer = new BooleanSetting("Server List", true, val -> {
            MainMenuConfig.get().customMultiplayerScreen = val;
            MainMenuConfig.save();
            updateScreensModuleState();
        });
        screenSettings = new BooleanSetting("Settings Menu", true, val -> {
            MainMenuConfig.get().customSettingsScreen = val;
            MainMenuConfig.save();
            updateScreensModuleState();
        });
        screenPause = new BooleanSetting("Pause Menu", true, val -> {
            MainMenuConfig.get().customPauseScreen = val;
            MainMenuConfig.save();
            updateScreensModuleState();
        });
        // Stored inverted: a val of true writes a useVanillaTitleScreen of false.
        screenTitle = new BooleanSetting("Main Menu", true, val -> {
            MainMenuConfig.get().useVanillaTitleScreen = !val;
            MainMenuConfig.save();
            updateScreensModuleState();
        });
        screenHotbar = new BooleanSetting("Custom Hotbar", true, val -> {
            MainMenuConfig.get().customHotbar = val;
            MainMenuConfig.save();
            updateScreensModuleState();
        });
        screenStatusEffects = new BooleanSetting("Status Effects", true, val -> {
            MainMenuConfig.get().customStatusEffects = val;
            MainMenuConfig.save();
            updateScreensModuleState();
        });

        // Turning the module on or off sets all seven screen settings to the same value, in the
        // order listed. It then records the overall flag with setCustomStyleActive and saves
        // MainMenuConfig. The lambda reads the static fields when it runs, and all of them are
        // assigned above.
        customScreens = new ModuleInfo("Custom Screens", "custom interface and screen themes", Category.VISUAL,
                List.of(screenLoading, screenMultiplayer, screenSettings, screenPause),
                List.of(screenTitle, screenHotbar, screenStatusEffects), enabled -> {
                    screenLoading.setValue(enabled);
                    screenMultiplayer.setValue(enabled);
                    screenSettings.setValue(enabled);
                    screenPause.setValue(enabled);
                    screenTitle.setValue(enabled);
                    screenHotbar.setValue(enabled);
                    screenStatusEffects.setValue(enabled);
                    MainMenuConfig.get().setCustomStyleActive(enabled);
                    MainMenuConfig.save();
                });
        // Starts enabled, in line with the seven screen toggles, which all start true.
        customScreens.toggleSilently(true);
        customScreens.withClassicCategory(ClassicCategory.INTERFACE);
        MODULES.add(customScreens);

        // The sky settings are built here, but the Shaders module that owns them is created much
        // later. Only the order of the MODULES.add calls sets a module's place in the list. The
        // index 0 argument points at "Veil".
        skyMode = new ModeSetting("Style", List.of("Veil", "Facet", "Inkwell", "Halo", "Drift", "Cirrus", "Rift", "Lattice", "Tide", "Nebula", "Corona"), 0);
        skySpeed = new SliderSetting("Speed", 0.1f, 3f, 0.05f, 1f, "x");
        skyIntensity = new SliderSetting("Opacity", 0f, 100f, 1f, 100f, "%");
        skyStars = new SliderSetting("Stars", 0f, 100f, 1f, 75f, "%");
        skyScale = new SliderSetting("Pattern Size", 0.4f, 2.5f, 0.05f, 1f, "x");
        albumArt = new BooleanSetting("Album Art", true);
        lyricsEnabled = new BooleanSetting("3D Lyrics", false);
        lyricsColour = new ColorSetting("Lyrics Colour", 0xAFC6FF);
        lyricsSize = new SliderSetting("Lyrics Size", 0.5f, 4f, 0.1f, 1.4f, "x");
        lyricsSpacing = new SliderSetting("Show Every", 1f, 6f, 1f, 1f, " line");
        // Unlike ClickGUI, Custom Screens, Better Animations, Filters and Config, this module gets
        // no toggleSilently(true) call here.
        mediaPlayer = new ModuleInfo("Media Player", "shows what is playing", Category.VISUAL,
                List.of(albumArt, lyricsEnabled, lyricsColour), List.of(lyricsSize, lyricsSpacing));
        mediaPlayer.withClassicCategory(ClassicCategory.INTERFACE);
        MODULES.add(mediaPlayer);

        animChat = new BooleanSetting("Chat", true);
        animTab = new BooleanSetting("Tab List", true);
        animInventory = new BooleanSetting("Inventory", true);
        animPerspective = new BooleanSetting("Camera (F5)", true);
        betterAnimations = new ModuleInfo("Better Animations", "eases what vanilla snaps", Category.VISUAL,
                List.of(animChat, animTab), List.of(animInventory, animPerspective));
        // Starts on, although animate() reads its four toggles whether or not the module is
        // enabled.
        betterAnimations.toggleSilently(true);
        betterAnimations.withClassicCategory(ClassicCategory.INTERFACE);
        MODULES.add(betterAnimations);

        // The number after each option list indexes into it: Crown 1 is "Halo", Back 1 is "Kagune"
        // and Aura 0 is "None".
        cosmeticCrown = new ModeSetting("Crown", List.of("None", "Halo", "Orbit", "Spires"), 1);
        cosmeticBack = new ModeSetting("Back", List.of("None", "Kagune", "Seraph", "Tendrils"), 1);
        cosmeticAura = new ModeSetting("Aura", List.of("None", "Shards", "Embers", "Runes"), 0);
        cosmeticColor = new ColorSetting("Colour", 0xAFC6FF);
        cosmeticSize = new SliderSetting("Size", 0.6f, 1.5f, 0.05f, 1f, "x");
        cosmeticSpeed = new SliderSetting("Speed", 0.2f, 3f, 0.05f, 1f, "x");
        cosmetics = new ModuleInfo("Cosmetics", "worn light, yours only", Category.VISUAL,
                List.of(cosmeticCrown, cosmeticBack, cosmeticAura), List.of(cosmeticColor, cosmeticSize, cosmeticSpeed));
        cosmetics.withClassicCategory(ClassicCategory.PLAYER);
        MODULES.add(cosmetics);
        // Index 4 points at "Energy" and index 3 at "Smoke", the last entry in each list.
        handOutline = new ModeSetting("Outline", List.of("None", "Line", "Glow", "Aura", "Energy"), 4);
        handMotion = new ModeSetting("Trail", List.of("None", "Soft", "Long", "Smoke"), 3);
        handOutlineColor = new ColorSetting("Colour", 0xAFC6FF);
        handStrength = new SliderSetting("Outline Strength", 0.2f, 2.5f, 0.05f, 1.2f, "x");
        handTrailStrength = new SliderSetting("Trail Strength", 0.2f, 3f, 0.05f, 1.2f, "x");
        betterHands = new ModuleInfo("Better Hands", "lit edges, and what comes off them", Category.VISUAL,
                List.of(handOutline, handMotion, handOutlineColor), List.of(handStrength, handTrailStrength));
        betterHands.withClassicCategory(ClassicCategory.PLAYER);
        MODULES.add(betterHands);

        // skyColor joins the Shaders module's second list along with the rain settings, not the
        // first list with the other sky settings.
        skyColor = new ColorSetting("Sky Colour", 0xAFC6FF);
        rainMode = new ModeSetting("Rain", List.of("Off", "Fast", "Quality"), 2);
        rainStrength = new SliderSetting("Rain Strength", 0.2f, 2f, 0.05f, 1f, "x");
        rainColor = new ColorSetting("Rain Colour", 0xBFD4FF);
        // The Target ESP settings are built before the hit and kill modules, but the module itself
        // is added after Name Tags, so it sits later in MODULES.
        targetStyle = new ModeSetting("Style", List.of("Orbit", "Cubes", "Sweep"), 0);
        targetReact = new BooleanSetting("React To Hits", true);
        targetColor = new ColorSetting("Colour", 0xAFC6FF);
        targetSize = new SliderSetting("Size", 0.5f, 2.5f, 0.05f, 1f, "x");
        targetHold = new SliderSetting("Hold", 0f, 5f, 0.1f, 1.8f, "s");
        targetSpeed = new SliderSetting("Speed", 0.2f, 3f, 0.05f, 1f, "x");
        hitStyle = new ModeSetting("Style", List.of("Impact", "Slash", "Shock", "Bubble"), 3);
        hitColor = new ColorSetting("Colour", 0xAFC6FF);
        hitSize = new SliderSetting("Size", 0.3f, 2.5f, 0.05f, 1f, "x");
        hitLife = new SliderSetting("Duration", 0.2f, 1.5f, 0.05f, 0.5f, "s");
        // Hit Effect and Kill Effect go under COMBAT in one layout and PLAYER in the classic one.
        // The two category systems are set independently for each module.
        hitEffects = new ModuleInfo("Hit Effect", "what a landed blow leaves behind", Category.COMBAT,
                List.of(hitStyle, hitColor), List.of(hitSize, hitLife));
        hitEffects.withClassicCategory(ClassicCategory.PLAYER);
        MODULES.add(hitEffects);
        killStyle = new ModeSetting("Style", List.of("Soul", "Portal", "Tornado", "Shatter"), 0);
        killColor = new ColorSetting("Colour", 0xAFC6FF);
        killSize = new SliderSetting("Size", 0.5f, 3f, 0.05f, 1f, "x");
        killLife = new SliderSetting("Duration", 1.5f, 8f, 0.1f, 4.5f, "s");
        killEffects = new ModuleInfo("Kill Effect", "what leaves when they go down", Category.COMBAT,
                List.of(killStyle), List.of(killColor, killSize, killLife));
        killEffects.withClassicCategory(ClassicCategory.PLAYER);
        MODULES.add(killEffects);
        nameTagScale = new SliderSetting("Scale", 0.6f, 1.6f, 0.05f, 1f, "x");
        nameTagItem = new BooleanSetting("Held Item", true);
        // Name Tags passes an empty first list, so all of its settings sit in the second list.
        nameTags = new ModuleInfo("Name Tags", "who is in front of you, at a glance", Category.VISUAL,
                List.of(), List.of(nameTagScale, nameTagItem));
        nameTags.withClassicCategory(ClassicCategory.PLAYER);
        MODULES.add(nameTags);

        targetMarks = new ModuleInfo("Target ESP", "a rig round whoever you aim at", Category.COMBAT,
                List.of(targetStyle, targetReact),
                List.of(targetColor, targetSize, targetHold, targetSpeed));
        targetMarks.withClassicCategory(ClassicCategory.PLAYER);
        MODULES.add(targetMarks);
        // Index 0 points at "Killable".
        fakeMode = new ModeSetting("Damage", List.of("Killable", "Invincible"), 0);
        fakeHealth = new SliderSetting("Health", 10f, 200f, 5f, 20f, null);
        fakeRespawn = new BooleanSetting("Respawn", true);
        fakeNameTag = new BooleanSetting("Name Tag", true);
        fakePlayer = new ModuleInfo("Fake Player", "a dummy only you can see", Category.PLAYER,
                List.of(fakeMode, fakeRespawn), List.of(fakeHealth, fakeNameTag));
        fakePlayer.withClassicCategory(ClassicCategory.UTILITIES);
        MODULES.add(fakePlayer);
        shaderSky = new ModuleInfo("Shaders", "the sky, and the weather on it", Category.VISUAL,
                List.of(skyMode, skySpeed, skyScale, rainMode), List.of(skyIntensity, skyStars, skyColor, rainStrength, rainColor));
        shaderSky.withClassicCategory(ClassicCategory.WORLD);
        MODULES.add(shaderSky);
        // Index 5 points at "Midnight"; "Custom" is the last option, at index 6.
        ambienceTime = new ModeSetting("Time", List.of("Dawn", "Morning", "Noon", "Sunset", "Dusk", "Midnight", "Custom"), 5);
        ambienceCustom = new SliderSetting("Custom Time", 0f, 24000f, 100f, 18000f, null);
        gradeLook = new ModeSetting("Look", List.of("Natural", "Cinematic", "Cold Night", "Golden Hour", "Dream"), 1);
        gradeExposure = new SliderSetting("Brightness", 50f, 180f, 1f, 100f, "%");
        gradeSaturation = new SliderSetting("Colour", 0f, 200f, 1f, 112f, "%");
        gradeVignette = new SliderSetting("Edge Darkening", 0f, 100f, 1f, 30f, "%");
        bloomStrength = new SliderSetting("Glow", 0f, 200f, 1f, 55f, "%");
        ambienceFog = new BooleanSetting("Fog", false);
        fogDistance = new SliderSetting("Fog Range", 8f, 320f, 4f, 120f, null);
        fogColor = new ColorSetting("Fog Colour", 0x33406B);
        // The ten settings are split four and six across the two lists, and bloomStrength is
        // listed ahead of gradeVignette.
        ambience = new ModuleInfo("Ambience", "world lighting and colour", Category.VISUAL,
                List.of(ambienceTime, ambienceCustom, gradeLook, gradeExposure), List.of(gradeSaturation, bloomStrength, gradeVignette, ambienceFog, fogDistance, fogColor));
        ambience.withClassicCategory(ClassicCategory.WORLD);
        MODULES.add(ambience);
        filterSaturation = new SliderSetting("Saturation", 0f, 2.5f, 0.05f, 1.2f, "x");
        filterBrightness = new SliderSetting("Brightness", -0.4f, 0.4f, 0.02f, 0f, null);
        filterContrast = new SliderSetting("Contrast", 0.4f, 2f, 0.05f, 1f, "x");
        filterVignette = new SliderSetting("Vignette", 0f, 1f, 0.05f, 0f, null);
        filterExposure = new SliderSetting("Exposure", 0.3f, 2.3f, 0.05f, 1f, "x");
        filterGamma = new SliderSetting("Gamma", 0.4f, 2.2f, 0.05f, 1f, null);
        filterGrain = new SliderSetting("Grain", 0f, 1f, 0.05f, 0f, null);
        filterUseTint = new BooleanSetting("Tint", false);
        filterTintColor = new ColorSetting("Tint Colour", 0xFFFFEBD2);
        filterTintStrength = new SliderSetting("Tint Strength", 0f, 1f, 0.05f, 0.12f, null);
        filters = new ModuleInfo("Filters", "screen color grading and post-processing", Category.VISUAL,
                List.of(filterSaturation, filterBrightness, filterContrast, filterVignette),
                List.of(filterExposure, filterGamma, filterGrain, filterUseTint, filterTintColor, filterTintStrength));
        // Filters starts switched on, unlike the Shaders and Ambience modules added just before
        // it.
        filters.toggleSilently(true);
        filters.withClassicCategory(ClassicCategory.WORLD);
        MODULES.add(filters);

        // Starts with "default" as its only option until syncConfigProfiles replaces the list.
        // Choosing a profile calls ConfigManager.loadProfile with that profile's name.
        configProfile = new ModeSetting("Profile", List.of("default"), 0, profile -> ConfigManager.loadProfile(profile));
        configAutoSave = new BooleanSetting("Auto Save", true);
        // Config is the last entry in MODULES and the only module in Category.CONFIG.
        configModule = new ModuleInfo("Config", "save and load your presets", Category.CONFIG,
                List.of(configProfile), List.of(configAutoSave));
        configModule.toggleSilently(true);
        configModule.withClassicCategory(ClassicCategory.OTHER);
        MODULES.add(configModule);
    }

    /**
     * Replaces the Profile options with the profiles from ConfigManager and passes along the
     * active profile. It does nothing if configProfile has not been assigned yet.
     */
    public static void syncConfigProfiles() {
        if (configProfile != null) {
            configProfile.setOptions(ConfigManager.getProfiles(), ConfigManager.getActiveProfile());
        }
    }

    public static ModeSetting configProfile() { return configProfile; }
    public static BooleanSetting configAutoSave() { return configAutoSave; }
}
