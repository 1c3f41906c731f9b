/*
 * Derives UI colours from settings in ModuleRegistry, falling back to defaults when a setting is
 * absent. User-picked accent and sky colours pass through usable, which keeps hue and saturation
 * but lifts the HSV value to at least 0.45. The secondary tones and the glass tint then shift hue
 * or scale saturation and value of those results. Every conversion goes through rgbToHsv and
 * hsvToRgb, which work on 24-bit RGB with no alpha and a hue range of 0..1.
 */
package dev.torbenor.ui;

import dev.torbenor.clickgui.ModuleRegistry;

public final class Theme {

    public static final int DEFAULT_ACCENT = 0xAFC6FF;
    public static final int DEFAULT_SECONDARY = 0xC7B4FF;

    /**
     * Matches the 0..10 range that radiusLevel returns.
     */
    public static final int RADIUS_LEVELS = 11;

    public static int hudTint(String element) {
        if (ModuleRegistry.tint(element)) return glassTint();
        // When the element's tint setting is off, plain white is returned.
        return 0xFFFFFF;
    }

    public static int glassTint() {
        final float[] hsv = rgbToHsv(accent());
        // Pure red accent 0xFF0000 keeps hue 0, takes saturation 0.62 and value 1, giving
        // 0xFF6161.
        return hsvToRgb(hsv[0], hsv[1] * 0.62f, 1.0f);
    }

    private Theme() {}

    public static int accent() {
        if (ModuleRegistry.uiAccent() == null) {
            return DEFAULT_ACCENT;
        }
        return usable(ModuleRegistry.uiAccent().rgb());
    }

    private static int usable(int rgb) {
        final float[] hsv = rgbToHsv(rgb);
        // Dark grey 0x202020 has value 0.125, which is lifted to 0.45 and gives 0x737373.
        return hsvToRgb(hsv[0], hsv[1], Math.max(0.45f, hsv[2]));
    }

    public static int secondary() {
        // a close hue-shifted companion of the accent
        final float[] hsv = rgbToHsv(accent());
        // A hue pushed past 1 wraps back around in hsvToRgb.
        return hsvToRgb(hsv[0] + 0.075f, Math.min(1f, hsv[1] * 0.92f), Math.min(1f, hsv[2] * 1.02f));
    }

    public static int radiusLevel() {
        if (ModuleRegistry.uiRadius() == null) return 5;
        // Rounds to the nearest whole level and clamps it, so 12.6 becomes 10; the level is 5 when
        // the setting is unset.
        return Math.max(0, Math.min(10, Math.round(ModuleRegistry.uiRadius().value())));
    }

    /** The user-picked sky tone; independent of the UI accent. */
    public static int skyAccent() {
        // The default is returned as is, without passing through usable.
        if (ModuleRegistry.skyColor() == null) return DEFAULT_ACCENT;
        return usable(ModuleRegistry.skyColor().rgb());
    }

    /** Companion tone hue-shifted from the sky accent. */
    public static int skySecondary() {
        final float[] hsv = rgbToHsv(skyAccent());
        return hsvToRgb(hsv[0] + 0.085f, Math.min(1f, hsv[1] * 0.9f), Math.min(1f, hsv[2] * 1.02f));
    }

    /* ---------- HSV helpers (hue 0..1) ---------- */

    public static float[] rgbToHsv(int rgb) {
        final float r = ((rgb >> 16) & 0xFF) / 255f;
        final float g = ((rgb >> 8) & 0xFF) / 255f;
        final float b = (rgb & 0xFF) / 255f;
        final float max = Math.max(r, Math.max(g, b));
        final float min = Math.min(r, Math.min(g, b));
        final float d = max - min;
        float h = 0f;
        // Greys, where d is about 0, keep hue 0.
        if (d > 1e-5f) {
            if (max == r) h = ((g - b) / d) / 6f;
            else if (max == g) h = ((b - r) / d + 2f) / 6f;
            else h = ((r - g) / d + 4f) / 6f;
        }
        final float s = max <= 0f ? 0f : d / max;
        // The red branch gives a negative hue when blue exceeds green, and this wraps it into
        // 0..1.
        return new float[]{(h % 1f + 1f) % 1f, s, max};
    }

    public static int hsvToRgb(float h, float s, float v) {
        h = ((h % 1f) + 1f) % 1f;
        s = Math.max(0f, Math.min(1f, s));
        v = Math.max(0f, Math.min(1f, v));
        final float h6 = h * 6f;
        final int i = (int) h6;
        final float f = h6 - i;
        final float p = v * (1f - s);
        final float q = v * (1f - s * f);
        final float t = v * (1f - s * (1f - f));
        final float r, g, b;
        switch (i % 6) {
            case 0 -> { r = v; g = t; b = p; }
            case 1 -> { r = q; g = v; b = p; }
            case 2 -> { r = p; g = v; b = t; }
            case 3 -> { r = p; g = q; b = v; }
            case 4 -> { r = t; g = p; b = v; }
            default -> { r = v; g = p; b = q; }
        }
        // Each channel is rounded to 0..255 and packed without an alpha byte.
        return (Math.round(r * 255) << 16) | (Math.round(g * 255) << 8) | Math.round(b * 255);
    }

    /** Blend a color toward white by {@code t} in 0..1. */
    public static int lighten(int rgb, float t) {
        final float[] hsv = rgbToHsv(rgb);
        // A t of 0.5 turns pure blue 0x0000FF into 0x8080FF; a t of 1 gives white for any colour.
        return hsvToRgb(hsv[0], hsv[1] * (1f - t), Math.min(1f, hsv[2] + (1f - hsv[2]) * t));
    }
}
