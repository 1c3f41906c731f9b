/*
 * Thin static wrappers the classic GUI draws with. Rounded fills and outlines go straight to
 * RoundedRectPipeline, and plain rectangles are rounded to whole pixels for the context's integer
 * fill call. Images are placed with a pushed translate-and-scale matrix so fractional bounds
 * survive, and shadows stack four growing rounded fills.
 */
package dev.torbenor.clickgui.classic.util;

import dev.torbenor.render.RoundedRectPipeline;

import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

/**
 * The classic GUI's drawing calls, in GUI units with fractional positions, on top of the project's
 * SDF rounded-rect pipeline and the draw context.
 */
public final class RenderUtil {
    private RenderUtil() {}

    /** Filled rounded rectangle. */
    public static final class Round {
        private Round() {}

        public static void draw(class_332 ctx, float x, float y, float width, float height, float radius, int argb) {
            RoundedRectPipeline.draw(ctx, x, y, width, height, radius, argb);
        }
    }

    /** Rounded outline; the pipeline widens strokes thinner than one physical pixel to one. */
    public static final class Border {
        private Border() {}

        public static void draw(class_332 ctx, float x, float y, float width, float height, float radius, float thickness, int argb) {
            RoundedRectPipeline.drawOutline(ctx, x, y, width, height, radius, thickness, argb);
        }
    }

    /** Plain rectangle, snapped to whole GUI pixels so thin lines such as the caret stay crisp. */
    public static final class Rect {
        private Rect() {}

        public static void draw(class_332 ctx, float x, float y, float width, float height, int argb) {
            // Each edge is rounded on its own rather than the width, so x 0.4 with width 1.2 fills
            // 0 to 2, and rectangles that share an edge stay flush with no gap or overlap.
            ctx.method_25294(Math.round(x), Math.round(y), Math.round(x + width), Math.round(y + height), argb);
        }
    }

    /** A whole texture stretched over the rectangle and tinted with the colour. */
    public static final class Image {
        private Image() {}

        public static void draw(class_332 ctx, class_2960 texture, float x, float y, float width, float height, int argb) {
            // Empty or negative sizes return before the matrix stack is touched.
            if (width <= 0f || height <= 0f) return;
            // A 1x1 region of a 1x1 texture is the whole texture; the matrix maps it onto the
            // rectangle, which keeps fractional positions that the int blit arguments would lose.
            Matrix3x2fStack matrices = ctx.method_51448();
            matrices.pushMatrix();
            // Translate comes before scale, so the unit texture's corner lands at (x, y) and spans
            // width by height; the other order would also scale the offset.
            matrices.translate(x, y);
            matrices.scale(width, height);
            ctx.method_25293(class_10799.field_56883, texture, 0, 0, 0f, 0f, 1, 1, 1, 1, 1, 1, argb);
            // Popped so the scale does not leak into later draws on the same context.
            matrices.popMatrix();
        }
    }

    /** Soft shadow: rounded layers growing out to {@code spread}, densest where they all overlap. */
    public static final class Shadow {
        private static final int LAYERS = 4;

        private Shadow() {}

        public static void draw(class_332 ctx, float x, float y, float width, float height, float radius, float spread, int argb) {
            // Each layer carries a share of the alpha, so the centre sums to about the given alpha
            // and the edge fades out over the spread.
            int alpha = Math.max(1, ((argb >>> 24) & 0xFF) / LAYERS);
            int layerColor = (argb & 0x00FFFFFF) | (alpha << 24);
            for (int i = 1; i <= LAYERS; i++) {
                // Layer i grows by i quarters of the spread, e.g. spread 8 gives 2, 4, 6 and 8;
                // adding grow to the radius keeps each layer's corners concentric with the
                // rectangle.
                float grow = spread * i / LAYERS;
                RoundedRectPipeline.draw(ctx, x - grow, y - grow, width + grow * 2f, height + grow * 2f, radius + grow, layerColor);
            }
        }
    }
}
