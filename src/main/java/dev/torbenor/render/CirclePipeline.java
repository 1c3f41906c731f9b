/*
 * Draws a filled circle by scaling a one-unit textured quad of white.png to the circle's bounding
 * square. The quad is drawn with the core/circle fragment shader, translucent blending and no
 * depth test. The pose stack is pushed and popped around the draw, so the caller's matrix is
 * unchanged afterwards.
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

public final class CirclePipeline {
    private static final class_2960 WHITE = TorbeNor.id("textures/gui/white.png");

    private static final RenderPipeline PIPELINE = Pipelines.register(
            RenderPipeline.builder(class_10799.field_60125)
                    .withLocation(TorbeNor.id("pipeline/circle"))
                    .withVertexShader(class_2960.method_60655("minecraft", "core/position_tex_color"))
                    .withFragmentShader(TorbeNor.id("core/circle"))
                    .withSampler("Sampler0")
                    .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382)
                    .withBlend(BlendFunction.TRANSLUCENT)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withCull(false)
                    .build());

    private CirclePipeline() {
    }

    public static void init() {
    }

    public static void draw(class_332 context, float centerX, float centerY, float radius, int argb) {
        // A zero or negative radius draws nothing.
        if (radius <= 0.0f) {
            return;
        }
        Matrix3x2fStack matrices = context.method_51448();
        matrices.pushMatrix();
        // Moves to the top-left of the bounding square and scales one unit to the diameter; centre
        // (50,40) with radius 10 gives a 20-unit square at (40,30).
        matrices.translate(centerX - radius, centerY - radius);
        matrices.scale(radius * 2.0f, radius * 2.0f);
        // Draws a 1×1 region from the texture's full 0..1 range, tinted with argb.
        context.method_25293(PIPELINE, WHITE, 0, 0, 0.0f, 0.0f, 1, 1, 1, 1, 1, 1, argb);
        // Restores the stack, which would otherwise stay transformed for later GUI draws.
        matrices.popMatrix();
    }
}
