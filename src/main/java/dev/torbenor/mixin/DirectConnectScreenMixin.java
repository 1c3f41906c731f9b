/*
 * Recenters the screen's text box, its field_2462 button and one other button as a single vertical
 * block, and takes over rendering so the title and label line up with them. After init,
 * torbenor$centerContent moves the widgets. On each frame, torbenor$renderCentered runs the base
 * render, draws the title, the label and the text box itself, and then cancels the original
 * render. Both methods must therefore compute startY and boxX the same way.
 */
package dev.torbenor.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_420;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_420.class)
public abstract class DirectConnectScreenMixin extends class_437 {
    @Shadow @Final private static class_2561 field_26540;
    @Shadow private class_342 field_2463;
    @Shadow private class_4185 field_2462;

    protected DirectConnectScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void torbenor$centerContent(CallbackInfo ci) {
        final int blockH = 114;
        // The 114-pixel block is centred vertically but never starts above y 20. For a height of
        // 240, startY is (240 - 114) / 2 = 63, which puts the text box at 97, field_2462 at 129
        // and the other button at 155.
        int startY = Math.max(20, (this.field_22790 - blockH) / 2);
        int centerX = this.field_22789 / 2;
        int boxX = centerX - 100;

        if (field_2463 != null) {
            field_2463.method_46421(boxX);
            field_2463.method_46419(startY + 34);
        }
        if (field_2462 != null) {
            field_2462.method_46421(boxX);
            field_2462.method_46419(startY + 66);
        }
        // Only the first button other than field_2462 is moved; the break leaves any later buttons
        // where they were.
        for (class_364 child : this.method_25396()) {
            if (child instanceof class_4185 bw && bw != field_2462) {
                bw.method_46421(boxX);
                bw.method_46419(startY + 92);
                break;
            }
        }
    }

    @Inject(method = "method_25394", at = @At("HEAD"), cancellable = true)
    private void torbenor$renderCentered(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        super.method_25394(context, mouseX, mouseY, delta);
        // These values must stay equal to those in torbenor$centerContent, or the labels
        // drift away from the moved widgets.
        final int blockH = 114;
        int startY = Math.max(20, (this.field_22790 - blockH) / 2);
        int centerX = this.field_22789 / 2;
        int boxX = centerX - 100;
        context.method_27534(this.field_22793, this.field_22785, centerX, startY, 0xFFFFFFFF);
        context.method_27535(this.field_22793, field_26540, boxX + 1, startY + 22, 0xFFA0A0A0);
        if (field_2463 != null) {
            field_2463.method_25394(context, mouseX, mouseY, delta);
        }
        ci.cancel();
    }
}
