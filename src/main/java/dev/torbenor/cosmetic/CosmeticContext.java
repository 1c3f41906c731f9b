package dev.torbenor.cosmetic;

import net.minecraft.class_4588;
import net.minecraft.class_742;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Everything a cosmetic needs to draw itself: the vertex target, the shared transform, and the player state that drives it. */
public final class CosmeticContext {
    /**
     * These values are the pass loop index in Cosmetics.render, which counts 0 to 2, so they must
     * stay 0, 1, 2 in this order.
     */
    public static final int SOLID = 0;
    public static final int SHEET = 1;
    public static final int LIGHT = 2;

    /** One of SOLID, SHEET, LIGHT — the pipeline this call feeds this frame. */
    public final int pass;

    /** True on the LIGHT pass. */
    public final boolean lit;

    public final class_4588 target;
    public final Matrix4f matrix;
    /**
     * Filled once in the constructor and owned by this context, so it only matches the matrix
     * given at construction.
     */
    public final Vector3f eye = new Vector3f();

    public final class_742 player;
    public final float time;
    public final float size;
    public final int color;
    public final float speed;

    /** Hurt animation as a fraction of its duration, 1 right after a hit. */
    public final float hurt;
    public final float height;

    public CosmeticContext(class_4588 target, int pass, Matrix4f matrix, class_742 player,
                           float time, float size, int color, float speed, float hurt, float height) {
        this.target = target;
        this.pass = pass;
        this.lit = pass == LIGHT;
        this.matrix = matrix;
        this.player = player;
        this.time = time;
        this.size = size;
        this.color = color;
        this.speed = speed;
        this.hurt = hurt;
        this.height = height;
        // Camera position in this cosmetic's local space.
        SCRATCH.set(matrix).invert().transformPosition(eye.set(0, 0, 0));
    }

    /**
     * Shared by every context, so contexts must be built one at a time on one thread. The matrix
     * is copied into it before inverting, so the caller's matrix is not changed.
     */
    private static final Matrix4f SCRATCH = new Matrix4f();

    /** Horizontal speed mapped to 0..1. */
    public float drive() {
        // Full drive at 5.6 per second or faster; for example 2.8 gives 0.5, and negative speed is
        // not clamped.
        return Math.min(1.0f, speed / 5.6f);
    }
}
