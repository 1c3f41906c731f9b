/*
 * Draws eight blades on each side (side -1 and 1), each built from two laminae. blade() walks 21
 * sections along a spine given by point(). It derives each section's across direction from the
 * step from the previous spine point and hands the section to Sweep after Sweep.begin. Between
 * sections it adds a lit leading-edge band and, on the front lamina, fibre lines via
 * Material.light. Speed and hurt widen the fan angles and raise the flutter. The static scratch
 * vectors carry the previous section's points, so sections must be processed in order.
 */
package dev.torbenor.cosmetic;

import org.joml.Vector3f;

/**
 * Blades fanned out from between the shoulders on each side, opening wider and fluttering harder with speed and
 * when hurt. Each blade is two stacked laminae swept along a curling spine, with a wobbling trailing edge, a lit
 * leading edge and fibre lines on the front lamina.
 */
public final class Kagune {
    private Kagune() {}

    private static final int BLADES = 8;

    private static final int LAMINAE = 2;

    /** Sections along each blade's spine. */
    private static final int SEGMENTS = 20;

    private static final int BLADE_SIDES = 12;

    /** Lamina thickness as a fraction of the section width. */
    private static final float THICKNESS = 0.19f;

    private static final float ROOT_X = 0.115f;
    private static final float ROOT_Y = 1.26f;
    private static final float ROOT_Z = -0.11f;

    private static final float FIRST = -20.0f;
    private static final float LAST = 102.0f;
    private static final float CURL = 30.0f;
    private static final float LENGTH = 1.5f;
    private static final float WIDTH = 0.27f;
    private static final float SWEEP = 0.50f;

    private static final Vector3f spine = new Vector3f();
    private static final Vector3f lastSpine = new Vector3f();
    private static final Vector3f across = new Vector3f();
    private static final Vector3f frontLeft = new Vector3f();
    private static final Vector3f frontRight = new Vector3f();
    private static final Vector3f backLeft = new Vector3f();
    private static final Vector3f backRight = new Vector3f();
    private static final Vector3f centre = new Vector3f();
    private static final Vector3f step = new Vector3f();
    private static final Vector3f leadPoint = new Vector3f();
    private static final Vector3f trailPoint = new Vector3f();
    private static final Vector3f stripA = new Vector3f();
    private static final Vector3f stripB = new Vector3f();
    private static final Vector3f stripC = new Vector3f();
    private static final Vector3f stripD = new Vector3f();

    public static void render(CosmeticContext ctx) {
        float drive = ctx.drive();
        // At full drive and hurt = 1, open is 1 + 0.16 + 0.22 = 1.38 and flutter is 0.23.
        float open = 1.0f + drive * 0.16f + ctx.hurt * 0.22f;
        float flutter = 0.03f + drive * 0.08f + ctx.hurt * 0.12f;

        for (int side = -1; side <= 1; side += 2) {
            for (int i = 0; i < BLADES; i++) {
                for (int lamina = 0; lamina < LAMINAE; lamina++) {
                    blade(ctx, side, i, lamina, open, flutter);
                }
            }
        }
    }

    private static void blade(CosmeticContext ctx, int side, int index, int lamina, float open, float flutter) {
        // share runs 0..1 across the blades.
        float share = index / (float) (BLADES - 1);
        float shrink = 1.0f - lamina * 0.15f;
        // Lamina 0 leans -4.5 degrees and lamina 1 none, while shrink makes lamina 1 15% smaller.
        float lean = (float) Math.toRadians((lamina - 1) * 4.5f);
        // Fan angle runs from -20 to 102 degrees as share goes 0..1, scaled by open; e.g. blade 7
        // at open 1.38 sits at about 141 degrees.
        float base = (float) Math.toRadians((FIRST + (LAST - FIRST) * share) * open) + lean;
        // Length factor is about 0.86 at the first blade, peaks at 1.0 near share 0.37 and drops
        // to about 0.64 at the last.
        float length = LENGTH * ctx.size * shrink
                * (0.56f + 0.44f * (float) Math.sin(Math.PI * (0.24f + share * 0.7f)));
        float width = WIDTH * ctx.size * shrink * (0.62f + 0.38f * (float) Math.sin(Math.PI * share));
        // Later blades and the second lamina sit further toward -z so the stack stays layered.
        float depth = ROOT_Z - (0.030f * index + 0.022f * lamina) * ctx.size;
        // The left side's 1.9 phase offset and 101 seed offset keep the two sides from moving in
        // sync.
        float phase = ctx.time * 2.3f + index * 0.8f + lamina * 0.4f + (side > 0 ? 0.0f : 1.9f);
        int seed = index * 13 + lamina * 5 + (side > 0 ? 0 : 101);

        int root = Material.deepen(Material.shift(ctx.color, -16.0f), 0.42f);
        int tip = Material.shift(ctx.color, 22.0f);
        int rim = Material.lift(ctx.color, 0.4f);
        float fade = 1.0f - lamina * 0.22f;

        Sweep.begin(BLADE_SIDES);
        boolean first = true;
        for (int seg = 0; seg <= SEGMENTS; seg++) {
            float t = seg / (float) SEGMENTS;
            point(spine, side, ctx.size, base, t, length, depth, phase, flutter);
            if (first) {
                // The first section has no previous spine point, so the fan direction (sin base *
                // side, cos base) stands in for the step here and again for step below.
                perpendicular(across, (float) Math.sin(base) * side, (float) Math.cos(base));
            } else {
                perpendicular(across, spine.x - lastSpine.x, spine.y - lastSpine.y);
            }

            float lead = leading(t) * width;
            float trail = trailing(t, seed) * width;
            // leading is zero at both ends of the spine, so the 0.004 * size floor keeps the
            // thickness positive there.
            float thick = (lead + trail) * THICKNESS + 0.004f * ctx.size;

            // Centring on half of (lead - trail) makes the section span from -trail to +lead along
            // across.
            centre.set(spine).fma((lead - trail) * 0.5f, across);
            step.set(spine).sub(lastSpine);
            if (first) step.set((float) Math.sin(base) * side, (float) Math.cos(base), 0.0f);

            float half = (lead + trail) * 0.5f;
            // At the root, membrane gives the root colour with alpha 0.38 * fade; this falls
            // quadratically to the tip colour at 0.04 * fade.
            float shade = 1.0f - t;
            Sweep.ringAcross(ctx, centre, step, across, half, thick,
                    membrane(root, tip, shade, fade), 0.22f * shade * fade + 0.05f, rim);
            // The current leading- and trailing-edge points; backLeft still holds the previous
            // leading one until it is updated below.
            leadPoint.set(spine).fma(lead, across);
            trailPoint.set(spine).fma(-trail, across);

            if (!first) {
                // near and far are 1 - t at the previous and current sections; squared, they dim
                // the edge band toward the tip.
                float near = 1.0f - (seg - 1) / (float) SEGMENTS;
                float far = 1.0f - t;
                // Leading edge band between the previous and current section, spread across the thickness.
                stripA.set(backLeft).add(0.0f, 0.0f, thick * 0.6f);
                stripB.set(backLeft).add(0.0f, 0.0f, -thick * 0.6f);
                stripC.set(leadPoint).add(0.0f, 0.0f, -thick * 0.6f);
                stripD.set(leadPoint).add(0.0f, 0.0f, thick * 0.6f);
                Material.light(ctx, stripA, stripB, stripC, stripD,
                        Material.argb(rim, near * near * 0.24f * fade),
                        Material.argb(rim, far * far * 0.24f * fade));
                if (lamina == 0) {
                    // Fibres cover fractions 0.80..0.85 and 0.26..0.31 of the way from the leading
                    // to the trailing edge.
                    fibre(ctx, near, far, rim, 0.30f);
                    fibre(ctx, near, far, rim, -0.24f);
                }
            }

            // Updated only after the fibres, so strip() saw the previous section's edge points in
            // frontLeft and frontRight.
            frontLeft.set(spine).fma(lead, across);
            frontRight.set(spine).fma(-trail, across);
            backLeft.set(leadPoint);
            lastSpine.set(spine);
            first = false;
        }
    }

    private static int darker(int argb) {
        int alpha = Math.min(255, Math.round((argb >>> 24) * 1.5f));
        return (alpha << 24) | Material.deepen(argb & 0xFFFFFF, 0.20f);
    }

    private static void edge(CosmeticContext ctx, float near, float far, int rim, float fade) {
        strip(0.0f, 0.10f);
        Material.light(ctx, stripA, stripB, stripC, stripD,
                Material.argb(rim, near * near * 0.22f * fade),
                Material.argb(rim, far * far * 0.22f * fade));
    }

    private static void fibre(CosmeticContext ctx, float near, float far, int rim, float at) {
        strip(0.5f + at, 0.5f + at + 0.05f);
        Material.light(ctx, stripA, stripB, stripC, stripD,
                Material.argb(rim, near * near * 0.08f),
                Material.argb(rim, far * far * 0.08f));
    }

    /** Fills the strip corners with the band between fractions lo and hi across the previous and current sections. */
    private static void strip(float lo, float hi) {
        // Corners A and B come from the previous section and C and D from the current one, ordered
        // so the quad winds around the band.
        frontLeft.lerp(frontRight, lo, stripA);
        frontLeft.lerp(frontRight, hi, stripB);
        leadPoint.lerp(trailPoint, hi, stripC);
        leadPoint.lerp(trailPoint, lo, stripD);
    }

    private static int membrane(int root, int tip, float along, float fade) {
        // The colour mixes toward root by along squared; alpha follows the same curve.
        int rgb = Material.mix(tip, root, along * along);
        return Material.argb(rgb, (0.04f + along * along * 0.34f) * fade);
    }

    private static void point(Vector3f out, int side, float size, float base, float t,
                              float length, float depth, float phase, float flutter) {
        // The spine curls by an extra 30 * t² degrees. The flutter wave travels outward along the
        // blade and grows with t². z sweeps back by SWEEP * size * t². x is mirrored by side.
        float angle = base + (float) Math.toRadians(CURL) * t * t;
        float reach = length * t;
        float wave = (float) Math.sin(phase - t * 3.3f) * flutter * t * t;
        float x = ROOT_X + (float) Math.sin(angle) * reach + wave * 0.45f;
        float y = ROOT_Y + (float) Math.cos(angle) * reach + wave;
        float z = depth - SWEEP * size * t * t;
        out.set(x * side, y, z);
    }

    private static float leading(float t) {
        // Zero at t = 0 and t = 1, e.g. t = 0.5 gives 1 * 0.66 * 0.55 ≈ 0.36 of the width.
        return Material.smoothstep(0.0f, 0.14f, t) * (float) Math.pow(1.0f - t, 0.6) * 0.55f;
    }

    private static float trailing(float t, int seed) {
        // wobble ranges 0.68..1.0, so the trailing edge is 0.85..1.25 times the leading width,
        // with a per-blade phase from noise(seed).
        float wobble = 0.68f + 0.32f * (float) Math.sin(t * 11.0f + Material.noise(seed) * 6.3f);
        return leading(t) * wobble * 1.25f;
    }

    private static void perpendicular(Vector3f out, float dx, float dy) {
        // Turns (dx, dy) by 90 degrees in the XY plane; near-zero steps fall back to +x instead of
        // dividing by almost nothing.
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        if (len < 1e-4f) { out.set(1, 0, 0); return; }
        out.set(-dy / len, dx / len, 0);
    }
}
