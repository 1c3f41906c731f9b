package dev.torbenor.render;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.torbenor.TorbeNor;
import dev.torbenor.ui.Theme;

import net.minecraft.class_10799;
import net.minecraft.class_11231;
import net.minecraft.class_11244;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4588;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;

/**
 * SDF rounded-rect quads drawn through GUI pipelines: per-vertex (u, v) local
 * corners, radius and stroke thickness packed into z, colour as a vertex
 * colour, blended translucently.
 */
public final class RoundedRectPipeline {
    private static final class_2960 WHITE = TorbeNor.id("textures/gui/white.png");

    private static final RenderPipeline FILL = build("rounded_rect", "core/rounded_rect");
    private static final RenderPipeline OUTLINE = build("rounded_rect_outline", "core/rounded_rect_outline");

    private RoundedRectPipeline() {
    }

    public static void init() {
        // Touching the class registers its pipelines.
    }

    private static RenderPipeline build(String name, String fragment) {
        return Pipelines.register(RenderPipeline.builder(class_10799.field_60125)
            .withLocation(TorbeNor.id("pipeline/" + name))
            .withVertexShader(TorbeNor.id("core/rounded_rect"))
            .withFragmentShader(TorbeNor.id(fragment))
            .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382)
            .withBlend(BlendFunction.TRANSLUCENT)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withCull(false)
            .build());
    }

    /** Filled rounded rect with corner radius from Theme.radiusLevel(). */
    public static void draw(class_332 context, float x, float y, float width, float height, int argb) {
        // radius is multiplied by the GUI scale in quad before it reaches the shader.
        quad(context, FILL, x, y, width, height, Theme.radiusLevel(), 0f, argb);
    }

    /** Filled rounded rect with an explicit corner radius (pixels). */
    public static void draw(class_332 context, float x, float y, float width, float height, float radius, int argb) {
        quad(context, FILL, x, y, width, height, radius, 0f, argb);
    }

    /** 1px border of a rounded rect, corner radius from Theme.radiusLevel(). */
    public static void drawOutline(class_332 context, float x, float y, float width, float height, int argb) {
        quad(context, OUTLINE, x, y, width, height, Theme.radiusLevel(), 1f, argb);
    }

    /** 1px border of a rounded rect with an explicit corner radius (pixels). */
    public static void drawOutline(class_332 context, float x, float y, float width, float height, float radius, int argb) {
        quad(context, OUTLINE, x, y, width, height, radius, 1f, argb);
    }

    /** Border of a rounded rect with an explicit corner radius AND stroke thickness (pixels). */
    public static void drawOutline(class_332 context, float x, float y, float width, float height, float radius, float thickness, int argb) {
        quad(context, OUTLINE, x, y, width, height, radius, thickness, argb);
    }

    /** Emits a single quad for the given pipeline. */
    private static void quad(class_332 context, RenderPipeline pipeline, float x, float y, float width, float height, float radius, float thickness, int argb) {
        // Zero or negative sizes draw nothing.
        if (width <= 0f || height <= 0f) {
            return;
        }
        class_310 client = class_310.method_1551();
        // Falls back to scale 1 when there is no client or window.
        float guiScale = client != null && client.method_22683() != null ? client.method_22683().method_4495() : 1f;
        float radiusPx = radius * guiScale;
        // Outline stroke thickness in physical pixels (at least 1).
        float thicknessPx = Math.max(1f, thickness * guiScale);
        // A copy of the current transform is taken now; the element below uses it both for its
        // bounds and when emitting vertices.
        Matrix3x2f pose = new Matrix3x2f(context.method_51448());
        // Radius and thickness are packed into z for the shader.
        float z = radiusPx + thicknessPx * 1000f;
        // Bounds snap outward: x 2.5, width 3.2 becomes x 2, width 4; x 2.7, width 3.5 (right edge
        // 6.2) becomes x 2, width 5. The size runs to the rounded-up far edge, not the rounded-up size.
        int bx = (int) Math.floor(x), by = (int) Math.floor(y);
        class_8030 bounds = new class_8030(bx, by, (int) Math.ceil(x + width) - bx, (int) Math.ceil(y + height) - by).method_71523(pose);
        // null means no scissor when the scissor stack is absent.
        class_8030 scissor = context.field_44659 != null ? context.field_44659.method_70863() : null;
        context.field_59826.method_70919(new class_11244() {
            @Override
            public RenderPipeline comp_4055() {
                return pipeline;
            }

            @Override
            public class_11231 comp_4056() {
                return class_11231.method_70899();
            }

            @Override
            public class_8030 comp_4069() {
                return scissor;
            }

            @Override
            public class_8030 comp_4274() {
                return bounds;
            }

            @Override
            public void method_70917(class_4588 buffer) {
                // u, v hold the quad-local corner (0..1).
                Vector2f tl = pose.transformPosition(x, y, new Vector2f());
                Vector2f bl = pose.transformPosition(x, y + height, new Vector2f());
                Vector2f br = pose.transformPosition(x + width, y + height, new Vector2f());
                Vector2f tr = pose.transformPosition(x + width, y, new Vector2f());
                buffer.method_22912(tl.x, tl.y, z).method_22913(0f, 0f).method_39415(argb);
                buffer.method_22912(bl.x, bl.y, z).method_22913(0f, 1f).method_39415(argb);
                buffer.method_22912(br.x, br.y, z).method_22913(1f, 1f).method_39415(argb);
                buffer.method_22912(tr.x, tr.y, z).method_22913(1f, 0f).method_39415(argb);
            }
        });
    }
}
