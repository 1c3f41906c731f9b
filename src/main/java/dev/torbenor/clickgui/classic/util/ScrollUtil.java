/*
 * Keeps a scroll offset that eases toward a target offset, where 0 is the top and max is the most
 * negative offset allowed. handleScroll moves the target, setMax sets the bound and clamps both
 * offsets, and update moves scroll part of the way toward target.
 */
package dev.torbenor.clickgui.classic.util;

/**
 * Linear interpolation scroll utility with smooth scrolling
 */
public class ScrollUtil {
    private float target;
    private float scroll;
    private float max;
    private float speed = 12f;
    private boolean enabled = true;

    public void update() {
        // At the default speed of 12 the step is 0.12, so going from 0 toward -100 the first call
        // gives -12.
        scroll = lerp(scroll, target, speed / 100f);
    }

    public void handleScroll(double scrollY) {
        if (!enabled) return;

        // Arbitrary but nice scroll step
        float wheel = (float) scrollY * (speed * 10f);
        // One wheel notch of -1 gives wheel = -120, so the target moves by -60 and is then kept
        // within [max, 0].
        target = Math.min(Math.max(target + wheel / 2f, max), 0f);
    }

    private static float lerp(float input, float target, float step) {
        return input + step * (target - input);
    }

    public void reset() {
        scroll = 0f;
        target = 0f;
    }

    public void setMax(float contentHeight, float listHeight) {
        // A content height of 300 in a 200-high list gives max = -100; content that fits gives 0.
        float newMax = Math.min(0f, -contentHeight + listHeight);
        max = newMax;
        target = Math.min(Math.max(target, newMax), 0f);
        scroll = Math.min(Math.max(scroll, newMax), 0f);

        if (newMax == 0f) {
            reset();
        }
    }

    public float getScroll() {
        return scroll;
    }

    public void setScroll(float scroll) {
        this.scroll = scroll;
    }

    public float getTarget() {
        return target;
    }

    public void setTarget(float target) {
        this.target = target;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
