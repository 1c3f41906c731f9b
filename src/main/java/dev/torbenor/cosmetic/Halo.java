/*
 * Places a crown at ctx.height plus a seat offset and a small bob, then draws two counter-rotating
 * brims and a core ring there. Each brim is a surface of revolution: profileAt gives radius and
 * height at seven steps along the profile. That profile is swept through 64 segments and drawn
 * with Material.bodySmooth and rimSmooth. Thin ribs across the brim are drawn with Material.light.
 * runnerLight adds two highlights sweeping around both the surface and the ribs. All methods share
 * the static corner, normal and edge vectors as scratch, so their calls cannot interleave.
 */
package dev.torbenor.cosmetic;

import org.joml.Vector3f;

/**
 * A crown floating above the head: a brim that slopes outward and then drops into a short veil, with ribs across
 * it, runner highlights sweeping around it and a pulsing core ring at its centre. A smaller brim turns the other
 * way just beneath it.
 */
public final class Halo {
    private Halo() {}

    private static final int BLADES = 22;
    private static final int INNER_BLADES = 13;
    private static final float INNER = 0.16f;
    private static final float OUTER = 0.47f;
    private static final float DROP = 0.19f;
    private static final float VEIL = 0.12f;
    private static final float SPIN = 0.4f;

    private static final int RUNNERS = 2;

    /** Segments around the brim and rings along its profile. */
    private static final int AROUND = 64;

    private static final int PROFILE = 7;

    private static final Vector3f cornerA = new Vector3f();
    private static final Vector3f cornerB = new Vector3f();
    private static final Vector3f cornerC = new Vector3f();
    private static final Vector3f cornerD = new Vector3f();
    private static final Vector3f normalA = new Vector3f();
    private static final Vector3f normalB = new Vector3f();
    private static final Vector3f edge0 = new Vector3f();
    private static final Vector3f edge1 = new Vector3f();

    public static void render(CosmeticContext ctx) {
        // Seat offset is 0.17 when ctx.player.method_5715() is true and 0.25 otherwise.
        float seat = ctx.player.method_5715() ? 0.17f : 0.25f;
        float bob = (float) Math.sin(ctx.time * 1.35f) * 0.02f;
        float y = ctx.height + seat + bob;
        float spin = ctx.time * SPIN;

        brim(ctx, y, spin, BLADES, INNER, OUTER, DROP, 1.0f);
        // The second brim sits 0.035 lower, turns 1.45 times as fast in the opposite direction,
        // and uses smaller radii and a 0.55 weight that scales all of its alphas.
        brim(ctx, y - 0.035f, -spin * 1.45f, INNER_BLADES,
                INNER * 0.55f, OUTER * 0.58f, DROP * 0.5f, 0.55f);

        core(ctx, y, spin);
    }

    private static void brim(CosmeticContext ctx, float y, float spin, int ribCount,
                             float innerRadius, float outerRadius, float drop, float weight) {
        float s = ctx.size;
        int deep = Material.deepen(Material.shift(ctx.color, -12.0f), 0.35f);
        int tip = Material.shift(ctx.color, 18.0f);
        int rim = Material.lift(ctx.color, 0.45f);

        float inner = innerRadius * s;
        float outer = outerRadius * s;
        float fall = drop * s;
        float veil = VEIL * s;

        for (int ring = 0; ring < PROFILE; ring++) {
            float t0 = ring / (float) PROFILE;
            float t1 = (ring + 1) / (float) PROFILE;
            profileAt(t0, inner, outer, fall, veil, edge0);
            profileAt(t1, inner, outer, fall, veil, edge1);

            // The profile tangent (dr, dy) turned by 90 degrees gives the normal (dy, -dr); a
            // zero-length step is skipped so this division cannot blow up.
            float dr = edge1.x - edge0.x;
            float dy = edge1.y - edge0.y;
            float length = (float) Math.sqrt(dr * dr + dy * dy);
            if (length < 1e-6f) continue;
            float nr = dy / length;
            float ny = -dr / length;

            for (int i = 0; i < AROUND; i++) {
                float a0 = spin + (float) (Math.PI * 2) * i / AROUND;
                float a1 = spin + (float) (Math.PI * 2) * (i + 1) / AROUND;
                // Highlights are measured against the unspun angle, so the runners move on their
                // own clock rather than with the brim; the brighter edge wins.
                float light = Math.max(runnerLight(a0 - spin, ctx.time), runnerLight(a1 - spin, ctx.time));

                plot(cornerA, a0, edge0.x, y + edge0.y);
                plot(cornerB, a1, edge0.x, y + edge0.y);
                plot(cornerC, a1, edge1.x, y + edge1.y);
                plot(cornerD, a0, edge1.x, y + edge1.y);

                turned(a0, nr, ny, normalA);
                turned(a1, nr, ny, normalB);

                int rgb0 = Material.mix(deep, tip, t0);
                int rgb1 = Material.mix(deep, tip, t1);
                // Alpha falls from 0.30 at the inner edge to 0.10 at the outer, plus up to 0.16
                // under a runner, all times weight.
                int color0 = Material.argb(rgb0, (0.30f - t0 * 0.20f + light * 0.16f) * weight);
                int color1 = Material.argb(rgb1, (0.30f - t1 * 0.20f + light * 0.16f) * weight);
                Material.bodySmooth(ctx, cornerA, cornerB, cornerC, cornerD,
                        normalA, normalB, normalB, normalA, color0, color0, color1, color1);
                Material.rimSmooth(ctx, cornerA, cornerB, cornerC, cornerD,
                        normalA, normalB, normalB, normalA, rim, (0.20f + light * 0.50f) * weight);
            }
        }

        for (int rib = 0; rib < ribCount; rib++) {
            float a = spin + (float) (Math.PI * 2) * rib / ribCount;
            float light = runnerLight(a - spin, ctx.time);
            for (int ring = 0; ring < PROFILE; ring++) {
                profileAt(ring / (float) PROFILE, inner, outer, fall, veil, edge0);
                profileAt((ring + 1) / (float) PROFILE, inner, outer, fall, veil, edge1);
                float thin = 0.005f * s * (1.0f + light);
                // Dividing the half-width by the radius turns it into an angle, so ribs keep a
                // roughly constant width; the 0.02 floor stops small radii from producing huge
                // angles.
                float spread0 = thin / Math.max(edge0.x, 0.02f);
                float spread1 = thin / Math.max(edge1.x, 0.02f);

                plot(cornerA, a - spread0, edge0.x, y + edge0.y + thin * 0.4f);
                plot(cornerB, a + spread0, edge0.x, y + edge0.y + thin * 0.4f);
                plot(cornerC, a + spread1, edge1.x, y + edge1.y + thin * 0.4f);
                plot(cornerD, a - spread1, edge1.x, y + edge1.y + thin * 0.4f);

                int colorInner = Material.argb(rim, (0.10f + light * 0.30f) * weight);
                int colorOuter = Material.argb(rim, (0.06f + light * 0.22f) * weight);
                Material.light(ctx, cornerA, cornerB, cornerC, cornerD, colorInner, colorOuter);
            }
        }
    }

    /** Radius (x) and height (y) of the brim profile at t: a sloping brim out to the outer edge, then a falling veil. */
    private static void profileAt(float t, float inner, float outer, float fall, float veil, Vector3f out) {
        // Below t = 0.7 the radius goes linearly from inner to outer while the height falls as
        // d^1.7, e.g. t = 0.35 gives d = 0.5 and height -0.31 * fall. Beyond that, the veil widens
        // by up to 3% and drops by a further full veil at t = 1; both branches meet at (outer,
        // -fall), so the profile is continuous.
        if (t <= 0.7f) {
            float d = t / 0.7f;
            out.set(inner + (outer - inner) * d, -fall * (float) Math.pow(d, 1.7), 0.0f);
        } else {
            float r = (t - 0.7f) / 0.3f;
            out.set(outer * (1.0f + 0.03f * r), -fall - veil * r * (1.3f - r * 0.3f), 0.0f);
        }
    }

    /**
     * Turns the (radial, vertical) profile normal around the Y axis to angle a.
     */
    private static void turned(float a, float nr, float ny, Vector3f out) {
        float nx = (float) Math.cos(a);
        float nz = (float) Math.sin(a);
        out.set(nx * nr, ny, nz * nr).normalize();
    }

    private static void core(CosmeticContext ctx, float y, float spin) {
        float s = ctx.size;
        float outer = 0.16f * s;
        float inner = outer * 0.7f;
        // Oscillates between 0.20 and 0.28.
        float pulse = 0.24f + (float) Math.sin(ctx.time * 2.1f) * 0.04f;
        int rim = Material.lift(ctx.color, 0.5f);

        int segments = 44;
        float step = (float) (Math.PI * 2 / segments);
        for (int i = 0; i < segments; i++) {
            float a0 = spin + i * step;
            float a1 = a0 + step;
            plot(cornerA, a0, inner, y);
            plot(cornerB, a1, inner, y);
            plot(cornerC, a1, outer, y);
            plot(cornerD, a0, outer, y);
            // The inner edge gets 35% of the outer alpha.
            int colorInner = Material.argb(rim, pulse * 0.35f);
            int colorOuter = Material.argb(rim, pulse);
            Material.light(ctx, cornerA, cornerB, cornerC, cornerD, colorInner, colorOuter);
        }
    }

    /**
     * Two runner heads travel at 1.15 rad/s, half a turn apart. behind is how far the angle trails
     * a head, wrapped to 0..2π. Within 1.05 rad it lights as the square of the remaining fraction,
     * e.g. 1 at the head and 0.25 at 0.525 rad behind. The brightest runner wins.
     */
    private static float runnerLight(float angle, float time) {
        float best = 0;
        for (int leader = 0; leader < RUNNERS; leader++) {
            float head = time * 1.15f + (float) (Math.PI * 2) * leader / RUNNERS;
            float behind = wrap(head - angle);
            if (behind > 1.05f) continue;
            float fade = 1 - behind / 1.05f;
            best = Math.max(best, fade * fade);
        }
        return best;
    }

    /**
     * Java's % keeps the sign of the dividend, so negative results get a full turn added to land
     * in 0..2π.
     */
    private static float wrap(float radians) {
        float full = (float) (Math.PI * 2);
        float value = radians % full;
        return value < 0 ? value + full : value;
    }

    /**
     * Converts polar angle and radius into x and z at height y.
     */
    private static void plot(Vector3f out, float angle, float radius, float y) {
        out.set((float) Math.cos(angle) * radius, y, (float) Math.sin(angle) * radius);
    }
}
