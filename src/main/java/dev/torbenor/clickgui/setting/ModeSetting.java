package dev.torbenor.clickgui.setting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class ModeSetting extends Setting {
    private final List<String> options = new ArrayList<>();
    // Invoked from select() when the selection changes. Null for modes that need no side-effect.
    private final Consumer<String> onChange;
    private int index;      // selected option index
    private boolean open;   // dropdown open

    /**
     * The index is not checked here. It must be valid for options, or current() throws.
     */
    public ModeSetting(String name, List<String> options, int index) {
        this(name, options, index, null);
    }

    public ModeSetting(String name, List<String> options, int index, Consumer<String> onChange) {
        super(name);
        // The elements are copied, so later changes to the caller's list do not reach this
        // setting.
        if (options != null) this.options.addAll(options);
        this.index = index;
        this.onChange = onChange;
    }

    /** Swap the option set at runtime. Falls back to index 0 if the
     *  selected name is not present. */
    public void setOptions(List<String> newOptions, String fallbackSelected) {
        // Never fires onChange and leaves the dropdown's open state as it is.
        options.clear();
        if (newOptions != null) options.addAll(newOptions);
        int idx = options.indexOf(fallbackSelected);
        // Falls back to 0 even when the new list is empty, in which case current() throws.
        this.index = idx >= 0 ? idx : 0;
    }

    /**
     * Returns the live list. Editing it does not adjust index.
     */
    public List<String> options() { return options; }
    public int index() { return index; }
    public String current() { return options.get(index); }
    public String value() { return current(); }

    /** Selects the option matching {@code value} (case-insensitive). */
    public void set(String value) {
        for (int i = 0; i < options.size(); i++) {
            // The first case-insensitive match wins. No match, or null, leaves the selection
            // unchanged.
            if (options.get(i).equalsIgnoreCase(value)) { select(i); return; }
        }
    }

    public boolean open() { return open; }
    public void toggleOpen() { open = !open; }
    public void close() { open = false; }

    public void select(int option) {
        int oldIndex = this.index;
        // Clamped into range: 7 with 3 options selects 2. An empty list clamps to 0.
        this.index = Math.max(0, Math.min(options.size() - 1, option));
        this.open = false;
        // Re-selecting the current option still closes the dropdown but does not fire onChange.
        if (oldIndex != this.index && onChange != null) onChange.accept(current());
    }

    @Override public float height() { return 26f; }
    public float optionRowHeight() { return 13f; }
}
