/*
 * Grades the rendered world frame while the filters module is on. Each frame, renderWorld copies
 * the module settings into one shared instance, then render snapshots the main framebuffer into
 * sceneCopy and passes both, with the parameters and elapsed time, to
 * ScreenFilterPipeline.composite. When the module is off, close releases the snapshot and the
 * pipeline but keeps the instance, so the same one (and its time origin) is reused when the module
 * comes back on.
 */
package dev.torbenor.render;

import dev.torbenor.TorbeNor;
import dev.torbenor.clickgui.ModuleRegistry;

import net.fabricmc.fabric.api.client.rendering.v1.world.AbstractWorldRenderContext;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_6367;

/**
 * Applies colour-grading filters to the rendered world frame.
 */
public final class ScreenFilterRenderer {
    /**
     * Created on first getInstance; close never clears it, so it lives until the game exits.
     */
    private static ScreenFilterRenderer instance;

    private final class_310 client;
    private final ScreenFilterPipeline pipeline;

    /**
     * Snapshot sized to the framebuffer; null before the first render and after close, and fit
     * rebuilds it when needed.
     */
    private class_6367 sceneCopy;

    // Filter parameters
    private float brightness = 0.0f;
    private float contrast = 1.0f;
    /**
     * Defaults only: renderWorld overwrites all nine parameters before every render.
     */
    private float saturation = 1.2f;
    private float exposure = 1.0f;
    private float gamma = 1.0f;
    private float vignette = 0.0f;
    private float grain = 0.0f;
    private int tintColor = 0xFFFFFFFF;
    private float tintIntensity = 0.0f;

    /**
     * Time origin for the shader's time value, fixed when the instance is created.
     */
    private final long startTime = System.nanoTime();

    private ScreenFilterRenderer() {
        this.client = class_310.method_1551();
        this.pipeline = new ScreenFilterPipeline();
    }

    public static ScreenFilterRenderer getInstance() {
        if (instance == null) {
            instance = new ScreenFilterRenderer();
        }
        return instance;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }

    public void setGamma(float gamma) {
        this.gamma = gamma;
    }

    public void setVignette(float vignette) {
        this.vignette = vignette;
    }

    public void setGrain(float grain) {
        this.grain = grain;
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
    }

    public void setTintIntensity(float tintIntensity) {
        this.tintIntensity = tintIntensity;
    }

    /**
     * Applies the filters when the module is enabled; otherwise releases the
     * renderer's resources.
     */
    public static void renderWorld(AbstractWorldRenderContext context) {
        // Runs every frame while the module is off, releasing any buffers the instance still
        // holds.
        if (ModuleRegistry.filters() == null || !ModuleRegistry.filters().enabled()) {
            if (instance != null) {
                instance.close();
            }
            return;
        }

        class_310 client = class_310.method_1551();
        // Without a world or player the frame is left unfiltered, but nothing is released.
        if (client.field_1687 == null || client.field_1724 == null) {
            return;
        }

        ScreenFilterRenderer filter = getInstance();

        // Update filter parameters from module settings
        filter.setSaturation(ModuleRegistry.filterSaturation().value());
        filter.setBrightness(ModuleRegistry.filterBrightness().value());
        filter.setContrast(ModuleRegistry.filterContrast().value());
        filter.setVignette(ModuleRegistry.filterVignette().value());
        filter.setExposure(ModuleRegistry.filterExposure().value());
        filter.setGamma(ModuleRegistry.filterGamma().value());
        filter.setGrain(ModuleRegistry.filterGrain().value());
        filter.setTintColor(ModuleRegistry.filterTintColor().rgb());
        // With the tint toggle off the colour is still passed, but at intensity zero.
        filter.setTintIntensity(ModuleRegistry.filterUseTint().value() ? ModuleRegistry.filterTintStrength().value() : 0.0f);

        filter.render();
    }

    public void render() {
        class_276 framebuffer = client.method_1522();
        if (framebuffer == null || framebuffer.method_71639() == null) {
            return;
        }

        int width = Math.max(1, framebuffer.field_1482);
        int height = Math.max(1, framebuffer.field_1481);

        // Resize or create before the blit so the copy matches the framebuffer's size.
        sceneCopy = fit(sceneCopy, "torbenor_screen_filter_scene", width, height);

        // Composite receives the untouched frame as a texture separate from the framebuffer it is
        // also given.
        BlitPipeline.run(framebuffer.method_71639(), sceneCopy.method_71639());

        // Seconds since the instance was created: 2,500,000,000 ns elapsed gives 2.5f.
        float time = (System.nanoTime() - startTime) / 1_000_000_000.0f;

        pipeline.composite(
            framebuffer.method_71639(),
            sceneCopy.method_71639(),
            width,
            height,
            brightness,
            contrast,
            saturation,
            exposure,
            gamma,
            vignette,
            grain,
            tintColor,
            tintIntensity,
            time
        );
    }

    /**
     * Clamps to at least 1x1, creates the buffer when null, and resizes it only when its size
     * differs, so at 1920x1080 repeated calls do nothing and a switch to 1280x720 resizes in
     * place.
     */
    private static class_6367 fit(class_6367 buffer, String name, int width, int height) {
        int targetWidth = Math.max(1, width);
        int targetHeight = Math.max(1, height);
        if (buffer == null) {
            return new class_6367(name, targetWidth, targetHeight, false);
        }

        if (buffer.field_1482 != targetWidth || buffer.field_1481 != targetHeight) {
            buffer.method_1234(targetWidth, targetHeight);
        }
        return buffer;
    }

    /**
     * A failed release is logged and the field still cleared, so the next render builds a fresh
     * copy; the pipeline is closed after that.
     */
    public void close() {
        if (sceneCopy != null) {
            try {
                sceneCopy.method_1238();
            } catch (Throwable t) {
                TorbeNor.LOGGER.warn("[TorbeNor] Screen-filter buffer release failed: {}", t.getMessage());
            }
            sceneCopy = null;
        }
        pipeline.close();
    }

    /**
     * Does nothing if the renderer was never created; any error from close is logged instead of
     * thrown.
     */
    public static void shutdown() {
        if (instance != null) {
            try {
                instance.close();
            } catch (Throwable t) {
                TorbeNor.LOGGER.warn("[TorbeNor] Screen-filter shutdown failed: {}", t.getMessage());
            }
        }
    }
}
