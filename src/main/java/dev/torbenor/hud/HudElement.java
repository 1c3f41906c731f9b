package dev.torbenor.hud;

import net.minecraft.class_332;

/**
 * A widget on the HUD. Every element owns a single fraction-normalised centre position
 * ({@code fractionX} / {@code fractionY}, relative to the screen size) plus a
 * {@link #width()} / {@link #height()}. Sharing one position model across all elements is what
 * lets the editor move them interchangeably and the {@link HudManager} snap them to the same
 * grid, centre lines, and each other's centres.
 */
public abstract class HudElement {

    private final String id;
    private final float defaultFractionX;
    private final float defaultFractionY;
    /**
     * These are centre fractions of the screen size, not a top-left corner. For example, 0.5 means
     * the screen centre. Nothing clamps them to 0..1.
     */
    protected float fractionX;
    protected float fractionY;

    protected HudElement(String id, float defaultFractionX, float defaultFractionY) {
        this.id = id;
        this.defaultFractionX = defaultFractionX;
        this.defaultFractionY = defaultFractionY;
        this.fractionX = defaultFractionX;
        this.fractionY = defaultFractionY;
    }

    public String id() {
        return id;
    }

    /** Restores a stored position, falling back to the default for a missing entry. */
    public void loadFraction(float[] stored) {
        // An array of any length other than two counts as missing. Values of the right length are
        // taken without range checks.
        if (stored == null || stored.length != 2) {
            fractionX = defaultFractionX;
            fractionY = defaultFractionY;
        } else {
            fractionX = stored[0];
            fractionY = stored[1];
        }
    }

    /**
     * A fresh array is returned on each call, so the caller may keep or change it.
     */
    public float[] toStoredFraction() {
        return new float[]{fractionX, fractionY};
    }

    public abstract float width();

    public abstract float height();

    /** Draws the element with its top-left corner at ({@code x}, {@code y}). */
    public abstract void render(class_332 g, float x, float y);

    /**
     * For example, 0.25 * 400 = 100.
     */
    public float centerX(int screenWidth) {
        return fractionX * screenWidth;
    }

    public float centerY(int screenHeight) {
        return fractionY * screenHeight;
    }

    /**
     * This is the inverse of centerX/centerY. A zero screen size would store an infinite or NaN
     * fraction.
     */
    public void moveTo(float centerX, float centerY, int screenWidth, int screenHeight) {
        fractionX = centerX / screenWidth;
        fractionY = centerY / screenHeight;
    }
}
