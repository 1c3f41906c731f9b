package dev.torbenor.cosmetic;

import org.joml.Vector3f;

/**
 * Stitches a chain of elliptical cross-sections into one continuous tube.
 *
 * Each section is joined to the previous one by a band of quads, and the frame is carried
 * from section to section with minimal twist. Normals run radially across the section.
 *
 * Works on shared static buffers, so it is not re-entrant; sides are clamped to {@link #MAX_SIDES}.
 */
public final class Sweep {

    private static final int MAX_SIDES = 24;

    private static final org.joml.Vector3f[] wasAt = new org.joml.Vector3f[MAX_SIDES];
    private static final org.joml.Vector3f[] wasNormal = new org.joml.Vector3f[MAX_SIDES];
    private static final org.joml.Vector3f[] nowAt = new org.joml.Vector3f[MAX_SIDES];
    private static final org.joml.Vector3f[] nowNormal = new org.joml.Vector3f[MAX_SIDES];

    static {
        for (int i = 0; i < MAX_SIDES; i++) {
            wasAt[i] = new org.joml.Vector3f();
            wasNormal[i] = new org.joml.Vector3f();
            nowAt[i] = new org.joml.Vector3f();
            nowNormal[i] = new org.joml.Vector3f();
        }
    }

    private static int sides;
    private static boolean started;
    private static int wasColor;
    private static float wasRim;

    private Sweep() {
    }

    /** Starts a new stitched surface. The frame is chosen by the first section laid. */
    public static void begin(int wanted) {
        // The side count is clamped to 3–24 and holds for every section until the next begin.
        sides = Math.max(3, Math.min(MAX_SIDES, wanted));
        // The next section lays no band; it only seeds the frame.
        started = false;
    }

    /**
     * Like {@link #ring}, but the right axis is taken from {@code across} with its heading
     * component removed; falls back to {@link #ring} when the two are parallel.
     */
    public static void ringAcross(CosmeticContext ctx, Vector3f centre, Vector3f forward, Vector3f across,
                                  float acrossRight, float acrossUp, int color, float rimStrength, int rimColor) {
        heading.set(forward);
        if (heading.lengthSquared() < 1e-9f) {
            heading.set(0f, 0f, -1f);
        }
        heading.normalize();
        // Removes the heading component from across, leaving a perpendicular that fixes the frame.
        scratch.set(across).fma(-across.dot(heading), heading);
        if (scratch.lengthSquared() < 1e-9f) {
            ring(ctx, centre, forward, acrossRight, acrossUp, color, rimStrength, rimColor);
            return;
        }
        right.set(scratch).normalize();
        // up = right × heading, which completes a right-handed frame.
        right.cross(heading, up);
        up.normalize();
        // The frame is set directly from across here; there is no bend averaging or widening, and
        // last is left untouched.
        build(ctx, centre, acrossRight, acrossUp, color, rimStrength, rimColor);
    }

    /**
     * Lays one elliptical cross-section at {@code centre} facing {@code forward}.
     *
     * @param acrossRight half-axis across the heading
     * @param acrossUp    half-axis along the rolled normal
     */
    public static void ring(CosmeticContext ctx, Vector3f centre, Vector3f forward, float acrossRight, float acrossUp,
                            int color, float rimStrength, int rimColor) {
        heading.set(forward);
        if (heading.lengthSquared() < 1e-9f) {
            heading.set(0f, 0f, -1f);
        }
        heading.normalize();

        // At a bend the section is laid along the averaged heading and widened to make up
        // for the turn.
        float widen = 1f;
        if (started) {
            // Widening is 1 / cos(half the bend). A 90° turn gives 1/√0.5 ≈ 1.41; the 0.55 floor
            // caps it near 1.82 for bends past about 113°.
            float cosine = last.dot(heading);
            scratch.set(last).add(heading);
            // Opposite headings sum to nearly zero, so the raw heading is kept unwidened.
            if (scratch.lengthSquared() > 1e-8f) {
                // The raw heading is kept, not the averaged one, so the next bend is measured
                // against the true direction.
                last.set(heading);
                heading.set(scratch).normalize();
                widen = 1f / Math.max(0.55f,
                        (float) Math.sqrt(Math.max(0.0, (1.0 + cosine) * 0.5)));
            } else {
                last.set(heading);
            }
        } else {
            last.set(heading);
        }
        acrossRight *= widen;
        acrossUp *= widen;

        if (!started) {
            // Any seed perpendicular is acceptable: rolling carries it through every later bend.
            up.set(0f, 1f, 0f);
            // A near-vertical heading would make the seed parallel to it, so z is used instead.
            if (Math.abs(heading.y) > 0.97f) {
                up.set(0f, 0f, 1f);
            }
            heading.cross(up, right);
            right.normalize();
            right.cross(heading, up);
            up.normalize();
        } else {
            // Parallel-transport the frame onto the new heading with the minimal twist.
            scratch.set(right).fma(-right.dot(heading), heading);
            // If right lies along the new heading, up is projected instead so the frame survives.
            if (scratch.lengthSquared() < 1e-9f) {
                scratch.set(up).fma(-up.dot(heading), heading);
            }
            right.set(scratch).normalize();
            right.cross(heading, up);
            up.normalize();
        }

        build(ctx, centre, acrossRight, acrossUp, color, rimStrength, rimColor);
    }

    private static void build(CosmeticContext ctx, Vector3f centre, float acrossRight, float acrossUp,
                             int color, float rimStrength, int rimColor) {
        // place the new ring of vertices
        for (int i = 0; i < sides; i++) {
            double angle = Math.PI * 2 * i / sides;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            nowAt[i].set(centre).fma(cos * acrossRight, right).fma(sin * acrossUp, up);
            // An ellipse (a cos, b sin) has its normal along (b cos, a sin), so the axes swap
            // here. The 1e-4 floor keeps the normal from collapsing when a half-axis is zero, as
            // at a tapered tip.
            float nr = Math.max(acrossUp, 1e-4f), nu = Math.max(acrossRight, 1e-4f);
            nowNormal[i].set(0f, 0f, 0f).fma(cos * nr, right).fma(sin * nu, up).normalize();
        }

        // The first section has nothing to join and is only recorded.
        if (started) {
            for (int i = 0; i < sides; i++) {
                // Wrapping to 0 closes the tube.
                int n = (i + 1) % sides;
                // join the previous ring to the new one
                Material.bodySmooth(ctx, wasAt[i], wasAt[n], nowAt[n], nowAt[i],
                        wasNormal[i], wasNormal[n], nowNormal[n], nowNormal[i],
                        wasColor, wasColor, color, color);
                // A rim is drawn if either end asks for one, using the mean of the two strengths.
                if (rimStrength > 0f || wasRim > 0f) {
                    Material.rimSmooth(ctx, wasAt[i], wasAt[n], nowAt[n], nowAt[i],
                            wasNormal[i], wasNormal[n], nowNormal[n], nowNormal[i],
                            rimColor, (wasRim + rimStrength) * 0.5f);
                }
            }
        }

        for (int i = 0; i < sides; i++) {
            wasAt[i].set(nowAt[i]);
            wasNormal[i].set(nowNormal[i]);
        }
        wasColor = color;
        wasRim = rimStrength;
        started = true;
    }

    /** Closes the open front face with a fan to {@code centre}. */
    public static void cap(CosmeticContext ctx, Vector3f centre, int color) {
        // Does nothing before the first section.
        if (!started) {
            return;
        }
        for (int i = 0; i < sides; i++) {
            int n = (i + 1) % sides;
            // The last heading serves as the normal at the fan's centre.
            Material.bodySmooth(ctx, wasAt[i], wasAt[n], centre, centre,
                    wasNormal[i], wasNormal[n], heading, heading,
                    color, color, color, color);
        }
    }

    private static final org.joml.Vector3f heading = new org.joml.Vector3f();
    private static final org.joml.Vector3f right = new org.joml.Vector3f();
    private static final org.joml.Vector3f up = new org.joml.Vector3f();
    private static final org.joml.Vector3f scratch = new org.joml.Vector3f();
    private static final org.joml.Vector3f last = new org.joml.Vector3f();
}
