/*
 * Lays out the server edit screen as one column centred on the screen. After vanilla's init
 * finishes, torbenor$centerContent moves each widget to a fixed row below startY.
 * torbenor$renderCentered then replaces vanilla's drawing and puts the title and both labels at
 * matching offsets. Both methods work out startY and boxX from the current size in the same way,
 * so any change to a row must be made in both.
 */
package dev.torbenor.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_422;
import net.minecraft.class_437;
import net.minecraft.class_5676;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Centers the server edit screen. We re-position every widget after vanilla
 * has done its layout and draw the labels at the centered positions.
 */
@Mixin(class_422.class)
public abstract class AddServerScreenMixin extends class_437 {

    @Shadow @Final private static class_2561 field_26542;
    @Shadow @Final private static class_2561 field_26541;
    @Shadow private class_342 field_2474;
    @Shadow private class_342 field_2471;
    @Shadow private class_4185 field_2472;

    protected AddServerScreenMixin(class_2561 title) { super(title); }

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void torbenor$centerContent(CallbackInfo ci) {
        // blockH is the column height used for centring. With field_22790 = 240, startY = (240 -
        // 174) / 2 = 33. At 180 the result is 3, which is raised to the minimum of 16.
        int blockH = 174;
        int startY = Math.max(16, (this.field_22790 - blockH) / 2);
        int centerX = this.field_22789 / 2;
        // The left edge of every widget sits 100 to the left of the horizontal centre.
        int boxX = centerX - 100;

        // Rows below startY are: field_2471 at +32 under the label at +20, field_2474 at +70 under
        // the label at +58, class_5676 at +98, field_2472 at +124 and other buttons at +150. A
        // null field is left where vanilla put it.
        if (this.field_2471 != null) {
            this.field_2471.method_46421(boxX);
            this.field_2471.method_46419(startY + 32);
        }
        if (this.field_2474 != null) {
            this.field_2474.method_46421(boxX);
            this.field_2474.method_46419(startY + 70);
        }

        for (class_364 e : this.method_25396()) {
            // The class_5676 test comes first, so a child that matches both types takes the +98
            // row. Every other button shares the +150 row.
            if (e instanceof class_5676<?> cb) {
                cb.method_46421(boxX);
                cb.method_46419(startY + 98);
            } else if (e instanceof class_4185 bw) {
                // field_2472 is skipped here because it gets its own +124 row after the loop.
                if (bw == this.field_2472) continue;
                bw.method_46421(boxX);
                bw.method_46419(startY + 150);
            }
        }
        if (this.field_2472 != null) {
            this.field_2472.method_46421(boxX);
            this.field_2472.method_46419(startY + 124);
        }
    }

    @Inject(method = "method_25394", at = @At("HEAD"), cancellable = true)
    private void torbenor$renderCentered(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Calls class_437's render directly, which bypasses class_422's own drawing; that drawing
        // is cancelled below.
        super.method_25394(context, mouseX, mouseY, delta);
        // These numbers must match torbenor$centerContent, or the labels drift away from the
        // boxes they sit above.
        int blockH = 174;
        int startY = Math.max(16, (this.field_22790 - blockH) / 2);
        int centerX = this.field_22789 / 2;
        int boxX = centerX - 100;

        context.method_27534(this.field_22793, this.field_22785, centerX, startY, 0xFFFFFFFF);
        context.method_27535(this.field_22793, field_26541, boxX + 1, startY + 20, 0xFFA0A0A0);
        context.method_27535(this.field_22793, field_26542, boxX + 1, startY + 58, 0xFFA0A0A0);

        // The text fields are drawn last, on top of everything painted before them.
        if (this.field_2471 != null) this.field_2471.method_25394(context, mouseX, mouseY, delta);
        if (this.field_2474 != null) this.field_2474.method_25394(context, mouseX, mouseY, delta);

        // We've done all rendering; cancel vanilla so it does not double-draw labels off-screen.
        ci.cancel();
    }
}
