package dev.torbenor.player;

import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.cosmetic.CosmeticContext;
import dev.torbenor.cosmetic.Material;

import java.nio.ByteBuffer;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Vector3f;

/**
 * Hit cosmetics: where a blow lands, an effect plays and fades. Pure
 * cosmetics — the strike itself is untouched.
 *
 * Each new hit claims a slot in a small ring pool and ages out on its own, so
 * several can play at once. What each one looks like is the {@code Style}
 * setting; how long it plays is {@code Lifetime}. The Bubble style is not drawn
 * here; its data is handed out through {@link #fillBubbles}.
 */
public final class HitEffects {
    private HitEffects() {}

    /** Number of hits that can play at once; the oldest slot is reused. */
    private static final int POOL = 8;
    /**
     * 40 segments is 9° per segment for the Impact and Shock rings.
     */
    private static final int RING_SEGMENTS = 40;
    private static final float BUBBLE_RADIUS = 0.45f;       // × HitSize

    private static final double[] atX = new double[POOL];
    private static final double[] atY = new double[POOL];
    private static final double[] atZ = new double[POOL];
    /** Horizontal part of the direction the strike travelled, at unit length. */
    private static final float[] dirX = new float[POOL];
    private static final float[] dirZ = new float[POOL];
    // Far in the past, as FakePlayer's own times start, so no slot counts as live before its
    // first effect.
    private static final float[] born = farPast();
    private static final float[] force = new float[POOL];

    /**
     * The ring slot the next hit takes. It wraps at POOL, so a ninth live hit overwrites the
     * oldest.
     */
    private static int next;

    // Corners of one quad, reused for every face rather than allocated per
    // face. One render thread, so a single scratch set is safe.
    private static final Vector3f cornerA = new Vector3f();
    private static final Vector3f cornerB = new Vector3f();
    private static final Vector3f cornerC = new Vector3f();
    private static final Vector3f cornerD = new Vector3f();

    /** Seconds, advanced by frame time (at most 0.05 per frame). */
    private static float clock;
    private static long lastFrame = System.nanoTime();

    public static void add(class_1297 target, float charge, class_243 impact) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;
        if (!ModuleRegistry.hitEffects().enabled()) return;

        // Sit where the blow landed, falling back to 0.6 of the target's
        // height when no landing point is given, pulled a little back toward
        // the viewer.
        class_243 eye = client.field_1724.method_33571();
        // The fallback puts the effect 0.6 of the way up the target.
        class_243 here = impact != null ? impact
                : target.method_73189().method_1031(0, target.method_17682() * 0.6, 0);
        class_243 fromEye = here.method_1020(eye);
        float dx = 0f, dy = 0f, dz = 1f;
        // Only when the point is more than 0.01 blocks from the eye; closer than that, the
        // direction defaults to +z.
        if (fromEye.method_1027() > 1.0e-4) {
            class_243 n = fromEye.method_1029();
            dx = (float) n.field_1352;
            dy = (float) n.field_1351;
            dz = (float) n.field_1350;
        }
        // This moves the effect 0.3 blocks from the landing point toward the viewer along the view
        // line.
        float standOff = 0.3f;
        atX[next] = here.field_1352 - dx * standOff;
        atY[next] = here.field_1351 - dy * standOff;
        atZ[next] = here.field_1350 - dz * standOff;
        // Only x and z of the direction are kept, scaled back to unit length so a steep blow does
        // not shrink the shapes across it; the vertical part moves the position but not the
        // shape's orientation. A blow straight up or down leaves both at zero.
        float flat = (float) Math.max(1.0e-4, Math.sqrt(dx * dx + dz * dz));
        dirX[next] = dx / flat;
        dirZ[next] = dz / flat;
        born[next] = clock;
        // Weak blows still show at 0.35 of full size.
        force[next] = Math.max(0.35f, charge);
        next = (next + 1) % POOL;
    }

    /** Hits currently playing. */
    public static int live() {
        // Uses the same lifetime the style is drawn with, so Bubble hits count for their longer
        // life.
        float life = "Bubble".equals(ModuleRegistry.hitStyle().current())
                ? bubbleLife() : ModuleRegistry.hitLife().value();
        int count = 0;
        for (int i = 0; i < POOL; i++) {
            float t = (clock - born[i]) / life;
            if (t >= 0f && t < 1f) count++;
        }
        return count;
    }

    /**
     * The bubble view, written from byte 32: first {@code max} vec4s of
     * center (relative to {@code eye}, rising with age) and radius, then
     * {@code max} vec4s of fade, a fade-driven value, age and zero. Unused
     * slots are zeroed. Returns the number of bubbles written.
     */
    public static int fillBubbles(ByteBuffer data, class_243 eye, int max) {
        float life = bubbleLife();
        float scale = ModuleRegistry.hitSize().value();
        int count = 0;
        // Layout for max = 8: centers fill bytes 32..159 and fades 160..287. The buffer must hold
        // 32 + max × 32 bytes. The first 32 bytes are not written here.
        data.position(32);
        for (int i = 0; i < POOL && count < max; i++) {
            float t = (clock - born[i]) / life;
            if (t < 0f || t >= 1f) continue;
            // Fast rise to full size, softer finish.
            float settle = Math.min(1f, t * 6f);
            settle = settle * settle * (3f - 2f * settle);
            data.putFloat((float) (atX[i] - eye.field_1352));
            // Each bubble rises 0.22 blocks over its life.
            data.putFloat((float) (atY[i] - eye.field_1351 + t * 0.22f));
            data.putFloat((float) (atZ[i] - eye.field_1350));
            // Radius grows from half to full. At HitSize 1 and force 1 that is 0.225 up to 0.45.
            data.putFloat(BUBBLE_RADIUS * scale * force[i] * (0.5f + 0.5f * settle));
            count++;
        }
        // Zero every empty slot, so nothing left from an earlier frame is read as a bubble.
        while (data.position() < 32 + max * 16) data.putFloat(0f);
        data.position(32 + max * 16);
        int written = 0;
        // The same filter in the same slot order, so the n-th fade belongs to the n-th center. The
        // clock does not move between the two loops.
        for (int i = 0; i < POOL && written < count; i++) {
            float t = (clock - born[i]) / life;
            if (t < 0f || t >= 1f) continue;
            // Hold full opacity, then melt away in the last stretch.
            float fade = 1f - smoothstep(0.72f, 1f, t);
            // The second value runs from 0.08 at full fade down to 0.05.
            data.putFloat(fade).putFloat(0.05f + fade * 0.03f).putFloat(t).putFloat(0f);
            written++;
        }
        // Pad the second block to its full size as well.
        while (data.position() < 32 + max * 32) data.putFloat(0f);
        return count;
    }

    /** The bubble style's lifetime, stretched from the Lifetime setting. */
    private static float bubbleLife() {
        // A Lifetime of 1 gives 1.4 + 3.2 = 4.6 seconds.
        return 1.4f + ModuleRegistry.hitLife().value() * 3.2f;
    }

    private static float smoothstep(float a, float b, float x) {
        // b must be greater than a; x is clamped to 0..1 before the ease.
        float f = Math.max(0f, Math.min(1f, (x - a) / (b - a)));
        return f * f * (3f - 2f * f);
    }

    public static void render(WorldRenderContext context) {
        class_310 client = class_310.method_1551();
        long now = System.nanoTime();
        // The clock advances even while effects are off, so ages keep running. The 0.05 s cap
        // keeps a long frame stall from ageing everything out in one jump.
        clock += (float) Math.min((now - lastFrame) / 1.0e9, 0.05);
        lastFrame = now;
        if (!ModuleRegistry.hitEffects().enabled() || client.field_1687 == null) return;

        class_4597 consumers = context.consumers();
        class_4587 matrices = context.matrices();
        class_4184 camera = client.field_1773.method_19418();
        if (consumers == null || matrices == null || camera == null || client.field_1724 == null) return;

        float life = ModuleRegistry.hitLife().value();
        class_243 eye = camera.method_71156();

        int color = ModuleRegistry.hitColor().rgb();
        String style = ModuleRegistry.hitStyle().current();
        // Two passes: the body layer first, then the light layer.
        for (int pass = 0; pass < 2; pass++) {
            boolean overlay = pass == 1;
            // Each pass draws every live hit again into its own layer.
            class_4588 buffer = consumers.method_73477(overlay ? Material.LIGHT : Material.BODY);
            CosmeticContext ctx = new CosmeticContext(buffer, overlay ? CosmeticContext.LIGHT : CosmeticContext.SHEET, matrices.method_23760().method_23761(),
                    client.field_1724, clock, 1.0f, color, 0, 0, 1.0f);
            for (int i = 0; i < POOL; i++) {
                float t = (clock - born[i]) / life;
                if (t < 0f || t >= 1f) continue;
                float ox = (float) (atX[i] - eye.field_1352);
                float oy = (float) (atY[i] - eye.field_1351);
                float oz = (float) (atZ[i] - eye.field_1350);
                float s = ModuleRegistry.hitSize().value() * force[i];
                // Any unrecognised style falls through to Impact.
                switch (style) {
                    case "Slash" -> slash(ctx, ox, oy, oz, dirX[i], dirZ[i], t, s, i);
                    case "Shock" -> shock(ctx, ox, oy, oz, t, s);
                    case "Bubble" -> { /* drawn elsewhere from fillBubbles */ }
                    default -> impact(ctx, ox, oy, oz, dirX[i], dirZ[i], t, s);
                }
            }
        }
    }

    /**
     * Impact — a ring standing across the strike direction that widens and
     * thins as it fades, plus five spark streaks flying out along the strike.
     */
    private static void impact(CosmeticContext ctx, float ox, float oy, float oz, float fx, float fz, float t, float s) {
        // At s = 1 the ring starts at radius 0.25, 0.16 thick. By t = 0.5 it is at 0.8 and only
        // 0.08 thick.
        float reach = s * (0.25f + t * 1.1f);
        float thick = s * 0.16f * (1f - t);
        float fade = (1f - t) * (1f - t);
        int mid = Material.deepen(ctx.color, 0.20f), hot = Material.lift(ctx.color, 0.55f);
        float rx = -fz, rz = fx;                       // horizontal tangent across the strike
        float dTheta = (float) (2 * Math.PI / RING_SEGMENTS);
        for (int i = 0; i < RING_SEGMENTS; i++) {
            float a0 = i * dTheta, a1 = a0 + dTheta;
            face(cornerA, ox, oy, oz, rx, rz, a0, reach - thick);
            face(cornerB, ox, oy, oz, rx, rz, a1, reach - thick);
            face(cornerC, ox, oy, oz, rx, rz, a1, reach + thick);
            face(cornerD, ox, oy, oz, rx, rz, a0, reach + thick);
            Material.body(ctx, cornerA, cornerB, cornerC, cornerD,
                    Material.argb(mid, fade * 0.45f), Material.argb(mid, 0f));
            Material.light(ctx, cornerA, cornerB, cornerC, cornerD,
                    Material.argb(hot, fade * 0.50f), Material.argb(hot, 0f));
        }
        // Streaks flying away along the strike.
        for (int k = 0; k < 5; k++) {
            // Seeds 1, 6, 11, 16 and 21 give each streak its own scatter, length and lift.
            float jitter = Material.noise(k * 5 + 1);
            float spread = (jitter - 0.5f) * 1.2f;       // off-axis scatter
            float dist = s * (0.5f + jitter) * t * 1.6f;
            float w = s * 0.05f * (1f - t);
            float dx = fx + rx * spread, dz = fz + rz * spread;
            float len = (float) Math.sqrt(dx * dx + dz * dz);
            // Normalised so dist is measured in blocks whatever the scatter.
            dx /= len; dz /= len;
            float lift = (jitter - 0.35f) * s * 0.6f * t;
            // Each streak runs from dist back to 0.55 × dist, bright at the far end and fading to
            // clear at the near end.
            cornerA.set(ox + dx * dist, oy + lift + w, oz + dz * dist);
            cornerB.set(ox + dx * dist, oy + lift - w, oz + dz * dist);
            cornerC.set(ox + dx * dist * 0.55f, oy + lift * 0.55f - w, oz + dz * dist * 0.55f);
            cornerD.set(ox + dx * dist * 0.55f, oy + lift * 0.55f + w, oz + dz * dist * 0.55f);
            Material.lightQuad(ctx, cornerA, cornerB, cornerC, cornerD,
                    Material.argb(hot, fade * 0.55f), Material.argb(hot, fade * 0.55f),
                    Material.argb(hot, 0f),           Material.argb(hot, 0f));
        }
    }

    private static final int SLASH_STEPS = 22;

    /**
     * Slash — a crescent arc swept across the strike direction, tapering to its
     * tips and growing as it fades. Alternate hits lean the arc the other way.
     */
    private static void slash(CosmeticContext ctx, float ox, float oy, float oz, float fx, float fz, float t, float s, int idx) {
        float radius = s * (0.5f + t * 0.75f);        // grows with age
        float fade = (1f - t) * (1f - t);
        int mid = Material.deepen(ctx.color, 0.15f), hot = Material.lift(ctx.color, 0.55f);
        // Alternate which way each stroke leans.
        float side = (idx & 1) == 0 ? 0.85f : -0.85f;
        float arc = 2.1f;                             // the sweep's full width, in radians
        float rx = -fz, rz = fx;
        for (int i = 0; i < SLASH_STEPS; i++) {
            // Angles span −1.05 to +1.05 radians around the arc's middle.
            float a0 = ((float) i / SLASH_STEPS - 0.5f) * arc;
            float a1 = ((float) (i + 1) / SLASH_STEPS - 0.5f) * arc;
            // cos(a × 1.4) is about 0.1 at the tips, so the width narrows to a tenth of the
            // middle.
            float w0 = s * 0.20f * (float) Math.cos(a0 * 1.4f) * fade;  // taper to the tips
            float w1 = s * 0.20f * (float) Math.cos(a1 * 1.4f) * fade;
            // A segment with no width at either end is left out.
            if (w0 <= 0f || w1 <= 0f) continue;
            arc(cornerA, ox, oy, oz, rx, rz, a0, side, radius - w0);
            arc(cornerB, ox, oy, oz, rx, rz, a1, side, radius - w1);
            arc(cornerC, ox, oy, oz, rx, rz, a1, side, radius + w1);
            arc(cornerD, ox, oy, oz, rx, rz, a0, side, radius + w0);
            Material.body(ctx, cornerA, cornerB, cornerC, cornerD,
                    Material.argb(mid, fade * 0.50f), Material.argb(mid, fade * 0.12f));
            Material.light(ctx, cornerA, cornerB, cornerC, cornerD,
                    Material.argb(hot, fade * 0.45f), Material.argb(hot, 0f));
        }
    }

    /**
     * Shock — an expanding flat ring on a plane 1.1 blocks below the hit point,
     * snapping outward and fading.
     */
    private static void shock(CosmeticContext ctx, float ox, float oy, float oz, float t, float s) {
        float reach = s * (0.3f + t * 2.2f);
        float thick = s * 0.2f * (1f - t);
        float fade = (1f - t) * (1f - t);
        float planeY = oy - 1.1f;                    // roughly the floor under the hit
        int mid = Material.deepen(ctx.color, 0.20f), hot = Material.lift(ctx.color, 0.50f);
        float dTheta = (float) (2 * Math.PI / RING_SEGMENTS);
        for (int i = 0; i < RING_SEGMENTS; i++) {
            float a0 = i * dTheta, a1 = a0 + dTheta;
            flat(cornerA, ox, planeY, oz, a0, reach - thick);
            flat(cornerB, ox, planeY, oz, a1, reach - thick);
            flat(cornerC, ox, planeY, oz, a1, reach + thick);
            flat(cornerD, ox, planeY, oz, a0, reach + thick);
            Material.body(ctx, cornerA, cornerB, cornerC, cornerD,
                    Material.argb(mid, fade * 0.40f), Material.argb(mid, 0f));
            Material.light(ctx, cornerA, cornerB, cornerC, cornerD,
                    Material.argb(hot, fade * 0.35f), Material.argb(hot, 0f));
        }
    }

    /** A point at angle {@code u} and radius {@code s} on a vertical circle
     *  spanned by the horizontal tangent {@code (rx,rz)} and the up axis. */
    private static void face(Vector3f out, float ox, float oy, float oz,
                             float rx, float rz, float u, float s) {
        // u = 0 points along the tangent and u = π/2 straight up, so the circle stands across the
        // strike.
        float across = (float) Math.cos(u) * s;
        float vertical = (float) Math.sin(u) * s;
        out.set(ox + rx * across, oy + vertical, oz + rz * across);
    }

    /** A point of the slash arc at angle {@code u} and radius {@code s}:
     *  sideways along {@code (rx,rz)}, with the height scaled by {@code side}. */
    private static void arc(Vector3f out, float ox, float oy, float oz,
                            float rx, float rz, float u, float side, float s) {
        // u = 0 points straight up, or straight down when side is negative, scaled by 0.85. Angle
        // grows sideways along the tangent.
        float across = (float) Math.sin(u) * s;
        float vertical = (float) Math.cos(u) * s * side;
        out.set(ox + rx * across, oy + vertical, oz + rz * across);
    }

    /** A point at angle {@code u} and radius {@code s} on a horizontal circle at height {@code y}. */
    private static void flat(Vector3f out, float ox, float y, float oz,
                             float u, float s) {
        // u = 0 points along +x and u = π/2 along +z.
        out.set(ox + (float) Math.cos(u) * s, y, oz + (float) Math.sin(u) * s);
    }

    private static float[] farPast() {
        float[] times = new float[POOL];
        java.util.Arrays.fill(times, -1.0e6f);
        return times;
    }
}
