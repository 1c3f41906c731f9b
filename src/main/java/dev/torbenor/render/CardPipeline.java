/*
 * Queues a translucent rounded card into the GUI render state instead of drawing it at once. draw
 * works out a corner radius in pixels from Theme.radiusLevel and the GUI scale and copies the
 * current pose. It captures the scissor and screen bounds, then adds an element whose vertex
 * callback transforms the four corners and emits them with UVs 0..1, the colour, and the radius in
 * z. The element's texture is the HudGlassCapture sharp texture when it is loaded, otherwise
 * white.png, otherwise class_11231.method_70899().
 */
package dev.torbenor.render;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.torbenor.TorbeNor;
import dev.torbenor.ui.Theme;

import net.minecraft.class_1044;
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

public final class CardPipeline {
    private static final class_2960 WHITE = TorbeNor.id("textures/gui/white.png");

    private static final RenderPipeline PIPELINE = Pipelines.register(
            RenderPipeline.builder(class_10799.field_60125)
                    .withLocation(TorbeNor.id("pipeline/card"))
                    .withVertexShader(TorbeNor.id("core/rounded_rect"))
                    .withFragmentShader(TorbeNor.id("core/card"))
                    .withSampler("Sampler0")
                    .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382)
                    .withBlend(BlendFunction.TRANSLUCENT)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withCull(false)
                    .build());

    private CardPipeline() {
    }

    public static void init() {
    }

    public static void draw(class_332 context, float x, float y, float width, float height, int argb) {
        // A zero or negative width or height draws nothing.
        if (width <= 0.0f || height <= 0.0f) {
            return;
        }

        class_310 mc = class_310.method_1551();
        // Scale falls back to 1 when the client or window is missing. For example, radius level 3
        // at scale 2 gives 3 × 4 × 2 = 24 px.
        float guiScale = mc != null && mc.method_22683() != null ? mc.method_22683().method_4495() : 1.0f;
        float radiusPx = Theme.radiusLevel() * 4.0f * guiScale;

        // Copied because the vertices are built later, after the caller may have changed the
        // matrix stack.
        var pose = new Matrix3x2f(context.method_51448());
        // z carries the corner radius rather than a depth, since the pipeline has no depth test.
        float z = radiusPx;

        // Floors the position and ceils the size before passing them through method_71523 with the
        // pose; x 10.6 and width 20.2 become 10 and 21.
        class_8030 bounds = new class_8030((int) Math.floor(x), (int) Math.floor(y), (int) Math.ceil(width), (int) Math.ceil(height))
                .method_71523(pose);

        // The current scissor is captured now and may be null.
        class_8030 scissor = context.field_44659 != null ? context.field_44659.method_70863() : null;

        context.field_59826.method_70919(new class_11244() {
            public void method_70917(class_4588 consumer) {
                // Corners are emitted top-left, bottom-left, bottom-right, top-right, matching UVs
                // (0,0), (0,1), (1,1) and (1,0).
                Vector2f topLeft = pose.transformPosition(x, y, new Vector2f());
                Vector2f bottomLeft = pose.transformPosition(x, y + height, new Vector2f());
                Vector2f bottomRight = pose.transformPosition(x + width, y + height, new Vector2f());
                Vector2f topRight = pose.transformPosition(x + width, y, new Vector2f());

                consumer.method_22912(topLeft.x, topLeft.y, z).method_22913(0.0F, 0.0F).method_39415(argb);
                consumer.method_22912(bottomLeft.x, bottomLeft.y, z).method_22913(0.0F, 1.0F).method_39415(argb);
                consumer.method_22912(bottomRight.x, bottomRight.y, z).method_22913(1.0F, 1.0F).method_39415(argb);
                consumer.method_22912(topRight.x, topRight.y, z).method_22913(1.0F, 0.0F).method_39415(argb);
            }

            public RenderPipeline comp_4055() {
                return PIPELINE;
            }

            public class_11231 comp_4056() {
                // Prefer the captured glass backdrop; fall back to the plain white texture.
                if (mc == null || mc.method_1531() == null) {
                    return class_11231.method_70899();
                }
                class_1044 tex = mc.method_1531().method_4619(HudGlassCapture.sharpTextureId());
                // A texture whose method_71659 result is null counts as absent, the same as a
                // missing texture.
                if (tex == null || tex.method_71659() == null) {
                    tex = mc.method_1531().method_4619(WHITE);
                }
                if (tex == null || tex.method_71659() == null) {
                    return class_11231.method_70899();
                }
                return class_11231.method_70900(tex.method_71659(), tex.method_75484());
            }

            public class_8030 comp_4069() {
                return scissor;
            }

            public class_8030 comp_4274() {
                return bounds;
            }
        });
    }
}
