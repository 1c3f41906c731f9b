/*
 * A world-render hook that turns the ambience settings into one AmbiencePipeline.run call per
 * frame. While the module is disabled it releases the offscreen targets, and when
 * client.field_1687 is null it draws nothing. Otherwise it picks a preset by clamped index and
 * divides each slider value by 100.
 */
package dev.torbenor.render;

import dev.torbenor.clickgui.ModuleRegistry;

import net.fabricmc.fabric.api.client.rendering.v1.world.AbstractWorldRenderContext;
import net.minecraft.class_310;

public final class AmbienceRenderer {

    private record Look(float contrast, int tint, float tintAmount, float glowCutoff) {}

    /**
     * Preset table. Index 0 is neutral: contrast 1.0 and a white tint at zero strength.
     */
    private static final Look[] LOOKS = {
            new Look(1.00f, 0xFFFFFF, 0.00f, 0.72f),
            new Look(1.12f, 0x6E8CFF, 0.30f, 0.60f),
            new Look(1.18f, 0x3F5BD1, 0.48f, 0.52f),
            new Look(1.06f, 0xFFB25E, 0.34f, 0.64f),
            new Look(0.92f, 0xC9A8FF, 0.42f, 0.38f)
    };

    private AmbienceRenderer() {
    }

    public static void render(AbstractWorldRenderContext context) {
        // Runs on every frame while disabled; later calls find the fields already null.
        if (!ModuleRegistry.ambience().enabled()) {
            AmbiencePipeline.shutdown();
            return;
        }
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) {
            return;
        }

        // Clamps the selected index into 0..4, so 7 maps to 4 and -1 maps to 0.
        int choice = Math.max(0, Math.min(LOOKS.length - 1, ModuleRegistry.gradeLook().index()));
        Look look = LOOKS[choice];

        AmbiencePipeline.run(
                ModuleRegistry.gradeExposure().value() / 100.0f,
                look.contrast(),
                ModuleRegistry.gradeSaturation().value() / 100.0f,
                ModuleRegistry.gradeVignette().value() / 100.0f,
                look.tint(),
                look.tintAmount(),
                look.glowCutoff(),
                ModuleRegistry.bloomStrength().value() / 100.0f);
    }
}
