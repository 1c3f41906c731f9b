/*
 * Takes over class_435's method_25394 when customLoadingScreen is set, drawing its own frame and
 * then cancelling the original. On first use it warms up Pipelines and loads two GlyphAtlas fonts
 * into per-instance fields. Every frame it reads the shadowed title, subtask and integer progress
 * fields, clamps the progress into a 0..1 fraction, and hands everything to one of two drawers
 * chosen by MenuStyle. Both drawers test the raw progress field again to pick between a filled bar
 * with a percentage and a moving sweep.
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
import net.minecraft.class_435;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces the vanilla progress screen with a custom one when "Loading Screen" is enabled
 * in the menu editor. The vanilla style draws a blocky bar over the panorama; other styles
 * draw the logo, a glow ring, title, subtitle and a pill progress bar over the menu
 * background. The percentage is printed only when progress is reported; otherwise an
 * indeterminate sweep is shown.
 */
@Mixin(class_435.class)
public abstract class ProgressScreenMixin extends class_437 {
    /**
     * A null title falls back to the localized "loading.world" string.
     */
    @Shadow private class_2561 field_2541;
    @Shadow private class_2561 field_2544;
    /**
     * Progress in percent. A negative value makes both drawers show the sweep instead of a fill
     * and label.
     */
    @Shadow private int field_2542;

    /**
     * LOGO is drawn only by the non-vanilla drawer, scaled from a 120x120 texture down to 46x46.
     */
    @Unique private static final class_2960 LOGO =
            TorbeNor.id("textures/gui/logo.png");
    /**
     * Each font pairs a JSON data file with its atlas image. GlyphAtlas.load takes both together.
     */
    @Unique private static final class_2960 TITLE_FONT_DATA =
            TorbeNor.id("fonts/msdf/sf_bold.json");
    @Unique private static final class_2960 TITLE_FONT_ATLAS =
            TorbeNor.id("fonts/msdf/sf_bold.png");
    @Unique private static final class_2960 TEXT_FONT_DATA =
            TorbeNor.id("fonts/msdf/sf_regular.json");
    @Unique private static final class_2960 TEXT_FONT_ATLAS =
            TorbeNor.id("fonts/msdf/sf_regular.png");

    /**
     * Null until the first custom frame. torbenor$titleFont also marks whether Pipelines.warmUp
     * and both font loads have run.
     */
    @Unique private GlyphAtlas torbenor$titleFont;
    @Unique private GlyphAtlas torbenor$textFont;

    protected ProgressScreenMixin(class_2561 title) { super(title); }

    @Inject(method = "method_25394", at = @At("HEAD"), cancellable = true)
    private void torbenor$customRender(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // With the option off, the original method draws the screen.
        if (!MainMenuConfig.get().customLoadingScreen) return;

        // Only the title font is tested. If that load ever yields null, the warm-up and both loads
        // run again on the next frame.
        if (torbenor$titleFont == null) {
            Pipelines.warmUp();
            torbenor$titleFont = GlyphAtlas.load(TITLE_FONT_DATA, TITLE_FONT_ATLAS);
            torbenor$textFont = GlyphAtlas.load(TEXT_FONT_DATA, TEXT_FONT_ATLAS);
        }

        // A single clock reading feeds both the sweep position and the glow pulse within a frame.
        long time = System.currentTimeMillis();
        MenuStyle style = StyleManager.getStyle();

        String mainTitle = field_2541 != null ? field_2541.getString() : I18n.get("loading.world");
        String subTask = field_2544 != null ? field_2544.getString() : "";
        // progress is clamped to 0..1, so a negative field_2542 yields 0 and 150 yields 1. The bar code
        // still branches on the raw value to choose the sweep.
        float progress = Math.max(0.0f, Math.min(100.0f, field_2542)) / 100.0f;

        // The style is read every frame, so changing it alters the screen immediately.
        if (style == MenuStyle.VANILLA) {
            torbenor$renderVanillaProgress(context, delta, time, mainTitle, subTask, progress);
        } else {
            // Draw the menu background under the progress elements, covered by a dark wash.
            BackgroundPipeline.draw(1.0f);
            context.method_25296(0, 0, field_22789, field_22790, 0x66000000, 0x99020406);
            torbenor$renderBetaProgress(context, time, mainTitle, subTask, progress);
        }
        // Cancelling after drawing keeps the original method from drawing anything over the custom
        // frame.
        ci.cancel();
    }

    @Unique
    private void torbenor$renderVanillaProgress(class_332 context, float delta, long time, String mainTitle, String subTask, float progress) {
        // If method_57728 or the gradient throws, any Throwable is caught and renderDirtBackground
        // draws the backdrop instead.
        try {
            method_57728(context, delta);
            context.method_25296(0, 0, field_22789, field_22790, 0x1A000000, 0x30000000);
        } catch (Throwable ignored) {
            VanillaStylePipeline.renderDirtBackground(context, field_22789, field_22790);
        }

        // Everything is anchored at the horizontal centre, 44% down the screen. For example, a
        // 480x270 screen gives cx 240 and cy 118.8.
        float cx = field_22789 * 0.5f;
        float cy = field_22790 * 0.44f;
        // Small 24px icon above the title.
        int iconSize = 24;
        // The icon is centred on cx with its top edge 38 px above cy, well clear of the title at
        // cy.
        context.method_25293(class_10799.field_56883, VanillaStylePipeline.ICONS_SINGLEPLAYER,
                Math.round(cx - iconSize * 0.5f), Math.round(cy - 38f),
                0, 0, iconSize, iconSize, 16, 16, 64, 16, 0xFFFFFFFF);
        context.method_25300(field_22793, mainTitle, Math.round(cx), Math.round(cy), 0xFFFFFFFF);
        if (!subTask.isBlank()) {
            // The subtask sits 16 px under the title and is skipped when blank.
            context.method_25300(field_22793, subTask, Math.round(cx), Math.round(cy + 16f), 0xFFFFFFA0);
        }

        // Blocky vanilla-style bar; indeterminate marquee until a percentage is reported.
        int barW = 200, barH = 12;
        // The 200 px bar is centred on cx and starts 34 px below cy. For example, cx 240 gives
        // barX 140.
        int barX = Math.round(cx - barW * 0.5f);
        int barY = Math.round(cy + 34f);
        // A black fill first, then a 1 px border. The fills below stay inside that 1 px inset.
        context.method_25294(barX, barY, barX + barW, barY + barH, 0xFF000000);
        VanillaStylePipeline.drawBorder(context, barX, barY, barW, barH, 0xFF555555);
        if (field_2542 >= 0) {
            // The fill scales the 198 px interior by progress. At 45 that is (int)(198 * 0.45) =
            // 89. Because the label prints the raw field, a value of 150 shows "150%" over a full
            // bar.
            int fillW = (int) ((barW - 2) * progress);
            context.method_25294(barX + 1, barY + 1, barX + 1 + fillW, barY + barH - 1, 0xFF55FF55);
            context.method_25300(field_22793, field_2542 + "%", Math.round(cx), barY + barH + 6, 0xFFAAAAAA);
        } else {
            // sweep repeats from 0 to 1 about every 1111 ms (1 / 0.0009).
            float sweep = (float) ((time * 0.0009) % 1.0);
            int beamW = (int) (barW * 0.35f);
            // beamW is (int)(200 * 0.35) = 70, so beamX runs from barX+1 to barX+129. The beam's
            // right edge never passes barX+199, inside the border.
            int beamX = barX + 1 + (int) (sweep * (barW - 2 - beamW));
            context.method_25294(beamX, barY + 1, beamX + beamW, barY + barH - 1, 0xFF55FF55);
        }
    }

    @Unique
    private void torbenor$renderBetaProgress(class_332 context, long time, String mainTitle, String subTask, float progress) {
        // This drawer uses the same anchor as the vanilla one.
        float cx = field_22789 * 0.5f;
        float cy = field_22790 * 0.44f;

        // Logo on a slowly breathing glow ring.
        float glowRadius = 75.0f + (float) Math.sin(time * 0.001) * 6.0f;
        // glowRadius swings between 69 and 81 with a period of about 6283 ms (2π / 0.001). The
        // ring sits 24 px above cy, tinted with NeonEdge.cool() at alpha 50.
        GlowPipeline.radial(context, cx, cy - 24f, glowRadius, withAlpha(NeonEdge.cool(), 50));
        // The 46 px logo spans cy-47 to cy-1, so its centre lands on the glow centre at cy-24.
        context.method_25293(class_10799.field_56883, LOGO,
                Math.round(cx - 23), Math.round(cy - 47), 0, 0, 46, 46, 120, 120, 120, 120, 0xFFFFFFFF);

        // If the title atlas is missing, the title and subtask are skipped, but the bar still
        // draws.
        if (torbenor$titleFont != null) {
            MsdfText.drawCentered(context, torbenor$titleFont, mainTitle, cx, cy + 18f, 11.5f, 0xFFFFFFFF);
            if (!subTask.isBlank()) {
                MsdfText.drawCentered(context, torbenor$textFont, subTask, cx, cy + 34f, 8.0f, NeonEdge.cool());
            }
        }

        // Slim neon pill progress bar on a translucent tray.
        float barW = 220.0f, barH = 4.0f;
        // The 220x4 tray is centred on cx, 48 px below cy.
        float barX = cx - barW * 0.5f;
        float barY = cy + 48f;
        RoundedRectPipeline.draw(context, barX, barY, barW, barH, 0xEE141822);
        RoundedRectPipeline.drawOutline(context, barX, barY, barW, barH, 0x44252E3E);

        if (field_2542 >= 0) {
            // The fill grows from barX. For example, progress 0.5 gives 110 of the 220 px.
            float fillW = barW * progress;
            RoundedRectPipeline.draw(context, barX, barY, fillW, barH, NeonEdge.cool());
            if (torbenor$textFont != null) {
                // The label sits 12 px under the bar's top and also prints the raw field value.
                MsdfText.drawCentered(context, torbenor$textFont, field_2542 + "%", cx,
                        barY + 12.0f, 7.2f, 0xFF9098A8);
            }
        } else {
            // Indeterminate shimmer while no progress is reported (no fake percentage).
            float sweep = (float) ((time * 0.0009) % 1.0);
            float beamW = barW * 0.35f;
            // Here the beam travels across the whole tray: it is 77 px wide and its left edge
            // moves from barX to barX+143.
            float beamX = barX + sweep * (barW - beamW);
            RoundedRectPipeline.draw(context, beamX, barY, beamW, barH, NeonEdge.cool());
        }
    }

    @Unique
    private static int withAlpha(int rgb, int alpha) {
        // Clamps alpha to 0..255 and replaces the top byte of rgb. For example,
        // withAlpha(0xFF112233, 50) gives 0x32112233.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0x00FFFFFF);
    }
}
