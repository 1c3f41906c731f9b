package dev.torbenor.player;

import dev.torbenor.TorbeNor;
import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.cosmetic.CosmeticContext;
import dev.torbenor.cosmetic.Material;
import dev.torbenor.cosmetic.Plume;

import java.nio.ByteBuffer;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_10017;
import net.minecraft.class_10042;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_898;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Death effects for watched entities: a frozen copy of the body plus a soul or shatter effect,
 * drawn in the world render pass. Keeps its own timers and a small pool of effect slots.
 */
public final class KillEffects {

    private static final int POOL = 4;
    // How many living targets are watched at once.
    private static final int WATCHED = 8;
    // Seconds since the last watch call before a target is dropped.
    private static final float WATCH = 8f;
    // Segments in a ground ring.
    private static final int RING_STEPS = 48;
    private static final class_1297[] watching = new class_1297[WATCHED];
    // Clock time of the last watch call for each slot.
    private static final float[] watchedAt = new float[WATCHED];
    private static int nextWatch;
    private static final double[] atX = new double[POOL];
    private static final double[] atY = new double[POOL];
    private static final double[] atZ = new double[POOL];
    private static final float[] facing = new float[POOL];
    private static final float[] tall = new float[POOL];
    private static final float[] wide = new float[POOL];
    // Far in the past, as FakePlayer's own times start, so no slot counts as live before its
    // first effect.
    private static final float[] born = farPast();
    private static final float[] echoAt = new float[POOL];
    // The body pose as it was the frame the entity died.
    private static final class_10017[] pose = new class_10017[POOL];
    private static int next;
    // Scratch only, so drawing allocates nothing.
    private static final Matrix4f frame = new Matrix4f();
    private static final Vector3f axis = new Vector3f();
    private static final Vector3f side = new Vector3f();
    private static final Vector3f lift = new Vector3f();
    private static final Vector3f qa = new Vector3f();
    private static final Vector3f qb = new Vector3f();
    private static final Vector3f qc = new Vector3f();
    private static final Vector3f qd = new Vector3f();
    // Own clock in seconds, advanced on every rendered frame.
    private static float clock;
    private static long lastFrame = System.nanoTime();

    private KillEffects() {
    }

    public static void clear() {
        for (int i = 0; i < WATCHED; i++) watching[i] = null;
        for (int i = 0; i < POOL; i++) pose[i] = null;
    }

    /** Watches a target for its death; when the list is full the oldest slot is reused. */
    public static void watch(class_1297 target) {
        // A target already watched only has its time refreshed. A new one goes into the next slot
        // in turn, even when an earlier slot is free, and replaces whatever was there.
        for (int i = 0; i < WATCHED; i++) {
            if (watching[i] == target) {
                watchedAt[i] = clock;
                return;
            }
        }
        watching[nextWatch] = target;
        watchedAt[nextWatch] = clock;
        nextWatch = (nextWatch + 1) % WATCHED;
    }

    /**
     * Has anyone we watch just died? Polled from the render pass; a death starts an effect in the
     * next pool slot.
     */
    private static void sweepWatchList(class_310 client) {
        for (int i = 0; i < WATCHED; i++) {
            class_1297 target = watching[i];
            if (target == null) continue;
            // Death is tested before removal, because the fake player leaves the world in the
            // same call that kills it.
            boolean died = target instanceof class_1309 dying && dying.method_6032() <= 0;
            // Gone from the world without dying: stop watching.
            if (!died && (client.field_1687 == null || target.method_31481()
                    || client.field_1687.method_8469(target.method_5628()) != target)) {
                watching[i] = null;
                continue;
            }
            // Not watched again for too long: forget it.
            if (clock - watchedAt[i] > WATCH) {
                watching[i] = null;
                continue;
            }
            // Only class_1309 targets can trigger. Any other target stays listed until it leaves
            // the world or times out.
            if (!(target instanceof class_1309 living) || living.method_5805()) continue;
            // The target is dropped before the effect starts, so one death fires once.
            watching[i] = null;
            class_243 at = living.method_73189();
            atX[next] = at.field_1352;
            atY[next] = at.field_1351;
            atZ[next] = at.field_1350;
            facing[next] = living.field_6283;
            // The floors keep small entities visible: a height of 0.3 is drawn as 0.7.
            tall[next] = Math.max(0.7f, living.method_17682());
            wide[next] = Math.max(0.3f, living.method_17681());
            born[next] = clock;
            // The pose is null when the snapshot fails. The body is then skipped, but the effect
            // geometry still draws.
            pose[next] = snapshot(client, living);
            opening(client, at, next);
            // Slots are used round robin over POOL. A fifth death while four effects run
            // overwrites the oldest one.
            next = (next + 1) % POOL;
        }
    }

    private static class_10017 snapshot(class_310 client, class_1309 living) {
        class_10017 state;
        try {
            state = client.method_1561().method_72977(living, client.method_61966().method_60637(false));
        } catch (RuntimeException failed) {
            TorbeNor.LOGGER.debug("EntityRenderState snapshot failed: {}", failed.getMessage());
            return null;
        }
        // Clear the per-frame extras the frozen copy must not carry.
        state.field_53335 = false;
        state.field_53333 = false;
        state.field_53337 = null;
        state.field_53338 = null;
        state.field_61822 = 0f;
        state.field_61823.clear();
        state.field_60160 = List.of();
        state.field_61821 = 0;
        // Living-entity extras as well.
        if (state instanceof class_10042 frozen) {
            frozen.field_53449 = 0f;
            frozen.field_53460 = false;
            frozen.field_53461 = false;
        }
        return state;
    }

    /** The moment it happens: one-shot sounds, and the time of the follow-up echo. */
    private static void opening(class_310 client, class_243 at, int slot) {
        // This is reset first so a reused slot never plays an echo left over from the effect it
        // replaces. -1 means none pending, which render tests with > 0.
        echoAt[slot] = -1f;
        if (client.field_1687 == null) return;
        switch (ModuleRegistry.killStyle().current()) {
            case "Portal" -> {
                play(client, at, class_3417.field_14669, 0.55f, 1.45f);
                play(client, at, class_3417.field_14879, 0.7f, 0.65f);
                // A second sound follows shortly after.
                echoAt[slot] = clock + 0.32f;
            }
            case "Tornado" -> {
                play(client, at, class_3417.field_14550, 1.0f, 0.55f);
                play(client, at, class_3417.field_49049.comp_349(), 0.9f, 0.7f);
                echoAt[slot] = clock + 0.45f;
            }
            case "Shatter" -> {
                play(client, at, class_3417.field_15081, 1.0f, 0.6f);
                play(client, at, class_3417.field_26942, 0.9f, 0.65f);
                echoAt[slot] = clock + 0.14f;
            }
            default -> {
                play(client, at, class_3417.field_23117.comp_349(), 0.8f, 0.55f);
                play(client, at, class_3417.field_14703, 0.35f, 1.6f);
                echoAt[slot] = clock + 0.6f;
            }
        }
    }

    private static void echo(class_310 client, int slot) {
        class_243 at = new class_243(atX[slot], atY[slot], atZ[slot]);
        // The style is read at echo time, so changing style mid-effect changes the echo but not
        // the opening sounds.
        switch (ModuleRegistry.killStyle().current()) {
            case "Portal" -> play(client, at, class_3417.field_15152.comp_349(), 0.35f, 1.9f);
            case "Tornado" -> play(client, at, class_3417.field_49049.comp_349(), 0.6f, 0.5f);
            case "Shatter" -> play(client, at, class_3417.field_15152.comp_349(), 0.45f, 1.7f);
            default -> play(client, at, class_3417.field_26980, 0.7f, 0.75f);
        }
    }

    private static void play(class_310 client, class_243 at, class_3414 sound, float volume, float pitch) {
        if (client.field_1687 == null) return;
        client.field_1687.method_8486(at.field_1352, at.field_1351, at.field_1350, sound,
                class_3419.field_15248, volume, pitch, false);
    }

    public static void render(WorldRenderContext context) {
        class_310 client = class_310.method_1551();
        long now = System.nanoTime();
        // Each frame adds at most 0.05 s. A pause or a two-second stall moves every effect on by
        // only 0.05 s instead of jumping it to its end. The clock runs even while the module is
        // off.
        clock += (float) Math.min((now - lastFrame) / 1e9, 0.05);
        lastFrame = now;
        if (!ModuleRegistry.killEffects().enabled() || client.field_1687 == null
                || client.field_1724 == null) {
            // Only the watch list and the poses are reset. born, the positions and echo times stay
            // as they are.
            if (client.field_1687 == null) clear();
            return;
        }

        sweepWatchList(client);
        float life = ModuleRegistry.killLife().value();
        boolean any = false;
        for (int i = 0; i < POOL; i++) {
            // An effect runs for life seconds from born, and age is that time as a fraction of
            // life.
            float age = (clock - born[i]) / life;
            boolean running = age >= 0f && age < 1f;
            if (running) {
                any = true;
                // Each echo plays once, on the first frame at or after its time.
                if (echoAt[i] > 0f && clock >= echoAt[i]) {
                    echoAt[i] = -1f;
                    echo(client, i);
                }
            } else if (pose[i] != null) {
                // Effect finished: release its pose.
                pose[i] = null;
            }
        }
        if (!any) return;

        String style = ModuleRegistry.killStyle().current();
        // Shader styles still get the watch sweep, sounds, echoes and pose release above. Only the
        // drawing below is skipped.
        if (shaderStyle()) return;

        class_4597 consumers = context.consumers();
        class_4587 matrices = context.matrices();
        class_4184 camera = client.field_1773.method_19418();
        if (consumers == null || matrices == null || camera == null) return;

        float scale = ModuleRegistry.killSize().value();
        int colour = ModuleRegistry.killColor().rgb();
        class_243 eye = camera.method_71156();
        boolean breaking = "Shatter".equals(style);

        // The frozen bodies first, then the effect geometry over them.
        drawBodies(context, client, matrices, eye, life, scale, breaking);

        // Every effect is emitted once per pass, each time into the buffer for that pass, with the
        // pass number carried in the context.
        for (int pass = 0; pass < 3; pass++) {
            class_4588 buffer = consumers.method_73477(pass == CosmeticContext.SOLID ? Material.SOLID
                    : pass == CosmeticContext.SHEET ? Material.BODY : Material.LIGHT);
            CosmeticContext ctx = new CosmeticContext(buffer, pass,
                    matrices.method_23760().method_23761(), client.field_1724,
                    clock, scale, colour, 0f, 0f, 1f);
            for (int i = 0; i < POOL; i++) {
                float age = (clock - born[i]) / life;
                if (age < 0f || age >= 1f) continue;
                float x = (float) (atX[i] - eye.field_1352);
                float y = (float) (atY[i] - eye.field_1351);
                float z = (float) (atZ[i] - eye.field_1350);
                float height = tall[i] * scale;
                // Girth is at least 40% of height: tall 1.8 and wide 0.6 give 0.72 before scaling.
                float girth = Math.max(wide[i], tall[i] * 0.4f) * scale;
                if (breaking) shatter(ctx, x, y, z, height, girth, age, i);
                else soul(ctx, x, y, z, height, girth, age, i);
            }
        }
    }

    /** How far up the soul has risen at a given point in its life. */
    private static float climb(float height, float age) {
        // An eased rise blended with a linear one.
        float pull = age * age * (3f - 2f * age) * 0.4f + age * 0.6f;
        return height * 0.85f + (height * 2f + 4.5f) * pull;
    }

    /**
     * Presence for the shatter: 1 intact, 0 gone. It holds for a beat first.
     */
    private static float held(float age) {
        // Returns 1 up to age 0.16 and 0 from 0.32 on. The shatter burst starts at age 0.28, so
        // shards fly while the body is still fading.
        return 1f - Material.smoothstep(0.16f, 0.32f, age);
    }

    /**
     * Draws the frozen bodies through the entity renderer, moved to where they died and scaled
     * for the current style.
     */
    private static void drawBodies(WorldRenderContext context, class_310 client,
                                   class_4587 matrices, class_243 eye, float life, float scale,
                                   boolean breaking) {
        class_11659 queue = context.commandQueue();
        class_12075 cameraState = context.worldState() == null ? null : context.worldState().field_63082;
        class_898 manager = client.method_1561();
        if (queue == null || cameraState == null) return;

        for (int i = 0; i < POOL; i++) {
            float age = (clock - born[i]) / life;
            if (age < 0f || age >= 1f || pose[i] == null) continue;
            float height = tall[i] * scale;

            float rise = 0f;
            float size = scale;
            float shakeX = 0f;
            float shakeZ = 0f;
            if (breaking) {
                // The body shudders harder as it lets go, shrinking a little before it vanishes.
                float hold = held(age);
                if (hold <= 0.02f) continue;
                float shake = (1f - hold) * height * 0.06f + 0.01f;
                size = scale * (0.86f + 0.14f * hold);
                // The seed changes about 90 times a second, and i * 31 keeps slots from shaking in
                // step.
                shakeX = (Material.noise((int) (clock * 90f) + i * 31) - 0.5f) * shake;
                shakeZ = (Material.noise((int) (clock * 90f) + 17 + i * 31) - 0.5f) * shake;
            } else {
                rise = climb(height, age);
                // Swells early in its life, then shrinks away at the end.
                float swell = Material.smoothstep(0f, 0.4f, age);
                float dissolve = Material.smoothstep(0.78f, 1f, age);
                // For example, mid-life the size is 1.14 × scale, and at the very end it is 0.19 ×
                // scale.
                size = scale * (1f + 0.14f * swell - 0.95f * dissolve);
                // This is the same sway as in soul(), with the slot as phase, and rise comes from
                // the same climb(). That keeps the frozen body lined up with its wings and halo,
                // so change them together.
                shakeX = (float) Math.sin(clock * 0.8 + i) * 0.06f;
            }
            if (size <= 0.02f) continue;

            matrices.method_22903();
            // The translation is already relative to the eye, so the renderer is given a zero
            // offset below.
            matrices.method_22904(atX[i] - eye.field_1352 + shakeX, atY[i] - eye.field_1351 + rise,
                    atZ[i] - eye.field_1350 + shakeZ);
            matrices.method_22905(size, size, size);
            // The catch comes before the pop, so the push and pop stay paired even when rendering
            // throws.
            try {
                manager.method_72976(pose[i], cameraState, 0d, 0d, 0d, matrices, queue);
            } catch (RuntimeException failed) {
                // One bad pose must not take the whole effect down with it.
                TorbeNor.LOGGER.debug("KillEffect entity model render failed: {}", failed.getMessage());
                // Dropping the pose stops the same failure from repeating every frame.
                pose[i] = null;
            }
            matrices.method_22909();
        }
    }

    // -- Soul -----------------------------------------------------------------

    private static void soul(CosmeticContext ctx, float x, float y, float z,
                             float height, float girth, float age, int slot) {
        // The soul fades in over the first 15% of life and out over the last 28%. At 0.25 the
        // fade-out branch takes over, and it is still 1 there.
        float presence = age < 0.25f ? Material.smoothstep(0f, 0.15f, age)
                : 1f - Material.smoothstep(0.72f, 1f, age);
        if (presence < 0.01f) return;
        float rise = climb(height, age);
        float open = Material.smoothstep(0.05f, 0.42f, age);
        float sway = (float) Math.sin(clock * 0.8 + slot) * 0.06f;
        int bright = Material.lift(ctx.color, 0.60f);

        // A ring of light spreading out on the ground.
        float ground = Material.smoothstep(0f, 0.35f, age);
        if (ground < 1f) {
            frame.identity().translate(x, y + 0.02f, z);
            ring(ctx, height * (0.4f + ground * 1.6f), (1f - ground) * 0.4f);
        }

        // This resets the shared frame after the ground ring used it. Wings and halo place their
        // points through this body frame, so it must come after the ring and before them.
        frame.identity().translate(x + sway, y + rise, z).rotateY((float) Math.toRadians(-facing[slot]));

        // Wings it spreads as it rises.
        wings(ctx, height, girth, open, presence, slot);

        // And the glowing bands around it.
        halo(ctx, height, girth, presence * open);

        // Sparks drifting up around the rising body.
        for (int i = 0; i < 22; i++) {
            float a = Material.noise(i * 11 + slot * 5 + 1);
            float b = Material.noise(i * 11 + 2 + slot * 5);
            // The modulo wraps each spark back to the bottom, so sparks keep looping for the whole
            // life.
            float step = (age * (0.7f + a * 0.9f) + b) % 1f;
            float angle = b * 6.2831855f + step * 2.4f;
            float out = girth * (0.5f + a * 1.4f) * (0.4f + step);
            spark(ctx,
                    x + (float) Math.cos(angle) * out,
                    y + rise + height * (0.1f + step * 1.1f) - height * 0.3f,
                    z + (float) Math.sin(angle) * out,
                    height * 0.05f * (1f - step * 0.6f),
                    Material.argb(bright, presence * (1f - step) * 0.6f),
                    Material.argb(ctx.color, 0f));
        }
    }

    /**
     * Stacked glowing bands around the body, widest at the middle, rotating slowly.
     */
    private static void halo(CosmeticContext ctx, float height, float girth, float alpha) {
        if (alpha < 0.01f) return;
        int bright = Material.lift(ctx.color, 0.5f);
        int rings = 7;
        for (int i = 0; i < rings; i++) {
            float t = (i + 0.5f) / rings;
            // The bands are widest at mid-height: 1.8 × girth at t = 0.5, and about 0.95 × girth
            // for the bottom and top bands.
            float radius = girth * (0.7f + 1.1f * (float) Math.sin(t * Math.PI));
            float band = height * 0.02f;
            float atY = height * t;
            float fade = alpha * 0.1f * (float) Math.sin(t * Math.PI);
            // 24 segments per band.
            double step = 2.0 * Math.PI / 24;
            for (int k = 0; k < 24; k++) {
                double from = k * step + clock * 0.4;
                double to = from + step;
                place((float) Math.cos(from) * radius, atY - band, (float) Math.sin(from) * radius, qa);
                place((float) Math.cos(to) * radius, atY - band, (float) Math.sin(to) * radius, qb);
                place((float) Math.cos(to) * radius, atY + band, (float) Math.sin(to) * radius, qc);
                place((float) Math.cos(from) * radius, atY + band, (float) Math.sin(from) * radius, qd);
                Material.lightQuad(ctx, qa, qb, qc, qd, Material.argb(bright, fade),
                        Material.argb(bright, fade), Material.argb(bright, fade), Material.argb(bright, fade));
            }
        }
    }

    /**
     * Wings it spreads as it opens, attached near shoulder height.
     */
    private static void wings(CosmeticContext ctx, float height, float girth, float open,
                              float presence, int slot) {
        float span = Math.max(height, 1.4f) * (0.22f + open * 1.0f);
        float beat = (float) Math.sin(clock * 1.5 + slot * 1.3) * 0.13f * open;
        Plume.render(ctx, frame,
                height * 0.92f,
                girth * 0.24f,
                -girth * 0.32f,
                span, open, presence * open, beat, slot * 7,
                Material.deepen(ctx.color, 0.42f),
                Material.lift(ctx.color, 0.60f));
    }

    // -- Shatter: it stops being a body ---------------------------------------

    private static void shatter(CosmeticContext ctx, float x, float y, float z,
                                float height, float girth, float age, int slot) {
        float hold = held(age);
        float centre = y + height * 0.55f;
        int deep = Material.deepen(ctx.color, 0.32f);
        int bright = Material.lift(ctx.color, 0.62f);
        // burst runs from 0 to 1 over the last 72% of life: age 0.64 gives 0.5. It is a fraction
        // of life, not seconds, so shards travel the same distance whatever the life setting.
        float burst = Math.max(0f, (age - 0.28f) / 0.72f);

        // Cracks run over the body while it still holds together.
        if (hold > 0.02f) {
            float wind = 1f - hold;
            for (int i = 0; i < 14; i++) {
                float a = Material.noise(i * 5 + slot * 13);
                float b = Material.noise(i * 5 + 1 + slot * 13);
                float up = height * (0.15f + a * 0.75f);
                float angle = b * 6.2831855f;
                float out = girth * 0.42f;
                thread(ctx,
                        x + (float) Math.cos(angle) * out, y + up, z + (float) Math.sin(angle) * out,
                        x + (float) Math.cos(angle + 0.9f) * out, y + up + height * 0.12f,
                        z + (float) Math.sin(angle + 0.9f) * out,
                        height * 0.012f,
                        Material.argb(bright, wind * 0.7f));
            }
            // A ring underfoot.
            frame.identity().translate(x, y + 0.02f, z);
            ring(ctx, girth * (1f + wind * 0.8f), wind * 0.5f);
        }
        if (burst <= 0f) return;
        float fade = 1f - Material.smoothstep(0.72f, 1f, burst);

        // Expanding flash rings at the break.
        float flash = 1f - Material.smoothstep(0f, 0.22f, burst);
        if (flash > 0f) {
            frame.identity().translate(x, centre, z);
            for (int i = 0; i < 3; i++) {
                float grown = Material.smoothstep(0f, 0.16f + i * 0.14f, burst);
                ring(ctx, girth * (0.9f + grown * (4.5f + i * 2.6f)), (1f - grown) * (0.75f - i * 0.2f));
            }
        }

        // -- The shards --------------------------------------------------------
        // Flat spinning plates flung outward.
        int shards = 46;
        for (int i = 0; i < shards; i++) {
            float a = Material.noise(i * 7 + slot * 23 + 1);
            float b = Material.noise(i * 7 + 2 + slot * 23);
            float c = Material.noise(i * 7 + 3 + slot * 23);
            // Directions spread evenly over a sphere about the break point.
            float up = 1f - 2f * (i + 0.5f) / shards;
            // The max keeps the square root from seeing a slightly negative value from rounding.
            float rim = (float) Math.sqrt(Math.max(0.0, 1.0 - up * up));
            float angle = i * 2.3999631f + b * 0.7f;
            float speed = (1.5f + a * 2.2f) * Math.max(1f, girth * 1.5f);

            // Fast at first and then slowed by drag, with gravity pulling down.
            float travel = speed * (1f - (float) Math.exp(-burst * 1.3f)) / 1.3f;
            float drop = 2.2f * burst * burst;
            float dx = (float) Math.cos(angle) * rim;
            float dz = (float) Math.sin(angle) * rim;
            float px = x + dx * travel;
            float pz = z + dz * travel;
            float py = centre + up * travel * 0.75f - drop;

            // The bit it just left, so you can see where it came from rather than only where it is.
            float trail = travel * 0.3f;
            thread(ctx, px, py, pz,
                    px - dx * trail, py - up * trail * 0.75f + drop * 0.3f, pz - dz * trail,
                    height * 0.02f * (0.6f + c),
                    Material.argb(bright, fade * 0.3f));

            // A kite-shaped plate.
            float span = height * 0.08f * (0.45f + c) * (1f - burst * 0.3f);
            float spin = clock * (2.2f + a * 3.5f) + i;
            frame.identity().translate(px, py, pz).rotateY(spin * 0.55f).rotateX(spin);
            place(0f, span * 1.7f, 0f, qa);
            place(span, 0f, span * 0.3f, qb);
            place(0f, -span * 1.1f, 0f, qc);
            place(-span, 0f, -span * 0.3f, qd);
            Material.bodyQuad(ctx, qa, qb, qc, qd, Material.argb(bright, fade * 0.75f),
                    Material.argb(deep, fade * 0.5f), Material.argb(deep, fade * 0.5f),
                    Material.argb(deep, fade * 0.5f));
            // And a glint on its tip.
            Material.lightQuad(ctx, qa, qb, qc, qd, Material.argb(bright, fade * 0.3f),
                    Material.argb(bright, 0f), Material.argb(bright, 0f), Material.argb(bright, 0f));
        }

        // Loose sparks thrown from the break.
        for (int i = 0; i < 26; i++) {
            float a = Material.noise(i * 9 + slot * 3 + 5);
            float b = Material.noise(i * 9 + 6 + slot * 3);
            float step = Math.min(1f, burst * (0.5f + a * 0.7f));
            float angle = b * 6.2831855f + step * 1.6f;
            float out = girth * (0.4f + a * 1.9f) * (0.3f + step);
            float alpha = fade * (1f - step) * 0.7f;
            if (alpha < 0.02f) continue;
            spark(ctx,
                    x + (float) Math.cos(angle) * out,
                    centre + step * height * (0.6f + b * 1.4f) - height * 0.2f,
                    z + (float) Math.sin(angle) * out,
                    height * 0.035f * (1f - step * 0.5f),
                    Material.argb(bright, alpha), Material.argb(ctx.color, 0f));
        }

        // A dust ring spreading along the ground.
        float dust = Material.smoothstep(0f, 0.75f, burst);
        if (dust < 1f) {
            frame.identity().translate(x, y + 0.02f, z);
            ring(ctx, girth * (1.2f + dust * 7f), (1f - dust) * fade * 0.35f);
        }
    }

    // -- Drawing --------------------------------------------------------------

    private static void place(float x, float y, float z, Vector3f out) {
        frame.transformPosition(x, y, z, out);
    }

    /** A flat ring in the ground plane. */
    private static void ring(CosmeticContext ctx, float radius, float alpha) {
        if (alpha < 0.01f || radius <= 0f) return;
        int bright = Material.lift(ctx.color, 0.55f);
        // The band is the outer 12% of the radius: radius 2 gives an inner edge of 1.76.
        float inner = radius * 0.88f;
        double step = 2.0 * Math.PI / RING_STEPS;
        for (int i = 0; i < RING_STEPS; i++) {
            double from = i * step;
            double to = from + step;
            place((float) Math.cos(from) * inner, 0f, (float) Math.sin(from) * inner, qa);
            place((float) Math.cos(to) * inner, 0f, (float) Math.sin(to) * inner, qb);
            place((float) Math.cos(to) * radius, 0f, (float) Math.sin(to) * radius, qc);
            place((float) Math.cos(from) * radius, 0f, (float) Math.sin(from) * radius, qd);
            Material.body(ctx, qa, qb, qc, qd, Material.argb(bright, alpha * 0.5f), Material.argb(bright, 0f));
            Material.light(ctx, qa, qb, qc, qd, Material.argb(bright, alpha * 0.3f), Material.argb(bright, 0f));
        }
    }

    /** A small quad facing the camera at a point. */
    private static void spark(CosmeticContext ctx, float x, float y, float z, float radius,
                              int centre, int rim) {
        // axis is the view direction from ctx.eye to the point. Crossing world up with it gives a
        // sideways edge. Looking straight up or down makes that zero, so world x is used instead.
        axis.set(x, y, z).sub(ctx.eye);
        if (axis.lengthSquared() < 1e-8f) return;
        axis.normalize();
        side.set(0f, 1f, 0f).cross(axis);
        if (side.lengthSquared() < 1e-8f) side.set(1f, 0f, 0f);
        side.normalize().mul(radius);
        axis.cross(side, lift);
        lift.normalize().mul(radius);

        qa.set(x - side.x - lift.x, y - side.y - lift.y, z - side.z - lift.z);
        qb.set(x + side.x - lift.x, y + side.y - lift.y, z + side.z - lift.z);
        qc.set(x + side.x + lift.x, y + side.y + lift.y, z + side.z + lift.z);
        qd.set(x - side.x + lift.x, y - side.y + lift.y, z - side.z + lift.z);
        Material.bodyQuad(ctx, qa, qb, qc, qd, rim, rim, rim, rim);
        Material.lightQuad(ctx, qa, qb, qc, qd, centre, centre, centre, centre);
    }

    /** A camera-facing ribbon between two points, drawn as one quad. */
    private static void thread(CosmeticContext ctx, float ax, float ay, float az,
                               float bx, float by, float bz, float width, int colour) {
        axis.set(bx - ax, by - ay, bz - az);
        if (axis.lengthSquared() < 1e-8f) return;
        lift.set((ax + bx) * 0.5f, (ay + by) * 0.5f, (az + bz) * 0.5f).sub(ctx.eye);
        if (lift.lengthSquared() < 1e-8f) return;
        // side is perpendicular to both the ribbon and the view, so the quad faces the camera. The
        // method returns early when the ribbon has no length, sits on the eye, or points straight
        // at it.
        axis.normalize().cross(lift.normalize(), side);
        if (side.lengthSquared() < 1e-8f) return;
        side.normalize().mul(width);
        qa.set(ax - side.x, ay - side.y, az - side.z);
        qb.set(ax + side.x, ay + side.y, az + side.z);
        qc.set(bx + side.x, by + side.y, bz + side.z);
        qd.set(bx - side.x, by - side.y, bz - side.z);
        Material.bodyQuad(ctx, qa, qb, qc, qd, colour, colour, colour, colour);
        Material.lightQuad(ctx, qa, qb, qc, qd, colour, colour, colour, colour);
    }

    // -- GPU styles -----------------------------------------------------------
    // Portal and Tornado are drawn by a shader from the data below; the geometry above is skipped
    // for them.

    public static boolean shaderStyle() {
        String style = ModuleRegistry.killStyle().current();
        return "Portal".equals(style) || "Tornado".equals(style);
    }

    /** How many effects are in flight. */
    public static int live() {
        // This uses the same age test as render and fillEvents, so in the same frame it matches
        // their count unless fillEvents is given a smaller max.
        float life = ModuleRegistry.killLife().value();
        int count = 0;
        for (int i = 0; i < POOL; i++) {
            float age = (clock - born[i]) / life;
            if (age >= 0f && age < 1f) count++;
        }
        return count;
    }

    /** The effect clock. */
    public static float time() {
        return clock;
    }

    /**
     * Fills the shader's event data from offset 32, returning how many slots are live.
     *
     * Positions are written as offsets from the camera eye.
     */
    public static int fillEvents(ByteBuffer data, class_243 eye, int max) {
        float life = ModuleRegistry.killLife().value();
        float scale = ModuleRegistry.killSize().value();
        boolean funnel = "Tornado".equals(ModuleRegistry.killStyle().current());
        // Layout after the first 32 bytes, which are left alone: max records of four floats (x, y,
        // z, radius), then max records of four floats (age, style flag, height, zero). With max 4
        // that is bytes 32 to 95 and 96 to 159, so the buffer needs room for 32 + max * 32 bytes
        // or the puts overflow.
        int count = 0;

        // Position and radius per live effect: raised to the body's midsection for the portal,
        // on the ground for the tornado.
        data.position(32);
        for (int i = 0; i < POOL && count < max; i++) {
            float age = (clock - born[i]) / life;
            if (age < 0f || age >= 1f) continue;
            float height = tall[i] * scale;
            float lifted = funnel ? 0f : height * 0.62f;
            data.putFloat((float) (atX[i] - eye.field_1352));
            data.putFloat((float) (atY[i] - eye.field_1351 + lifted));
            data.putFloat((float) (atZ[i] - eye.field_1350));
            // The portal radius is scaled through height, the tornado radius after its 1.1 floor.
            // At scale 1, height 1.8 gives 1.53 for the portal; width 0.6 gives 1.08, floored to
            // 1.1, for the tornado.
            data.putFloat(funnel ? Math.max(1.1f, wide[i] * 1.8f) * scale : Math.max(1.1f, height * 0.85f));
            count++;
        }
        // Pad to the full array so a stale slot can never read a death that is long gone.
        while (data.position() < 32 + max * 16) data.putFloat(0f);

        // Age, style flag and height per live effect.
        data.position(32 + max * 16);
        int written = 0;
        // This loop uses the same age test and slot order as the first one, and clock and life do
        // not change in between. So record n of both blocks belongs to the same effect.
        for (int i = 0; i < POOL && written < count; i++) {
            float age = (clock - born[i]) / life;
            if (age < 0f || age >= 1f) continue;
            // Example at scale 1 with tall 1.8: the height written is 1.8 × 3.4 + 5.5 = 11.62.
            data.putFloat(age).putFloat(funnel ? 1f : 0f).putFloat((tall[i] * 3.4f + 5.5f) * scale).putFloat(0f);
            written++;
        }
        while (data.position() < 32 + max * 16 * 2) data.putFloat(0f);
        return count;
    }

    private static float[] farPast() {
        float[] times = new float[POOL];
        java.util.Arrays.fill(times, -1.0e6f);
        return times;
    }
}
