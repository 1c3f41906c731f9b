/*
 * Draws a translucent glass pane that samples the texture from HudGlassCapture.textureId(), using
 * its own glass_window fragment shader over the vanilla position_tex_color vertex shader. draw
 * maps a unit region onto the pane by translating and scaling the context's matrix stack, and pops
 * the stack afterwards.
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
 * Glass pane drawn over the captured frame, shaded by the
 * glass_window fragment shader. The theme's radius level is passed
 * to the shader through the u coordinate.
 */
public final class GlassWindowPipeline {

    /**
     * Registered during class initialization, which init() triggers.
     */
    private static final RenderPipeline PIPELINE = Pipelines.register(
            RenderPipeline.builder(class_10799.field_60125)
                    .withLocation(TorbeNor.id("pipeline/glass_window"))
                    .withVertexShader(class_2960.method_60655("minecraft", "core/position_tex_color"))
                    .withFragmentShader(TorbeNor.id("core/glass_window"))
                    .withSampler("Sampler0")
                    .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382)
                    .withBlend(BlendFunction.TRANSLUCENT)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withCull(false)
                    .build());

    private GlassWindowPipeline() {
    }

    public static void init() {
    }

    public static void draw(class_332 context, float x, float y, float width, float height, int argb) {
        // Non-positive sizes return before pushMatrix, so no push is left without a pop.
        if (width <= 0 || height <= 0) {
            return;
        }
        Matrix3x2fStack matrices = context.method_51448();
        matrices.pushMatrix();
        matrices.translate(x, y);
        // Translate then scale: the unit corner (1, 1) maps to (x + width, y + height).
        matrices.scale(width, height);
        // Read on every call, so a change to the theme's radius level reaches the very next draw.
        float u = Theme.radiusLevel();
        // The drawn region is 1x1 at the origin, so only the matrix decides its screen position.
        context.method_25293(PIPELINE, HudGlassCapture.textureId(), 0, 0, u, 0.0F, 1, 1, 1, 1, 1, 1, argb);
        matrices.popMatrix();
    }
}
