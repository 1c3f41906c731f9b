/*
 * Draws the two backgrounds HUD pods sit on, each a stack of fills scaled by one alpha: a glass
 * fill in the element's theme tint, a dark body fill over it, then either a neon frame (panel) or
 * a faint white outline (plate). Both draw nothing for an empty size or a near-invisible alpha.
 */
package dev.torbenor.hud;

import dev.torbenor.render.GlassPanelPipeline;
import dev.torbenor.render.NeonEdge;
import dev.torbenor.render.RoundedRectPipeline;
import dev.torbenor.ui.Theme;

import net.minecraft.class_332;

/** The shared surface for HUD pods: frosted fill, hairline wash, edge. */
public final class HudSurface {
    private static final int BODY = 0x0E0F14;

    private HudSurface() {
    }

    public static void panel(class_332 context, String element, float x, float y, float width, float height,
                             float alpha) {
        // At alpha 0.5 the tint gets round(112.5) = 113 and the body round(103) = 103, so the body
        // stays slightly more see-through than the glass under it.
        if (width <= 0.0F || height <= 0.0F || alpha <= 0.01F) return;
        GlassPanelPipeline.draw(context, x, y, width, height,
            argb(Theme.hudTint(element), Math.round(225.0F * alpha)));
        RoundedRectPipeline.draw(context, x, y, width, height, argb(BODY, Math.round(206.0F * alpha)));
        NeonEdge.frame(context, x, y, width, height, 0, alpha);
    }

    public static void plate(class_332 context, String element, float x, float y, float width, float height,
                             float alpha) {
        if (width <= 0.0F || height <= 0.0F || alpha <= 0.01F) return;
        GlassPanelPipeline.draw(context, x, y, width, height,
            argb(Theme.hudTint(element), Math.round(215.0F * alpha)));
        RoundedRectPipeline.draw(context, x, y, width, height, argb(BODY, Math.round(200.0F * alpha)));
        // Plate swaps panel's neon frame for this hairline at only 20 × alpha, which makes it the
        // quieter of the two surfaces.
        RoundedRectPipeline.drawOutline(context, x, y, width, height, argb(0xFFFFFF, Math.round(20.0F * alpha)));
    }

    private static int argb(int rgb, int alpha) {
        // Clamping keeps an overshooting alpha such as 300 at 255 so it cannot spill past the top
        // byte, and masking drops any alpha bits already in rgb.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0xFFFFFF);
    }
}
