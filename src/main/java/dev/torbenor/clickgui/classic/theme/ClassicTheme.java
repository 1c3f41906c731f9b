/*
 * Seven fixed colour triples, read through three getters. ConfigManager stores a constant's name
 * as classicTheme and passes it back to valueOf, so renaming a constant makes older state files
 * fail there and the saved theme is not restored.
 */
package dev.torbenor.clickgui.classic.theme;

/**
 * Colour sets of the classic GUI, all ARGB (the theme fade blends alpha too).
 *
 * <p>main: category bar, module rows, setting boxes and tracks, and also the checkbox dot and slider
 * fill drawn on top of them. For WHITE, BLACK and NEON the renderers draw box and dot both in the
 * main colour as given, so there main is half transparent: the dot, painted over the box, comes out
 * denser and stays visible. The other four themes get a box at alpha 125 from the renderers and an
 * opaque main for the dot. Main also backs dropdown text in the opaque themes, so it stays mid-tone
 * against the text colour.
 *
 * <p>bg: window, search box, selected tab (the renderers set its alpha for the translucent ones).
 * text: labels, logo tint, slider knob and hover borders.
 */
public enum ClassicTheme {
    /**
     * Alpha 0x80 (128) makes main half transparent for the themes whose box and dot share it.
     */
    WHITE(0x809AA0AE, 0xFFF4F5F8, 0xFF1E2230),
    BLACK(0x806B7080, 0xFF17181D, 0xFFEDEFF5),
    /**
     * Same RGB as WHITE but with an opaque main, so the two differ only in alpha.
     */
    TRANSPARENT_WHITE(0xFF9AA0AE, 0xFFF4F5F8, 0xFF1E2230),
    TRANSPARENT_BLACK(0xFF6B7080, 0xFF17181D, 0xFFEDEFF5),
    PINK(0xFFF06EA0, 0xFFFFE4EE, 0xFF3A1426),
    PURPLE(0xFF8B5CF6, 0xFF1C1430, 0xFFEDE6FF),
    NEON(0x8000A8E0, 0xFF0B0F1A, 0xFFE6FFFB);

    private final int main;
    private final int bg;
    private final int text;

    ClassicTheme(int main, int bg, int text) {
        this.main = main;
        this.bg = bg;
        this.text = text;
    }

    public int getMain() { return main; }
    public int getBg() { return bg; }
    public int getText() { return text; }
}
