package dev.torbenor.render;

import net.minecraft.class_332;

/**
 * CPU-rasterised circle primitives for GUI and HUD elements, filled row by
 * row with one-pixel-high fills.
 */
public final class Shapes {
    private Shapes() {
    }

    /** Filled circle of the given radius around (centerX, centerY). */
    public static void circle(class_332 context, float centerX, float centerY, float radius, int argb) {
        int top = Math.round(centerY - radius);
        int bottom = Math.round(centerY + radius);
        // Rows run from top to bottom - 1 and are sampled at the row centre. For centre 10 and
        // radius 3 that gives rows 7 to 12. Row 7 has dy -2.5 and a half-width of about 1.66, so
        // it fills x 8 to 12.
        for (int py = top; py < bottom; py++) {
            float dy = py + 0.5f - centerY;
            float span = radius * radius - dy * dy;
            // Skips rows beyond the circle's edge. A radius of 0 or less gives no rows at all.
            if (span <= 0f) {
                continue;
            }
            float halfWidth = (float) Math.sqrt(span);
            int left = Math.round(centerX - halfWidth);
            int right = Math.round(centerX + halfWidth);
            context.method_25294(left, py, right, py + 1, argb);
        }
    }

    /**
     * Ring (annulus) of a circle with the given stroke thickness, drawn as up
     * to two horizontal runs per row: the outer span minus the inner span.
     */
    public static void ring(class_332 context, float centerX, float centerY, float radius, float thickness, int argb) {
        float inner = radius - thickness;
        int top = Math.round(centerY - radius);
        int bottom = Math.round(centerY + radius);
        for (int py = top; py < bottom; py++) {
            float dy = py + 0.5f - centerY;
            float span = radius * radius - dy * dy;
            if (span <= 0f) {
                continue;
            }
            float outerHalfWidth = (float) Math.sqrt(span);
            float innerSpan = inner * inner - dy * dy;
            // For example, radius 5 and thickness 2 give inner 3, so rows with |dy| of 3 or more
            // draw one full run.
            if (innerSpan <= 0f) {
                // row misses the hole -- draw the whole outer span
                int left = Math.round(centerX - outerHalfWidth);
                int right = Math.round(centerX + outerHalfWidth);
                context.method_25294(left, py, right, py + 1, argb);
                continue;
            }
            float innerHalfWidth = (float) Math.sqrt(innerSpan);
            int leftOuter = Math.round(centerX - outerHalfWidth);
            int leftInner = Math.round(centerX - innerHalfWidth);
            int rightInner = Math.round(centerX + innerHalfWidth);
            int rightOuter = Math.round(centerX + outerHalfWidth);
            // Left and right runs stop at the rounded inner edges, leaving the hole undrawn.
            context.method_25294(leftOuter, py, leftInner, py + 1, argb);
            context.method_25294(rightInner, py, rightOuter, py + 1, argb);
        }
    }
}
