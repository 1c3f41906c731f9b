/*
 * Draws a procedural sky as one translucent full-screen triangle into the main target's view. draw
 * skips when the main target or the fields it reads are missing, and makes its two buffers once.
 * It builds the inverse of projection times model-view and packs time, the style values, two
 * colours and that matrix into a 112-byte block in the shader's order. It then uploads the block
 * and issues the pass. All state is static and reused across frames.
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

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.OptionalInt;

import net.minecraft.class_10789;
import net.minecraft.class_10799;
import net.minecraft.class_276;
import net.minecraft.class_290;
import net.minecraft.class_310;

import org.joml.Matrix4f;
import org.lwjgl.system.MemoryUtil;

/**
 * Procedural sky drawn as one full-screen pass over the main target during the sky pass. Terrain
 * is drawn later and covers it, so no depth is needed; the shader turns each pixel into a view
 * direction with the inverse camera matrix, as RainRenderer does.
 */
public final class ShaderSkyPipeline {
    /**
     * Three vec4 rows (48 bytes) then the inverse matrix (64 bytes). Must match the shader_sky
     * Uniforms block.
     */
    private static final int UNIFORM_SIZE = 112;

    /** Translucent, so the intensity slider fades the pattern over the vanilla sky colour. */
    private static final RenderPipeline PIPELINE = class_10799.method_67887(RenderPipeline.builder()
            .withLocation(TorbeNor.id("pipeline/shader_sky"))
            .withVertexShader(TorbeNor.id("core/downsample"))
            .withFragmentShader(TorbeNor.id("core/shader_sky"))
            .withUniform("Uniforms", class_10789.field_60031)
            .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
            .withBlend(BlendFunction.TRANSLUCENT)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withDepthWrite(false)
            .withCull(false)
            .build());

    /**
     * Scratch data, matrix and array shared by every draw, so a frame allocates nothing.
     */
    private static final ByteBuffer UNIFORM_DATA = ByteBuffer.allocateDirect(UNIFORM_SIZE).order(ByteOrder.nativeOrder());
    private static final Matrix4f inverse = new Matrix4f();
    private static final float[] MATRIX_VALUES = new float[16];
    /**
     * Created on the first draw that gets past the null checks and kept for every later draw.
     */
    private static GpuBuffer uniformBuffer;
    private static GpuBuffer dummyVertexBuffer;

    private ShaderSkyPipeline() {
    }

    /**
     * Colours are 0xRRGGBB; intensity and stars are 0..1, mode is the style index (0..10) and
     * scale the pattern size.
     */
    public static void draw(float time, float intensity, float stars, int mode, float scale,
                            int accentRgb, int secondaryRgb) {
        class_310 client = class_310.method_1551();
        class_276 main = client.method_1522();
        // Returns before any buffer is made when the main target, its view, field_1773 or
        // field_1690 is null, since each is dereferenced below.
        if (main == null || main.method_71639() == null || client.field_1773 == null || client.field_1690 == null) {
            return;
        }
        ensureBuffers();

        // The same camera matrix the rain pass uses: the FOV option's projection times the current
        // model-view. Only its inverse is needed, to turn screen points into view rays.
        inverse.set(client.field_1773.method_22973(client.field_1690.method_41808().method_41753()))
                .mul(RenderSystem.getModelViewMatrix())
                .invert();

        UNIFORM_DATA.clear();
        // mode goes in as a float, e.g. style 3 becomes 3.0f, because every slot of the block is a
        // float.
        UNIFORM_DATA.putFloat(time).putFloat(intensity).putFloat(stars).putFloat(mode);
        // putRgb writes into the same buffer, so these calls must stay in this order. Row two is
        // accent RGB plus scale, and row three is secondary RGB plus a zero pad, making the 48
        // bytes before the matrix.
        putRgb(accentRgb);
        UNIFORM_DATA.putFloat(scale);
        putRgb(secondaryRgb);
        UNIFORM_DATA.putFloat(0f);
        // JOML writes the matrix into the array column-major, and the loop appends its 16 floats
        // after the three rows, filling bytes 48 to 111.
        inverse.get(MATRIX_VALUES);
        for (float value : MATRIX_VALUES) {
            UNIFORM_DATA.putFloat(value);
        }
        // The limit becomes 112, the bytes written, so the upload covers the whole block.
        UNIFORM_DATA.flip();

        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        encoder.writeToBuffer(uniformBuffer.slice(), UNIFORM_DATA);
        // No clear colour is passed, so the sky is blended over what the target already holds.
        try (RenderPass pass = encoder.createRenderPass(() -> "torbenor:shader_sky", main.method_71639(), OptionalInt.empty())) {
            pass.setPipeline(PIPELINE);
            pass.setVertexBuffer(0, dummyVertexBuffer);
            pass.setUniform("Uniforms", uniformBuffer);
            // Three vertices make one triangle; the placeholder vertex buffer holds one int and
            // only fills the bound slot.
            pass.draw(0, 3);
        }
    }

    /** Unpacks 0xRRGGBB into three 0..1 floats; the top byte is ignored. */
    private static void putRgb(int rgb) {
        // For example, 0x336699 becomes 0.2, 0.4 and 0.6.
        UNIFORM_DATA.putFloat(((rgb >> 16) & 0xFF) / 255.0f)
                .putFloat(((rgb >> 8) & 0xFF) / 255.0f)
                .putFloat((rgb & 0xFF) / 255.0f);
    }

    /** Both buffers are made once and kept; the pass owns no render targets. */
    private static void ensureBuffers() {
        if (uniformBuffer == null) {
            uniformBuffer = RenderSystem.getDevice().createBuffer(
                    () -> "torbenor:shader_sky_uniforms",
                    GpuBuffer.USAGE_UNIFORM | GpuBuffer.USAGE_COPY_DST,
                    UNIFORM_SIZE);
        }
        if (dummyVertexBuffer == null) {
            // A single zero int in off-heap memory, freed once the device buffer exists.
            ByteBuffer dummy = MemoryUtil.memAlloc(4);
            dummy.putInt(0);
            dummy.flip();
            dummyVertexBuffer = RenderSystem.getDevice().createBuffer(
                    () -> "torbenor:shader_sky_dummy_vertex",
                    GpuBuffer.USAGE_VERTEX, dummy);
            MemoryUtil.memFree(dummy);
        }
    }
}
