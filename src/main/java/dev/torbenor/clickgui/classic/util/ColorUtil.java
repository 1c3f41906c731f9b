/*
 * Packs and unpacks 32-bit ARGB ints, with alpha in the top byte followed by red, green and blue,
 * and rescales alpha or blends two colors channel by channel. The three theme getters read the
 * previous theme, the current theme and a progress value from ClassicThemeManager, then blend the
 * matching color of each theme. At progress 0 they give the previous theme's color and at 1 the
 * current theme's.
 */
package dev.torbenor.clickgui.classic.util;

import dev.torbenor.clickgui.classic.theme.ClassicTheme;
import dev.torbenor.clickgui.classic.theme.ClassicThemeManager;

public final class ColorUtil {
    private ColorUtil() {}

    // ========== Color Component Extraction ==========

    public static int red(int color) {
        return (color >> 16) & 0xFF;
    }

    public static int green(int color) {
        return (color >> 8) & 0xFF;
    }

    public static int blue(int color) {
        return color & 0xFF;
    }

    public static int getAlpha(int color) {
        // The mask is needed because >> copies the sign bit: 0x80FF4020 >> 24 is 0xFFFFFF80, and
        // masking leaves 0x80 (128).
        return (color >> 24) & 0xFF;
    }

    // ========== Color Construction ==========

    public static int argb(int a, int r, int g, int b) {
        // Each argument is masked to 8 bits, so an out-of-range value wraps instead of spilling
        // into the next channel; r = 256 becomes 0.
        return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    /**
     * Replace alpha channel while keeping RGB
     */
    public static int replAlpha(int color, int alpha) {
        // Alpha is clamped, so 300 is stored as 255 and -5 as 0.
        int clamped = Math.max(0, Math.min(255, alpha));
        return (color & 0x00FFFFFF) | (clamped << 24);
    }

    /**
     * Multiply alpha by a factor (0.0 - 1.0)
     */
    public static int multAlpha(int color, float factor) {
        int currentAlpha = getAlpha(color);
        // The factor is clamped to 0..1, so alpha can only shrink; alpha 200 with factor 0.5 gives
        // 100.
        int newAlpha = Math.max(0, Math.min(255, Math.round(currentAlpha * Math.max(0f, Math.min(1f, factor)))));
        return (color & 0x00FFFFFF) | (newAlpha << 24);
    }

    // ========== Color Interpolation ==========

    /**
     * Interpolate between two colors
     * @param color1 Start color
     * @param color2 End color
     * @param progress 0.0 = color1, 1.0 = color2
     * @return Interpolated color
     */
    public static int interpolate(int color1, int color2, float progress) {
        // Progress is clamped, so values outside 0..1 return an endpoint color instead of
        // extrapolating.
        float p = Math.max(0f, Math.min(1f, progress));

        // Each channel is rounded on its own; alpha going from 0 to 255 at p = 0.5 gives 127.5,
        // which rounds to 128.
        int a = Math.round(getAlpha(color1) + (getAlpha(color2) - getAlpha(color1)) * p);
        int r = Math.round(red(color1) + (red(color2) - red(color1)) * p);
        int g = Math.round(green(color1) + (green(color2) - green(color1)) * p);
        int b = Math.round(blue(color1) + (blue(color2) - blue(color1)) * p);

        return argb(a, r, g, b);
    }

    /**
     * Interpolate with theme transition support
     * @param speed Animation speed (unused in static version)
     * @param index Component index (unused in static version)
     */
    public static int getMainColor(int speed, int index) {
        ClassicTheme current = ClassicThemeManager.getTheme();
        ClassicTheme pre = ClassicThemeManager.getPreTheme();
        float t = ClassicThemeManager.getProgress();

        return interpolate(pre.getMain(), current.getMain(), t);
    }

    public static int getBackGroundColor(int speed, int index) {
        ClassicTheme current = ClassicThemeManager.getTheme();
        ClassicTheme pre = ClassicThemeManager.getPreTheme();
        float t = ClassicThemeManager.getProgress();

        return interpolate(pre.getBg(), current.getBg(), t);
    }

    public static int getTextColor(int speed, int index) {
        ClassicTheme current = ClassicThemeManager.getTheme();
        ClassicTheme pre = ClassicThemeManager.getPreTheme();
        float t = ClassicThemeManager.getProgress();

        return interpolate(pre.getText(), current.getText(), t);
    }
}
