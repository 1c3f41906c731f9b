/*
 * Each frame while the shaderSky module is enabled, advances a sky animation clock by real elapsed
 * time times the speed setting, then passes the clock, the other sky settings and the theme
 * colours to ShaderSkyPipeline.draw.
 */
package dev.torbenor.render;

import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.ui.Theme;

import net.minecraft.class_310;

public final class SkyRenderer {
    private static float clock;
    private static long lastFrame = System.nanoTime();

    private SkyRenderer() {
    }

    public static void render() {
        if (!ModuleRegistry.shaderSky().enabled()) {
            lastFrame = System.nanoTime();
            return;
        }

        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) {
            return;
        }

        long now = System.nanoTime();
        // Elapsed seconds are capped at 0.1, so a 0.5 s stall advances the clock as if only 0.1 s
        // had passed.
        float delta = (float) Math.min((now - lastFrame) / 1_000_000_000D, 0.1D);
        lastFrame = now;
        clock += delta * ModuleRegistry.skySpeed().value();

        ShaderSkyPipeline.draw(clock,
                ModuleRegistry.skyIntensity().value() / 100.0F,
                ModuleRegistry.skyStars().value() / 100.0F,
                ModuleRegistry.skyMode().index(),
                ModuleRegistry.skyScale().value(),
                Theme.skyAccent(),
                Theme.skySecondary());
    }
}
