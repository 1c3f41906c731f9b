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
 * Snapshots the game frame as a sampleable texture. One dedicated capture
 * buffer receives a copy of the frame; the texture is registered once with the
 * texture manager and its view swapped in place, so readers always see the
 * latest capture without per-frame allocation.
 */
public final class ScreenCapture {
    private static final class_2960 TEXTURE_ID = TorbeNor.id("screen_capture");

    private static class_6367 buffer;
    private static LiveTexture liveTexture;

    private ScreenCapture() {
    }

    /**
     * Captures the current frame. Returns {@code false} when no frame exists
     * yet.
     */
    public static boolean grab() {
        class_310 client = class_310.method_1551();
        class_276 main = client.method_1522();
        if (main == null || main.method_71639() == null) {
            return false;
        }
        // Clamped to 1 so a zero-sized frame still gives a valid buffer.
        int width = Math.max(1, main.field_1482);
        int height = Math.max(1, main.field_1481);
        if (buffer == null) {
            buffer = new class_6367("torbenor_screen_capture", width, height, false);
        } else if (buffer.field_1482 != width || buffer.field_1481 != height) {
            buffer.method_1234(width, height);
        }
        // Each grab overwrites the same buffer, resized above when the window changes.
        BlitPipeline.run(main.method_71639(), buffer.method_71639());
        // Registered with the texture manager once; later grabs only rebind.
        if (liveTexture == null) {
            liveTexture = new LiveTexture();
            client.method_1531().method_4616(TEXTURE_ID, liveTexture);
        }
        // Rebound on every grab, so after a resize the texture points at the buffer's current
        // view.
        liveTexture.update(
            buffer.method_71639(),
            RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR)
        );
        return true;
    }

    /** Sampler id for the live screen capture. Valid after the first {@link #grab()}. */
    public static class_2960 textureId() {
        return TEXTURE_ID;
    }

    /** Releases the capture buffer. Render thread, active GL context. */
    public static void shutdown() {
        if (buffer != null) {
            try {
                // liveTexture stays registered with the released view until the next grab rebinds
                // it.
                buffer.method_1238();
            } catch (Throwable e) {
                TorbeNor.LOGGER.warn("[TorbeNor] Screen-capture release failed: {}", e.getMessage());
            }
            buffer = null;
        }
    }

    /**
     * A texture whose contents are swapped without registry churn:
     * {@link #update} rebinds the view and sampler of the same instance.
     */
    private static final class LiveTexture extends class_1044 {
        void update(GpuTextureView view, class_12137 sampler) {
            this.field_60597 = view;
            this.field_63613 = sampler;
        }

        @Override
        public void close() {
            // Owned by ScreenCapture; released via its buffer.
        }
    }
}
