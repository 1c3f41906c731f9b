/*
 * Draws a pair of mirrored wings, each a spar swept as a tube with eleven feather blades hung
 * along it. side is -1 or +1, which mirrors every x coordinate. hingeAt maps a share from 0 at the
 * root to 1 at the wing's end onto the spar, so spar sections and feather roots line up. Each tube
 * is a Sweep started by begin, so its sections must follow without another sweep in between. The
 * static vectors are scratch space that every call overwrites.
 */
package dev.torbenor.cosmetic;

import org.joml.Vector3f;

/** Two great feathered wings: swept stems with overlapping barbs, oriented flat to the back. */
public final class Seraph {

    private static final int PINIONS = 11;
    private static final int PINION_SIDES = 9;
    private static final int PINION_STEPS = 7;
    private static final int SPAR_STEPS = 10;
    private static final float ROOT_X = 0.12f;
    private static final float ROOT_Y = 1.3f;
    private static final float ROOT_Z = -0.1f;
    private static final float SPAR_LENGTH = 0.95f;
    private static final float SPAR_RISE = 0.5f;
    private static final float PINION_LENGTH = 1.05f;

    private Seraph() {
    }

    public static void render(CosmeticContext ctx) {
        float drive = ctx.drive();
        // beat is the sway amplitude in radians added to each feather's droop; it grows with drive
        // and with damage.
        float beat = 0.055f + drive * 0.12f + ctx.hurt * 0.14f;
        for (int side = -1; side <= 1; side += 2) {
            spar(ctx, side, drive);
            for (int i = 0; i < PINIONS; i++) {
                pinion(ctx, side, i, beat, drive);
            }
        }
    }

    private static void spar(CosmeticContext ctx, int side, float drive) {
        int bright = Material.lift(ctx.color, 0.5f);
        int shade = Material.deepen(Material.shift(ctx.color, -10f), 0.34f);
        Sweep.begin(9);
        for (int i = 0; i <= SPAR_STEPS; i++) {
            float share = i / (float) SPAR_STEPS;
            hingeAt(centre, ctx, side, share, drive);
            // Sampling the spar 0.08 further along gives this section's heading, and tip.sub then
            // turns tip into that forward vector.
            hingeAt(tip, ctx, side, Math.min(1f, share + 0.08f), drive);
            // Thickness tapers from 0.026 to 0.012 of size between root and end.
            float thin = (0.026f - share * 0.014f) * ctx.size;
            Sweep.ring(ctx, centre, tip.sub(centre), thin, thin,
                    Material.argb(Material.mix(shade, bright, share * 0.5f), 0.38f - share * 0.16f),
                    0.30f - share * 0.12f, bright);
        }
    }

    private static void pinion(CosmeticContext ctx, int side, int index, float beat, float drive) {
        float share = index / (float) (PINIONS - 1);
        hingeAt(centre, ctx, side, share, drive);

        // The phase lags 2.4 radians along the wing, and the left wing is shifted 0.9 radians, so
        // the feathers ripple and the two wings don't move in step.
        float wave = (float) Math.sin(ctx.time * 2.6f - share * 2.4f + (side > 0 ? 0f : 0.9f));
        // Root feathers hang 28 degrees off straight down and the outermost 62, before sway.
        float droop = (float) Math.toRadians(28f + share * 34f) + wave * beat;
        // The sine factor peaks at share 0.4. Share 0 gives about 0.81 of PINION_LENGTH*size, 0.4
        // gives 1.0 and 1 gives about 0.62, so the middle feathers are longest.
        float length = PINION_LENGTH * ctx.size * (0.55f + 0.45f * (float) Math.sin(Math.PI * (0.2f + share * 0.75f)));
        float half = (0.055f - share * 0.022f) * ctx.size;

        float reachX = (float) Math.sin(droop) * length * 0.35f;
        // Feathers point down, spread outward on x by droop (mirrored by side) and swept back on
        // -z by a quarter of their length.
        float reachY = -(float) Math.cos(droop) * length;
        float reachZ = -length * 0.24f;
        tip.set(centre).add(reachX * side, reachY, reachZ);

        int stem = Material.deepen(Material.shift(ctx.color, -10f), 0.3f);
        int tipTone = Material.shift(ctx.color, 24f);
        int bright = Material.lift(ctx.color, 0.45f);

        span.set(tip).sub(centre);
        // Tilted outward and back (-z) on both sides, so only x is mirrored; the barb is
        // flattened across this axis.
        normal.set(side, 0f, -0.35f).normalize();

        Sweep.begin(PINION_SIDES);
        for (int step = 0; step <= PINION_STEPS; step++) {
            float t = step / (float) PINION_STEPS;
            // Width starts at 0.75 of half, rises with a bump peaking at t=0.625, and is scaled by
            // (1-t)^0.55, which reaches zero at the tip.
            float across = half * (float) Math.pow(1f - t, 0.55f)
                    * (0.75f + 0.25f * (float) Math.sin(Math.PI * Math.min(1.0, t * 1.6)));
            point.set(centre).fma(t, span);
            // ringAcross uses normal as the wide axis, so each section is a flat ellipse 0.34
            // times as thick as it is wide.
            Sweep.ringAcross(ctx, point, span, normal, across, across * 0.34f,
                    Material.argb(Material.mix(stem, tipTone, t * t), 0.34f - t * 0.26f),
                    0.26f - t * 0.14f, bright);
        }

        // the lit veining runs the whole barb
        spineTop.set(centre).fma(half * 0.9f, normal);
        spineTip.set(tip).fma(half * 0.2f, normal);
        offset.set(0f, half * 0.22f, 0f);
        // span and point are free once the sweep is done and become the two top corners, half*0.22
        // above and below spineTop. Passing spineTip twice folds the quad into a triangle that
        // fades from 0.24 to 0.05 alpha.
        span.set(spineTop).add(offset);
        point.set(spineTop).sub(offset);
        Material.lightQuad(ctx, span, point, spineTip, spineTip,
                Material.argb(bright, 0.24f), Material.argb(bright, 0.24f),
                Material.argb(bright, 0.05f), Material.argb(bright, 0.05f));
    }

    private static void hingeAt(Vector3f out, CosmeticContext ctx, int side, float share, float drive) {
        // Drive opens the wing, stretching the spar by 14 percent at drive 1.
        float open = 1f + drive * 0.14f;
        float reach = SPAR_LENGTH * ctx.size * share * open;
        // Rise follows sin(share·0.62π), which peaks near share 0.81 and ends near 0.93, while z
        // moves back by 0.3 of the reach, so the spar arches up and back as it goes out.
        float rise = SPAR_RISE * ctx.size * (float) Math.sin(share * Math.PI * 0.62) * open;
        out.set((ROOT_X + reach) * side, ROOT_Y + rise, ROOT_Z - reach * 0.3f);
    }

    private static final org.joml.Vector3f centre = new org.joml.Vector3f();
    private static final org.joml.Vector3f tip = new org.joml.Vector3f();
    private static final org.joml.Vector3f span = new org.joml.Vector3f();
    private static final org.joml.Vector3f point = new org.joml.Vector3f();
    private static final org.joml.Vector3f spineTop = new org.joml.Vector3f();
    private static final org.joml.Vector3f spineTip = new org.joml.Vector3f();
    private static final org.joml.Vector3f normal = new org.joml.Vector3f();
    private static final org.joml.Vector3f offset = new org.joml.Vector3f();
}
