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
 * Draws a single {@link GlyphAtlas.Glyph} as an SDF texture quad through the
 * shared {@code core/icon} fragment shader.
 */
public final class SdfPipeline {
    /**
     * Built and registered when the class loads; init() only forces that load.
     */
    private static final RenderPipeline PIPELINE = Pipelines.register(RenderPipeline.builder(class_10799.field_60125)
        .withLocation(TorbeNor.id("pipeline/sdf_glyph"))
        // Vanilla's textured vertex shader with our own fragment shader.
        .withVertexShader(class_2960.method_60655("minecraft", "core/position_tex_color"))
        .withFragmentShader(TorbeNor.id("core/icon"))
        .withSampler("Sampler0")
        .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382)
        .withBlend(BlendFunction.TRANSLUCENT)
        .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
        .withCull(false)
        .build());

    private SdfPipeline() {
    }

    public static void init() {
        // Touching the class registers its pipeline.
    }

    /**
     * Draws the glyph stretched to exactly {@code width} x {@code height} at
     * ({@code x}, {@code y}).
     */
    public static void draw(class_332 context, GlyphAtlas atlas, GlyphAtlas.Glyph glyph, float x, float y, float width, float height, int argb) {
        // Empty regions are rejected here, which also keeps the scale below from dividing by zero.
        if (!glyph.visible || glyph.regionWidth <= 0 || glyph.regionHeight <= 0) {
            return;
        }
        Matrix3x2fStack matrices = context.method_51448();
        matrices.pushMatrix();
        matrices.translate(x, y);
        // Maps the region onto the target size; for example, a 32x32 region drawn at 16x16 scales
        // by 0.5.
        matrices.scale(width / glyph.regionWidth, height / glyph.regionHeight);
        // Drawn at the local origin at region size; the translate and scale above place and size
        // it.
        context.method_25293(
            PIPELINE,
            atlas.texture(),
            0, 0,
            glyph.u, glyph.v,
            glyph.regionWidth, glyph.regionHeight,
            glyph.regionWidth, glyph.regionHeight,
            atlas.atlasWidth(), atlas.atlasHeight(),
            argb
        );
        matrices.popMatrix();
    }
}
