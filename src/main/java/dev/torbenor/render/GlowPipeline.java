/*
 * Registers three translucent pipelines that share the position_tex_color vertex shader and differ
 * only in fragment shader: one radial, one horizontal line and one vertical line. radial, line and
 * lineVertical each turn a centre point and size into a top-left rectangle. quad then places a 1x1
 * region of the white texture on that rectangle by translating and scaling the context's matrix
 * stack, and restores the stack afterwards.
 */
package dev.torbenor.render;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.torbenor.TorbeNor;

import net.minecraft.class_10799;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

/**
 * Procedural glow primitives, a radial glow blob and neon line
 * strips. Vertex colors carry tint and alpha into the shader.
 */
public final class GlowPipeline {

    private static final class_2960 WHITE =
            TorbeNor.id("textures/gui/white.png");

    /**
     * Built during class initialization, in textual order after WHITE; init() triggers this.
     */
    private static final RenderPipeline RADIAL = build("glow", "core/glow");
    private static final RenderPipeline LINE = build("neon_line", "core/neon_line");
    private static final RenderPipeline LINE_V = build("neon_line_v", "core/neon_line_v");

    private GlowPipeline() {
    }

    public static void init() {
        // Touch to force clinit for eager registration.
    }

    /**
     * The fragment path is passed in whole, not derived from name: build("glow", "core/glow")
     * gives location pipeline/glow and fragment shader core/glow.
     */
    private static RenderPipeline build(String name, String fragment) {
        return Pipelines.register(
                RenderPipeline.builder(class_10799.field_60125)
                        .withLocation(TorbeNor.id("pipeline/" + name))
                        .withVertexShader(class_2960.method_60655("minecraft", "core/position_tex_color"))
                        .withFragmentShader(TorbeNor.id(fragment))
                        .withSampler("Sampler0")
                        .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382)
                        .withBlend(BlendFunction.TRANSLUCENT)
                        .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                        .withCull(false)
                        .build());
    }

    /** Radial glow centered at (centerX, centerY). */
    public static void radial(class_332 context, float centerX, float centerY, float radius, int argb) {
        // The radius reaches the quad's edges. Centre (50, 40) with radius 10 covers x 40 to 60
        // and y 30 to 50; a radius of zero or less draws nothing.
        quad(context, RADIAL, centerX - radius, centerY - radius, radius * 2f, radius * 2f, argb);
    }

    /** Horizontal neon line centered at (centerX, centerY). */
    public static void line(class_332 context, float centerX, float centerY,
                            float width, float height, int argb) {
        // Width and height are full extents, halved to find the corner: centre (100, 20), width 80
        // and height 6 give corner (60, 17).
        quad(context, LINE, centerX - width * 0.5f, centerY - height * 0.5f, width, height, argb);
    }

    /** Vertical variant of the neon line. */
    public static void lineVertical(class_332 context, float centerX, float centerY,
                                    float width, float height, int argb) {
        // Same centring as line; only the pipeline differs.
        quad(context, LINE_V, centerX - width * 0.5f, centerY - height * 0.5f,
                width, height, argb);
    }

    private static void quad(class_332 context, RenderPipeline pipeline,
                             float x, float y, float w, float h, int argb) {
        // Rejecting non-positive sizes before pushMatrix keeps the matrix stack balanced.
        if (w <= 0 || h <= 0) {
            return;
        }
        Matrix3x2fStack matrices = context.method_51448();
        matrices.pushMatrix();
        matrices.translate(x, y);
        // There is no rounding here: the matrix keeps fractional positions and sizes, unlike the
        // integer rectangle drawn by ColorFieldPipeline.
        matrices.scale(w, h);
        context.method_25293(pipeline, WHITE, 0, 0, 0.0F, 0.0F, 1, 1, 1, 1, 1, 1, argb);
        // Restores the caller's matrix so its later drawing is not shifted or scaled.
        matrices.popMatrix();
    }
}
