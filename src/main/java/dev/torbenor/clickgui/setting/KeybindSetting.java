package dev.torbenor.clickgui.setting;

public final class KeybindSetting extends Setting {
    /**
     * If the constructor is given null, label() returns null whenever it is not listening.
     */
    private String label; // current key name, or "NONE"
    private boolean listening;

    public KeybindSetting(String name, String label) {
        super(name);
        this.label = label;
    }

    /** Shown on the right of the row — "..." while waiting for a key. */
    public String label() { return listening ? "..." : label; }

    public boolean listening() { return listening; }

    /** Start waiting for a key ("..." shows); the next key press resolves it. */
    public void arm() { listening = true; }

    /** A key was captured — adopt its name and disarm. */
    public void resolve(String keyName) { this.label = keyName; this.listening = false; }

    /** Drop the bind and disarm. */
    public void clear() { this.label = "NONE"; this.listening = false; }

    @Override public float height() { return 13f; }
}
