/*
 * Draws 30 sparks around the wearer on a repeating life cycle t from 0 to 1. Each spark has fixed
 * hashed values for its seed, speed, angle and reach. As t grows, the spark rises, widens outward
 * and shifts toward -z in proportion to drive. It fades in and then out. Each spark's tapered quad
 * goes once to Material.body and once to Material.light, both with alpha scaled by the fade.
 */
package dev.torbenor.cosmetic;

import org.joml.Vector3f;

/**
 * Sparks that rise around the wearer and trail behind as they move.
 */
public final class Embers {
    private Embers() {}

    private static final int COUNT = 30;
    private static final float LIFE = 2.6f;
    private static final float RISE = 2.1f;
    private static final float SIZE = 0.022f;

    private static final Vector3f topLeft = new Vector3f();
    private static final Vector3f topRight = new Vector3f();
    private static final Vector3f bottomRight = new Vector3f();
    private static final Vector3f bottomLeft = new Vector3f();

    public static void render(CosmeticContext ctx) {
        float drive = ctx.drive();
        int warm = Material.shift(ctx.color, -20.0f);
        int rim = Material.lift(ctx.color, 0.55f);

        for (int i = 0; i < COUNT; i++) {
            float seed = Material.noise(i * 11 + 1);
            float speed = 0.75f + Material.noise(i * 11 + 2) * 0.6f;
            // Phase is the spark's own time over LIFE plus its seed, wrapped to 0..1; e.g. a spark
            // with seed 0.3 starts 30% through its life at time 0.
            float t = (ctx.time * speed / LIFE + seed) % 1.0f;

            float angle = Material.noise(i * 11 + 3) * (float) (Math.PI * 2);
            float reach = 0.18f + Material.noise(i * 11 + 4) * 0.42f;
            // Reach grows from 0.6 to 1.3 times its base value over the life.
            reach *= 0.6f + t * 0.7f;

            float sway = (float) Math.sin(ctx.time * 1.6f + seed * 9.0f) * 0.09f * t;
            float x = (float) Math.cos(angle) * reach + sway;
            float z = (float) Math.sin(angle) * reach - drive * t * 0.55f;
            float y = t * RISE * ctx.size + 0.08f;

            // Fades in over t 0..0.12 and out over 0.45..1; nearly invisible sparks are skipped.
            float fade = Material.smoothstep(0.0f, 0.12f, t) * (1.0f - Material.smoothstep(0.45f, 1.0f, t));
            if (fade < 0.02f) continue;

            float flame = SIZE * ctx.size * (1.0f + Material.noise(i * 11 + 5) * 1.4f);
            flame *= 1.0f - t * 0.45f;
            float stretch = flame * (2.2f + drive * 2.0f);

            topLeft.set(x - flame, y + stretch, z);
            topRight.set(x + flame, y + stretch, z);
            // Bottom corners at 0.35 of the half-width and 0.6 of the stretch taper each spark
            // toward its base.
            bottomRight.set(x + flame * 0.35f, y - stretch * 0.6f, z);
            bottomLeft.set(x - flame * 0.35f, y - stretch * 0.6f, z);

            int clear = Material.argb(warm, fade * 0.3f);
            int core = Material.argb(warm, 0.0f);
            Material.body(ctx, topLeft, topRight, bottomRight, bottomLeft, clear, core);
            int inner = Material.argb(rim, fade * 0.4f);
            int outer = Material.argb(rim, 0.0f);
            Material.light(ctx, topLeft, topRight, bottomRight, bottomLeft, inner, outer);
        }
    }
}
