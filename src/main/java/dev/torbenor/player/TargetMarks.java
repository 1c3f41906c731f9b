package dev.torbenor.player;

import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.cosmetic.CosmeticContext;
import dev.torbenor.cosmetic.Material;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3966;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Vector3f;

/**
 * The combat target marks: a translucent ring, plus an optional orbiting or sweeping
 * effect, around the entity you're aiming at, in the chosen colour.
 * <p>
 * Implemented entirely over the existing {@link Material} quad pipeline.
 */
public final class TargetMarks {
    private static final int RING_SEGMENTS = 48; // smoothness of the arc
    private static final int TAIL = 9;           // length of the orbiting shard tail
    private static final float REACTION = 0.4F;  // seconds the marks react to a hit

    // Reused vertex scratch.
    private static final Vector3f quadA = new Vector3f();
    private static final Vector3f quadB = new Vector3f();
    private static final Vector3f quadC = new Vector3f();
    private static final Vector3f quadD = new Vector3f();

    private static class_1297 held;      // entity currently showing marks
    private static class_1297 hitEntity; // last entity we landed a hit on
    /**
     * Half of Long.MIN_VALUE, so nanoTime minus it stays within long range where MIN_VALUE itself
     * would overflow; struck() only reads it after noteHit has set hitEntity.
     */
    private static long hitAt = Long.MIN_VALUE / 2;       // nanoTime of that hit
    private static float presence;  // 0..1 fade-in of the marks
    private static float clock;     // run-time seconds for ring motion

    /**
     * Starts 100 s in the past, so clock - lostAt exceeds any hold under 100 s until a target has
     * been aimed at.
     */
    private static float lostAt = -100;
    private static long lastFrame = System.nanoTime();

    private TargetMarks() {
    }

    /**
     * clock, lostAt and hitAt are kept.
     */
    public static void clear() {
        held = null;
        hitEntity = null;
        presence = 0;
    }

    public static void render(WorldRenderContext context) {
        class_310 client = class_310.method_1551();
        // Per-frame delta — pacing must not depend on the FPS cap.
        long now = System.nanoTime();
        // The cap is 50 ms, so the first frame or a 200 ms hitch advances the clock by only 0.05 s
        // and the motion doesn't jump.
        float delta = (float) Math.min((now - lastFrame) / 1E09, 0.05);
        lastFrame = now;
        // The clock advances before the world check, so it keeps running while no world is loaded.
        clock += delta * ModuleRegistry.targetSpeed().value(); // Speed setting scales the ring spin
        if (client.field_1687 == null || client.field_1724 == null) {
            clear();
            return;
        }
        // Drop a held entity as soon as it despawns or leaves the world —
        // don't keep tracking a dead/unloaded entity.
        if (held != null && (held.method_31481() || client.field_1687.method_8469(held.method_5628()) != held)) {
            held = null;
        }
        // Same for the tracked hit target, so a despawned target can't keep “reacting.”
        if (hitEntity != null && (hitEntity.method_31481() || client.field_1687.method_8469(hitEntity.method_5628()) != hitEntity)) {
            hitEntity = null;
        }

        class_1297 wanted = ModuleRegistry.targetMarks().enabled() ? looking(client) : null;
        if (wanted != null) {
            // A new target restarts the fade from 0, which also restarts the fly-in, since every
            // radius grows with 1 - presence.
            if (wanted != held) presence = 0;
            held = wanted;
            // Stamped on every aimed frame, so the hold time counts from the last frame the target
            // was aimed at.
            lostAt = clock;
        }

        float hold = ModuleRegistry.targetHold().value();
        boolean keeping = wanted != null || (held != null && (clock - lostAt) < hold);
        // Exponential approach toward 1 or 0. At 60 fps delta is about 0.0167, so each frame
        // closes 13% of the gap. Because delta is capped, one frame never closes more than 40%.
        presence += ((keeping ? 1.0F : 0.0F) - presence) * Math.min(1.0F, delta * 8.0F);
        // Below 1% nothing is drawn, and held becomes wanted, so a target that faded out after the
        // hold window is dropped (null when nothing is aimed at).
        if (presence < 0.01F || held == null || held.method_31481()) {
            held = wanted;
            return;
        }

        // Past 64*64 = 4096 held is dropped at once, with no fade-out.
        if (held.method_5858(client.field_1724) > 64 * 64) {
            held = null;
            return;
        }

        class_4597 consumers = context.consumers();
        class_4587 matrices = context.matrices();
        class_4184 camera = client.field_1773.method_19418();
        if (consumers == null || matrices == null || camera == null) return;
        class_243 cam = camera.method_71156();
        float tickDelta = client.method_61966().method_60637(false);

        // Bound doesn't interpolate, so shift it by the lerped position.
        class_238 bound = held.method_5829().method_997(held.method_30950(tickDelta).method_1020(held.method_73189()));
        int accent = ModuleRegistry.targetColor().rgb();
        // draw runs once per buffer, with BODY at layer 1 and then LIGHT at layer 2, so every
        // shape is emitted in both passes.
        for (int pass = 0; pass < 2; pass++) {
            boolean light = pass == 1;
            class_4588 buffer = consumers.method_73477(light ? Material.LIGHT : Material.BODY);
            CosmeticContext ctx = new CosmeticContext(buffer, light ? CosmeticContext.LIGHT : CosmeticContext.SHEET,
                    matrices.method_23760().method_23761(), client.field_1724, clock, 1.0F,
                    accent, 0.0F, 0.0F, 1.0F);
            draw(ctx, bound, cam, presence, health(held));
        }
    }

    private static void draw(CosmeticContext ctx, class_238 bound, class_243 cam, float presence, float health) {
        float x = (float) (bound.method_1005().field_1352 - cam.field_1352);
        float z = (float) (bound.method_1005().field_1350 - cam.field_1350);
        float yMin = (float) (bound.field_1322 - cam.field_1351);
        float yMax = (float) (bound.field_1325 - cam.field_1351);

        // Stretch the ring past the hitbox — otherwise it sits hidden behind the mob.
        float hx = (float) bound.method_17939();
        float hz = (float) bound.method_17941();
        // A 0.6-wide hitbox gives 0.6 * 0.72 + 0.14 = 0.572 before the size setting scales it.
        float radius = (Math.max(hx, hz) * 0.72F + 0.14F) * ModuleRegistry.targetSize().value();

        // Base ring, always present — it doubles as the health ring.
        ring(ctx, x, z, yMin + 0.02F, radius, presence, clock * 0.8F, 1.0F, health);

        switch (ModuleRegistry.targetStyle().current()) {
            case "Orbit" -> orbit(ctx, x, z, yMin, yMax, radius, presence);
            case "Cubes" -> cubes(ctx, x, z, yMin, yMax, radius, presence);
            case "Sweep" -> sweep(ctx, x, z, yMin, yMax, radius, presence);
            default -> { } // Ring: just the base ring above.
        }
    }

    private static void orbit(CosmeticContext ctx, float x, float z,
                              float yMin, float yMax, float radius, float presence) {
        int stars = 3;
        float mid = yMin + (yMax - yMin) * 0.55F;
        float bob = (yMax - yMin) * 0.22F;
        // Orbit radius is radius * 2.25 at presence 0 and shrinks to radius * 1.15 at full
        // presence.
        float baseR = radius * (1.15F + (1.0F - presence) * 1.1F);
        float hit = struck(); // shards grow on a fresh hit
        float flare = 1.0F + hit * 0.5F;
        int outer = Material.deepen(ctx.color, 0.25F);
        int core = Material.lift(ctx.color, 0.5F);
        for (int i = 0; i < stars; i++) {
            // Lanes are spaced 2π/3 (120°) apart.
            float lane = (float) (Math.PI * 2 * i / stars);
            for (int t = 0; t < TAIL; t++) {
                float trail = t * 0.05F;
                float ang = clock * 1.9F + lane - trail;
                // Squared falloff: the head is 1 and the last of 9 steps is (1/9)^2, about 0.012.
                float fade = 1.0F - t / (float) TAIL;
                fade *= fade;
                float cos = (float) Math.cos(ang);
                float sin = (float) Math.sin(ang);
                float py = mid + (float) Math.sin(ang * 1.5F) * bob;
                float q = radius * 0.16F * fade * flare;   // quad half-size, shrinks toward the tail
                float cx = x + cos * baseR;
                float cz = z + sin * baseR;
                // Diamond in the vertical plane tangent to the orbit: top, two tangent-side
                // points, bottom.
                quadA.set(cx, py + q, cz);
                quadB.set(cx - sin * q, py, cz + cos * q);
                quadC.set(cx, py - q, cz);
                quadD.set(cx + sin * q, py, cz - cos * q);
                float alpha = fade * 0.55F * presence;
                Material.bodyQuad(ctx, quadA, quadB, quadC, quadD, Material.argb(core, alpha),
                        Material.argb(outer, alpha * 0.6F), Material.argb(outer, alpha * 0.6F), Material.argb(outer, alpha * 0.6F));
                // Only the head of each tail gets the additive glow.
                if (t == 0) {
                    Material.lightQuad(ctx, quadA, quadB, quadC, quadD, Material.argb(core, 0.5F * presence),
                            Material.argb(core, 0.15F * presence), Material.argb(core, 0.15F * presence), Material.argb(core, 0.15F * presence));
                }
            }
        }
    }

    private static void cubes(CosmeticContext ctx, float x, float z,
                              float yMin, float yMax, float radius, float presence) {
        int cubes = 3;
        int tail = 5;
        float mid = yMin + (yMax - yMin) * 0.55F;
        float bob = (yMax - yMin) * 0.2F;
        float baseR = radius * (1.2F + (1.0F - presence) * 1.1F);
        float flare = 1.0F + struck() * 0.6F; // bigger on a fresh hit
        for (int i = 0; i < cubes; i++) {
            float lane = (float) (Math.PI * 2 * i / cubes);
            for (int t = 0; t < tail; t++) {
                float ang = clock * 1.6F + lane - t * 0.07F;
                float fade = 1.0F - t / (float) tail;
                fade *= fade;
                float size = radius * 0.13F * fade * flare;
                float py = mid + (float) Math.sin(ang * 1.4F) * bob;
                cube(ctx, x + (float) Math.cos(ang) * baseR, py, z + (float) Math.sin(ang) * baseR, size,
                        clock * 1.3F + i, fade * presence, t == 0);
            }
        }
    }

    /**
     * One cube about (x,y,z), spun about y. {@code head}
     * adds a brighter additive core so the leader reads as the lit crystal.
     */
    private static void cube(CosmeticContext ctx, float x, float y, float z,
                             float size, float spin, float alpha, boolean head) {
        int outer = Material.deepen(ctx.color, 0.25F);
        int core = Material.lift(ctx.color, 0.5F);
        float c = (float) Math.cos(spin) * size;
        float s = (float) Math.sin(spin) * size;
        // Face corners as (x,y,z) via a local (a,b) → spun world (a,b,c) mapping, per face axis.
        // For axis=0 the face varies (a,b) = (±z, ±y); axis=1 → (±x, ±z); axis=2 → (±x, ±y).
        for (int f = 0; f < 6; f++) {
            // Faces come in pairs per axis (0, 1, 2); even f is the positive side.
            int axis = f >> 1;
            float n = (f & 1) == 0 ? 1.0F : -1.0F;
            for (int v = 0; v < 4; v++) {
                // Corners run (-,-), (+,-), (+,+), (-,+), so consecutive vertices go around the
                // face.
                float aw = (v == 0 || v == 3) ? -1.0F : 1.0F;
                float bw = v < 2 ? -1.0F : 1.0F;
                float wx, wy, wz;
                if (axis == 0) { wx = n; wy = bw; wz = aw; }
                else if (axis == 1) { wx = aw; wy = n; wz = bw; }
                else { wx = aw; wy = bw; wz = n; }
                // Spin about y (determinant 1, so the quad winding / backface culling is preserved).
                float rx = wx * c - wz * s;
                float ry = wy;
                float rz = wx * s + wz * c;
                (v == 0 ? quadA : v == 1 ? quadB : v == 2 ? quadC : quadD)
                        .set(x + rx, y + ry * size, z + rz);
            }
            Material.body(ctx, quadA, quadB, quadC, quadD, Material.argb(outer, alpha * 0.5F), Material.argb(outer, alpha * 0.32F));
            if (head) {
                Material.light(ctx, quadA, quadB, quadC, quadD, Material.argb(core, alpha * 0.22F), Material.argb(core, 0));
            }
        }
    }

    /**
     * The neon cylinder sweep: a soft column trailing the moving line and a bright
     * leading ring with a hot cap running around it.
     */
    private static void sweep(CosmeticContext ctx, float x, float z,
                              float yMin, float yMax, float radius, float presence) {
        // Floored at 0.4 so a flat hitbox still gets a visible sweep.
        float h = Math.max(0.4F, yMax - yMin);
        float speed = 0.42F; // rate of the rise-and-fall cycle
        // phase runs 0..2 and lift is a triangle 0 → 1 → 0, one cycle per 2 / 0.42 ≈ 4.8 s of
        // clock.
        float phase = (clock * speed) % 2.0F;
        float lift = phase < 1.0F ? phase : 2.0F - phase;
        lift = lift * lift * (3.0F - 2.0F * lift); // smoothstep ease

        float baseY = yMin + h * lift;           // the line the column fades up to
        float outer = radius * (1.0F + (1.0F - presence) * 0.9F);
        float dir = phase < 1.0F ? -1.0F : 1.0F; // trail comes from below on the way up
        float span = h * 0.30F * dir;            // vertical span of the sweep column
        float hit = struck();

        // A struck target turns the sweep itself red (brief), not just the footprint.
        int base = Material.mix(ctx.color, 0xFF2A20, hit);
        int edge = Material.deepen(base, 0.2F);
        int core = Material.lift(base, 0.55F);

        // Must equal 2π / RING_SEGMENTS (6.2832 / 48 = 0.1309). It is not derived from the
        // constant, so change both together.
        float step = 0.1308997F; // 2π / RING_SEGMENTS

        // Volumetric column: a translucent cylinder, full at the line fading to transparent
        // behind the direction of motion.
        for (int i = 0; i < RING_SEGMENTS; i++) {
            float a = i * step, b = a + step;
            plot(quadA, x, z, a, outer, baseY);
            plot(quadB, x, z, b, outer, baseY);
            plot(quadC, x, z, b, outer, baseY + span);
            plot(quadD, x, z, a, outer, baseY + span);
            Material.body(ctx, quadA, quadB, quadC, quadD,
                    Material.argb(edge, (0.45F + hit * 0.30F) * presence), Material.argb(edge, 0.02F));
        }

        // Bright leading ring riding right on the line, with a hot sweeping cap.
        float bandW = outer * 0.045F;
        float capAng = clock * 1.4F;
        for (int i = 0; i < RING_SEGMENTS; i++) {
            // Each segment covers 80% of its step, which leaves gaps between the dashes.
            float a = i * step, b = a + step * 0.8F;
            float cap = 0.35F + 0.65F * capGlow(a, capAng);
            plot(quadA, x, z, a, outer - bandW, baseY);
            plot(quadB, x, z, b, outer - bandW, baseY);
            plot(quadC, x, z, b, outer + bandW, baseY);
            plot(quadD, x, z, a, outer + bandW, baseY);
            Material.light(ctx, quadA, quadB, quadC, quadD, Material.argb(core, (0.30F + hit * 0.40F) * cap * presence), Material.argb(core, 0.05F * presence));
        }
    }

    /**
     * The base ground ring: a rotating segmented ring that also shows the target's health.
     */
    private static void ring(CosmeticContext ctx, float x, float z, float y,
                             float radius, float presence, float phase, float alpha, float health) {
        int outer = Material.deepen(ctx.color, 0.25F);
        int core = Material.lift(ctx.color, 0.5F);
        float band = radius * 0.07F;
        float step = 0.1308997F; // 2π / RING_SEGMENTS
        // At presence 0 the ring starts at 2.2 × radius and closes in as it fades in.
        float outerR = radius * (1.0F + (1.0F - presence) * 1.2F);

        // One ring, coded by health: bright segments = remaining HP, faint dark ones = lost.
        // The bright arc is one contiguous run (walked from the start), sized by
        // health; anything past it is faint.
        for (int i = 0; i < RING_SEGMENTS; i++) {
            float a = phase + i * step;
            // Each segment covers 70% of its step; phase offsets all of them so the ring spins.
            float b = a + step * 0.7F;
            float frac = i / (float) RING_SEGMENTS; // 0 → 1 along the ring
            // frac is inclusive, so at health 0.5 segments 0..24 (25 of 48) are lit, and at health
            // 0 segment 0 still is. A negative health means no data, and the whole ring is lit.
            boolean lit = health < 0.0F || frac <= health; // no health data → fully lit
            float segmentAlpha = (lit ? 0.5F : 0.1F) * presence * alpha;
            plot(quadA, x, z, a, outerR - band, y);
            plot(quadB, x, z, b, outerR - band, y);
            plot(quadC, x, z, b, outerR + band, y);
            plot(quadD, x, z, a, outerR + band, y);
            Material.body(ctx, quadA, quadB, quadC, quadD, Material.argb(lit ? core : outer, segmentAlpha), Material.argb(outer, segmentAlpha * 0.25F));
            if (lit) {
                Material.light(ctx, quadA, quadB, quadC, quadD, Material.argb(core, segmentAlpha * 0.45F), Material.argb(core, 0.0F));
            }
        }
    }

    /** 0→1 strength of the struck flare, eased out — 0 when nothing was just hit. */
    private static float struck() {
        // Reacts only while the last hit entity is the one showing marks; hitting something else
        // leaves the marks unchanged.
        if (!ModuleRegistry.targetReact().value() || hitEntity == null || hitEntity != held) return 0.0F;
        // For example, 0.2 s after the hit t = 0.5, and the flare strength is 0.25.
        float t = (System.nanoTime() - hitAt) / 1_000_000_000.0F / REACTION; // 0 → 1
        if (t >= 1.0F) {
            // Clearing here means later calls return 0 without timing, and the next noteHit starts
            // a fresh reaction.
            hitEntity = null; // expired — stop checking
            return 0.0F;
        }
        return (1.0F - t) * (1.0F - t); // fade out
    }

    /** Record that we just landed a hit, so the marks can react. */
    public static void noteHit(class_1297 entity) {
        hitEntity = entity;
        hitAt = System.nanoTime();
    }

    /** Brightness of the sweep's hot cap near angle {@code a}, given the sweeping {@code head}. */
    private static float capGlow(float a, float head) {
        float span = 6.2831855F;
        // Java's % keeps the sign of the dividend, so a negative remainder is wrapped into 0..2π.
        // d is how far angle a trails the head; only the 1.3 rad behind it glows.
        float d = (head - a) % span;
        if (d < 0) d += span;
        if (d > 1.3F) return 0.0F;
        float f = 1.0F - d / 1.3F;
        return f * f;
    }

    /** Write ring point at angle {@code a} into {@code out} (flat, at height {@code y}). */
    private static void plot(Vector3f out, float x, float z, float a, float r, float y) {
        out.set(x + (float) Math.cos(a) * r, y, z + (float) Math.sin(a) * r);
    }

    /**
     * Like {@link #plot}, but with the ring tipped: each vertex moves off the
     * horizontal plane by its sine offset times {@code tip}.
     *
     * @param tip vertical tip factor.
     */
    private static void tipped(Vector3f out, float x, float y, float z, float a, float r, float tip) {
        float cx = (float) Math.cos(a) * r;
        float sz = (float) Math.sin(a) * r;
        out.set(x + cx, y + sz * tip, z + sz);
    }

    /** Health fraction 0..1, or -1 if the entity isn't a living entity. */
    private static float health(class_1297 entity) {
        // The negated <= also rejects a NaN maximum and avoids dividing by zero.
        if (entity instanceof class_1309 living && !(living.method_6063() <= 0.0F)) {
            // Clamped, so a current value above the maximum still gives at most 1.
            return Math.max(0.0F, Math.min(1.0F, living.method_6032() / living.method_6063()));
        }
        return -1.0F;
    }

    /** The entity you’re aiming at: the fake, or a real one under the crosshair. */
    private static class_1297 looking(class_310 client) {
        // The fake takes precedence over whatever the crosshair hit.
        if (FakePlayer.aimedAt(client)) return FakePlayer.entity();
        if (client.field_1765 instanceof class_3966 hit
                && hit.method_17782() != client.field_1724) {
            return hit.method_17782();
        }
        return null;
    }
}
