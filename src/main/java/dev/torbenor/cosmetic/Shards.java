/*
 * Draws twenty small spindles on separate tilted orbits, each a six-section Sweep tube. Every
 * shard's phase, pace, tilt, radius, height, size and alpha come from Material.noise seeded with
 * index*7 plus 1 to 7. So each shard keeps its traits from frame to frame, and only the time moves
 * it.
 */
package dev.torbenor.cosmetic;

/**
 * A swarm of slowly turning light facets circling the figure at mid height. Each shard is a
 * spindle with its own orbit, spin and pace, so the shards don't move in step.
 * They flare harder and spread outward under damage.
 */
public final class Shards {

    private static final int COUNT = 20;
    private static final float SIZE = 0.05f;
    private static final int FACES = 6;

    private Shards() {
    }

    public static void render(CosmeticContext ctx) {
        int deep = Material.deepen(ctx.color, 0.25f);
        int bright = Material.lift(ctx.color, 0.5f);
        for (int i = 0; i < COUNT; i++) {
            float phase = Material.noise(i * 7 + 1) * (float) (Math.PI * 2);
            float pace = 0.3f + Material.noise(i * 7 + 2) * 0.52f;
            float tilt = (Material.noise(i * 7 + 3) - 0.5f) * 0.95f;
            // Damage widens the orbit by 0.75 and, further down, raises alpha by 0.3 at hurt 1.
            float radius = 0.5f + Material.noise(i * 7 + 4) * 0.32f + ctx.hurt * 0.75f;
            float height = 0.5f + Material.noise(i * 7 + 5) * 1.05f;
            float size = SIZE * ctx.size * (0.5f + Material.noise(i * 7 + 6) * 1.0f);

            float angle = ctx.time * pace + phase;
            float drift = (float) Math.sin(ctx.time * 0.8f + phase) * 0.07f;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            // Adding sin*tilt*radius to the height tilts the orbit's plane, so the shard rises on
            // one side of the circle and dips on the other.
            centre.set(cos * radius, height + drift + sin * tilt * radius, sin * radius);

            // This approximates the orbit's tangent; across is then set perpendicular to it and to
            // world up, so it stays horizontal.
            direction.set(-sin, tilt * 0.8f, cos).normalize();
            across.set(0f, 1f, 0f).cross(direction).normalize();
            float spin = ctx.time * (0.8f + pace) + phase;
            // Length pulses between 1.15 and 2.25 times size on each side of the centre as spin
            // turns.
            float wide = size * (1.7f + (float) Math.sin(spin) * 0.55f);
            float thin = size * 0.3f;

            float alpha = 0.16f + Material.noise(i * 7 + 7) * 0.16f + ctx.hurt * 0.3f;
            nose.set(centre).fma(-wide, direction);
            tail.set(centre).fma(wide, direction);
            // Overwrites direction with the full nose-to-tail vector, 2*wide long, which the loop
            // walks with share; across was already taken from the unit direction.
            tail.sub(nose, direction);
            Sweep.begin(FACES);
            for (int sector = 0; sector <= FACES - 1; sector++) {
                float share = sector / (float) (FACES - 1);
                // Sections sit at shares 0, 0.2, 0.4, 0.6, 0.8 and 1, and girth falls to zero at
                // both ends, which gives the spindle shape.
                float girth = thin * (float) Math.sin(Math.pow(share, 0.8) * Math.PI) * 1.15f;
                point.set(nose).fma(share, direction);
                Sweep.ringAcross(ctx, point, direction, across, girth, girth * 0.55f,
                        Material.argb(Material.mix(deep, bright, share * share), alpha * (0.4f + share * 0.5f)),
                        alpha * (1f + share), bright);
            }
        }
    }

    private static final org.joml.Vector3f centre = new org.joml.Vector3f();
    private static final org.joml.Vector3f direction = new org.joml.Vector3f();
    private static final org.joml.Vector3f across = new org.joml.Vector3f();
    private static final org.joml.Vector3f nose = new org.joml.Vector3f();
    private static final org.joml.Vector3f tail = new org.joml.Vector3f();
    private static final org.joml.Vector3f point = new org.joml.Vector3f();
}
