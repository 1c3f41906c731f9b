/*
 * Float setting with a range, a step and an optional suffix. The constructor derives the printed
 * decimal places from the step, and setValue clamps the value and trims float residue. setFraction
 * maps a track position to a snapped value and hands it to setValue, and display formats the
 * stored value.
 */
package dev.torbenor.clickgui.setting;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * A number between min and max that moves in whole steps counted from min, so that for example
 * 0..24000 in steps of 100 has exactly 241 positions.
 */
public final class SliderSetting extends Setting {
    private final float min;
    private final float max;
    private final float step;
    /** Null for a bare number; otherwise appended as is, e.g. "x", "%", " line". */
    private final String suffix;
    /** Decimal places of the step, so values print and round as the step reads ("0.05" -> 2). */
    private final int decimals;
    private float value;

    public SliderSetting(String name, float min, float max, float step, float value, String suffix) {
        super(name);
        this.min = min;
        this.max = max;
        this.step = step;
        this.suffix = suffix;
        // Float.toString keeps the step's short form: 0.05f gives "0.05", scale 2, while 100f
        // gives "100.0", which strips to 1E+2 with scale -2 and is raised to 0.
        this.decimals = Math.max(0, new BigDecimal(Float.toString(step)).stripTrailingZeros().scale());
        setValue(value);
    }

    public float value() { return value; }

    /** Position of the value on the track, 0 at min and 1 at max. */
    public float fraction() {
        // An empty or inverted range reports 0 instead of dividing by zero or by a negative span.
        return max > min ? (value - min) / (max - min) : 0f;
    }

    /**
     * Drag input: callers may pass a point past either end of the track, so it is clamped first,
     * then snapped to the nearest step from min.
     */
    public void setFraction(float fraction) {
        double d = min + Math.max(0f, Math.min(1f, fraction)) * (max - min);
        if (step > 0f) {
            // For example, 0..24000 in steps of 100 at fraction 0.5013 gives 12031.2, which is
            // 120.312 steps, rounded to 120, so 12000; a step of 0 or less skips snapping.
            d = min + Math.round((d - min) / step) * (double) step;
        }
        setValue((float) d);
    }

    /**
     * Clamps to the range without snapping, so a declared default off the step grid (0.12 on a
     * 0.05 step) stays as declared, in the constructor and through the config store.
     */
    public void setValue(float v) {
        double d = Math.max(min, Math.min(max, v));
        // Rounding to the step's decimals removes float residue, so -0.4 + 20 * 0.02 is 0, not
        // -1.5e-8 (which would print as "-0.00").
        double scale = Math.pow(10, decimals);
        d = Math.round(d * scale) / scale;
        // Clamped again because rounding to the step's decimals can carry a value past a bound
        // that has more decimals than the step.
        value = (float) Math.max(min, Math.min(max, d));
    }

    /** The value as the GUIs print it: the step's decimals plus the suffix, e.g. "1.8s", "100%". */
    public String display() {
        String number = String.format(Locale.ROOT, "%." + decimals + "f", value);
        return suffix == null ? number : number + suffix;
    }

    /** The Beta GUI's slider row height (label line plus track). */
    @Override public float height() { return 25f; }
}
