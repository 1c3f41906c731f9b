package dev.torbenor.clickgui.setting;

import dev.torbenor.ui.Spring;

import java.util.function.Consumer;

public final class BooleanSetting extends Setting {
    private boolean value;
    // Invoked by toggle() and setValue(), after the value changes — NOT by setValueSilently.
    private final Consumer<Boolean> onChange;
    // Spring used to animate the selected fill.
    public final Spring glow = new Spring(0.0, 900.0, 46.0);

    public BooleanSetting(String name, boolean value) {
        this(name, value, null);
    }

    public BooleanSetting(String name, boolean value, Consumer<Boolean> onChange) {
        super(name);
        this.value = value;
        this.onChange = onChange;
    }

    public boolean value() { return value; }

    public void toggle() {
        value = !value;
        // toggle always changes the value, so onChange always fires.
        if (onChange != null) onChange.accept(value);
    }

    public void setValue(boolean value) {
        this.value = value;
        // Fires even when the new value equals the old one.
        if (onChange != null) onChange.accept(value);
    }

    /** Set the value without firing {@code onChange}. */
    public void setValueSilently(boolean value) {
        // No setter here moves the glow spring.
        this.value = value;
    }

    @Override public float height() { return 13f; }
}
