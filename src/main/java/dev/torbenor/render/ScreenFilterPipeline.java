/*
 * Applies a colour filter to a whole frame in one GPU pass. composite packs the filter settings
 * and frame size into a 64-byte uniform block and uploads it. It then binds the source copy with
 * nearest sampling and draws one triangle into the target. The uniform and placeholder vertex
 * buffers are made lazily by composite; close releases them and clears the fields, so the two
 * calls can alternate any number of times.
 */
package dev.torbenor.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.torbenor.TorbeNor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.OptionalInt;

import net.minecraft.class_10789;
import net.minecraft.class_10799;
import net.minecraft.class_12137;
import net.minecraft.class_290;

import org.lwjgl.system.MemoryUtil;

/**
 * One full-screen colour-filter pass: reads a copy of the frame and writes the filtered result
 * over the target. The caller owns both textures; this instance owns only its two small buffers,
 * which close() frees and the next composite makes again.
 */
public final class ScreenFilterPipeline {
    /**
     * Sixteen floats in four rows of four. Must match the screen_filter Uniforms block.
     */
    private static final int UNIFORM_SIZE = 64;

    /** No blend: every target pixel is replaced by the filtered copy. */
    private static final RenderPipeline PIPELINE = class_10799.method_67887(RenderPipeline.builder()
            .withLocation(TorbeNor.id("pipeline/screen_filter"))
            .withVertexShader(TorbeNor.id("core/downsample"))
            .withFragmentShader(TorbeNor.id("core/screen_filter"))
            .withSampler("Sampler0")
            .withUniform("Uniforms", class_10789.field_60031)
            .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withDepthWrite(false)
            .withCull(false)
            .build());

    /**
     * Direct, native-order scratch buffer reused by every composite, since its bytes go to the GPU
     * as they lie.
     */
    private final ByteBuffer uniformData = ByteBuffer.allocateDirect(UNIFORM_SIZE).order(ByteOrder.nativeOrder());
    /**
     * Both GPU buffers are null before the first composite and after close.
     */
    private GpuBuffer uniformBuffer;
    private GpuBuffer dummyVertexBuffer;

    public ScreenFilterPipeline() {
    }

    /**
     * source must not be target, since the pass samples one while writing the other. tintRgb is
     * 0xRRGGBB (any top byte is ignored); time is in seconds and only animates the grain.
     */
    public void composite(GpuTextureView target, GpuTextureView source, int width, int height,
                          float brightness, float contrast, float saturation, float exposure, float gamma,
                          float vignette, float grain, int tintRgb, float tintIntensity, float time) {
        // A missing texture returns before any buffer is made or anything is drawn.
        if (target == null || source == null) {
            return;
        }
        ensureBuffers();

        // clear rewinds to 0 so each call overwrites the last values. The layout has one 16-byte
        // row per group: brightness, contrast, saturation, exposure; gamma, vignette, grain, time;
        // tint red, green, blue, intensity; width, height and two zero pads.
        uniformData.clear();
        uniformData.putFloat(brightness).putFloat(contrast).putFloat(saturation).putFloat(exposure);
        uniformData.putFloat(gamma).putFloat(vignette).putFloat(grain).putFloat(time);
        // For example, 0xFF8000 unpacks to 1.0, about 0.502, and 0.0.
        uniformData.putFloat(((tintRgb >> 16) & 0xFF) / 255.0f)
                .putFloat(((tintRgb >> 8) & 0xFF) / 255.0f)
                .putFloat((tintRgb & 0xFF) / 255.0f)
                .putFloat(tintIntensity);
        uniformData.putFloat(width).putFloat(height).putFloat(0f).putFloat(0f);
        // flip sets the limit to the 64 bytes written and the position to 0, so the upload takes
        // exactly the block.
        uniformData.flip();

        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        encoder.writeToBuffer(uniformBuffer.slice(), uniformData);
        // Same size in and out, so nearest sampling copies texels unchanged before filtering.
        class_12137 sampler = RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST);
        // No clear colour is passed, so the target is not cleared before the draw.
        try (RenderPass pass = encoder.createRenderPass(() -> "torbenor:screen_filter", target, OptionalInt.empty())) {
            pass.setPipeline(PIPELINE);
            pass.bindTexture("Sampler0", source, sampler);
            pass.setVertexBuffer(0, dummyVertexBuffer);
            pass.setUniform("Uniforms", uniformBuffer);
            // Three vertices make one triangle; the bound vertex buffer holds a single int, too
            // little for three vertices, so it only fills the pipeline's vertex-buffer slot.
            pass.draw(0, 3);
        }
    }

    /**
     * Creates whichever buffer is missing, so the first composite after close makes both again.
     */
    private void ensureBuffers() {
        if (uniformBuffer == null) {
            uniformBuffer = RenderSystem.getDevice().createBuffer(
                    () -> "torbenor:screen_filter_uniforms",
                    GpuBuffer.USAGE_UNIFORM | GpuBuffer.USAGE_COPY_DST,
                    UNIFORM_SIZE);
        }
        if (dummyVertexBuffer == null) {
            // Off-heap staging memory for the one zero int, freed right after the device buffer
            // has been created from it.
            ByteBuffer dummy = MemoryUtil.memAlloc(4);
            dummy.putInt(0);
            dummy.flip();
            dummyVertexBuffer = RenderSystem.getDevice().createBuffer(
                    () -> "torbenor:screen_filter_dummy_vertex",
                    GpuBuffer.USAGE_VERTEX, dummy);
            MemoryUtil.memFree(dummy);
        }
    }

    /**
     * Runs every frame while the Filters module is off, so after the first call it only sees
     * null fields. Errors are logged, since this runs on the render thread.
     */
    public void close() {
        // The fields are cleared before closing, so a throwing close still leaves them null:
        // composite makes new buffers, and a later close does not touch the old ones again.
        GpuBuffer uniforms = uniformBuffer;
        GpuBuffer dummy = dummyVertexBuffer;
        uniformBuffer = null;
        dummyVertexBuffer = null;
        try {
            if (uniforms != null) {
                uniforms.close();
            }
            if (dummy != null) {
                dummy.close();
            }
        } catch (Throwable t) {
            TorbeNor.LOGGER.warn("[TorbeNor] Screen-filter pipeline release failed: {}", t.getMessage());
        }
    }
}
