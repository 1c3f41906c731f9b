/*
 * Draws kill effects as one full-screen shader pass over the main target, following the same steps
 * as HitBubbleRenderer. It checks the settings and live events, makes sure a scene copy, uniform
 * buffer and dummy vertex buffer exist, copies the scene, packs a 224-byte uniform block and draws
 * three vertices. The block carries the target size, KillEffects.time(), the event count, the
 * tint, up to MAX events from KillEffects.fillEvents and one inverse camera matrix. The static
 * buffers persist across frames, and shutdown frees the scene copy.
 */
package dev.torbenor.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.torbenor.TorbeNor;
import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.player.KillEffects;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.OptionalInt;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_10789;
import net.minecraft.class_10799;
import net.minecraft.class_12137;
import net.minecraft.class_243;
import net.minecraft.class_276;
import net.minecraft.class_290;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_6367;

import org.joml.Matrix4f;
import org.lwjgl.system.MemoryUtil;

/**
 * Draws the kill effects as a full-screen shader pass over a copy of the scene.
 * Mirrors {@link HitBubbleRenderer}.
 */
public final class KillShaderRenderer {
    private static final int MAX = 4;
    /**
     * Byte map: 0..15 header, 16..31 tint, 32..159 event area (128 bytes for MAX = 4), 160..223
     * inverse matrix; 160 + 64 = 224.
     */
    private static final int UNIFORM_SIZE = 224; // header, tint and event data, then the inverse matrix from offset 160

    /**
     * Same state as the hit-bubble pipeline, with no depth test or write, but with the kill_effect
     * fragment shader and its own location.
     */
    private static final RenderPipeline PIPELINE = class_10799.method_67887(
            RenderPipeline.builder()
                    .withLocation(TorbeNor.id("pipeline/kill_effect"))
                    .withVertexShader(TorbeNor.id("core/downsample"))
                    .withFragmentShader(TorbeNor.id("core/kill_effect"))
                    .withSampler("Sampler0")
                    .withSampler("Sampler1")
                    .withUniform("Uniforms", class_10789.field_60031)
                    .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withDepthWrite(false)
                    .withCull(false)
                    .build()
    );

    private KillShaderRenderer() {}

    private static class_6367 scene;
    private static GpuBuffer uniforms;
    private static GpuBuffer dummyVertex;
    /**
     * Only the inverse is kept; the forward product is built in this matrix and inverted in place.
     */
    private static final Matrix4f inverse = new Matrix4f();
    private static final ByteBuffer UNIFORM_DATA = ByteBuffer.allocateDirect(UNIFORM_SIZE).order(ByteOrder.nativeOrder());

    public static void render(WorldRenderContext context) {
        class_310 minecraft = class_310.method_1551();
        // Skips the frame unless the module is on, field_1687 is set, the shader style is selected
        // and at least one event is live. Only module-off or a null field_1687 also frees the
        // scene copy.
        if (!ModuleRegistry.killEffects().enabled() || minecraft.field_1687 == null
                || !KillEffects.shaderStyle() || KillEffects.live() == 0) {
            if (!ModuleRegistry.killEffects().enabled() || minecraft.field_1687 == null) {
                shutdown();
            }
            return;
        }

        class_276 main = minecraft.method_1522();
        class_4184 camera = minecraft.field_1773.method_19418();
        // Without both views of main and a camera there is nothing to copy, sample or draw into.
        if (main == null || main.method_71639() == null || main.method_71640() == null || camera == null) {
            return;
        }
        // The frame is skipped when the scene copy has no view.
        if (!ensureBuffers(main)) {
            return;
        }

        // The pass below draws into main's method_71639 view, so the shader samples the scene from
        // this copy instead.
        BlitPipeline.run(main.method_71639(), scene.method_71639());
        Matrix4f projection = minecraft.field_1773.method_22973(minecraft.field_1690.method_41808().method_41753());
        // Computes projection × model-view and inverts it in place; unlike the bubble renderer, no
        // forward matrix is uploaded.
        inverse.set(projection).mul(RenderSystem.getModelViewMatrix()).invert();
        class_243 cam = camera.method_71156();

        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        // Resets position to 0 and limit to 224 so fillEvents has the whole block.
        UNIFORM_DATA.clear();
        // fillEvents writes from byte 32 and returns at most MAX events.
        int count = KillEffects.fillEvents(UNIFORM_DATA, cam, MAX);
        // The header and tint then fill bytes 0..31, which fillEvents leaves alone, as
        // kill_effect.fsh reads Info and Tint first.
        UNIFORM_DATA.rewind();
        // The third header float is KillEffects.time(), where the bubble renderer writes 0, and
        // the event count goes in as a float.
        UNIFORM_DATA.putFloat(main.field_1482).putFloat(main.field_1481)
                .putFloat(KillEffects.time()).putFloat(count);
        int tint = ModuleRegistry.killColor().rgb();
        // Low 24 bits become 0..1 floats; for example 0x00FFFF gives 0.0, 1.0 and 1.0. Alpha is
        // always 1.0.
        UNIFORM_DATA.putFloat(((tint >> 16) & 255) / 255.0F).putFloat(((tint >> 8) & 255) / 255.0F)
                .putFloat((tint & 255) / 255.0F).putFloat(1.0F);
        // Writes the inverse matrix's 16 floats from byte 160 using the shared scratch array,
        // ending exactly at 224.
        UNIFORM_DATA.position(160);
        inverse.get(MATRIX_VALUES);
        for (float value : MATRIX_VALUES) {
            UNIFORM_DATA.putFloat(value);
        }
        // Uploads all 224 bytes; fillEvents zeroes the event slots past count.
        UNIFORM_DATA.position(UNIFORM_SIZE);
        // flip sets the limit to 224 and the position to 0, so writeToBuffer sends the whole
        // block.
        UNIFORM_DATA.flip();
        encoder.writeToBuffer(uniforms.slice(), UNIFORM_DATA);

        class_12137 linear = RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);
        // The scene copy is sampled with linear filtering and the method_71640 view with nearest
        // filtering.
        class_12137 nearest = RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST);
        try (RenderPass renderPass = encoder.createRenderPass(() -> "torbenor:kill_effect", main.method_71639(), OptionalInt.empty())) {
            renderPass.setPipeline(PIPELINE);
            renderPass.bindTexture("Sampler0", scene.method_71639(), linear);
            renderPass.bindTexture("Sampler1", main.method_71640(), nearest);
            renderPass.setUniform("Uniforms", uniforms);
            renderPass.setVertexBuffer(0, dummyVertex);
            // Three vertices, with dummyVertex holding one zero int bound at slot 0.
            renderPass.draw(0, 3);
        }
    }

    /**
     * Scratch array used within a single render call to copy out the inverse matrix.
     */
    private static final float[] MATRIX_VALUES = new float[16];

    private static boolean ensureBuffers(class_276 main) {
        // Clamped to at least 1, so a zero-sized target still yields a 1-pixel copy.
        int width = Math.max(1, main.field_1482);
        int height = Math.max(1, main.field_1481);
        if (scene == null) {
            scene = new class_6367("torbenor_kill_scene", width, height, false);
        } else if (scene.field_1482 != width || scene.field_1481 != height) {
            scene.method_1234(width, height);
        }
        // uniforms and dummyVertex are created once at fixed sizes and never resized.
        if (uniforms == null) {
            uniforms = RenderSystem.getDevice().createBuffer(() -> "torbenor:kill_uniforms",
                    GpuBuffer.USAGE_UNIFORM | GpuBuffer.USAGE_COPY_DST, UNIFORM_SIZE);
        }
        if (dummyVertex == null) {
            // The temporary native buffer holding one zero int is freed as soon as createBuffer
            // returns.
            ByteBuffer dummy = MemoryUtil.memAlloc(4);
            dummy.putInt(0);
            dummy.flip();
            dummyVertex = RenderSystem.getDevice().createBuffer(() -> "torbenor:kill_dummy_vertex",
                    GpuBuffer.USAGE_VERTEX, dummy);
            MemoryUtil.memFree(dummy);
        }
        return scene.method_71639() != null;
    }

    /**
     * Frees only the scene copy and clears it even if the release throws; uniforms and dummyVertex
     * remain for reuse.
     */
    public static void shutdown() {
        if (scene != null) {
            try {
                scene.method_1238();
            } catch (Throwable problem) {
                TorbeNor.LOGGER.warn("[TorbeNor] Kill-shader buffer release failed: {}", problem.getMessage());
            }
            scene = null;
        }
    }
}
