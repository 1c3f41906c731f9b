package dev.torbenor.cosmetic;

import org.joml.Vector3f;

/**
 * Four limbs built in the player's local frame. Two outer limbs spread wide, two inner limbs stay
 * closer to the centre line and rise higher; each swings on its own phase, harder with drive and
 * when hurt, and carries a row of short quills along its middle.
 */
public final class Tendrils {
    private static final int LIMBS = 4;
    private static final int SEGMENTS = 30;
    private static final int SIDES = 13;

    private static final float ROOT_Y = 1.24f;
    private static final float ROOT_Z = -0.12f;
    private static final float LENGTH = 2.30f;
    private static final float GIRTH = 0.085f;

    // Reused scratch for the flow path and its noted barbs.
    private static final Vector3f spine = new Vector3f();
    private static final Vector3f lastSpine = new Vector3f();
    private static final Vector3f forward = new Vector3f();
    private static final Vector3f barbUp = new Vector3f();
    private static final Vector3f barbAim = new Vector3f();
    private static final Vector3f barbAt = new Vector3f();
    /**
     * Eight floats per barb: base xyz, unnormalised direction xyz, length, radius. A limb records
     * eight barbs (segments 6, 9 … 27), well within one slot per segment, and barbs() empties the
     * buffer after each limb.
     */
    private static final float[] barbs = new float[(SEGMENTS + 1) * 8];
    private static int barbCount;

    private Tendrils() {}

    /**
     * All limbs share the static scratch vectors and the barb buffer, so calls to render must not
     * overlap.
     */
    public static void render(CosmeticContext ctx) {
        float drive = ctx.drive();
        for (int i = 0; i < LIMBS; i++) limb(ctx, i, drive);
    }

    private static void limb(CosmeticContext ctx, int index, float drive) {
        // Indices 0 and 1 take side -1, and 2 and 3 take side +1; with inner at 1 and 2, each side
        // gets one outer and one inner limb.
        int side = index < 2 ? -1 : 1;
        boolean inner = index == 1 || index == 2;

        float length = LENGTH * ctx.size * (inner ? 0.78f : 1.0f);
        float girth = GIRTH * ctx.size * (inner ? 0.82f : 1.0f);

        // Sideways spread of this limb; the inner pair stays closer to the centre line.
        float spread = (float) Math.toRadians(inner ? 22.0 : 46.0);

        // Per-limb phase offset so the four swing out of step; the swing grows with drive and hurt.
        float phase = ctx.time * 1.35f + index * 1.9f;
        float lash = 0.090f + drive * 0.13f + ctx.hurt * 0.26f;

        int root = Material.deepen(Material.shift(ctx.color, -18.0f), 0.45f);
        int end = Material.shift(ctx.color, 26.0f);
        int rim = Material.lift(ctx.color, 0.45f);

        Sweep.begin(SIDES);
        for (int seg = 0; seg <= SEGMENTS; seg++) {
            // t runs from 0 to 1 inclusive, giving 31 rings from root to tip.
            float t = (float) seg / SEGMENTS;
            path(spine, side, spread, t, length, phase, lash, inner);

            // The forward axis from the segment just taken; the first segment uses a fixed heading.
            if (seg == 0) {
                forward.set((float) Math.sin(spread) * side, 0.35f, -1.0f).normalize();
            } else {
                forward.set(spine).sub(lastSpine);
                // Two equal spine points would give a zero vector that cannot be normalised.
                if (forward.lengthSquared() < 1.0e-9f) forward.set(0.0f, 0.0f, -1.0f);
                forward.normalize();
            }

            // A gentle ripple along the length on top of the taper.
            float rib = 1.0f + 0.11f * (float) Math.cos(t * SEGMENTS * 0.62f);
            // taper is 0 at t = 0 and at t = 1, so the tube closes to a point at both ends.
            float radius = girth * taper(t) * rib;
            float shade = 1.0f - t;
            Sweep.ring(ctx, spine, forward, radius, radius * 0.82f,
                    Material.argb(Material.mix(end, root, shade * shade), 0.10f + shade * 0.40f),
                    0.30f * shade + 0.10f, rim);

            // Every third segment away from the root and tip records a barb.
            if (seg > 0 && seg % 3 == 0 && t > 0.12f && t < 0.94f) note(radius, t, seg, index);
            // Must follow the forward computation, ready for the next segment.
            lastSpine.set(spine);
        }
        // Quills are drawn after the whole tube, and the buffer is emptied for the next limb.
        barbs(ctx, end, rim);
    }

    /**
     * One point on a limb's spine. The swing grows with distance from the root so the root stays
     * still while the tip moves; a slow and a fast wave add together.
     */
    private static void path(Vector3f out, int side, float spread, float t, float length,
            float phase, float lash, boolean inner) {
        // At t = 0 reach is 0, so slow and fast vanish and every limb starts at (0, ROOT_Y,
        // ROOT_Z).
        float reach = length * t;
        // Rise peaks where t × 0.72 = 0.5, near t = 0.69; at the tip sin(0.72π) is about 0.77.
        float rise = (inner ? 0.55f : 0.32f) * length * (float) Math.sin(t * Math.PI * 0.72);
        float slow = (float) Math.sin(phase - t * 1.6f) * lash * reach;
        // This scales with reach × t, so it grows with the square of t and barely moves near the
        // root.
        float fast = (float) Math.sin(phase * 2.7f - t * 4.4f) * lash * 0.45f * reach * t;

        float x = side * ((float) Math.sin(spread) * reach + slow);
        float y = ROOT_Y + rise + fast;
        float z = ROOT_Z - (float) Math.cos(spread) * reach * 0.78f + slow * 0.40f;

        out.set(x, y, z);
    }

    /**
     * Reads this segment's spine and forward, so it must run after both are set and before the
     * next path call.
     */
    private static void note(float radius, float t, int seg, int index) {
        if (barbCount + 8 > barbs.length) return;

        // World up made perpendicular to the forward axis.
        barbUp.set(0.0f, 1.0f, 0.0f).fma(-forward.y, forward);
        // When forward is vertical, nothing is left of up once it is projected out.
        if (barbUp.lengthSquared() < 1.0e-8f) barbUp.set(1.0f, 0.0f, 0.0f);
        barbUp.normalize();
        float length = radius * (2.4f + Material.noise(seg * 7 + index * 31) * 1.6f)
                * (float) Math.sin(Math.pow(t, 0.7) * Math.PI);

        barbs[barbCount++] = spine.x + barbUp.x * radius * 0.80f;
        barbs[barbCount++] = spine.y + barbUp.y * radius * 0.80f;
        barbs[barbCount++] = spine.z + barbUp.z * radius * 0.80f;
        // Mostly up off the flank, raking back along the limb.
        barbs[barbCount++] = barbUp.x * 0.78f - forward.x * 0.62f;
        barbs[barbCount++] = barbUp.y * 0.78f - forward.y * 0.62f;
        barbs[barbCount++] = barbUp.z * 0.78f - forward.z * 0.62f;
        barbs[barbCount++] = length;
        barbs[barbCount++] = radius;
    }

    private static void barbs(CosmeticContext ctx, int end, int rim) {
        for (int i = 0; i + 8 <= barbCount; i += 8) {
            float length = barbs[i + 6];
            float radius = barbs[i + 7];
            if (length < 1.0e-4f) continue;

            barbAim.set(barbs[i + 3], barbs[i + 4], barbs[i + 5]);
            if (barbAim.lengthSquared() < 1.0e-8f) continue;
            barbAim.normalize();

            // A short quill that tapers to a point and fades toward its tip.
            Sweep.begin(7);
            for (int step = 0; step <= 3; step++) {
                float u = step / 3.0f;
                // Four rings at u = 0, 1/3, 2/3 and 1; across reaches 0 at u = 1, closing the
                // quill to a point.
                float across = radius * 0.55f * (float) Math.pow(1.0f - u, 0.7);
                barbAt.set(barbs[i], barbs[i + 1], barbs[i + 2]).fma(length * u, barbAim);
                Sweep.ring(ctx, barbAt, barbAim, across, across,
                        Material.argb(end, 0.34f - u * 0.26f), 0.30f - u * 0.10f, rim);
            }
        }
        barbCount = 0;
    }

    /** Eases in at the root and narrows toward the tip. */
    private static float taper(float t) {
        return Material.smoothstep(0.0f, 0.10f, t) * (float) Math.pow(1.0f - t, 0.75) * 1.25f;
    }
}
