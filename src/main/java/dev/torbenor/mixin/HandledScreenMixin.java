/*
 * Animates container screens. Each render is wrapped in a grow transform, each slot in a scale
 * transform and the cursor item in another scale, with each HEAD push matched by a popMatrix at
 * the RETURN of the same method. Closing is deferred: the first close call starts an animation and
 * is cancelled. Once Animations reports the screen closed, the render tail closes it for real,
 * using torbenor$letThrough, which method_25432 resets. Slot focus and grabs are reported to
 * Animations by slot id, and burst rings are read back from it by slot id.
 */
package dev.torbenor.mixin;

import dev.torbenor.anim.Animations;
import dev.torbenor.render.GlowPipeline;
import dev.torbenor.render.NeonEdge;

import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_465.class)
public abstract class HandledScreenMixin {
	@Shadow protected class_1735 field_2787;
	@Unique private boolean torbenor$letThrough;

	// ── open & close -------------------------------------------------------

	@Inject(method = "method_25394", at = @At("HEAD"))
	private void torbenor$pushContainer(class_332 context, int mouseX, int mouseY,
											  float delta, CallbackInfo ci) {
		Animations.tick();
		float open = Animations.ease(Animations.container());
		// pop-in: small overshoot so it springs open rather than sliding
		float spring = open + (float) Math.sin(open * Math.PI) * 0.045f;
		// Pushed here and popped in torbenor$popContainer. Each push needs that pop, or the
		// matrix stack grows.
		Animations.pushGrow(context.method_51448(), context.method_51421() * 0.5f,
			context.method_51443() * 0.5f, spring, 0.74f);
	}

	@Inject(method = "method_25394", at = @At("RETURN"))
	private void torbenor$popContainer(class_332 context, int mouseX, int mouseY,
											 float delta, CallbackInfo ci) {
		context.method_51448().popMatrix();

		if (Animations.containerClosed()) {
			// Set before method_25419 so torbenor$deferClose lets this call through instead
			// of starting another animation.
			torbenor$letThrough = true;
			Animations.clearContainerClose();
			((class_437) (Object) this).method_25419();
		}
	}

	@Inject(method = "method_25419", at = @At("HEAD"), cancellable = true)
	private void torbenor$deferClose(CallbackInfo ci) {
		// When beginContainerClose returns false, the close runs at once. It is held back only
		// when Animations accepts a new close animation.
		if (!torbenor$letThrough && Animations.beginContainerClose()) {
			ci.cancel();
		}
	}

	@Inject(method = "method_25432", at = @At("HEAD"))
	private void torbenor$onRemoved(CallbackInfo ci) {
		// Clearing the flag and any pending close here keeps them from carrying over to the next
		// time the screen opens.
		torbenor$letThrough = false;
		Animations.clearContainerClose();
	}

	// ── slots --------------------------------------------------------------

	@Inject(method = "method_64508", at = @At("HEAD"))
	private void torbenor$markFocus(class_332 context, int mouseX, int mouseY,
										  CallbackInfo ci) {
		// field_7874 serves as the slot id, and -1 marks that no slot is focused.
		Animations.focusSlot(field_2787 != null ? field_2787.field_7874 : -1);
	}

	@Inject(method = "method_2385", at = @At("HEAD"))
	private void torbenor$pushSlot(class_332 context, class_1735 slot, int mouseX, int mouseY,
										 CallbackInfo ci) {
		// The pivot is the slot position offset by 8 on each axis. It is popped in
		// torbenor$popSlot.
		Animations.pushScale(context.method_51448(), slot.field_7873 + 8.0f, slot.field_7872 + 8.0f,
			Animations.slotScale(slot.field_7874));
	}

	@Inject(method = "method_2385", at = @At("RETURN"))
	private void torbenor$popSlot(class_332 context, class_1735 slot, int mouseX, int mouseY,
										CallbackInfo ci) {
		context.method_51448().popMatrix();

		float burst = Animations.slotBurst(slot.field_7874);
		// A negative burst means that slot has no ring to draw.
		if (burst >= 0) {
			// expanding neon ring
			float fade = (1f - burst) * (1f - burst);
			GlowPipeline.radial(context, slot.field_7873 + 8.0f, slot.field_7872 + 8.0f, 8f + burst * 13f,
				(Math.round(150f * fade) << 24) | (NeonEdge.cool() & 0xFFFFFF));
		}
	}

	// ── grab & cursor ------------------------------------------------------

	/** Reacts to the real grab (native click animation untouched). */
	@Inject(method = "method_2383", at = @At("HEAD"))
	private void torbenor$knockSlot(class_1735 slot, int slotId, int button,
										  class_1713 action, CallbackInfo ci) {
		if (slot != null) Animations.slotGrabbed(slot.field_7874);
	}

	@Inject(method = "method_71083", at = @At("HEAD"))
	private void torbenor$pushCursor(class_332 context, int mouseX, int mouseY,
										   CallbackInfo ci) {
		// Popped in torbenor$popCursor.
		Animations.pushScale(context.method_51448(), mouseX, mouseY, Animations.cursorScale());
	}

	@Inject(method = "method_71083", at = @At("RETURN"))
	private void torbenor$popCursor(class_332 context, int mouseX, int mouseY,
										  CallbackInfo ci) {
		context.method_51448().popMatrix();
	}
}
