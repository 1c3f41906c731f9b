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
 * Rain and snow post-pass: snapshots the main framebuffer into our own scene
 * buffer, then draws a fullscreen triangle into the main framebuffer reading
 * the snapshot at {@code Sampler0} and the depth texture at {@code Sampler1}.
 */
public final class RainRenderer {
    /**
     * Bytes per frame for the uniform block: four vec4s (64) plus two mat4s (128). UNIFORM_DATA
     * and the GPU buffer are both sized from this, so a new field must raise it.
     */
    private static final int UNIFORM_SIZE = 192;

    private static final RenderPipeline PIPELINE = class_10799.method_67887(RenderPipeline.builder()
        .withLocation(TorbeNor.id("pipeline/rain"))
        .withVertexShader(TorbeNor.id("core/downsample"))
        .withFragmentShader(TorbeNor.id("core/rain"))
        .withSampler("Sampler0")
        .withSampler("Sampler1")
        .withUniform("Uniforms", class_10789.field_60031)
        .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
        .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
        .withDepthWrite(false)
        .withCull(false)
        .build());

    private static class_6367 scene;
    private static GpuBuffer uniforms;
    private static GpuBuffer dummyVertex;

    private static final Matrix4f forward = new Matrix4f();
    private static final Matrix4f inverse = new Matrix4f();
    private static final ByteBuffer UNIFORM_DATA = ByteBuffer.allocateDirect(UNIFORM_SIZE).order(ByteOrder.nativeOrder());
    private static float clock = 0f;
    private static long lastFrame = System.nanoTime();

    /** Fade-in/out coverage ramp: 0 = no precipitation, 1 = full downpour/snowfall. */
    private static float presence = 0f;

    /**
     * Last footstep + how long since, for the snow-compaction ripples. NaN until the first sample,
     * which only marks where the player stands.
     */
    private static double stepX = Double.NaN, stepZ = Double.NaN;
    /**
     * Starting far in the past makes the first age (0 + 10) / 0.8 = 12.5, well over 1, so no
     * ripple shows before the first real step.
     */
    private static float stepAt = -10f;
    private static final float STEP_LENGTH = 0.9f;   // blocks walked before a fresh ripple
    private static final float STEP_LIFE = 0.8f;      // seconds a snow ripple persists

    private RainRenderer() {
    }

    public static void render(WorldRenderContext context) {
        class_310 client = class_310.method_1551();

        // Real frame time (not a fixed step), clamped to 50 ms, so the motion
        // is frame-rate-independent.
        long now = System.nanoTime();
        float dt = (float) Math.min((now - lastFrame) / 1e9, 0.05);
        lastFrame = now;

        // Ease towards the client precipitation level so rain and snow fade
        // in/out instead of popping.
        float wanted = wanted(client);
        // At 60 fps dt is about 0.0167, so presence closes about 2.3% of the remaining gap each
        // frame. With dt capped at 0.05, the factor never exceeds 0.07.
        presence += (wanted - presence) * Math.min(1f, dt * 1.4f);
        if (presence < 0.01f) {
            // Only the scene buffer is freed here. uniforms and dummyVertex stay allocated, and
            // ensureBuffers recreates scene when precipitation returns.
            if (wanted <= 0.001f) shutdown();   // fully faded, no real precipitation: free buffers
            return;                              // nothing raining/snowing and no fade to finish
        }

        class_276 main = client.method_1522();
        class_4184 camera = client.field_1773.method_19418();
        // These checks come before the clock advances, so the animation clock only runs on frames
        // that actually draw.
        if (main == null || main.method_71639() == null || main.method_71640() == null || camera == null) return;
        if (!ensureBuffers(main)) return;
        clock += dt;

        // Copy the current frame into our sampler target.
        BlitPipeline.run(main.method_71639(), scene.method_71639());

        // forward is the projection times the model-view matrix; inverse is derived from it after
        // it is set.
        forward.set(client.field_1773.method_22973(client.field_1690.method_41808().method_41753())).mul(RenderSystem.getModelViewMatrix());
        inverse.set(forward).invert();
        class_243 eye = camera.method_71156();

        CommandEncoder commands = RenderSystem.getDevice().createCommandEncoder();

        // Layout by byte offset: 0 size, clock and strength; 16 eye; 32 tint; 48 step; 64 inverse;
        // 128 forward. The put order must match the shader's uniform block.
        UNIFORM_DATA.clear();
        // Scaled by the smoothed presence so streaks/flakes fade in and out.
        UNIFORM_DATA.putFloat(main.field_1482).putFloat(main.field_1481).putFloat(clock).putFloat(presence * ModuleRegistry.rainStrength().value());
        // The trailing 0 pads the eye position out to a full vec4.
        UNIFORM_DATA.putFloat((float) eye.field_1352).putFloat((float) eye.field_1351).putFloat((float) eye.field_1350).putFloat(0f);
        int tint = ModuleRegistry.rainColor().rgb();
        // The 0xRRGGBB tint is unpacked to 0..1; for example 0x80C0FF gives (0.502, 0.753, 1.0).
        // Any alpha byte is ignored and w is fixed at 1.
        UNIFORM_DATA.putFloat(((tint >> 16) & 0xFF) / 255f).putFloat(((tint >> 8) & 0xFF) / 255f).putFloat((tint & 0xFF) / 255f).putFloat(1f);
        // Footstep-compaction ripples.
        putStep(UNIFORM_DATA, client);

        putMatrix(UNIFORM_DATA, inverse);
        putMatrix(UNIFORM_DATA, forward);
        UNIFORM_DATA.flip();
        // The flip limits the write to the 192 bytes just put.
        commands.writeToBuffer(uniforms.slice(), UNIFORM_DATA);

        class_12137 linear = RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);
        // Depth is sampled with nearest filtering so values are not blended between neighbouring
        // texels.
        class_12137 nearest = RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST);
        // The pass renders into main, so the shader reads the snapshot in Sampler0 rather than
        // main itself.
        try (RenderPass pass = commands.createRenderPass(() -> "torbenor:rain", main.method_71639(), OptionalInt.empty())) {
            pass.setPipeline(PIPELINE);
            pass.bindTexture("Sampler0", scene.method_71639(), linear);
            pass.bindTexture("Sampler1", main.method_71640(), nearest);
            pass.setUniform("Uniforms", uniforms);
            pass.setVertexBuffer(0, dummyVertex);
            pass.draw(0, 3);
        }
    }

    /**
     * Returns 0 when the shaders module is off, no world is loaded or the mode is "Off"; otherwise
     * the world's precipitation level.
     */
    private static float wanted(class_310 client) {
        if (!ModuleRegistry.shaders().enabled() || client.field_1687 == null) return 0f;
        if ("Off".equals(ModuleRegistry.rainMode().current())) return 0f;
        return client.field_1687.method_8430(1f);
    }

    private static void putMatrix(ByteBuffer data, Matrix4f matrix) {
        float[] values = new float[16];
        matrix.get(values);
        for (float value : values) data.putFloat(value);
    }

    /** Writes the last footstep position, its normalised age and the quality flag. */
    private static void putStep(ByteBuffer data, class_310 client) {
        // Modes are matched by string, so renaming the "Quality" or "Off" options changes
        // behaviour silently.
        boolean quality = "Quality".equals(ModuleRegistry.rainMode().current());
        if (client.field_1724 == null) {
            // No player: the ripple is already past its lifetime.
            data.putFloat(0f).putFloat(0f).putFloat(2f).putFloat(quality ? 1f : 0f);
            return;
        }
        class_243 at = client.field_1724.method_73189();
        boolean grounded = client.field_1724.method_24828();
        if (Double.isNaN(stepX)) {
            // The first sample starts no ripple: standing away from the origin is no step.
            stepX = at.field_1352;
            stepZ = at.field_1350;
        }
        // Only horizontal distance counts, so jumping or falling in place starts no ripple.
        double moved = Math.hypot(at.field_1352 - stepX, at.field_1350 - stepZ);
        if (grounded && moved > STEP_LENGTH) {
            stepX = at.field_1352;
            stepZ = at.field_1350;
            stepAt = clock;
        }
        // For example, 0.4 s after a step the age is 0.4 / 0.8 = 0.5.
        float age = (clock - stepAt) / STEP_LIFE;
        data.putFloat((float) stepX).putFloat((float) stepZ).putFloat(age).putFloat(quality ? 1f : 0f);
    }

    private static boolean ensureBuffers(class_276 main) {
        // Clamped to 1 so a zero-sized framebuffer still yields a valid scene buffer.
        int width = Math.max(1, main.field_1482);
        int height = Math.max(1, main.field_1481);
        if (scene == null) {
            scene = new class_6367("torbenor_rain_scene", width, height, false);
        } else if (scene.field_1482 != width || scene.field_1481 != height) {
            scene.method_1234(width, height);
        }

        if (uniforms == null) {
            // Three vec4s, the step vec4 and two mat4s: 192 bytes.
            uniforms = RenderSystem.getDevice().createBuffer(() -> "torbenor:rain_uniforms", GpuBuffer.USAGE_UNIFORM | GpuBuffer.USAGE_COPY_DST, UNIFORM_SIZE);
        }
        if (dummyVertex == null) {
            // Tiny vertex buffer to bind for the draw; the fullscreen triangle
            // is built in the vertex shader.
            ByteBuffer dummy = MemoryUtil.memAlloc(4);
            dummy.putInt(0);
            dummy.flip();
            dummyVertex = RenderSystem.getDevice().createBuffer(() -> "torbenor:rain_dummy_vertex", GpuBuffer.USAGE_VERTEX, dummy);
            MemoryUtil.memFree(dummy);
        }
        // false skips this frame's draw when the scene has no colour view.
        return scene.method_71639() != null;
    }

    /** Releases the scene buffer; call on the render thread. */
    public static void shutdown() {
        if (scene != null) {
            try {
                // A failed release is only logged; scene is still cleared, so the next
                // ensureBuffers allocates a fresh one.
                scene.method_1238();
            } catch (Throwable t) {
                TorbeNor.LOGGER.warn("[TorbeNor] Rain buffer release failed: {}", t.getMessage());
            }
            scene = null;
        }
    }
}
