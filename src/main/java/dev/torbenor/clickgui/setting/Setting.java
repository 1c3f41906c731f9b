/*
 * Abstract base that fixes a setting's name at construction and leaves each subclass to report the
 * row height it wants.
 */
package dev.torbenor.clickgui.setting;

/**
 * Base of every module setting. Both GUIs and the config store find a setting by its name within
 * its module, and dispatch on the subclass for everything else.
 */
public abstract class Setting {
    private final String name;

    protected Setting(String name) {
        this.name = name;
    }

    public String name() { return name; }

    /** Row height the setting asks for; each GUI lays out its rows with its own fixed sizes. */
    public abstract float height();
}
