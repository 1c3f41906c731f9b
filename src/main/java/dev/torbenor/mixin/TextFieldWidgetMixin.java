/*
 * Wraps the first method_51430 text draw inside class_342's drawing method so that the letter last
 * reported by Animations.typedLetter pops into place, but only while a class_408 screen is open.
 * The text is drawn under a scissor that stops where that letter begins. The letter is then drawn
 * on its own, with scale, upward offset and alpha derived from Animations.ease(typeAge).
 */
package dev.torbenor.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.torbenor.anim.Animations;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_408;
import net.minecraft.class_5481;

import org.joml.Matrix3x2fStack;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_342.class)
public abstract class TextFieldWidgetMixin {

    @WrapOperation(
        method = "method_48579",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_51430(Lnet/minecraft/class_327;Lnet/minecraft/class_5481;IIIZ)V", ordinal = 0)
    )
    private void torbenor$fadeInLetter(
        class_332 context,
        class_327 textRenderer,
        class_5481 text,
        int x,
        int y,
        int color,
        boolean shadow,
        Operation<Void> original
    ) {
        String letter = Animations.typedLetter();
        float age = Animations.typeAge();
        class_310 client = class_310.method_1551();

        // Without a letter, with a negative age, or on any other screen, the call goes through
        // unchanged.
        if (letter == null || age < 0.0f || !(client.field_1755 instanceof class_408)) {
            original.call(context, textRenderer, text, x, y, color, shadow);
            return;
        }

        int letterWidth = textRenderer.method_1727(letter);
        // The letter is assumed to be the last glyph, so its x is the text's right end minus the
        // letter's width.
        int letterX = x + textRenderer.method_30880(text) - letterWidth;
        // A letterX at or before x means the letter spans the whole text or more, so there is
        // nothing to split and the text is drawn normally.
        if (letterWidth <= 0 || letterX <= x) {
            original.call(context, textRenderer, text, x, y, color, shadow);
            return;
        }

        // Draw the text without its last letter, then animate that letter on its own
        context.method_44379(x - 2, y - 4, letterX, y + textRenderer.field_2000 + 4);
        original.call(context, textRenderer, text, x, y, color, shadow);
        // The scissor is disabled before the letter is drawn, or the letter would be clipped away
        // with the rest.
        context.method_44380();

        float settle = Animations.ease(age);
        int alpha = Math.round(255.0f * settle);
        // Near-invisible frames are skipped: settle 0.005 gives round(1.275)=1.
        if (alpha <= 2) return;

        Matrix3x2fStack matrices = context.method_51448();
        // Scale shrinks from 1.55 at settle 0 to 1.0 at settle 1, centered on the letter, while
        // the upward offset falls from 2.5 px to 0.
        Animations.pushScale(matrices, letterX + letterWidth * 0.5f, y + textRenderer.field_2000 * 0.5f, 1.0f + (1.0f - settle) * 0.55f);
        matrices.translate(0.0f, -(1.0f - settle) * 2.5f);
        context.method_51433(textRenderer, letter, letterX, y, (alpha << 24) | (color & 0x00FFFFFF), shadow);
        matrices.popMatrix();
    }
}
