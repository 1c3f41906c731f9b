/*
 * Static, non-instantiable holder for the classic GUI's window rectangle, selected category,
 * search text and scroll, shared by the screen, renderer and mouse handler. updatePositions sets
 * the window size and position; the panel and list bounds are derived from x, y and height each
 * time they are asked for. visibleModules filters the registry by search or category, and the
 * measuring methods give the pixel height of a module's expanded settings.
 */
package dev.torbenor.clickgui.classic;

import dev.torbenor.clickgui.ModuleInfo;
import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.clickgui.classic.util.ScrollUtil;
import dev.torbenor.clickgui.setting.BooleanSetting;
import dev.torbenor.clickgui.setting.ColorSetting;
import dev.torbenor.clickgui.setting.KeybindSetting;
import dev.torbenor.clickgui.setting.ModeSetting;
import dev.torbenor.clickgui.setting.Setting;
import dev.torbenor.clickgui.setting.SliderSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Shared state for the classic GUI (window geometry, selection, search, scroll, and layout offsets). */
public final class ClassicGuiState {

    // Module panel offsets/sizes
    public static final float MODULE_PANEL_X_OFFSET = 7f;
    /**
     * Panel offsets are relative to the window's top-left corner.
     */
    public static final float MODULE_PANEL_Y_OFFSET = 48f;
    public static final float MODULE_PANEL_WIDTH = 195f;
    public static final float MODULE_HEADER_HEIGHT = 22f;
    /**
     * Each module row takes its 22-pixel header plus a 4-pixel gap, 26 in total.
     */
    public static final float MODULE_VERTICAL_SPACING = MODULE_HEADER_HEIGHT + 4f;

    // Window state
    public static float x, y;
    public static float width = 225f;
    public static float height = 255f;
    /**
     * -1 means no saved position, so updatePositions centres the window.
     */
    public static float savedX = -1f, savedY = -1f;

    // Interaction state
    public static ClassicCategory selectedCategory = ClassicCategory.WORLD;
    public static String searchQuery = "";
    public static boolean searchActive = false;
    /**
     * One shared scroller used for the module list.
     */
    public static final ScrollUtil scroll = new ScrollUtil();

    private ClassicGuiState() {}

    public static void updatePositions(int screenWidth, int screenHeight) {
        width = 225f;
        height = 255f;
        // On a 400x300 screen a saved x of 300 is clamped to 400 - 225 = 175; without a saved
        // position x is (400 - 225) / 2 = 87.5.
        if (savedX >= 0 && savedY >= 0) {
            x = Math.max(0, Math.min(screenWidth - width, savedX));
            y = Math.max(0, Math.min(screenHeight - height, savedY));
        } else {
            x = (screenWidth - width) / 2f;
            y = (screenHeight - height) / 2f;
        }
    }

    public static boolean isHovered(double mouseX, double mouseY, float targetX, float targetY, float targetWidth, float targetHeight) {
        // Left and top edges count as inside; right and bottom edges do not.
        return mouseX >= targetX && mouseY >= targetY && mouseX < targetX + targetWidth && mouseY < targetY + targetHeight;
    }

    public static ModulePanel modulePanelBounds() {
        // With height 255 the panel is 255 - 48 - 8 = 199 high, so listHeight is 185 and the list
        // starts 54 pixels below the window top.
        return new ModulePanel(x + MODULE_PANEL_X_OFFSET, y + MODULE_PANEL_Y_OFFSET, MODULE_PANEL_WIDTH, height - MODULE_PANEL_Y_OFFSET - 8f);
    }

    public static float listStartY() { return modulePanelBounds().y() + 6f; }
    public static float listHeight() { return modulePanelBounds().height() - 14f; }

    public static List<ModuleInfo> visibleModules() {
        List<ModuleInfo> visible = new ArrayList<>();
        // A non-blank query searches every category and ignores selectedCategory.
        boolean hasQuery = !searchQuery.isBlank();
        for (ModuleInfo module : ModuleRegistry.all()) {
            if (hasQuery) {
                if (matchesSearch(module)) visible.add(module);
            } else if (module.classicCategory() == selectedCategory) {
                visible.add(module);
            }
        }
        return visible;
    }

    public static boolean matchesSearch(ModuleInfo module) {
        String query = normalizeSearch(searchQuery);
        // Name, description and category name are trimmed and lower-cased; a null field becomes ""
        // and so never matches a non-empty query.
        if (query.isEmpty()) return true;
        return containsSearch(module.name(), query)
                || containsSearch(module.description(), query)
                || containsSearch(module.classicCategory().getName(), query);
    }

    private static boolean containsSearch(String value, String query) { return normalizeSearch(value).contains(query); }
    private static String normalizeSearch(String value) { return value == null ? "" : value.trim().toLowerCase(Locale.ROOT); }

    public static float expandedHeight(ModuleInfo module) {
        // The two setting columns sit side by side, so the taller one sets the height; collapsed
        // modules or modules without settings add 0.
        if (module == null || !module.hasSettings() || !module.expanded()) return 0f;
        float leftHeight = measureSettingsHeight(module.leftSettings());
        float rightHeight = measureSettingsHeight(module.rightSettings());
        return Math.max(leftHeight, rightHeight);
    }

    public static float measureSettingsHeight(List<Setting> settings) {
        if (settings == null) return 0f;
        float total = 0f;
        for (Setting setting : settings) {
            total += measureSetting(setting);
        }
        return total;
    }

    public static float measureSetting(Setting setting) {
        if (setting instanceof BooleanSetting) return 20f;
        if (setting instanceof SliderSetting) return 20f;
        if (setting instanceof ModeSetting mode) {
            float itemH = 11f;
            // An open mode list with 3 options measures 20 + 3 * 11 + 4 = 57; an open colour
            // picker measures 100.
            return 20f + (mode.open() ? mode.options().size() * itemH + 4f : 0f);
        }
        if (setting instanceof ColorSetting color) {
            return 20f + (color.open() ? 80f : 0f);
        }
        if (setting instanceof KeybindSetting) return 20f;
        return 20f;
    }

    /**
     * Called when closing starts: it clears search, cancels pending bindings and closes every
     * dropdown and colour picker.
     */
    public static void resetTransientState() {
        searchQuery = "";
        searchActive = false;
        for (ModuleInfo m : ModuleRegistry.all()) {
            m.cancelBinding();
            if (m.hasSettings()) {
                for (Setting s : m.leftSettings()) closeSetting(s);
                for (Setting s : m.rightSettings()) closeSetting(s);
            }
        }
    }

    private static void closeSetting(Setting s) {
        if (s instanceof ModeSetting mode) mode.close();
        // toggleOpen is called only when the picker is open, so a closed picker stays closed.
        if (s instanceof ColorSetting color && color.open()) color.toggleOpen();
    }

    public record ModulePanel(float x, float y, float width, float height) {}
}
