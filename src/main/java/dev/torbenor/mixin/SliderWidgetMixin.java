/*
 * Replaces the drawing of class_357 widgets with a rounded track, accent fill, thumb and centered
 * label, unless the open screen is one that keeps its original look. A hover factor from
 * WidgetStylePipeline.updateHover, keyed on this widget, blends the fill alpha, border color,
 * thumb color and label color, and field_22753 sets the fill width and thumb position. In VANILLA
 * style the drawing goes to VanillaStylePipeline instead. In other styles, class_433 and the
 * settings-type screens get the custom look only when their MainMenuConfig flag is on.
 */
package dev.torbenor.mixin;

import dev.torbenor.render.NeonEdge;
import dev.torbenor.render.RoundedRectPipeline;
import dev.torbenor.render.VanillaStylePipeline;
import dev.torbenor.render.WidgetStylePipeline;
import dev.torbenor.ui.editor.MainMenuConfig;
import dev.torbenor.ui.editor.MainMenuEditorScreen;
import dev.torbenor.ui.style.MenuStyle;
import dev.torbenor.ui.style.StyleManager;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_357;
import net.minecraft.class_408;
import net.minecraft.class_429;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_465;
import net.minecraft.class_4667;
import net.minecraft.class_526;
import net.minecraft.class_5375;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_357.class)
public abstract class SliderWidgetMixin extends class_339 {
    @Shadow protected double field_22753;

    /**
     * Needed so the mixin can extend class_339 and call its members; Mixin does not copy this
     * constructor into the target.
     */
    protected SliderWidgetMixin(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    @Inject(method = "method_48579", at = @At("HEAD"), cancellable = true)
    private void torbenor$customSlider(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        // With no screen open the hook returns without cancelling, so the original drawing runs.
        if (client.field_1755 == null) return;
        class_437 screen = client.field_1755;

        // These screens keep the original slider because the hook returns without cancelling.
        if (screen instanceof MainMenuEditorScreen ||
                screen instanceof class_465 ||
                screen instanceof class_408 ||
                screen instanceof class_442) {
            return;
        }
        // The VANILLA check comes before the pause and settings flags, so those flags have no
        // effect in VANILLA style.
        if (StyleManager.getStyle() == MenuStyle.VANILLA) {
            boolean isHovered = this.method_25367() || this.method_49606();
            VanillaStylePipeline.renderSlider(context, this.method_46426(), this.method_46427(), this.method_25368(), this.method_25364(), this.field_22753, this.method_25369(), this.field_22763, isHovered);
            ci.cancel();
            return;
        }
        // Returning here without cancelling leaves class_433 screens with the original slider
        // while their flag is off.
        if (screen instanceof class_433 && !MainMenuConfig.get().customPauseScreen) return;

        if (screen instanceof class_429 || screen instanceof class_4667 || screen instanceof class_5375 || screen instanceof class_526) {
            if (!MainMenuConfig.get().customSettingsScreen) return;
        }

        int x = this.method_46426();
        int y = this.method_46427();
        int w = this.method_25368();
        int h = this.method_25364();

        // The bounds test is inclusive on both edges: with x=10 and w=100, mouseX from 10 through
        // 110 counts as hovering.
        boolean isHovered = this.method_25367() || this.method_49606() ||
                (mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h);

        // hover is used as a blend factor: at 0 the fill alpha is 150 and at 1 it is
        // round(150+50)=200.
        float hover = WidgetStylePipeline.updateHover(this, isHovered, delta);

        int fillAlpha = Math.round(150.0f + hover * 50.0f);
        int fillColor = 0x0e0f14;
        RoundedRectPipeline.draw(context, x, y, w, h, (fillAlpha << 24) | fillColor);

        int borderRgb = WidgetStylePipeline.mix(0xFFFFFF, NeonEdge.cool(), hover);
        int borderAlpha = Math.round(20.0f + hover * 75.0f);
        // Masking borderRgb to 24 bits keeps any high bits from mix out of the alpha byte set by
        // borderAlpha.
        RoundedRectPipeline.drawOutline(context, x, y, w, h, (borderAlpha << 24) | (borderRgb & 0xFFFFFF));

        // Clamping keeps the fill and thumb inside the widget; a value of 1.3 is drawn as 1.0.
        double progress = Math.max(0.0, Math.min(1.0, this.field_22753));
        float fillW = (float) (w * progress);
        // The fill is inset 1 px on each side, hence fillW - 2; below 5 px it is skipped, e.g.
        // w=100 at progress 0.03 gives 3 px and no fill.
        if (fillW > 4.0f) {
            int accent = NeonEdge.cool();
            int fillAccentAlpha = Math.round(45.0f + hover * 35.0f);
            RoundedRectPipeline.draw(context, x + 1.0f, y + 1.0f, fillW - 2.0f, h - 2.0f, (fillAccentAlpha << 24) | (accent & 0xFFFFFF));
        }

        float thumbW = 8.0f;
        // The thumb travels w - 8 so that at progress 1 its right edge meets the widget's: x=10,
        // w=100 gives thumbX 102, ending at 110.
        float thumbX = (float) (x + (w - thumbW) * progress);
        int thumbColor = WidgetStylePipeline.mix(0x1E2638, 0xFFFFFF, hover);
        RoundedRectPipeline.draw(context, thumbX, y + 2.0f, thumbW, h - 4.0f, 0xEE000000 | thumbColor);
        RoundedRectPipeline.drawOutline(context, thumbX, y + 2.0f, thumbW, h - 4.0f, NeonEdge.cool());

        // field_22763 picks a hover-blended bright label; when false the label is a fixed gray.
        int textRgb = this.field_22763 ? WidgetStylePipeline.mix(0xD7DCE6, 0xFFFFFF, hover) : 0x657185;
        WidgetStylePipeline.drawCenteredLabel(context, this.method_25369(), x, y, w, h, 0xFF000000 | textRgb);

        // Cancelling after drawing keeps the original method from drawing over the custom slider.
        ci.cancel();
    }
}
