/*
 * Registers three GUI pipelines that share one vertex shader, translucent blending, no depth test
 * and no culling, and differ only in fragment shader. Each draw method picks one of them and hands
 * it to quad(), which scales a unit-sized draw to the requested rect on the context's matrix
 * stack. Registration runs in the static initializers through Pipelines.register, so the pipelines
 * exist once the class is loaded, which init() triggers.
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
 * Panel render pipelines. Each {@code draw*} call submits one GUI-sized quad; the actual shape and
 * colour come from the shader.
 */
public final class PanelPipeline {
    /**
     * Bound as Sampler0 for every quad here; the fragment shaders produce shape and colour, so
     * this texture only fills that sampler slot.
     */
    private static final class_2960 WHITE = TorbeNor.id("textures/gui/white.png");

    /**
     * Translucent blend lets the argb alpha and the shader's output mix with what is already
     * drawn, and with no depth test, later calls simply paint over earlier ones in call order.
     */
    private static final RenderPipeline PIPELINE = Pipelines.register(RenderPipeline
            .builder(class_10799.field_60125)
            .withLocation(TorbeNor.id("pipeline/panel"))
            .withVertexShader(class_2960.method_60655("minecraft", "core/position_tex_color"))
            .withFragmentShader(TorbeNor.id("core/panel"))
            .withSampler("Sampler0")
            .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382)
            .withBlend(BlendFunction.TRANSLUCENT)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withCull(false)
            .build());

    /** Outline variant of the panel (see {@code panel_outline} shader). */
    private static final RenderPipeline OUTLINE = Pipelines.register(RenderPipeline
            .builder(class_10799.field_60125)
            .withLocation(TorbeNor.id("pipeline/panel_outline"))
            .withVertexShader(class_2960.method_60655("minecraft", "core/position_tex_color"))
            .withFragmentShader(TorbeNor.id("core/panel_outline"))
            .withSampler("Sampler0")
            .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382)
            .withBlend(BlendFunction.TRANSLUCENT)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withCull(false)
            .build());

    /** Soft glow variant of the panel (see {@code panel_glow} shader). */
    private static final RenderPipeline GLOW = Pipelines.register(RenderPipeline
            .builder(class_10799.field_60125)
            .withLocation(TorbeNor.id("pipeline/panel_glow"))
            .withVertexShader(class_2960.method_60655("minecraft", "core/position_tex_color"))
            .withFragmentShader(TorbeNor.id("core/panel_glow"))
            .withSampler("Sampler0")
            .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382)
            .withBlend(BlendFunction.TRANSLUCENT)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withCull(false)
            .build());

    /**
     * Only static members; never instantiated.
     */
    private PanelPipeline() {
    }

    /**
     * Empty body: calling it loads the class, which runs the static initializers and registers the
     * pipelines before Pipelines.warmUp precompiles its list.
     */
    public static void init() {
    }

    /** Fills the rect with the panel shader. */
    public static void draw(class_332 context, float x, float y, float width, float height, int argb) {
        quad(context, PIPELINE, x, y, width, height, argb);
    }

    /** Draws the rect with the outline shader. */
    public static void drawOutline(class_332 context, float x, float y, float width, float height, int argb) {
        quad(context, OUTLINE, x, y, width, height, argb);
    }

    /** Adds a soft coloured halo around the rect. */
    public static void drawGlow(class_332 context, float x, float y, float width, float height, int argb) {
        // The halo extends half the rect's height past every edge, e.g. a 100×20 rect at (10,10)
        // becomes a 120×40 quad at (0,0).
        float spread = height * 0.5f;
        // A zero or negative height makes spread zero or negative and the expanded height
        // non-positive, so quad() draws nothing.
        quad(context, GLOW, x - spread, y - spread, width + spread * 2f, height + spread * 2f, argb);
    }

    /**
     * The pushed transform maps the draw's unit area onto (x, y, width, height); the pipeline
     * decides which shader fills it.
     */
    private static void quad(class_332 context, RenderPipeline pipeline,
                             float x, float y, float width, float height, int argb) {
        // Returning before the push leaves the matrix stack balanced and skips degenerate rects.
        if (width <= 0f || height <= 0f) {
            return;
        }
        Matrix3x2fStack matrices = context.method_51448();
        matrices.pushMatrix();
        matrices.translate(x, y);
        // Translate then scale, so the unit corner (1,1) lands at (x + width, y + height).
        matrices.scale(width, height);
        // Unit sizes are passed here, so the translate and scale above alone set where the quad
        // lands and how large it is.
        context.method_25293(pipeline, WHITE, 0, 0, 0f, 0f, 1, 1, 1, 1, 1, 1, argb);
        // Restores the caller's transform so later drawing is not scaled by this rect.
        matrices.popMatrix();
    }
}
