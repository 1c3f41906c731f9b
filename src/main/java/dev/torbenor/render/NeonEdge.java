package dev.torbenor.render;

import dev.torbenor.ui.Theme;

import net.minecraft.class_332;

/**
 * Edge treatment for UI surfaces: a faint white outline plus two soft glow lines centered on the
 * top edge, tinted with a theme colour. {@link #cool()} and {@link #warm()} are lightened versions
 * of the theme's accent and secondary colours, made opaque (0xFFRRGGBB) so they draw as they are
 * where a call takes ARGB; the alpha helpers replace that top byte.
 */
public final class NeonEdge {
    public static int cool() {
        return 0xFF000000 | Theme.lighten(Theme.accent(), 0.25f);
    }

    public static int warm() {
        return 0xFF000000 | Theme.lighten(Theme.secondary(), 0.25f);
    }

    private NeonEdge() {
    }

    /**
     * Draw the edge treatment for a fill at ({@code x},{@code y}) with size ({@code w},{@code h}).
     * {@code intensity} scales the alpha; at or below 0.01 it draws nothing.
     */
    public static void frame(class_332 context, float x, float y, float w, float h, int seed, float intensity) {
        // default to the cool swatch
        frame(context, x, y, w, h, seed, intensity, cool());
    }

    public static void frame(class_332 context, float x, float y, float w, float h, int seed, float intensity, int color) {
        // Tiny or fully faded surfaces draw nothing at all.
        if (intensity <= 0.01f || w <= 2.0f || h <= 2.0f) {
            return;
        }

        // Faint full-perimeter white outline.
        RoundedRectPipeline.drawOutline(
                context,
                x,
                y,
                w,
                h,
                (Math.round(26.0f * intensity) << 24) | 0x00FFFFFF
        );

        // Two glow lines centered on the top edge: a wide faint one and a narrower brighter one.
        float bloomWidth = Math.min(w * 0.62f, w - 8.0f);
        if (bloomWidth <= 2.0f) {
            return;
        }
        // Centred horizontally, with y + 0.5 placing the line on the top edge's pixel row.
        GlowPipeline.line(context, x + w * 0.5f, y + 0.5f, bloomWidth, 6.0f,
                (Math.round(30.0f * intensity) << 24) | (color & 0x00FFFFFF));
        GlowPipeline.line(context, x + w * 0.5f, y + 0.5f, bloomWidth * 0.45f, 3.0f,
                (Math.round(38.0f * intensity) << 24) | (color & 0x00FFFFFF));
    }

}
