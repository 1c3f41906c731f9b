/*
 * Draws an animated shader background over the main framebuffer with translucent blending. The
 * one-argument draw reads MainMenuConfig, falling back to defaults when the config or its preset
 * is null, and hands off to the full draw. The full draw packs size, elapsed time, open progress,
 * mode, intensity, theme accent and opacity into a 48-byte uniform block. It uploads that block
 * and draws three vertices in one render pass. The uniform and placeholder vertex buffers are
 * created on first draw and kept.
 */
package dev.torbenor.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.torbenor.TorbeNor;
import dev.torbenor.ui.Theme;
import dev.torbenor.ui.editor.MainMenuConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.OptionalInt;

import net.minecraft.class_10789;
import net.minecraft.class_10799;
import net.minecraft.class_276;
import net.minecraft.class_290;
import net.minecraft.class_310;

import org.lwjgl.system.MemoryUtil;

public final class BackgroundPipeline {
    /**
     * Three rows of four floats at 4 bytes each, filled in the full draw.
     */
    private static final int UNIFORM_SIZE = 48;

    private static final RenderPipeline PIPELINE = class_10799.method_67887(
            RenderPipeline.builder()
                    .withLocation(TorbeNor.id("pipeline/menu_background"))
                    .withVertexShader(TorbeNor.id("core/menu_background"))
                    .withFragmentShader(TorbeNor.id("core/menu_background"))
                    .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
                    .withUniform("MenuBackgroundData", class_10789.field_60031)
                    .withBlend(BlendFunction.TRANSLUCENT)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withDepthWrite(false)
                    .withCull(false)
                    .build());

    private static final ByteBuffer UNIFORM_DATA = ByteBuffer.allocateDirect(UNIFORM_SIZE).order(ByteOrder.nativeOrder());
    private static GpuBuffer uniformBuffer;

    private static GpuBuffer dummyVertexBuffer;
    /**
     * Captured when the class initialises; the time uniform counts seconds from here.
     */
    private static final long startedAt = System.nanoTime();

    private BackgroundPipeline() {
    }

    /**
     * opened passes through unchanged, and opacity stays 1 unless the background mode is
     * IMAGE_AND_SHADER.
     */
    public static void draw(float opened) {
        MainMenuConfig config = MainMenuConfig.get();
        // Defaults used when config is null: mode 0, full intensity, no darkening, full opacity.
        int shaderMode = 0;
        float intensity = 1.0f;
        float darkening = 0.0f;
        float opacity = 1.0f;
        if (config != null) {
            if (config.shaderPreset != null) {
                // The preset id becomes the shader mode and is later sent as a float.
                shaderMode = config.shaderPreset.id;
            }
            intensity = config.shaderIntensity;
            darkening = config.imageDarkening;
            if (config.backgroundMode == MainMenuConfig.BackgroundMode.IMAGE_AND_SHADER) {
                opacity = config.shaderOpacity;
            }
        }
        draw(opened, shaderMode, intensity, darkening, opacity);
    }

    /**
     * Returns without drawing when the main target or its texture view is missing.
     */
    public static void draw(float opened, int shaderMode, float intensity, float darkening, float opacity) {
        class_310 client = class_310.method_1551();
        class_276 target = client.method_1522();
        if (target == null || target.method_71639() == null) {
            return;
        }

        // Must come before the upload and pass that use these buffers.
        ensureBuffers();

        // Nanoseconds since startedAt converted to seconds; 90 billion ns gives 90.0.
        float seconds = (System.nanoTime() - startedAt) / 1_000_000_000.0f;
        UNIFORM_DATA.clear();
        // Row layout: width, height, a zero pad and darkening; then time, opened, mode and
        // intensity; then accent red, green, blue and opacity.
        UNIFORM_DATA.putFloat(target.field_1482)
                .putFloat(target.field_1481)
                .putFloat(0f)
                .putFloat(darkening);
        UNIFORM_DATA.putFloat(seconds)
                .putFloat(opened)
                .putFloat(shaderMode)
                .putFloat(intensity);
        // The accent is unpacked as 0xRRGGBB; 0xFF8000 gives 1.0, 128/255 ≈ 0.502 and 0.0.
        int accent = Theme.accent();
        UNIFORM_DATA.putFloat(((accent >> 16) & 0xFF) / 255.0f)
                .putFloat(((accent >> 8) & 0xFF) / 255.0f)
                .putFloat((accent & 0xFF) / 255.0f)
                .putFloat(opacity);
        // Limits the upload to the 48 bytes just written.
        UNIFORM_DATA.flip();

        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        // Uploaded before the pass opens, so the draw uses this frame's values.
        encoder.writeToBuffer(uniformBuffer.slice(), UNIFORM_DATA);
        // No clear colour is passed; the translucent blend draws over what the target already
        // holds.
        try (RenderPass pass = encoder.createRenderPass(
                () -> "torbenor:menu_background", target.method_71639(), OptionalInt.empty())) {
            pass.setPipeline(PIPELINE);
            pass.setVertexBuffer(0, dummyVertexBuffer);
            pass.setUniform("MenuBackgroundData", uniformBuffer);
            pass.draw(0, 3);
        }
    }

    /**
     * Created once on first draw. The uniform buffer allows copy writes, and the placeholder
     * vertex buffer holds one zero int whose native memory is freed after createBuffer.
     */
    private static void ensureBuffers() {
        if (uniformBuffer == null) {
            uniformBuffer = RenderSystem.getDevice().createBuffer(
                    () -> "torbenor:menu_background_uniforms",
                    GpuBuffer.USAGE_UNIFORM | GpuBuffer.USAGE_COPY_DST,
                    UNIFORM_SIZE);
        }
        if (dummyVertexBuffer == null) {
            ByteBuffer dummy = MemoryUtil.memAlloc(4);
            dummy.putInt(0);
            dummy.flip();
            dummyVertexBuffer = RenderSystem.getDevice().createBuffer(
                    () -> "torbenor:menu_background_dummy_vertex",
                    GpuBuffer.USAGE_VERTEX, dummy);
            MemoryUtil.memFree(dummy);
        }
    }
}
