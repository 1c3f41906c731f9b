/*
 * Restyles a message screen by hiding its text widget after init and taking over its background
 * draw when customLoadingScreen is on. Each hook checks the toggle on its own. The background hook
 * picks a themed or vanilla-like scene from the StyleManager style, loads the fonts on first use
 * and cancels the original background render. No progress value is read, so both scenes show only
 * a sweeping beam under the title and subtitle.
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
import net.minecraft.class_424;
import net.minecraft.class_437;
import net.minecraft.class_8019;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Themed rendering for the message screen (class_424), such as the saving
 * screen. The vanilla text widget is hidden after init and the background
 * render is replaced by a custom panel with an indeterminate progress bar.
 */
@Mixin(class_424.class)
public abstract class MessageScreenMixin extends class_437 {
    /**
     * Present only so the class compiles against class_437's constructor; mixin classes are not
     * constructed themselves.
     */
    protected MessageScreenMixin(class_2561 title) { super(title); }

    /**
     * The text widget built during init; it may be null, so the hook below checks before using it.
     */
    @Shadow private class_8019 field_49496;

    @Unique private static final class_2960 LOGO            = TorbeNor.id("textures/gui/logo.png");
    @Unique private static final class_2960 TITLE_FONT_DATA = TorbeNor.id("fonts/msdf/sf_bold.json");
    @Unique private static final class_2960 TITLE_FONT_ATLAS= TorbeNor.id("fonts/msdf/sf_bold.png");
    @Unique private static final class_2960 TEXT_FONT_DATA  = TorbeNor.id("fonts/msdf/sf_regular.json");
    @Unique private static final class_2960 TEXT_FONT_ATLAS = TorbeNor.id("fonts/msdf/sf_regular.png");

    @Unique private GlyphAtlas torbenor$titleFont;
    @Unique private GlyphAtlas torbenor$textFont;

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void torbenor$hideVanillaTextWidget(CallbackInfo ci) {
        // This runs at the end of init, after the widget exists; with the toggle off, the widget
        // keeps whatever state init left it in.
        if (!MainMenuConfig.get().customLoadingScreen) return;
        // The themed panel draws its own title/subtitle, so the vanilla text
        // widget is hidden.
        if (field_49496 != null) field_49496.field_22764 = false;
    }

    /**
     * Only this background method is cancelled and the rest of the screen's drawing still runs,
     * which is why the text widget is switched off in the init hook instead.
     */
    @Inject(method = "method_25420", at = @At("HEAD"), cancellable = true)
    private void torbenor$customRenderSaving(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (!MainMenuConfig.get().customLoadingScreen) return;

        // The title atlas gates both loads; the text font gets its own null check below before it
        // is used.
        if (torbenor$titleFont == null) {
            Pipelines.warmUp();
            torbenor$titleFont = GlyphAtlas.load(TITLE_FONT_DATA, TITLE_FONT_ATLAS);
            torbenor$textFont  = GlyphAtlas.load(TEXT_FONT_DATA,  TEXT_FONT_ATLAS);
        }
        // Millisecond clock for the glow pulse and the beam, independent of delta.
        long time = System.currentTimeMillis();

        // The vanilla-style path also cancels, so the original background is never drawn while the
        // toggle is on.
        if (StyleManager.getStyle() == MenuStyle.VANILLA) {
            torbenor$renderVanillaSaving(context, delta, time);
            ci.cancel();
            return;
        }

        BackgroundPipeline.draw(1f);
        context.method_25296(0, 0, field_22789, field_22790, 0x66000000, 0x99020406);

        float cx = field_22789 * 0.5f;
        float cy = field_22790 * 0.44f;
        // The glow radius swings between 69 and 81 over roughly 6.3 seconds.
        float glowRadius = 75f + (float) Math.sin(time * 0.001) * 6f;
        GlowPipeline.radial(context, cx, cy - 24f, glowRadius,
                withAlpha(NeonEdge.cool(), 50));

        context.method_25293(class_10799.field_56883, LOGO,
                Math.round(cx - 23), Math.round(cy - 47), 0f, 0f, 46, 46, 120, 120, 120, 120, 0xFFFFFFFF);

        if (torbenor$titleFont != null) {
            // Uses the screen's own title when it is non-null and not blank; a title of only
            // spaces falls back to the saving.title string.
            String titleText = (this.method_25440() != null && !this.method_25440().getString().isBlank())
                    ? this.method_25440().getString()
                    : I18n.get("saving.title");
            MsdfText.drawCentered(context, torbenor$titleFont, titleText,
                    cx, cy + 18f, 11.5f, 0xFFFFFFFF);
        }
        if (torbenor$textFont != null) {
            // The subtitle always comes from the same key, whatever the screen's title.
            String subText = I18n.get("saving.subtitle");
            MsdfText.drawCentered(context, torbenor$textFont, subText,
                    cx, cy + 34f, 7.8f, NeonEdge.cool());
        }

        float barW = 220f, barH = 4f;
        float barX = cx - barW * 0.5f, barY = cy + 48f;
        RoundedRectPipeline.draw(context, barX, barY, barW, barH, 0xEE141822);
        RoundedRectPipeline.drawOutline(context, barX, barY, barW, barH, 0x44252E3E);
        {
            // Always indeterminate: the sweep repeats about every 1.11 s and carries the 77-pixel
            // beam across the 143 pixels left free in the 220-pixel bar.
            float sweep = (float) ((time * 0.0009) % 1.0);
            float beamW = barW * 0.35f;
            float beamX = barX + sweep * (barW - beamW);
            RoundedRectPipeline.draw(context, beamX, barY, beamW, barH, NeonEdge.cool());
        }
        // Cancels the original background draw after the panel is drawn.
        ci.cancel();
    }

    /**
     * Vanilla-style saving screen: the screen background under a light veil,
     * an icon tile, centered status text drawn with the built-in text renderer
     * and a bordered bar with a sweeping beam.
     */
    @Unique
    private void torbenor$renderVanillaSaving(class_332 context, float delta, long time) {
        // Any Throwable from method_57728 is caught and the dirt background is drawn instead, so
        // the rest of the scene still renders.
        try {
            method_57728(context, delta);
            context.method_25296(0, 0, field_22789, field_22790, 0x1A000000, 0x30000000);
        } catch (Throwable t) {
            VanillaStylePipeline.renderDirtBackground(context, field_22789, field_22790);
        }
        float cx = field_22789 * 0.5f;
        float cy = field_22790 * 0.44f;

        // Icon tile taken from the video icon sheet.
        int iconSize = 24;
        // A 20-by-20 region at u 0, v 40 of a 240-by-60 sheet, enlarged to 24 pixels and centred
        // on cx.
        context.method_25293(class_10799.field_56883, VanillaStylePipeline.ICONS_VIDEO,
                Math.round(cx - iconSize * 0.5f), Math.round(cy - 38f), 0f, 40f, iconSize, iconSize, 20, 20, 240, 60, 0xFFFFFFFF);

        // Screen title, or the default saving message when it is blank.
        String titleText = (this.method_25440() != null && !this.method_25440().getString().isBlank())
                ? this.method_25440().getString()
                : I18n.get("saving.title");
        // The title row sits at cy and the subtitle 16 pixels lower, both centred on cx.
        context.method_25300(this.field_22793, titleText, Math.round(cx), Math.round(cy), 0xFFFFFFFF);
        context.method_25300(this.field_22793, I18n.get("saving.subtitle"), Math.round(cx), Math.round(cy + 16f), 0xFFFFFFA0);

        // Bordered progress bar with a sweeping beam.
        int barW = 200, barH = 12;
        // On a 400-wide screen cx is 200, so the bar spans x 100 to 300 and sits 34 pixels below
        // cy.
        int barX = Math.round(cx - barW * 0.5f), barY = Math.round(cy + 34f);
        context.method_25294(barX, barY, barX + barW, barY + barH, 0xFF000000);
        VanillaStylePipeline.drawBorder(context, barX, barY, barW, barH, 0xFF555555);
        float sweep = (float)((time * 0.0009) % 1.0);
        int beamW = (int)(barW * 0.35f);
        // The 70-pixel beam stays one pixel inside the border, travelling from barX+1 to barX+129
        // over each sweep cycle.
        int beamX = barX + 1 + (int)(sweep * (barW - 2 - beamW));
        context.method_25294(beamX, barY + 1, beamX + beamW, barY + barH - 1, 0xFF55FF55);
    }

    @Unique private static int withAlpha(int rgb, int alpha) {
        // Same packing as in the loading screen: alpha is clamped and replaces the top byte, so
        // alpha -5 becomes 0.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0xFFFFFF);
    }
}
