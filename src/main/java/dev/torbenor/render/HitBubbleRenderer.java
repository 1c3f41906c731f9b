/*
 * Draws hit bubbles as one full-screen shader pass over the main render target. Each frame, render
 * checks the module settings and the live bubble count, then makes sure the scene copy, uniform
 * buffer and dummy vertex buffer exist at the right size. It copies the scene, packs a 416-byte
 * uniform block and draws three vertices that sample the copy and main's method_71640 view. The
 * uniform block holds the target size, the tint, bubble data from HitEffects and the inverse and
 * forward camera matrices. The static buffers, matrices and byte block are shared across frames,
 * and shutdown frees the scene copy.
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
import dev.torbenor.player.HitEffects;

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

public final class HitBubbleRenderer {
    private static final int MAX = 8;
    /**
     * Byte map: 0..15 header, 16..31 tint, 32..287 bubble area (256 bytes for MAX = 8), 288..351
     * inverse matrix, 352..415 forward matrix; 288 + 2 × 64 = 416.
     */
    private static final int UNIFORM_SIZE = 416; // header, tint and bubble data, then two matrices from offset 288

    /**
     * Binds two samplers and one uniform block, and neither tests nor writes depth, so the pass
     * covers the whole target whatever depth it already holds.
     */
    private static final RenderPipeline PIPELINE = class_10799.method_67887(
            RenderPipeline.builder()
                    .withLocation(TorbeNor.id("pipeline/hit_bubble"))
                    .withVertexShader(TorbeNor.id("core/downsample"))
                    .withFragmentShader(TorbeNor.id("core/hit_bubble"))
                    .withSampler("Sampler0")
                    .withSampler("Sampler1")
                    .withUniform("Uniforms", class_10789.field_60031)
                    .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withDepthWrite(false)
                    .withCull(false)
                    .build()
    );

    private HitBubbleRenderer() {}

    private static class_6367 scene;
    private static GpuBuffer uniforms;
    private static GpuBuffer dummyVertex;
    /**
     * forward and inverse are reused every frame so no matrices are allocated per call; forward
     * holds projection × model-view and inverse holds its inverse.
     */
    private static final Matrix4f forward = new Matrix4f();
    private static final Matrix4f inverse = new Matrix4f();
    private static final ByteBuffer UNIFORM_DATA = ByteBuffer.allocateDirect(UNIFORM_SIZE).order(ByteOrder.nativeOrder());

    public static void render(WorldRenderContext worldRenderContext) {
        class_310 minecraft = class_310.method_1551();
        // Any of the four checks skips the frame, but only module-off or a null field_1687 also
        // frees the scene copy. Another style or zero live bubbles keeps the buffers for the next
        // frame.
        if (!ModuleRegistry.hitEffects().enabled() || !"Bubble".equals(ModuleRegistry.hitStyle().current())
                || minecraft.field_1687 == null || HitEffects.live() == 0) {
            if (!ModuleRegistry.hitEffects().enabled() || minecraft.field_1687 == null) {
                shutdown();
            }
            return;
        }

        class_276 main = minecraft.method_1522();
        class_4184 camera = minecraft.field_1773.method_19418();
        // Without both views of main and a camera there is nothing to copy, sample or draw into,
        // so the frame is skipped with the buffers left as they are.
        if (main == null || main.method_71639() == null || main.method_71640() == null || camera == null) {
            return;
        }
        // ensureBuffers returns false when the scene copy has no view, and the frame is skipped.
        if (!ensureBuffers(main)) {
            return;
        }

        // full-resolution copy of the scene, sampled as Sampler0
        BlitPipeline.run(main.method_71639(), scene.method_71639());

        Matrix4f projection = minecraft.field_1773
                .method_22973(minecraft.field_1690.method_41808().method_41753());
        // JOML mul multiplies on the right, so forward = projection × model-view; inverse is a
        // separate copy inverted, leaving forward intact for upload.
        forward.set(projection).mul(RenderSystem.getModelViewMatrix());
        inverse.set(forward).invert();
        class_243 cam = camera.method_71156();

        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        // Resets position to 0 and limit to 416 so fillBubbles has the whole block to write into.
        UNIFORM_DATA.clear();
        // fillBubbles writes from byte 32 and returns how many bubbles it wrote, at most MAX.
        int count = HitEffects.fillBubbles(UNIFORM_DATA, cam, MAX);
        // The header is written after the bubbles because it needs their count. It fills bytes
        // 0..31, which fillBubbles leaves alone, as hit_bubble.fsh reads Info and Tint first.
        UNIFORM_DATA.rewind();
        // Header floats are width, height, a constant 0 (KillShaderRenderer writes its time here)
        // and the bubble count stored as a float.
        UNIFORM_DATA.putFloat(main.field_1482).putFloat(main.field_1481).putFloat(0.0F).putFloat(count);
        int tint = ModuleRegistry.hitColor().rgb();
        // Unpacks the low 24 bits into 0..1 floats; for example 0xFF8000 gives 1.0, 0.502 and 0.0.
        // Alpha is always 1.0, and any bits above 24 are ignored.
        UNIFORM_DATA.putFloat(((tint >> 16) & 255) / 255.0F).putFloat(((tint >> 8) & 255) / 255.0F)
                .putFloat((tint & 255) / 255.0F).putFloat(1.0F);
        // Jumps past the bubble area to 288, where the inverse matrix and then the forward matrix
        // follow, 64 bytes each.
        UNIFORM_DATA.position(288);
        putMatrix(UNIFORM_DATA, inverse);
        putMatrix(UNIFORM_DATA, forward);
        // Uploads all 416 bytes. clear() does not zero the buffer, but fillBubbles zeroes the
        // bubble slots past count.
        UNIFORM_DATA.position(UNIFORM_SIZE);
        // flip sets the limit to 416 and the position to 0, so writeToBuffer sends the whole
        // block.
        UNIFORM_DATA.flip();
        encoder.writeToBuffer(uniforms.slice(), UNIFORM_DATA);

        // The scene copy is sampled with linear filtering and the method_71640 view with nearest
        // filtering. Both samplers come from the shared sampler cache.
        class_12137 linear = RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);
        class_12137 nearest = RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST);
        // The pass draws into main's method_71639 view, which is why the shader reads the scene
        // from the copy made earlier.
        try (RenderPass renderPass = encoder.createRenderPass(() -> "torbenor:hit_bubble", main.method_71639(), OptionalInt.empty())) {
            renderPass.setPipeline(PIPELINE);
            renderPass.bindTexture("Sampler0", scene.method_71639(), linear);
            renderPass.bindTexture("Sampler1", main.method_71640(), nearest);
            renderPass.setUniform("Uniforms", uniforms);
            // dummyVertex holds a single zero int and is bound at slot 0 for the three-vertex
            // draw.
            renderPass.setVertexBuffer(0, dummyVertex);
            renderPass.draw(0, 3);
        }
    }

    /**
     * Scratch array for putMatrix, filled and fully consumed within one call.
     */
    private static final float[] MATRIX_VALUES = new float[16];

    /**
     * Appends 16 floats in JOML's column-major get order, advancing the position by 64 bytes.
     */
    private static void putMatrix(ByteBuffer data, Matrix4f matrix) {
        matrix.get(MATRIX_VALUES);
        for (float value : MATRIX_VALUES) {
            data.putFloat(value);
        }
    }

    private static boolean ensureBuffers(class_276 main) {
        // Clamped to at least 1, so a 0×720 target gives a 1×720 copy and never a zero-sized one.
        int width = Math.max(1, main.field_1482);
        int height = Math.max(1, main.field_1481);
        if (scene == null) {
            scene = new class_6367("torbenor_bubble_scene", width, height, false);
        } else if (scene.field_1482 != width || scene.field_1481 != height) {
            scene.method_1234(width, height);
        }
        // uniforms and dummyVertex are created once and never resized, since their sizes are
        // fixed.
        if (uniforms == null) {
            uniforms = RenderSystem.getDevice().createBuffer(() -> "torbenor:bubble_uniforms",
                    GpuBuffer.USAGE_UNIFORM | GpuBuffer.USAGE_COPY_DST, UNIFORM_SIZE);
        }
        if (dummyVertex == null) {
            // A temporary 4-byte native buffer holding one zero int supplies dummyVertex's
            // contents and is freed right after createBuffer returns.
            ByteBuffer dummy = MemoryUtil.memAlloc(4);
            dummy.putInt(0);
            dummy.flip();
            dummyVertex = RenderSystem.getDevice().createBuffer(() -> "torbenor:bubble_dummy_vertex",
                    GpuBuffer.USAGE_VERTEX, dummy);
            MemoryUtil.memFree(dummy);
        }
        return scene.method_71639() != null;
    }

    /**
     * Releases only the scene copy and clears the field so the next ensureBuffers creates a new
     * one; uniforms and dummyVertex stay and are reused. A failed release is logged and the field
     * is still cleared.
     */
    public static void shutdown() {
        if (scene != null) {
            try {
                scene.method_1238();
            } catch (Throwable problem) {
                TorbeNor.LOGGER.warn("[TorbeNor] Hit-bubble buffer release failed: {}", problem.getMessage());
            }
            scene = null;
        }
    }
}
