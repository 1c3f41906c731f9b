/*
 * Static theme state with a time-based cross-fade: setTheme moves the current theme to preTheme,
 * stores the new one, stamps the start time and drops progress to 0. update, called each frame,
 * recomputes progress from elapsed time until it reaches 1, then makes preTheme equal the current
 * theme.
 */
package dev.torbenor.clickgui.classic.theme;

/**
 * The classic GUI's current theme and the fade from the previous one. ColorUtil blends
 * previous -> current by {@link #getProgress()}, so a theme change cross-fades every colour.
 */
public final class ClassicThemeManager {
    /**
     * Fade length; 0.125 s after a change, progress is 0.5.
     */
    private static final float FADE_SECONDS = 0.25f;

    private static ClassicTheme theme = ClassicTheme.BLACK;
    private static ClassicTheme preTheme = ClassicTheme.BLACK;
    private static long fadeStartNanos;
    private static float progress = 1f;

    private ClassicThemeManager() {}

    public static ClassicTheme getTheme() { return theme; }

    /** The theme faded from; the same as the current one once the fade is over. */
    public static ClassicTheme getPreTheme() { return preTheme; }

    /** 0 right after a change, 1 when the current theme is fully shown. */
    public static float getProgress() { return progress; }

    /**
     * Advances the fade; called once per frame before anything is drawn. Time based, so a theme
     * set while the GUI is closed (e.g. restored at start) is already complete when it opens.
     */
    public static void update() {
        if (progress >= 1f) return;
        // Elapsed nanoseconds become seconds, are divided by the fade length and capped at 1; for
        // example, 200 ms gives 0.8.
        progress = Math.min(1f, (System.nanoTime() - fadeStartNanos) / 1_000_000_000f / FADE_SECONDS);
        if (progress >= 1f) preTheme = theme;
    }

    /** Starts a fade to the given theme; null or the current theme changes nothing. */
    public static void setTheme(ClassicTheme next) {
        if (next == null || next == theme) return;
        // A change during a fade restarts from the theme that was being faded to.
        preTheme = theme;
        theme = next;
        fadeStartNanos = System.nanoTime();
        progress = 0f;
    }
}
