package dev.torbenor.cosmetic;

/**
 * Spires in two rings around the crown of the head, leaning outward as they climb so the
 * silhouette opens upward. Each is a tapered sweep from a broad foot to a sharp point.
 * A brighter inner ring of taller, more upright points sits offset between them.
 */
public final class Spires {

    private static final int OUTER_COUNT = 9;
    private static final int INNER_COUNT = 9;
    private static final float RADIUS = 0.30f;
    private static final float HEIGHT = 0.30f;
    private static final float BASE = 0.05f;
    private static final int HORN_SIDES = 11;
    private static final int HORN_STEPS = 6;

    private Spires() {
    }

    public static void render(CosmeticContext ctx) {
        float y = ctx.height + 0.06f;
        // The outer ring is shorter (0.72 height), leans 16° and draws at 0.72 weight. The inner
        // ring is full height, leans 7° and sits slightly higher.
        ring(ctx, y, OUTER_COUNT, RADIUS, HEIGHT * 0.72f, 0f, 16f, 0.72f);
        // With equal counts, an offset of half a step puts each inner spire midway between two
        // outer ones.
        ring(ctx, y + 0.015f, INNER_COUNT, RADIUS * 0.68f, HEIGHT, 0.5f, 7f, 1.0f);
    }

    private static void ring(CosmeticContext ctx, float y, int count, float radius, float height,
                             float offset, float lean, float weight) {
        float s = ctx.size;
        int shade = Material.deepen(Material.shift(ctx.color, -14f), 0.36f);
        int point = Material.shift(ctx.color, 20f);
        int bright = Material.lift(ctx.color, 0.48f);
        float step = (float) (Math.PI * 2 / count);
        for (int i = 0; i < count; i++) {
            float angle = (i + offset) * step;
            // each spire breathes on its own beat against the others
            float breathe = (float) Math.sin(ctx.time * 1.1f + i * 1.37f) * 0.1f;
            // Breathing varies the lean by ±10% and the height by about ±2%.
            float outward = (float) Math.toRadians(lean) * (1f + breathe);

            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            float footRadius = radius * s;
            float tall = height * s * (1f + breathe * 0.22f);
            // The tip is pushed outward by the sine of the lean and raised by its cosine.
            float reach = footRadius + (float) Math.sin(outward) * tall;
            tip.set(cos * reach, y + (float) Math.cos(outward) * tall, sin * reach);

            Sweep.begin(HORN_SIDES);
            foot[0].set(cos * footRadius, y, sin * footRadius);
            // foot[1] holds the foot-to-tip axis, and foot[2] walks along it.
            foot[1].set(tip).sub(foot[0]);
            float flare = BASE * s * 1.35f;
            for (int section = 0; section <= HORN_STEPS; section++) {
                float share = section / (float) HORN_STEPS;
                // Width reaches zero at share 1, so every spire ends in a sharp point.
                float across = flare * (float) Math.pow(1f - share, 0.72) * (1f - share * 0.05f);
                foot[2].set(foot[0]).fma(share, foot[1]);
                Sweep.ring(ctx, foot[2], foot[1], across, across,
                        Material.argb(Material.mix(shade, point, share * share), (0.34f - share * 0.26f) * weight),
                        (0.18f + share * 0.16f) * weight, bright);
            }
        }
    }

    private static final org.joml.Vector3f tip = new org.joml.Vector3f();
    private static final org.joml.Vector3f[] foot = {new org.joml.Vector3f(), new org.joml.Vector3f(), new org.joml.Vector3f()};
}
