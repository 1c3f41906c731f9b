/*
 * Replaces a loading screen's draw with either a themed scene or a vanilla-like one, chosen each
 * frame by StyleManager.getStyle(), and does nothing when customLoadingScreen is off. On first use
 * the HEAD hook on method_25394 warms the pipelines and loads two MSDF font atlases. It then draws
 * and cancels, so the original render does not run. Both paths read the shadowed field_61632 as a
 * 0-to-1 progress fraction: above zero it fills a bar and prints a percentage, otherwise a beam
 * sweeps across the bar.
 */
package dev.torbenor.mixin;

import dev.torbenor.TorbeNor;
import dev.torbenor.i18n.I18n;
import dev.torbenor.render.BackgroundPipeline;
import dev.torbenor.render.GlowPipeline;
import dev.torbenor.render.GlyphAtlas;
import dev.torbenor.render.MsdfText;
import dev.torbenor.render.NeonEdge;
import dev.torbenor.render.Pipelines;
import dev.torbenor.render.RoundedRectPipeline;
import dev.torbenor.render.VanillaStylePipeline;
import dev.torbenor.ui.editor.MainMenuConfig;
import dev.torbenor.ui.style.MenuStyle;
import dev.torbenor.ui.style.StyleManager;

import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3928;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Restyles the world loading screen (class_3928): the shared animated
 * background, the TorbeNor logo, MSDF title text, and a themed progress
 * bar driven by the vanilla loading value. Only active when the custom
 * loading screen config toggle is on.
 */
@Mixin(class_3928.class)
public abstract class LevelLoadingScreenMixin extends class_437 {
    /**
     * Present only so the class compiles against class_437's constructor; mixin classes are not
     * constructed themselves.
     */
    protected LevelLoadingScreenMixin(class_2561 title) { super(title); }

    /**
     * Progress value read every frame; above 0 gives a filled bar, 0 or less gives the sweeping
     * beam.
     */
    @Shadow private float field_61632;

    @Unique private static final class_2960 LOGO            = TorbeNor.id("textures/gui/logo.png");
    @Unique private static final class_2960 TITLE_FONT_DATA = TorbeNor.id("fonts/msdf/sf_bold.json");
    @Unique private static final class_2960 TITLE_FONT_ATLAS= TorbeNor.id("fonts/msdf/sf_bold.png");
    @Unique private static final class_2960 TEXT_FONT_DATA  = TorbeNor.id("fonts/msdf/sf_regular.json");
    @Unique private static final class_2960 TEXT_FONT_ATLAS = TorbeNor.id("fonts/msdf/sf_regular.png");

    /**
     * Both atlases load together on the first custom render; if the title load yields null, the
     * load block runs again on the next frame.
     */
    @Unique private GlyphAtlas torbenor$titleFont;
    @Unique private GlyphAtlas torbenor$textFont;

    @Inject(method = "method_25394", at = @At("HEAD"), cancellable = true)
    private void torbenor$customRender(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // With the toggle off the hook returns without cancelling, so the original render proceeds
        // unchanged.
        if (!MainMenuConfig.get().customLoadingScreen) return;

        if (torbenor$titleFont == null) {
            Pipelines.warmUp();
            torbenor$titleFont = GlyphAtlas.load(TITLE_FONT_DATA, TITLE_FONT_ATLAS);
            torbenor$textFont  = GlyphAtlas.load(TEXT_FONT_DATA,  TEXT_FONT_ATLAS);
        }
        // Wall-clock milliseconds drive both the glow pulse and the beam sweep, so the animation
        // speed does not depend on delta.
        long time = System.currentTimeMillis();

        // The vanilla-style branch cancels too, so neither branch lets the original render run.
        if (StyleManager.getStyle() == MenuStyle.VANILLA) {
            torbenor$renderVanillaLevelLoading(context, delta, time);
            ci.cancel();
            return;
        }

        BackgroundPipeline.draw(1f);
        context.method_25296(0, 0, field_22789, field_22790, 0x66000000, 0x99020406);

        float cx = field_22789 * 0.5f;
        float cy = field_22790 * 0.44f;
        // The radius oscillates between 69 and 81 with a period of 2π/0.001 ms, about 6.3 seconds.
        float glowRadius = 75f + (float) Math.sin(time * 0.001) * 6f;
        GlowPipeline.radial(context, cx, cy - 24f, glowRadius,
                withAlpha(NeonEdge.cool(), 50));

        // Logo
        context.method_25293(class_10799.field_56883, LOGO,
                Math.round(cx - 23), Math.round(cy - 47), 0f, 0f, 46, 46, 120, 120, 120, 120, 0xFFFFFFFF);

        // Title
        if (torbenor$titleFont != null) {
            // The layout hangs off cy, which is 44% of the height: title at cy+18, subtitle at
            // cy+34, bar at cy+48.
            MsdfText.drawCentered(context, torbenor$titleFont,
                    I18n.get("loading.world"), cx, cy + 18f, 11.5f, 0xFFFFFFFF);
            MsdfText.drawCentered(context, torbenor$textFont,
                    I18n.get("loading.chunks"), cx, cy + 34f, 7.8f, NeonEdge.cool());
        }

        // Progress bar
        float barW = 220f, barH = 4f;
        // The bar is centred on cx; on a 400-wide screen cx is 200 and barX is 90.
        float barX = cx - barW * 0.5f, barY = cy + 48f;
        RoundedRectPipeline.draw(context, barX, barY, barW, barH, 0xEE141822);
        RoundedRectPipeline.drawOutline(context, barX, barY, barW, barH, 0x44252E3E);
        if (field_61632 > 0f) {
            // The fill is clamped to between 0 and 1 of the width, so 0.37 gives 81.4 pixels.
            float fillW = barW * Math.min(1f, Math.max(0f, field_61632));
            RoundedRectPipeline.draw(context, barX, barY, fillW, barH, NeonEdge.cool());
            // The percentage rounds the raw value, so 0.374 prints 37%.
            int pct = Math.round(field_61632 * 100f);
            if (torbenor$textFont != null) {
                MsdfText.drawCentered(context, torbenor$textFont,
                        pct + "%", cx, barY + 12f, 7.2f, 0xFF9098A8);
            }
        } else {
            // Indeterminate sweeping beam while no progress is reported.
            float sweep = (float) ((time * 0.0009) % 1.0);
            float beamW = barW * 0.35f;
            // The sweep fraction repeats every 1/0.0009 ms, about 1.11 s, and moves the 77-pixel
            // beam from barX to barX+143 so it stays inside the bar; a sweep of 0.5 puts it at
            // barX+71.5.
            float beamX = barX + sweep * (barW - beamW);
            RoundedRectPipeline.draw(context, beamX, barY, beamW, barH, NeonEdge.cool());
        }
        // Cancels the original render once the themed scene is drawn.
        ci.cancel();
    }

    /**
     * Vanilla-style loading screen: the screen background under a light veil,
     * the singleplayer icon, "Loading world" + "Loading chunks" lines and a
     * bordered progress bar filled from the loading-progress value.
     */
    @Unique
    private void torbenor$renderVanillaLevelLoading(class_332 context, float delta, long time) {
        // Any Throwable from method_57728 is caught and the dirt background is drawn instead, so
        // the icon, text and bar still render.
        try {
            method_57728(context, delta);
            context.method_25296(0, 0, field_22789, field_22790, 0x1A000000, 0x30000000);
        } catch (Throwable t) {
            VanillaStylePipeline.renderDirtBackground(context, field_22789, field_22790);
        }
        float cx = field_22789 * 0.5f;
        float cy = field_22790 * 0.44f;

        // A 16-by-16 region at u 0 of a 64-by-16 sheet, stretched to 24 pixels and centred on cx.
        int iconSize = 24;
        context.method_25293(class_10799.field_56883, VanillaStylePipeline.ICONS_SINGLEPLAYER,
                Math.round(cx - iconSize * 0.5f), Math.round(cy - 38f), 0f, 0f, iconSize, iconSize, 16, 16, 64, 16, 0xFFFFFFFF);

        context.method_25300(this.field_22793, I18n.get("loading.world"), Math.round(cx), Math.round(cy), 0xFFFFFFFF);
        context.method_25300(this.field_22793, I18n.get("loading.chunks"), Math.round(cx), Math.round(cy + 16f), 0xFFFFFFA0);

        // Vanilla bordered progress bar with green fill.
        int barW = 200, barH = 12;
        // barX rounds the half-width offset; cx 200.5 gives barX 101.
        int barX = Math.round(cx - barW * 0.5f), barY = Math.round(cy + 34f);
        context.method_25294(barX, barY, barX + barW, barY + barH, 0xFF000000);
        VanillaStylePipeline.drawBorder(context, barX, barY, barW, barH, 0xFF555555);
        if (field_61632 > 0f) {
            // The fill stays one pixel inside the border, so its full width is 198; a value of 0.5
            // fills (int)(198*0.5) = 99 pixels.
            int fillW = (int)((barW - 2) * Math.min(1f, Math.max(0f, field_61632)));
            context.method_25294(barX + 1, barY + 1, barX + 1 + fillW, barY + barH - 1, 0xFF55FF55);
            int pct = Math.round(field_61632 * 100f);
            context.method_25300(this.field_22793, pct + "%", Math.round(cx), barY + barH + 6, 0xFFAAAAAA);
        } else {
            float sweep = (float)((time * 0.0009) % 1.0);
            int beamW = (int)(barW * 0.35f);
            // The 70-pixel beam moves within the 198-pixel interior, from barX+1 up to barX+129,
            // so its right edge reaches at most barX+199.
            int beamX = barX + 1 + (int)(sweep * (barW - 2 - beamW));
            context.method_25294(beamX, barY + 1, beamX + beamW, barY + barH - 1, 0xFF55FF55);
        }
    }

    /**
     * Clamps alpha to 0..255, puts it in the top byte and keeps the low 24 colour bits; alpha 50
     * with 0xFF12ABCD gives 0x3212ABCD, and alpha 300 becomes 255.
     */
    @Unique private static int withAlpha(int rgb, int alpha) {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0xFFFFFF);
    }
}
