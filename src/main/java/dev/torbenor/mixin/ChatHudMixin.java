package dev.torbenor.mixin;

import dev.torbenor.anim.Animations;

import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_338;

import org.joml.Matrix3x2fStack;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Rolls chat in when it opens and back out when it closes.
 * <p>
 * The whole HUD is scaled about its bottom edge, following the same animation
 * as the input line.
 */
@Mixin(class_338.class)
public abstract class ChatHudMixin {

    @Inject(method = "method_75804", at = @At("HEAD"))
    private void torbenor$pushChat(class_332 context, class_327 textRenderer,
                                         int currentTick, int mouseX, int mouseY,
                                         boolean focused, boolean hasScreen, CallbackInfo ci) {
        Matrix3x2fStack m = context.method_51448();
        // Pushed before the early return so the pop at RETURN always has a matching push, even
        // when chat is fully open.
        m.pushMatrix();

        float p = Animations.ease(Animations.chat());
        if (p >= 0.999f) return;       // fully open: leave the matrix untouched

        float bottom = context.method_51443();
        // At p = 0 chat is drawn at 93 % and offset 26 pixels before scaling. At p = 0.5 the scale
        // is 0.965 and the offset 13.
        float s = 0.93f + 0.07f * p;   // from 93 %, anchored bottom-left
        // Translating to the bottom edge, scaling, then translating back keeps that edge fixed
        // while the rest shrinks toward it.
        m.translate(0f, bottom);
        m.scale(s, s);
        m.translate(0f, -bottom + (1f - p) * 26f);
    }

    @Inject(method = "method_75804", at = @At("RETURN"))
    private void torbenor$popChat(class_332 context, class_327 textRenderer,
                                        int currentTick, int mouseX, int mouseY,
                                        boolean focused, boolean hasScreen, CallbackInfo ci) {
        context.method_51448().popMatrix();
    }
}
