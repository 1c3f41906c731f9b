package dev.torbenor.mixin;

import dev.torbenor.anim.Animations;

import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_332;
import net.minecraft.class_355;

import org.joml.Matrix3x2fStack;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Client-side tab-list easing around the drawn overlay.
 */
@Mixin(class_355.class)
public abstract class PlayerListHudMixin {
    /**
     * The matrix pushed here is popped by torbenor$popTab at RETURN. The push always
     * happens, even with no easing, so the pair stays balanced.
     */
    @Inject(method = "method_1919", at = @At("HEAD"))
    private void torbenor$pushTab(class_332 context, int scaledWindowWidth, class_269 scoreboard, class_266 objective, CallbackInfo ci) {
        Matrix3x2fStack matrices = context.method_51448();
        matrices.pushMatrix();
        float open = Animations.ease(Animations.tab());
        // Once the ease is effectively complete, the transform is skipped and the list draws at
        // identity.
        if (open < 0.999f) {
            // Example: open 0 gives scale 0.88 and a 34px upward shift; open 0.5 gives 0.94 and
            // 17px.
            float scale = 0.88f + 0.12f * open;
            // Translating to the horizontal centre, scaling and translating back keeps the list
            // shrinking about its middle.
            matrices.translate(scaledWindowWidth * 0.5f, 0);
            matrices.scale(scale, scale);
            matrices.translate(-scaledWindowWidth * 0.5f, -(1f - open) * 34f);
        }
    }

    @Inject(method = "method_1919", at = @At("RETURN"))
    private void torbenor$popTab(class_332 context, int scaledWindowWidth, class_269 scoreboard, class_266 objective, CallbackInfo ci) {
        context.method_51448().popMatrix();
    }
}
