package dev.torbenor.clickgui;

import dev.torbenor.clickgui.classic.ClassicCategory;
import dev.torbenor.clickgui.setting.Setting;
import dev.torbenor.hud.notify.NotificationManager;
import dev.torbenor.ui.Spring;

import java.util.List;
import java.util.function.Consumer;

/**
 * A single feature shown in the menu. Owns the spring driven animation values.
 */
public final class ModuleInfo
{
    private final String       name;
    private final String       description;
    private final Category     category;
    /**
     * The lists are stored as passed, so later changes by the caller show up here. hasSettings()
     * needs both lists to be non-null.
     */
    private final List<Setting> leftSettings;
    private final List<Setting> rightSettings;
    private final Consumer<Boolean> onToggle;

    private ClassicCategory classicCategory;

    private boolean enabled;
    private boolean expanded;

    /**
     * "NONE" together with -1 means unbound. hasKeybind() checks only keyCode.
     */
    private String  keybind        = "NONE";
    private int     keyCode        = -1;
    private boolean binding;
    private boolean keyDown;

    /** Timestamp of the most recent toggle. */
    private long    lastToggle     = Long.MIN_VALUE;

    public final Spring enableGlow     = new Spring(0.0, 900.0, 46.0);

    public final Spring expandProgress = new Spring(0.0, 780.0, 44.0);

    public final Spring hover          = new Spring(0.0, 900.0, 50.0);

    public ModuleInfo(String name, String description, Category category,
                      List<Setting> leftSettings, List<Setting> rightSettings)
    {
        this(name, description, category, leftSettings, rightSettings, null);
    }

    public ModuleInfo(String name, String description, Category category,
                      List<Setting> leftSettings, List<Setting> rightSettings,
                      Consumer<Boolean> onToggle)
    {
        this.name = name;
        this.description = description;
        this.category = category;
        this.leftSettings = leftSettings;
        this.rightSettings = rightSettings;
        this.onToggle = onToggle;
    }

    public String name()           { return name; }
    public String description()    { return description; }
    public Category category()     { return category; }

    /**
     * Which classic-menu tab this feature belongs to. Falls back to a mapping
     * from its neutral {@link Category} when nothing was assigned explicitly.
     */
    public ClassicCategory classicCategory()
    {
        if (classicCategory != null)
            return classicCategory;

        // This switch has no default, so adding a Category constant breaks compilation until it is
        // mapped here. A null category throws NullPointerException.
        return switch (category)
        {
            case COMBAT, PLAYER -> ClassicCategory.PLAYER;
            case MOVEMENT       -> ClassicCategory.UTILITIES;
            case VISUAL         -> ClassicCategory.WORLD;
            case MISC, CONFIG   -> ClassicCategory.OTHER;
        };
    }

    /** Assigns the classic-menu tab explicitly, overriding the category fallback. */
    public ModuleInfo withClassicCategory(ClassicCategory classicCategory)
    {
        // Returns this for chaining. Passing null restores the category fallback.
        this.classicCategory = classicCategory;
        return this;
    }

    public boolean enabled()       { return enabled; }

    /**
     * Sets the enabled state without firing the toggle side effects.
     */
    public void toggleSilently(boolean value)
    {
        this.enabled = value;
    }

    /**
     * Toggles the feature and raises the matching HUD notification plus the
     * feature's own side effect when one is configured.
     */
    public void toggle()
    {
        // Order: flip the state, stamp the time, notify with the new state, then run the callback
        // with that same state.
        enabled = !enabled;
        lastToggle = System.currentTimeMillis();
        NotificationManager.push(name, enabled);

        if (onToggle != null)
            onToggle.accept(enabled);
    }

    public long lastToggle()
    {
        return lastToggle;
    }

    public boolean expanded()      { return expanded; }
    public void    toggleExpanded(){ expanded = !expanded; }

    public String  keybind()       { return keybind; }
    public int     keyCode()       { return keyCode; }
    public boolean hasKeybind()    { return keyCode >= 0; }
    public boolean binding()       { return binding; }

    /** Arms keybind capture for the next key press. */
    public void armBinding()
    {
        this.binding = true;
    }

    /** Alias for {@link #armBinding()}. */
    public void startBinding()
    {
        armBinding();
    }

    public void cancelBinding()
    {
        this.binding = false;
    }

    /** Completes keybind capture with the key the user just pressed. */
    public void resolveBinding(int code)
    {
        // Any code is accepted. A negative code leaves the module reading as unbound.
        this.keyCode = code;
        this.keybind = KeyNames.of(code);
        this.binding = false;
    }

    public void clearBinding()
    {
        this.keyCode = -1;
        this.keybind = "NONE";
        this.binding = false;
    }

    public boolean keyDown()
    {
        return keyDown;
    }

    /**
     * Setting this to true before polling suppresses the press that is currently held.
     */
    public void setKeyDown(boolean keyDown)
    {
        this.keyDown = keyDown;
    }

    /**
     * Edge-detects the bound key: returns {@code true} only on the call where the key transitions from up to down.
     *
     * @param isDown whether the bound key is currently physically held
     * @return {@code true} on a fresh press
     */
    public boolean pollKey(boolean isDown)
    {
        // A held key reports true only once. Releasing it re-arms the next press.
        if (isDown)
        {
            if (!keyDown)
            {
                keyDown = true;

                return true;
            }
        }
        else
            keyDown = false;

        return false;
    }

    public List<Setting> leftSettings()  { return leftSettings; }
    public List<Setting> rightSettings() { return rightSettings; }
    public boolean hasSettings()         { return !leftSettings.isEmpty() || !rightSettings.isEmpty(); }
}
