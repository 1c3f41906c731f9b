/*
 * Builds three translucent pipelines with no depth test and no culling: one for the
 * saturation/value field and two for hue strips. They share the position_tex_color vertex shader
 * and differ only in fragment shader. Each public method hands its pipeline to quad, which rounds
 * the rectangle to whole pixels and draws the white texture over it with an argb value.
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

/**
 * GPU color picker surfaces: the HSV saturation/value field and
 * hue strips, with the color math done in the fragment stage.
 */
public final class ColorFieldPipeline {

    private static final class_2960 WHITE =
            TorbeNor.id("textures/gui/white.png");

    /**
     * Static fields initialize in textual order, so WHITE exists before any of the three pipelines
     * is built and registered.
     */
    private static final RenderPipeline FIELD = build("color_field");
    private static final RenderPipeline HUE = build("hue_strip");
    private static final RenderPipeline HUE_V = build("hue_strip_v");

    private ColorFieldPipeline() {
    }

    /**
     * Calling this loads the class, which runs the three build calls above.
     */
    public static void init() {
        // Touch to force clinit for eager registration.
    }

    /**
     * One name picks both paths: "hue_strip" gives location pipeline/hue_strip and fragment shader
     * core/hue_strip.
     */
    private static RenderPipeline build(String shader) {
        return Pipelines.register(
                RenderPipeline.builder(class_10799.field_60125)
                        .withLocation(TorbeNor.id("pipeline/" + shader))
                        .withVertexShader(class_2960.method_60655("minecraft", "core/position_tex_color"))
                        .withFragmentShader(TorbeNor.id("core/" + shader))
                        .withSampler("Sampler0")
                        .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382)
                        .withBlend(BlendFunction.TRANSLUCENT)
                        .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                        .withCull(false)
                        .build());
    }

    public static void field(class_332 context, float x, float y, float w, float h, int argb) {
        quad(context, FIELD, x, y, w, h, argb);
    }

    public static void hue(class_332 context, float x, float y, float w, float h, int alpha) {
        // The low eight bits of alpha become the alpha byte over white RGB, e.g. alpha 128 gives
        // 0x80FFFFFF.
        quad(context, HUE, x, y, w, h, (alpha << 24) | 0xFFFFFF);
    }

    public static void hueVertical(class_332 context, float x, float y, float w, float h, int alpha) {
        quad(context, HUE_V, x, y, w, h, (alpha << 24) | 0xFFFFFF);
    }

    private static void quad(class_332 context, RenderPipeline pipeline,
                             float x, float y, float w, float h, int argb) {
        // Zero or negative sizes draw nothing.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Position is rounded, and each size is rounded to at least 1, so a strip 0.3 wide still
        // draws one pixel wide.
        context.method_25293(pipeline, WHITE, Math.round(x), Math.round(y), 0.0F, 0.0F,
                Math.max(1, Math.round(w)), Math.max(1, Math.round(h)), 1, 1, 1, 1, argb);
    }
}
