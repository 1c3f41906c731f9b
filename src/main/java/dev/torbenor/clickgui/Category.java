/*
 * Defines a fixed set of categories, each pairing a display label with an icon identifier that is
 * built once per constant when the enum loads.
 */
package dev.torbenor.clickgui;

import dev.torbenor.TorbeNor;

import net.minecraft.class_2960;

public enum Category {
    COMBAT("Combat", "ico_spark"),
    MOVEMENT("Movement", "ico_bolt"),
    VISUAL("Visual", "ico_orbit"),
    PLAYER("Player", "ico_paint"),
    MISC("Misc", "ico_trash"),
    CONFIG("Config", "ico_save");

    private final String label;
    private final class_2960 icon;

    Category(String label, String iconName) {
        this.label = label;
        // The icon name becomes a PNG path under textures/gui/ (MOVEMENT's ico_bolt gives
        // textures/gui/ico_bolt.png), which TorbeNor.id turns into the stored identifier.
        this.icon = TorbeNor.id("textures/gui/" + iconName + ".png");
    }

    public String label() {
        return label;
    }

    public class_2960 icon() {
        return icon;
    }
}
