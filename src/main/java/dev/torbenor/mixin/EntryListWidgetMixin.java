/*
 * Replaces a list widget's background drawing with a translucent black fill over the widget's
 * bounds, but only while StyleManager reports the VANILLA style. Under other styles, and when
 * there is no client, the original method runs unchanged.
 */
package dev.torbenor.mixin;

import dev.torbenor.ui.style.MenuStyle;
import dev.torbenor.ui.style.StyleManager;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_350;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_350.class)
public abstract class EntryListWidgetMixin {
    @Inject(method = "method_57715", at = @At("HEAD"), cancellable = true)
    private void torbenor$customListBackground(class_332 context, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (client == null) return;

        if (StyleManager.getStyle() == MenuStyle.VANILLA) {
            class_350<?> self = (class_350<?>) (Object) this;
            // Полупрозрачный тёмный фон списка; в мире чуть плотнее
            context.method_25294(self.method_46426(), self.method_46427(), self.method_55442(), self.method_55443(), client.field_1687 == null ? 0x33000000 : 0x44000000);
            // Cancelling means the original background is never drawn under the VANILLA style, so
            // the fill above is the only background the list gets.
            ci.cancel();
        }
    }
}
