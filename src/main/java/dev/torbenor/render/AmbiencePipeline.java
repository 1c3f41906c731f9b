/*
 * Applies a full-screen colour grade and bloom to the main framebuffer on each call to run. run
 * copies the main target into an offscreen scene texture and writes one 64-byte uniform block that
 * every pass binds. It then either runs a bright pass into the half-size target and downsamples
 * twice to eighth size, or writes the bright pass straight into the eighth-size target. The
 * composite pass samples the scene and the eighth-size bloom and draws back into the main target.
 * Offscreen targets are created on demand and resized to match, and shutdown releases them.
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
import net.minecraft.class_276;
import net.minecraft.class_290;
import net.minecraft.class_310;
import net.minecraft.class_6367;

import org.lwjgl.system.MemoryUtil;

public final class AmbiencePipeline {
    /**
     * Four rows of four floats at 4 bytes each (16 × 4 = 64), matching both the layout in
     * writeUniforms and the size of the GPU uniform buffer.
     */
    private static final int UNIFORM_SIZE = 64;

    /**
     * The bright pass reads only the scene, while the composite also needs Sampler1 for the bloom
     * texture.
     */
    private static final RenderPipeline BRIGHT = build("bright_pass", false);
    private static final RenderPipeline COMPOSITE = build("ambience_composite", true);

    /**
     * Kept across frames so fit can reuse them; shutdown sets them back to null.
     */
    private static class_6367 sceneCopy;
    private static class_6367 bloomHalf;
    private static class_6367 bloomQuarter;
    private static class_6367 bloomEighth;
    /**
     * Created on first run by ensureBuffers; shutdown leaves both in place.
     */
    private static GpuBuffer uniformBuffer;
    private static GpuBuffer dummyVertexBuffer;

    private AmbiencePipeline() {
    }

    /**
     * Every pipeline shares the downsample vertex shader, and the fragment shader is picked by
     * name. The result passed back is whatever class_10799.method_67887 returns for the built
     * pipeline.
     */
    private static RenderPipeline build(String shader, boolean twoSamplers) {
        RenderPipeline.Builder builder = RenderPipeline.builder()
                .withLocation(TorbeNor.id("pipeline/" + shader))
                .withVertexShader(TorbeNor.id("core/downsample"))
                .withFragmentShader(TorbeNor.id("core/" + shader))
                .withSampler("Sampler0")
                .withUniform("Uniforms", class_10789.field_60031)
                .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
                .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                .withDepthWrite(false)
                .withCull(false);
        if (twoSamplers) {
            builder.withSampler("Sampler1");
        }
        return class_10799.method_67887(builder.build());
    }

    /**
     * tintRgb is packed as 0xRRGGBB; a bloomStrength at or below 0.001 skips the downsample chain.
     */
    public static void run(float exposure, float contrast, float saturation, float vignette,
                           int tintRgb, float tintStrength, float bloomThreshold, float bloomStrength) {
        class_310 client = class_310.method_1551();
        class_276 main = client.method_1522();
        // Without a main target or its texture view there is nothing to read or write, so the
        // frame is left untouched.
        if (main == null || main.method_71639() == null) {
            return;
        }

        // Clamped so no size reaches zero, even for a degenerate window.
        int width = Math.max(1, main.field_1482);
        int height = Math.max(1, main.field_1481);
        sceneCopy = fit(sceneCopy, "torbenor_ambience_scene", width, height);
        // Integer division: a width of 1920 gives 960, 480 and 240; a width of 5 gives 5/8 = 0,
        // which fit raises to 1.
        bloomHalf = fit(bloomHalf, "torbenor_ambience_bloom_half", width / 2, height / 2);
        bloomQuarter = fit(bloomQuarter, "torbenor_ambience_bloom_quarter", width / 4, height / 4);
        bloomEighth = fit(bloomEighth, "torbenor_ambience_bloom_eighth", width / 8, height / 8);
        // Must run before writeUniforms and pass, which write into and bind these buffers.
        ensureBuffers();

        // Written once per frame, before any pass, because all passes bind the same block.
        writeUniforms(exposure, contrast, saturation, vignette, tintRgb, tintStrength,
                bloomThreshold, bloomStrength, width, height);

        // The composite later draws into the main target, so it samples this separate copy of the
        // scene.
        BlitPipeline.run(main.method_71639(), sceneCopy.method_71639());

        if (bloomStrength > 0.001f) {
            pass(BRIGHT, sceneCopy.method_71639(), null, bloomHalf.method_71639());
            DownsamplePipeline.run(bloomHalf.method_71639(), bloomQuarter.method_71639());
            DownsamplePipeline.run(bloomQuarter.method_71639(), bloomEighth.method_71639());
        } else {
            // Even with bloom off, the eighth-size target is filled this frame, so the composite's
            // Sampler1 always holds current content.
            pass(BRIGHT, sceneCopy.method_71639(), null, bloomEighth.method_71639());
        }
        pass(COMPOSITE, sceneCopy.method_71639(), bloomEighth.method_71639(), main.method_71639());
    }

    /**
     * Opens one render pass on target with linear filtering, binds the optional second texture
     * only when given, and draws three vertices with just the 4-byte placeholder buffer bound.
     */
    private static void pass(RenderPipeline pipeline, GpuTextureView source, GpuTextureView second,
                             GpuTextureView target) {
        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        class_12137 sampler = RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);
        // No clear colour is passed.
        try (RenderPass renderPass = encoder.createRenderPass(() -> "torbenor:ambience", target, OptionalInt.empty())) {
            renderPass.setPipeline(pipeline);
            renderPass.bindTexture("Sampler0", source, sampler);
            if (second != null) {
                renderPass.bindTexture("Sampler1", second, sampler);
            }
            renderPass.setVertexBuffer(0, dummyVertexBuffer);
            renderPass.setUniform("Uniforms", uniformBuffer);
            renderPass.draw(0, 3);
        }
    }

    private static final ByteBuffer UNIFORM_DATA = ByteBuffer.allocateDirect(UNIFORM_SIZE).order(ByteOrder.nativeOrder());

    /**
     * Layout in floats: exposure, contrast, saturation, vignette; tint red, green, blue in 0..1
     * plus tint strength; threshold, bloom strength and two zero pads; then width, height and two
     * pads. For example, 0x6E8CFF unpacks to 110/255 ≈ 0.431, 140/255 ≈ 0.549 and 1.0.
     */
    private static void writeUniforms(float exposure, float contrast, float saturation, float vignette,
                                      int tintRgb, float tintStrength, float bloomThreshold, float bloomStrength,
                                      int width, int height) {
        // Resets the position so each frame overwrites from byte 0; flip then limits the upload to
        // the 64 bytes written.
        UNIFORM_DATA.clear();
        UNIFORM_DATA.putFloat(exposure).putFloat(contrast).putFloat(saturation).putFloat(vignette);
        UNIFORM_DATA.putFloat(((tintRgb >> 16) & 0xFF) / 255.0f)
                .putFloat(((tintRgb >> 8) & 0xFF) / 255.0f)
                .putFloat((tintRgb & 0xFF) / 255.0f)
                .putFloat(tintStrength);
        UNIFORM_DATA.putFloat(bloomThreshold).putFloat(bloomStrength).putFloat(0f).putFloat(0f);
        UNIFORM_DATA.putFloat(width).putFloat(height).putFloat(0f).putFloat(0f);
        UNIFORM_DATA.flip();
        RenderSystem.getDevice().createCommandEncoder().writeToBuffer(uniformBuffer.slice(), UNIFORM_DATA);
    }

    /**
     * Callers must store the returned framebuffer. A missing one is created at the clamped size,
     * and an existing one is resized through method_1234 only when either dimension differs.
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

    /**
     * USAGE_COPY_DST lets writeToBuffer update the uniform buffer each frame. The placeholder
     * vertex buffer is built from one zero int, and its native memory is freed right after
     * createBuffer.
     */
    private static void ensureBuffers() {
        if (uniformBuffer == null) {
            uniformBuffer = RenderSystem.getDevice().createBuffer(
                    () -> "torbenor:ambience_uniforms",
                    GpuBuffer.USAGE_UNIFORM | GpuBuffer.USAGE_COPY_DST,
                    UNIFORM_SIZE);
        }
        if (dummyVertexBuffer == null) {
            ByteBuffer dummy = MemoryUtil.memAlloc(4);
            dummy.putInt(0);
            dummy.flip();
            dummyVertexBuffer = RenderSystem.getDevice().createBuffer(
                    () -> "torbenor:ambience_dummy_vertex",
                    GpuBuffer.USAGE_VERTEX, dummy);
            MemoryUtil.memFree(dummy);
        }
    }

    /**
     * Nulling each field makes the next run recreate the targets through fit; repeat calls do
     * nothing more because deleteQuietly skips null.
     */
    public static void shutdown() {
        deleteQuietly(sceneCopy);
        sceneCopy = null;
        deleteQuietly(bloomHalf);
        bloomHalf = null;
        deleteQuietly(bloomQuarter);
        bloomQuarter = null;
        deleteQuietly(bloomEighth);
        bloomEighth = null;
    }

    /**
     * Any Throwable is logged rather than rethrown, so one failed release does not stop shutdown
     * from releasing the rest.
     */
    private static void deleteQuietly(class_6367 framebuffer) {
        if (framebuffer == null) {
            return;
        }
        try {
            framebuffer.method_1238();
        } catch (Throwable t) {
            TorbeNor.LOGGER.warn("[TorbeNor] Framebuffer release failed: {}", t.getMessage());
        }
    }
}
