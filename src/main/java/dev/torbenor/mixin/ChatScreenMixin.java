package dev.torbenor.mixin;

import dev.torbenor.anim.Animations;
import dev.torbenor.hands.HandEditor;
import dev.torbenor.hands.HandPanel;
import dev.torbenor.render.GlowPipeline;
import dev.torbenor.render.NeonEdge;

import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_408;

import org.joml.Matrix3x2fStack;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Animates the chat input panel and a light under the caret, and hands clicks
 * and scrolls to the hand editor.
 */
@Mixin(class_408.class)
public abstract class ChatScreenMixin {

    @Shadow protected class_342 field_2382;

    /**
     * Starts empty, so the very first character typed counts as an insert.
     */
    @Unique private String torbenor$previous = "";

    // ─── keystroke detection ──────────────────────────────────────────────────

    /**
     * Fires on every change to the field. A single appended character is passed
     * on to the animation; any other change is reported as {@code null}.
     */
    @Inject(method = "method_23945", at = @At("HEAD"))
    private void torbenor$noteTyping(String chatText, CallbackInfo ci) {
        // Only an exact one-character append at the end counts. Pasting, deleting, or typing in
        // the middle of the text all report null.
        boolean insert = chatText.length() == torbenor$previous.length() + 1
                      && chatText.startsWith(torbenor$previous);
        // Updated on every call, not just inserts, so the next comparison is against the current
        // text.
        torbenor$previous = chatText;
        Animations.typed(insert ? chatText.substring(chatText.length() - 1) : null);
    }

    // ─── input panel ──────────────────────────────────────────────────────────

    @Inject(method = "method_25394", at = @At("HEAD"))
    private void torbenor$pushInput(class_332 context, int mouseX, int mouseY,
                                          float delta, CallbackInfo ci) {
        Matrix3x2fStack m = context.method_51448();
        // Pushed before the early return so the pop in torbenor$popInput always has a
        // matching push.
        m.pushMatrix();

        float p = Animations.ease(Animations.chat());
        if (p >= 0.999f) return;

        float bottom = context.method_51443();
        // squeeze flat against its own bottom edge
        m.translate(0f, bottom);
        // The vertical scale runs from 35 % when closed to 100 % when open. At p = 0.5 the scale
        // is 0.675 and the extra offset is 5 pixels.
        m.scale(1f, 0.35f + 0.65f * p);
        m.translate(0f, -bottom + (1f - p) * 10f);
    }

    @Inject(method = "method_25394", at = @At("RETURN"))
    private void torbenor$popInput(class_332 context, int mouseX, int mouseY,
                                         float delta, CallbackInfo ci) {
        // Drawn before the pop, so the typing light is squeezed together with the panel.
        torbenor$typeLight(context);
        context.method_51448().popMatrix();

        // The hand editor is drawn outside the panel's transform.
        HandEditor.renderHandles(context, mouseX, mouseY);
        // Handles, then panel, then overlay: each later call draws over the earlier ones.
        HandPanel.render(context, mouseX, mouseY);
        HandEditor.renderOverlay(context, mouseX, mouseY);
    }

    // ─── hand editor input ────────────────────────────────────────────────────

    /**
     * Gives the click to the hand panel, then to the hand editor; if either takes
     * it, the chat screen does not see it.
     */
    @Inject(method = "method_25402", at = @At("HEAD"), cancellable = true)
    private void torbenor$grabHand(class_11909 click, boolean doubled,
                                         CallbackInfoReturnable<Boolean> cir) {
        // The panel is asked first. The || short-circuits, so the hand editor never sees a click
        // the panel took.
        if (HandPanel.press(click.comp_4798(), click.comp_4799())
                || HandEditor.press(click.comp_4798(), click.comp_4799(), click.method_74245())) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Scroll sizes the hand; it is only consumed when the hand editor takes it.
     */
    @Inject(method = "method_25401", at = @At("HEAD"), cancellable = true)
    private void torbenor$sizeHand(double mx, double my, double dx, double dy,
                                         CallbackInfoReturnable<Boolean> cir) {
        // Only the vertical scroll dy reaches the hand editor. dx is ignored.
        if (HandEditor.scroll(mx, my, dy)) cir.setReturnValue(true);
    }

    // ─── typing light ─────────────────────────────────────────────────────────

    /**
     * A line sweeping across the input while the panel opens, and a blue light
     * under the caret while typing.
     */
    private void torbenor$typeLight(class_332 context) {
        if (field_2382 == null) return;
        class_310 client = class_310.method_1551();

        float left = field_2382.method_46426();
        float right = left + field_2382.method_25368();
        float cy = field_2382.method_46427() + field_2382.method_25364() * 0.5f;

        // While the panel opens, the line unrolls from the field's left edge.
        float p = Animations.ease(Animations.chat());
        if (p < 0.999f) {
            // The line is centered between left and drawn and is drawn - left wide, so it grows
            // from the left edge. At p = 0.5 it covers half the field.
            float drawn = left + (right - left) * p;
            GlowPipeline.line(context, (left + drawn) * 0.5f, cy,
                              drawn - left, field_2382.method_25364() * 0.9f,
                              Math.round(70f * (1f - p)) << 24
                                      | NeonEdge.cool() & 0xFFFFFF);
        }

        float pulse = Animations.typePulse();
        // Pulses of 0.01 or less draw nothing.
        if (pulse <= 0.01f) return;

        float caret = left + client.field_1772.method_1727(field_2382.method_1882());
        float x = Math.min(caret, right - 2f);   // never let it ride the field's edge
        // At pulse 1 the radius is 12 and the alpha 190. Both shrink with the pulse toward a
        // radius of 7.
        GlowPipeline.radial(context, x, cy, 7f + pulse * 5f,
                            Math.round(190f * pulse) << 24 | NeonEdge.cool() & 0xFFFFFF);
    }
}
