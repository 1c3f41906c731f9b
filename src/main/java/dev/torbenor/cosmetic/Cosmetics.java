/*
 * Each frame, advances a shared animation clock by the capped frame time and eases a crown yaw
 * toward the body yaw. It also measures horizontal speed and hurt progress, which feed every
 * cosmetic. Then, for each of three passes, it fetches a vertex target and calls whichever back,
 * aura and crown renderers ModuleRegistry names, drawing into that target. All drawing happens
 * under one translation from the camera to the player's interpolated position. Push/pop pairs keep
 * each slot's yaw rotation from leaking into the next slot or pass.
 */
package dev.torbenor.cosmetic;

import dev.torbenor.clickgui.ModuleRegistry;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5498;
import net.minecraft.class_742;
import net.minecraft.class_7833;

/**
 * Draws the local player's worn cosmetics in three passes (solid, sheet, light) through a shared matrix. The back
 * and aura slots turn with the body yaw; the crown slot chases the body yaw lazily. Nothing is drawn in first person.
 */
public final class Cosmetics {
    private Cosmetics() {}

    /**
     * Initialised at class load, so the first frame's delta is long and gets clamped by the 0.05 s
     * cap below.
     */
    private static long lastFrame = System.nanoTime();
    private static float clock;

    /**
     * Persists across frames; each render call closes part of the remaining gap to the body yaw.
     */
    private static float crownYaw;
    /**
     * Chase rate per second: dt * 7.5 is the fraction of the gap closed this frame, e.g. about
     * 0.125 at 60 fps, capped at 1 so a long frame lands on the target instead of overshooting.
     */
    private static final float CROWN_CHASE = 7.5f;

    public static void render(WorldRenderContext ctx) {
        class_310 mc = class_310.method_1551();
        if (!ModuleRegistry.cosmetics().enabled() || mc.field_1687 == null || mc.field_1724 == null) return;
        if (mc.field_1690 != null && mc.field_1690.method_31044() == class_5498.field_26664) return;

        class_4597 consumers = ctx.consumers();
        class_4587 matrices = ctx.matrices();
        class_4184 camera = mc.field_1773.method_19418();
        if (consumers == null || matrices == null || camera == null) return;

        long now = System.nanoTime();
        // Capping dt at 50 ms stops a stall from making the clock and the crown yaw jump.
        float dt = (float) Math.min((now - lastFrame) / 1_000_000_000.0, 0.05);
        lastFrame = now;
        // clock is the time every cosmetic animates from; the speed setting scales how fast it
        // advances, while dt itself stays real time.
        clock += dt * ModuleRegistry.cosmeticSpeed().value();

        class_742 player = mc.field_1724;
        float partial = mc.method_61966().method_60637(false);
        class_243 pos = player.method_30950(partial);
        class_243 cameraPos = camera.method_71156();
        float bodyYaw = class_3532.method_17821(partial, player.field_6220, player.field_6283);

        // The yaw gap is passed through class_3532.method_15393 before being scaled by the chase
        // fraction and added.
        crownYaw += class_3532.method_15393(bodyYaw - crownYaw) * Math.min(1.0f, dt * CROWN_CHASE);

        class_243 here = player.method_73189();
        double dx = here.field_1352 - player.field_6014;
        double dz = here.field_1350 - player.field_5969;
        // Horizontal displacement times 20 gives the speed value that CosmeticContext.drive later
        // divides by 5.6 and clamps to 1.
        float speed = (float) Math.sqrt(dx * dx + dz * dz) * 20.0f;
        // Math.max keeps the divisor at least 1, so a zero duration cannot divide by zero.
        float hurt = (float) player.field_6235 / Math.max(1, player.field_6254);
        float size = ModuleRegistry.cosmeticSize().value();
        int color = ModuleRegistry.cosmeticColor().rgb();

        matrices.method_22903();
        // Moves the origin from the camera to the player's position, so cosmetics place vertices
        // relative to the player.
        matrices.method_22904(pos.field_1352 - cameraPos.field_1352, pos.field_1351 - cameraPos.field_1351,
                pos.field_1350 - cameraPos.field_1350);
        // The pass index doubles as CosmeticContext's SOLID, SHEET or LIGHT constant (0, 1, 2),
        // picking Material.SOLID, BODY or LIGHT respectively.
        for (int pass = 0; pass < 3; pass++) {
            class_4588 target = consumers.method_73477(pass == CosmeticContext.SOLID ? Material.SOLID
                    : pass == CosmeticContext.SHEET ? Material.BODY : Material.LIGHT);

            matrices.method_22903();
            // Back and aura share one rotation by the negated body yaw, popped before the crown
            // pushes its own.
            matrices.method_22907(class_7833.field_40716.rotationDegrees(-bodyYaw));
            CosmeticContext worn = context(target, pass, matrices, player, size, color, speed, hurt);
            switch (ModuleRegistry.cosmeticSlot("back")) {
                case "Kagune" -> Kagune.render(worn);
                case "Seraph" -> Seraph.render(worn);
                case "Tendrils" -> Tendrils.render(worn);
                default -> {}
            }
            switch (ModuleRegistry.cosmeticSlot("aura")) {
                case "Shards" -> Shards.render(worn);
                case "Embers" -> Embers.render(worn);
                case "Runes" -> Runes.render(worn);
                default -> {}
            }
            matrices.method_22909();

            // Any value other than "None" pushes a rotation; an unrecognised name pushes and pops
            // without drawing.
            String crown = ModuleRegistry.cosmeticSlot("crown");
            if (!"None".equals(crown)) {
                matrices.method_22903();
                matrices.method_22907(class_7833.field_40716.rotationDegrees(-crownYaw));
                CosmeticContext headCtx = context(target, pass, matrices, player, size, color, speed, hurt);
                switch (crown) {
                    case "Halo" -> Halo.render(headCtx);
                    case "Orbit" -> Orbit.render(headCtx);
                    case "Spires" -> Spires.render(headCtx);
                    default -> {}
                }
                matrices.method_22909();
            }
        }
        matrices.method_22909();
    }

    /**
     * Reads the matrix at the current top of the stack, so it must be called after the slot's
     * rotation; it also adds the shared clock and the player height.
     */
    private static CosmeticContext context(class_4588 target, int pass, class_4587 matrices, class_742 player,
                                           float size, int color, float speed, float hurt) {
        return new CosmeticContext(target, pass, matrices.method_23760().method_23761(), player, clock, size, color,
                speed, hurt, player.method_17682());
    }
}
