/*
 * refresh reduces the current main target to three static buffers on the GPU and points two
 * registered textures at the smallest and middle results. The buffers are created on the first
 * refresh and resized to follow the main target. shutdown releases them, and the next refresh
 * recreates them. The textures show only what the latest refresh produced.
 */
package dev.torbenor.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.torbenor.TorbeNor;

import net.minecraft.class_1044;
import net.minecraft.class_12137;
import net.minecraft.class_276;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_6367;

/**
 * Screen glass for the HUD. The full-resolution scene is reduced to 1/2, 1/4 and 1/8 size with
 * the GPU downsample pipeline. The main exposed texture is the 1/8 result; the 1/4 result is
 * exposed as a lighter, sharper second texture.
 */
public final class HudGlassCapture {
    /**
     * Sets only the last buffer's divisor: half and quarter use 2 and 4 directly, and the chain
     * always runs three halving passes.
     */
    public static final int DOWNSCALE = 8;

    private static final class_2960 TEXTURE_ID = TorbeNor.id("hud_glass_capture");
    // A lighter (1/4) downsample exposed as a second texture, filled by the same GPU chain.
    private static final class_2960 SHARP_ID = TorbeNor.id("hud_glass_sharp");

    private static class_6367 half;
    private static class_6367 quarter;
    private static class_6367 eighth;
    /**
     * Each texture is created and registered once under its id, then re-pointed at its buffer's
     * current view on every refresh.
     */
    private static LiveTexture liveTexture;
    private static LiveTexture sharpTexture;

    private HudGlassCapture() {
    }

    public static void refresh() {
        class_310 client = class_310.method_1551();
        class_276 main = client.method_1522();
        if (main == null || main.method_71639() == null) {
            return;
        }

        // Integer division and then a clamp: a 1920×1080 target gives 960×540, 480×270 and
        // 240×135. A 7-pixel width gives 3, 1 and then 0, which is raised to 1.
        half = fit(half, "torbenor_hud_glass_half", main.field_1482 / 2, main.field_1481 / 2);
        quarter = fit(quarter, "torbenor_hud_glass_quarter", main.field_1482 / 4, main.field_1481 / 4);
        eighth = fit(eighth, "torbenor_hud_glass", main.field_1482 / DOWNSCALE, main.field_1481 / DOWNSCALE);

        // each pass halves the resolution: 1/2 -> 1/4 -> 1/8
        DownsamplePipeline.run(main.method_71639(), half.method_71639());
        // Each pass reads the output of the one before, so the three runs must keep this order and
        // follow the fit calls.
        DownsamplePipeline.run(half.method_71639(), quarter.method_71639());
        DownsamplePipeline.run(quarter.method_71639(), eighth.method_71639());

        if (liveTexture == null) {
            liveTexture = new LiveTexture();
            client.method_1531().method_4616(TEXTURE_ID, liveTexture);
        }
        // update repeats each refresh so the texture refers to the buffer's current view with a
        // linear sampler.
        liveTexture.update(eighth.method_71639(), RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));

        if (sharpTexture == null) {
            sharpTexture = new LiveTexture();
            client.method_1531().method_4616(SHARP_ID, sharpTexture);
        }
        sharpTexture.update(quarter.method_71639(), RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
    }

    /**
     * Returns the buffer for the caller to store: a new one when null, otherwise the same
     * instance, resized in place only when its size differs. Sizes below 1 become 1.
     */
    private static class_6367 fit(class_6367 buffer, String name, int width, int height) {
        int w = Math.max(1, width);
        int h = Math.max(1, height);
        if (buffer == null) {
            return new class_6367(name, w, h, false);
        }
        if (buffer.field_1482 != w || buffer.field_1481 != h) {
            buffer.method_1234(w, h);
        }
        return buffer;
    }

    public static class_2960 sharpTextureId() {
        return SHARP_ID;
    }

    public static class_2960 textureId() {
        return TEXTURE_ID;
    }

    public static void shutdown() {
        boolean released = false;
        // A failed release is logged and the loop moves on to the remaining buffers. All three
        // fields are cleared afterwards either way.
        for (class_6367 fb : new class_6367[] { half, quarter, eighth }) {
            if (fb == null) {
                continue;
            }
            try {
                fb.method_1238();
                released = true;
            } catch (Throwable problem) {
                TorbeNor.LOGGER.warn("[TorbeNor] HUD-glass release failed: {}", problem.getMessage());
            }
        }
        half = quarter = eighth = null;
        // Logs only when at least one buffer was released.
        if (released) {
            TorbeNor.LOGGER.debug("[TorbeNor] HUD-glass capture buffers released");
        }
    }

    /**
     * The view and sampler are assigned from outside, so this texture owns no GPU resource; close
     * does nothing and the buffers are freed in shutdown.
     */
    private static final class LiveTexture extends class_1044 {
        void update(GpuTextureView view, class_12137 sampler) {
            this.field_60597 = view;
            this.field_63613 = sampler;
        }

        @Override
        public void close() {
            // owned by the framebuffer, not the texture manager
        }
    }
}
