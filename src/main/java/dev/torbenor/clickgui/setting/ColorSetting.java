package dev.torbenor.clickgui.setting;

import dev.torbenor.ui.Theme;

public final class ColorSetting extends Setting {
    // The 5 swatches.
    public static final int[] PRESETS = {0xF2F4F8, 0xFF6B6B, 0x9B8CFF, 0x4ADE80, 0x5CC8E8};

    private static final float ROW_HEIGHT = 20f;

    private float h, s, v;
    private boolean open;

    public ColorSetting(String name, int rgb) {
        // Routed through set so that h, s and v are the only stored color state.
        super(name);
        set(rgb);
    }

    /** The current color, computed from HSV so hue/sat/value drags all round-trip. */
    public int rgb() { return Theme.hsvToRgb(h, s, v); }

    /** Adopt an RGB color by converting it to HSV for the pickers. */
    public void set(int rgb) {
        float[] hsv = Theme.rgbToHsv(rgb);
        this.h = hsv[0]; this.s = hsv[1]; this.v = hsv[2];
    }

    public float hue()        { return h; }
    public float saturation() { return s; }
    public float value()      { return v; }

    /**
     * Clamped to 0..1, so the hue is a fraction, not degrees.
     */
    public void setHue(float hue) { this.h = Math.max(0f, Math.min(1f, hue)); }
    /**
     * Each component is clamped to 0..1 on its own.
     */
    public void setSaturationValue(float sat, float val) {
        this.s = Math.max(0f, Math.min(1f, sat));
        this.v = Math.max(0f, Math.min(1f, val));
    }

    /** Pure-hue color (full saturation & value) for painting the hue strip. */
    public int hueColor() { return Theme.hsvToRgb(h, 1f, 1f); }

    public boolean open() { return open; }
    public void toggleOpen() { open = !open; }

    @Override public float height() { return ROW_HEIGHT; }
}
