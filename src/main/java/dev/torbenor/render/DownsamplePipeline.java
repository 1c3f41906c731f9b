/*
 * Renders into a target texture while sampling a source texture, using one linear-filtered pass of
 * three vertices. The pipeline uses the downsample shader for both stages, with no blending, depth
 * test, depth write or culling. run returns early when either view is null. Otherwise it makes
 * sure the shared four-byte vertex buffer exists, opens a pass on the target, binds the pipeline,
 * the source and that buffer, and draws.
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
import java.util.OptionalInt;

import net.minecraft.class_12137;
import net.minecraft.class_290;

import org.lwjgl.system.MemoryUtil;

/**
 * Runs the downsample pass as a single three-vertex draw. Only a tiny
 * dummy vertex buffer is bound; the shader produces the geometry.
 */
public final class DownsamplePipeline {

    private static final RenderPipeline PIPELINE = Pipelines.register(
            RenderPipeline.builder()
                    .withLocation(TorbeNor.id("pipeline/downsample"))
                    .withVertexShader(TorbeNor.id("core/downsample"))
                    .withFragmentShader(TorbeNor.id("core/downsample"))
                    .withSampler("Sampler0")
                    .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withDepthWrite(false)
                    .withCull(false)
                    .build());

    /**
     * Created on the first run that gets past the null check, and reused by every later run.
     */
    private static GpuBuffer dummyVertexBuffer;

    private DownsamplePipeline() {
    }

    /**
     * Empty: calling it loads the class, which registers PIPELINE.
     */
    public static void init() {
    }

    public static void run(GpuTextureView source, GpuTextureView target) {
        if (source == null || target == null) {
            return;
        }
        ensureBuffer();
        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        // Linear filtering lets each output pixel blend neighbouring source texels when the target
        // is smaller than the source.
        class_12137 sampler = RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);
        // OptionalInt.empty() gives no clear colour, so the target is not cleared first.
        // Try-with-resources closes the pass before run returns.
        try (RenderPass pass = encoder.createRenderPass(() -> "torbenor:downsample",
                target, OptionalInt.empty())) {
            pass.setPipeline(PIPELINE);
            pass.bindTexture("Sampler0", source, sampler);
            // Bound after the pipeline, so the buffer goes to slot 0 of the pipeline just set.
            pass.setVertexBuffer(0, dummyVertexBuffer);
            // Three vertices starting at index 0.
            pass.draw(0, 3);
        }
    }

    private static void ensureBuffer() {
        if (dummyVertexBuffer != null) {
            return;
        }
        // The native allocation holds a single zero int. flip sets the limit to 4, so createBuffer
        // reads exactly those bytes, and the memory is freed right after the call.
        ByteBuffer dummy = MemoryUtil.memAlloc(4);
        dummy.putInt(0);
        dummy.flip();
        dummyVertexBuffer = RenderSystem.getDevice().createBuffer(
                () -> "torbenor:downsample_dummy_vertex", GpuBuffer.USAGE_VERTEX, dummy);
        MemoryUtil.memFree(dummy);
    }
}
