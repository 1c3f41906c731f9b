/*
 * Replaces the connecting screen's rendering and click handling with a custom loading screen
 * whenever MainMenuConfig's customLoadingScreen is set; otherwise vanilla runs. Rendering loads
 * two MSDF font atlases on the first frame and picks a vanilla-styled or a beta layout from
 * StyleManager's style. It then draws a cancel button, and the click override hit-tests that same
 * rectangle. A hit sets field_2409, passes the translatable "connect.aborted" text to field_2411
 * through method_10747, and hands field_2412 to field_22787.method_1507.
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
import net.minecraft.class_11909;
import net.minecraft.class_2535;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_412;
import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_412.class)
public abstract class ConnectScreenMixin extends class_437 {

    @Shadow private class_2561 field_2413;
    @Shadow private class_437 field_2412;
    @Shadow private boolean field_2409;
    @Shadow @Nullable private class_2535 field_2411;

    @Unique private static final class_2960 LOGO = TorbeNor.id("textures/gui/logo.png");
    @Unique private static final class_2960 TITLE_FONT_DATA = TorbeNor.id("fonts/msdf/sf_bold.json");
    @Unique private static final class_2960 TITLE_FONT_ATLAS = TorbeNor.id("fonts/msdf/sf_bold.png");
    @Unique private static final class_2960 TEXT_FONT_DATA = TorbeNor.id("fonts/msdf/sf_regular.json");
    @Unique private static final class_2960 TEXT_FONT_ATLAS = TorbeNor.id("fonts/msdf/sf_regular.png");

    /**
     * Both atlases are null until the first custom frame. They are assigned together, so a null
     * title font alone marks them as not yet loaded.
     */
    @Unique private GlyphAtlas torbenor$titleFont;
    @Unique private GlyphAtlas torbenor$textFont;

    protected ConnectScreenMixin(class_2561 title) { super(title); }

    @Inject(method = "method_25394", at = @At("HEAD"), cancellable = true)
    private void torbenor$customRender(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (!MainMenuConfig.get().customLoadingScreen) return;

        if (torbenor$titleFont == null) {
            // Warm-up runs once, in the same step as the first atlas loads.
            Pipelines.warmUp();
            torbenor$titleFont = GlyphAtlas.load(TITLE_FONT_DATA, TITLE_FONT_ATLAS);
            torbenor$textFont = GlyphAtlas.load(TEXT_FONT_DATA, TEXT_FONT_ATLAS);
        }

        float sw = this.field_22789, sh = this.field_22790;
        long time = System.currentTimeMillis();
        MenuStyle style = StyleManager.getStyle();

        // If no status text has been set yet, a fixed "Connecting..." is shown.
        String statusStr = this.field_2413 != null ? this.field_2413.getString() : "Connecting...";

        if (style == MenuStyle.VANILLA) {
            torbenor$renderVanillaLoading(context, mouseX, mouseY, delta, time, statusStr);
        } else {
            BackgroundPipeline.draw(1f);
            // Darkens the background from 0x66000000 at the top edge to 0x99020406 at the bottom.
            context.method_25296(0, 0, field_22789, field_22790, 0x66000000, 0x99020406);

            // Standard Beta Style loading indicator
            torbenor$renderBetaLoading(context, mouseX, mouseY, time, statusStr);
        }

        // Modern Cancel Button
        float btnW = 120, btnH = 26;
        // The button is 120 by 26, centred horizontally at 65% of the height. On a 400 by 300
        // screen it spans x 140 to 260 and y 195 to 221. Its edges count as hovered. method_25402
        // repeats this geometry.
        float btnX = (sw - btnW) * 0.5f;
        float btnY = sh * 0.65f;
        boolean hov = mouseX >= btnX && mouseX <= btnX + btnW && mouseY >= btnY && mouseY <= btnY + btnH;

        if (style == MenuStyle.VANILLA) {
            // Float geometry is rounded to whole pixels for the vanilla-style pipeline.
            VanillaStylePipeline.renderButton(context, Math.round(btnX), Math.round(btnY), Math.round(btnW), Math.round(btnH),
                I18n.get("loading.cancel"), VanillaStylePipeline.getIconFor("quit"), true, hov);
        } else {
            RoundedRectPipeline.draw(context, btnX, btnY, btnW, btnH, hov ? 0xEE1E2433 : 0xDD12151D);
            RoundedRectPipeline.drawOutline(context, btnX, btnY, btnW, btnH, hov ? NeonEdge.cool() : 0xFF2F3648);
            // Text is drawn only if the atlas load gave a result.
            if (torbenor$titleFont != null) {
                MsdfText.drawCenteredOn(context, torbenor$titleFont, I18n.get("loading.cancel"),
                    btnX + btnW * 0.5f, btnY + btnH * 0.5f, 7.5f, hov ? 0xFFFFFFFF : 0xFFC0C6D4);
            }
        }

        // Cancelling on every custom frame keeps vanilla's render from drawing over this one.
        ci.cancel();
    }

    @Unique
    private void torbenor$renderVanillaLoading(class_332 context, int mouseX, int mouseY, float delta, long time, String statusStr) {
        // Vanilla background, dirt as the fallback
        try {
            // If the vanilla background throws anything, the dirt background is drawn instead.
            this.method_57728(context, delta);
            context.method_25296(0, 0, this.field_22789, this.field_22790, 0x1A000000, 0x30000000);
        } catch (Throwable e) {
            VanillaStylePipeline.renderDirtBackground(context, this.field_22789, this.field_22790);
        }

        float cx = this.field_22789 * 0.5f;
        float cy = this.field_22790 * 0.42f;

        // Title & icon
        int iconSize = 24;
        context.method_25293(
            class_10799.field_56883, VanillaStylePipeline.ICONS_MAIN,
            Math.round(cx - iconSize * 0.5f), Math.round(cy - 36),
            16, 0, iconSize, iconSize, 16, 16, 80, 16, 0xFFFFFFFF);

        context.method_25300(this.field_22793, I18n.get("loading.connecting"), Math.round(cx), Math.round(cy), 0xFFFFFFFF);
        context.method_25300(this.field_22793, statusStr, Math.round(cx), Math.round(cy + 16), 0xFFFFFFA0);

        // Animated progress bar
        int barW = 200;
        int barH = 12;
        int barX = Math.round(cx - barW * 0.5f);
        int barY = Math.round(cy + 34);

        context.method_25294(barX, barY, barX + barW, barY + barH, 0xFF000000); // black background
        VanillaStylePipeline.drawBorder(context, barX, barY, barW, barH, 0xFF555555); // gray border

        // Sweep runs from 0 to 1 and jumps back every 1000 / 0.9 ≈ 1111 ms.
        float sweep = (float) ((time * 0.0009) % 1.0);
        // The block is 70 wide on the 200-wide bar and travels 128 pixels. At sweep 0.5 it starts
        // at barX + 65 and ends at barX + 135, and it never reaches past barX + 199 inside the
        // border.
        int progressX = barX + 1 + (int) (sweep * (barW - 2 - barW * 0.35f));
        context.method_25294(progressX, barY + 1, progressX + (int) (barW * 0.35f), barY + barH - 1, 0xFF55FF55);
    }

    @Unique
    private void torbenor$renderBetaLoading(class_332 context, int mouseX, int mouseY, long time, String statusStr) {
        float cx = this.field_22789 * 0.5f;
        float cy = this.field_22790 * 0.42f;

        // Soft pulse glowing around logo
        float auraPulse = 75f + (float) Math.sin(time * 0.001) * 6f;
        GlowPipeline.radial(context, cx, cy - 20f, auraPulse, withAlpha(NeonEdge.cool(), 50));

        // Logo icon
        context.method_25293(class_10799.field_56883, LOGO, Math.round(cx - 23), Math.round(cy - 43), 0, 0, 46, 46, 120, 120, 120, 120, 0xFFFFFFFF);

        // Text
        if (torbenor$titleFont != null) {
            MsdfText.drawCentered(context, torbenor$titleFont, I18n.get("loading.connecting"), cx, cy + 20f, 11.5f, 0xFFFFFFFF);
            MsdfText.drawCentered(context, torbenor$textFont, statusStr, cx, cy + 36f, 8.2f, NeonEdge.cool());
        }

        // Beta rounded loading bar
        float barW = 200f, barH = 4f;
        float barX = cx - barW * 0.5f;
        float barY = cy + 50f;
        RoundedRectPipeline.draw(context, barX, barY, barW, barH, 0xEE141822);
        RoundedRectPipeline.drawOutline(context, barX, barY, barW, barH, 0x44252E3E);

        float sweep = (float) ((time * 0.0009) % 1.0);
        float progressW = barW * 0.35f;
        // The 70-wide block travels the full 130 remaining pixels: at sweep 0.5 it starts at barX
        // + 65.
        float progressX = barX + sweep * (barW - progressW);
        RoundedRectPipeline.draw(context, progressX, barY, progressW, barH, NeonEdge.cool());
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        // When the custom screen is off, clicks go straight to vanilla.
        if (!MainMenuConfig.get().customLoadingScreen) {
            return super.method_25402(click, doubleClick);
        }

        float btnW = 120, btnH = 26;
        float btnX = (this.field_22789 - btnW) * 0.5f;
        float btnY = this.field_22790 * 0.65f;
        // This must match the rectangle drawn in torbenor$customRender, or the drawn button and
        // its clickable area drift apart.
        if (click.comp_4798() >= btnX && click.comp_4798() <= btnX + btnW && click.comp_4799() >= btnY && click.comp_4799() <= btnY + btnH) {
            this.field_2409 = true;
            if (this.field_2411 != null) this.field_2411.method_10747(class_2561.method_43471("connect.aborted"));
            // Screen switching is skipped when field_22787 is null, but the flag and the abort
            // message above are still applied.
            if (this.field_22787 != null) this.field_22787.method_1507(this.field_2412);
            return true;
        }
        // Clicks outside the button still reach vanilla.
        return super.method_25402(click, doubleClick);
    }

    @Unique
    private static int withAlpha(int rgb, int alpha) {
        // Alpha is clamped to 0–255 and replaces the top byte. For example, withAlpha(0xFF00AAFF,
        // 50) gives 0x3200AAFF.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0xFFFFFF);
    }
}
