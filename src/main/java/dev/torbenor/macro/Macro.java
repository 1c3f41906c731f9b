/*
 * Holds one macro: an id, a key code, a command and an enabled flag. The full constructor replaces
 * a null id with a random UUID and a null command with "". The setters store values unchanged.
 */
package dev.torbenor.macro;

import dev.torbenor.TorbeNor;

import java.util.UUID;

import net.minecraft.class_3675;

/**
 * Data model for keybindings/macros.
 */
public class Macro {
    private String id;
    private int key;
    private String command;
    private boolean enabled;

    public Macro(int key, String command) {
        this(UUID.randomUUID().toString(), key, command, true);
    }

    public Macro(String id, int key, String command, boolean enabled) {
        this.id = id != null ? id : UUID.randomUUID().toString();
        this.key = key;
        this.command = command != null ? command : "";
        this.enabled = enabled;
    }

    public String getId() {
        return id;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getCommand() {
        return command;
    }

    /**
     * Unlike the constructor, this stores null as given.
     */
    public void setCommand(String command) {
        this.command = command;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getKeyDisplayName() {
        // Any key of zero or below, -1 included, shows the placeholder.
        if (key <= 0 || key == -1) {
            return "НЕТ";
        }
        try {
            // Uses the game's name for the key code, uppercased. If the lookup throws, the result
            // is "KEY " plus the code, such as "KEY 999".
            return class_3675.class_307.field_1668.method_1447(key).method_27445().getString().toUpperCase();
        } catch (Throwable t) {
            TorbeNor.LOGGER.debug("Could not get localized key name for GLFW key {}: {}", key, t.getMessage());
            return "KEY " + key;
        }
    }
}
