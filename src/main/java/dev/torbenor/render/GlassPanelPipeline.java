/*
 * Draws a translucent rectangle whose fragment shader samples the texture named by
 * HudGlassCapture.textureId(). draw saves the context's matrix stack, translates it to (x, y) and
 * scales it by (width, height), so a 1x1 region at the origin covers the whole rectangle. It then
 * restores the stack.
 */
package dev.torbenor.render;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.torbenor.TorbeNor;
import dev.torbenor.ui.Theme;

import net.minecraft.class_10799;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

/**
 * Frosted glass behind overlays, sampling the captured frame. The
 * panel rect is positioned via the draw matrix over a unit quad.
 */
public final class GlassPanelPipeline {

    /**
     * Registered during class initialization, which init() triggers.
     */
    private static final RenderPipeline PIPELINE = Pipelines.register(
            RenderPipeline.builder(class_10799.field_60125)
                    .withLocation(TorbeNor.id("pipeline/glass_panel"))
                    .withVertexShader(class_2960.method_60655("minecraft", "core/position_tex_color"))
                    .withFragmentShader(TorbeNor.id("core/glass_panel"))
                    .withSampler("Sampler0")
                    .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382)
                    .withBlend(BlendFunction.TRANSLUCENT)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withCull(false)
                    .build());

    private GlassPanelPipeline() {
    }

    public static void init() {
    }

    /**
     * Draws the panel; the theme's radius level is passed to the shader
     * through the u coordinate.
     */
    public static void draw(class_332 context, float x, float y, float width, float height, int argb) {
        // Returning before the push keeps the matrix stack balanced for empty or negative sizes.
        if (width <= 0 || height <= 0) {
            return;
        }
        Matrix3x2fStack matrices = context.method_51448();
        matrices.pushMatrix();
        matrices.translate(x, y);
        // Scaling after translating keeps the origin at (x, y): corner (1, 1) lands at (x + width,
        // y + height).
        matrices.scale(width, height);
        float u = Theme.radiusLevel();
        // The draw sits at (0, 0) with size 1, so the matrix alone sets where the panel appears on
        // screen.
        context.method_25293(PIPELINE, HudGlassCapture.textureId(), 0, 0, u, 0.0F, 1, 1, 1, 1, 1, 1, argb);
        // Popped after the draw, so the caller's later drawing is unaffected by the translate and
        // scale.
        matrices.popMatrix();
    }
}
