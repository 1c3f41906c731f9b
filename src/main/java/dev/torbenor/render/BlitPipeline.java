/*
 * Copies one texture view into another by drawing three vertices with the blit fragment shader,
 * which samples Sampler0 with nearest filtering and uses no depth test or culling. The pipeline is
 * registered through Pipelines.register when the class initialises. A 4-byte placeholder vertex
 * buffer is created on the first copy and kept. AmbiencePipeline uses this to copy the main target
 * into its scene texture.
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

public final class BlitPipeline {
    private static final RenderPipeline PIPELINE = Pipelines.register(
            RenderPipeline.builder()
                    .withLocation(TorbeNor.id("pipeline/blit"))
                    .withVertexShader(TorbeNor.id("core/downsample"))
                    .withFragmentShader(TorbeNor.id("core/blit"))
                    .withSampler("Sampler0")
                    .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withDepthWrite(false)
                    .withCull(false)
                    .build());

    private static GpuBuffer dummyVertexBuffer;

    private BlitPipeline() {
    }

    /**
     * The body is empty; calling it forces class initialisation, which registers PIPELINE.
     */
    public static void init() {
    }

    public static void run(GpuTextureView source, GpuTextureView target) {
        // A null source or target means nothing is copied and no buffer is created.
        if (source == null || target == null) {
            return;
        }
        ensureBuffer();
        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        // Nearest filtering copies texels without mixing in neighbouring ones.
        class_12137 sampler = RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST);
        // No clear colour is passed to the pass on the target.
        try (RenderPass pass = encoder.createRenderPass(
                () -> "torbenor:blit", target, OptionalInt.empty())) {
            pass.setPipeline(PIPELINE);
            pass.bindTexture("Sampler0", source, sampler);
            pass.setVertexBuffer(0, dummyVertexBuffer);
            pass.draw(0, 3);
        }
    }

    /**
     * Returns early once built. Otherwise it uploads one zero int and frees the native memory
     * right after createBuffer.
     */
    private static void ensureBuffer() {
        if (dummyVertexBuffer != null) {
            return;
        }
        ByteBuffer dummy = MemoryUtil.memAlloc(4);
        dummy.putInt(0);
        dummy.flip();
        dummyVertexBuffer = RenderSystem.getDevice().createBuffer(
                () -> "torbenor:blit_dummy_vertex",
                GpuBuffer.USAGE_VERTEX, dummy);
        MemoryUtil.memFree(dummy);
    }
}
