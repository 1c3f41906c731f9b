package dev.torbenor.hud;

/**
 * Draws a single potion capsule (or an edit-mode ghost) at a given top-left
 * — the shared renderer behind the Block HUD grid ({@link PotionBlock}). A capsule
 * stacks the effect icon, a vertical duration track and the MSDF duration number.
 * All glass calls go through {@link HudSurface}.
 */
final class PotionCapsuleRenderer {
	/** One capsule's footprint — wide enough for the duration to read big, tile + track inside. */
	static final float CAPSULE_W = 22.0f;
	static final float CAPSULE_H = 58.0f;
	// The effect icon TILE, drawn from the 18x18 vanilla source scaled into a tile this size.
	private static final float ICON_SIZE = 13.0f;
	/** Gap between the tile's top edge and the capsule top. */
	private static final float ICON_TOP_PAD = 5.0f;
	// Vertical duration TRACK under the icon — a 2px-wide tall glass rail whose
	// fill shrinks as the effect runs out, so duration reads at a glance alongside
	// the number.
	private static final float TRACK_W = 2.0f;
	// Duration NUMBER near the capsule bottom — the glanceable answer.
	private static final float NUMBER_SIZE = 6.5f;
	private static final float NUMBER_BOTTOM_PAD = 5.0f;
	// Accent colours for normal and harmful effects.
	private static final int COLOR_NORMAL = 0xFFFFFF;
	private static final int COLOR_HARMFUL = 0xFF5C5C;

	// Example potion textures shown in edit mode so the ghost capsule reads as a real effect
	// — a positive one (regeneration) and a harmful one (poison).
	private static final net.minecraft.class_2960 EXAMPLE_POSITIVE =
		net.minecraft.class_2960.method_60655("minecraft", "textures/mob_effect/regeneration.png");
	private static final net.minecraft.class_2960 EXAMPLE_NEGATIVE =
		net.minecraft.class_2960.method_60655("minecraft", "textures/mob_effect/poison.png");

	private PotionCapsuleRenderer() {
	}

	/** Draws one capsule given the tracked {@code state}. */
	static void draw(net.minecraft.class_332 context, dev.torbenor.render.GlyphAtlas bold,
			float left, float top, net.minecraft.class_6880<net.minecraft.class_1291> effect, PotionEffectTracker.EffectState state) {
		float appearT = (float) state.appear.get();
		// Returning here, before beginScale, means no matrix has been pushed, so no pop is owed.
		if (appearT <= 0.01f) {
			return;
		}
		// Smoothstep easing 3t² − 2t³: t 0.25 gives about 0.16, t 0.5 stays 0.5, and t 1 gives 1.
		float appear = appearT * appearT * (3.0f - 2.0f * appearT);

		int accent = state.harmful ? COLOR_HARMFUL : COLOR_NORMAL;

		// Grow from the capsule center as it appears.
		org.joml.Matrix3x2fStack matrices = beginScale(context, left, top, appear);

		// One neutral glass capsule — the accent colours only the icon glow, the track
		// and the number.
		HudSurface.panel(context, "potions", left, top, CAPSULE_W, CAPSULE_H, appear);

		// Effect icon — the vanilla texture per effect id, centered horizontally,
		// anchored under the top inset. Accent glow radial underneath lets the color leak.
		net.minecraft.class_2960 effectId = net.minecraft.class_7923.field_41174.method_10221(effect.comp_349());
		// The icon path comes from the effect id. The namespace is kept and the path becomes
		// textures/mob_effect/<path>.png.
		net.minecraft.class_2960 iconTexture = net.minecraft.class_2960.method_60655(
			effectId.method_12836(), "textures/mob_effect/" + effectId.method_12832() + ".png");
		float iconCx = left + (CAPSULE_W / 2.0f);
		float iconLeft = iconCx - (ICON_SIZE / 2.0f);
		float iconTop = top + ICON_TOP_PAD;
		dev.torbenor.render.GlowPipeline.radial(context, iconCx, iconTop + (ICON_SIZE / 2.0f),
			ICON_SIZE * 0.9f, argb(accent, Math.round(35.0f * appear)));
		// The whole 18x18 source is drawn into a 13x13 tile.
		context.method_25293(net.minecraft.class_10799.field_56883, iconTexture,
			Math.round(iconLeft), Math.round(iconTop),
			0.0f, 0.0f, Math.round(ICON_SIZE), Math.round(ICON_SIZE), 18, 18, 18, 18,
			argb(0xFFFFFF, Math.round(255.0f * appear)));

		// Vertical duration TRACK — a 2px glass rail from under the tile down to just
		// above the number, with a faint full rail and an accent fill from the top whose
		// length is the REMAINING share of the duration.
		float trackTop = iconTop + ICON_SIZE + 3.0f;
		// With the current constants the rail runs from top + 21 to top + 43.5, so it is 22.5
		// tall. The max(0, …) guards sizes that would invert it.
		float trackBottom = top + CAPSULE_H - NUMBER_BOTTOM_PAD - NUMBER_SIZE - 3.0f;
		float trackH = Math.max(0.0f, trackBottom - trackTop);
		float trackLeft = iconCx - (TRACK_W / 2.0f);
		// A maxDuration of zero or less draws an empty fill; otherwise the share is clamped to
		// 0..1. Example: 100 of 400 ticks fills 0.25 of the rail.
		float frac = state.maxDuration <= 0
			? 0.0f
			: Math.max(0.0f, Math.min(1.0f, (float) state.duration / (float) state.maxDuration));
		dev.torbenor.render.PanelPipeline.draw(context, trackLeft, trackTop, TRACK_W, trackH,
			argb(accent, Math.round(30.0f * appear)));
		// The fill is anchored at trackTop, so as time runs out its lower end moves up toward the
		// icon.
		dev.torbenor.render.PanelPipeline.draw(context, trackLeft,
			trackTop, TRACK_W, trackH * frac, argb(accent, Math.round(210.0f * appear)));

		// Duration NUMBER — big bold seconds near the bottom, shrunk to fit when too wide.
		float textY = top + CAPSULE_H - NUMBER_BOTTOM_PAD - (NUMBER_SIZE * 0.72f);
		// Duration is in ticks, 20 per second, so 240 ticks reads "12.0". From 100 seconds on the
		// decimal is dropped, so 2400 ticks reads "120".
		float durSeconds = state.duration / 20.0f;
		// Locale.ROOT keeps the decimal point a dot in every locale.
		String dur = durSeconds >= 100.0f
			? String.format(java.util.Locale.ROOT, "%.0f", durSeconds)
			: String.format(java.util.Locale.ROOT, "%.1f", durSeconds);
		float durWidth = dev.torbenor.render.MsdfText.width(bold, dur, NUMBER_SIZE);
		// Text wider than CAPSULE_W − 4 (18) is scaled down, assuming width grows linearly with
		// size. Example: width 24 at size 6.5 becomes 18 * 6.5 / 24 ≈ 4.9.
		float durScale = durWidth > CAPSULE_W - 4.0f ? (CAPSULE_W - 4.0f) * NUMBER_SIZE / durWidth : NUMBER_SIZE;
		dev.torbenor.render.MsdfText.drawCentered(context, bold, dur, left + (CAPSULE_W / 2.0f),
			textY, durScale, argb(accent, Math.round(245.0f * appear)));

		// Amplifier BADGE — a small square pinned at the icon's upper-right, holding
		// the effect level (2, 3…) so higher levels are distinguishable at a glance.
		if (state.amplifier > 0) {
			float badgeSize = 7.0f;
			float badgeRight = iconCx + (ICON_SIZE / 2.0f);
			float badgeLeft = badgeRight - (badgeSize * 0.6f);
			float badgeTop = iconTop - (badgeSize * 0.4f);
			dev.torbenor.render.PanelPipeline.draw(context, badgeLeft, badgeTop, badgeSize, badgeSize,
				argb(0x1A1B20, Math.round(230.0f * appear)));
			dev.torbenor.render.MsdfText.drawCentered(context, bold, String.valueOf(state.amplifier + 1),
				badgeLeft + (badgeSize / 2.0f), badgeTop + 1.1f, 4.5f, argb(0xFFFFFF, Math.round(240.0f * appear)));
		}

		// Pops the push made in beginScale. Any new early return added after beginScale must pop
		// too.
		matrices.popMatrix();
	}

	/**
	 * Draws a faint, non-interactive GHOST capsule — shown in the Block HUD grid when it's in
	 * edit mode but has no active effects, so the grid is visible to resize. Alternates
	 * harmful accent by slot so the accent reads. Same layout as the real capsule but at
	 * low opacity.
	 */
	static void drawGhost(net.minecraft.class_332 context, dev.torbenor.render.GlyphAtlas bold,
			float left, float top, boolean harmful) {
		int accent = harmful ? COLOR_HARMFUL : COLOR_NORMAL;
		float a = 0.55f; // ghost opacity

		// There is no beginScale here, so the ghost neither grows nor needs a pop.
		HudSurface.plate(context, "potions", left, top, CAPSULE_W, CAPSULE_H, 0.45f);

		// Example effect icon — a real potion texture so the ghost reads as an actual effect.
		net.minecraft.class_2960 iconTexture = harmful ? EXAMPLE_NEGATIVE : EXAMPLE_POSITIVE;
		float iconCx = left + (CAPSULE_W / 2.0f);
		float iconLeft = iconCx - (ICON_SIZE / 2.0f);
		float iconTop = top + ICON_TOP_PAD;
		dev.torbenor.render.GlowPipeline.radial(context, iconCx, iconTop + (ICON_SIZE / 2.0f),
			ICON_SIZE * 0.9f, argb(accent, Math.round(35.0f * a)));
		context.method_25293(net.minecraft.class_10799.field_56883, iconTexture,
			Math.round(iconLeft), Math.round(iconTop), 0.0f, 0.0f, Math.round(ICON_SIZE), Math.round(ICON_SIZE),
			18, 18, 18, 18, argb(0xFFFFFF, Math.round(255.0f * a)));

		// Vertical duration TRACK (faint) — full rail + a ~60% accent fill, echoing the
		// real capsule's fill so the ghost reads as the same element, just dimmed.
		float trackTop = iconTop + ICON_SIZE + 3.0f;
		float trackBottom = top + CAPSULE_H - NUMBER_BOTTOM_PAD - NUMBER_SIZE - 3.0f;
		float trackH = Math.max(0.0f, trackBottom - trackTop);
		float trackLeft = iconCx - (TRACK_W / 2.0f);
		dev.torbenor.render.PanelPipeline.draw(context, trackLeft, trackTop, TRACK_W, trackH,
			argb(accent, Math.round(30.0f * a)));
		dev.torbenor.render.PanelPipeline.draw(context, trackLeft, trackTop, TRACK_W,
			trackH * 0.62f, argb(accent, Math.round(210.0f * a)));

		// Example duration NUMBER — matches the real capsule's single duration figure.
		float textY = top + CAPSULE_H - NUMBER_BOTTOM_PAD - (NUMBER_SIZE * 0.72f);
		// Fixed sample values, not a tracked duration.
		String dur = harmful ? "3.5" : "12.0";
		dev.torbenor.render.MsdfText.drawCentered(context, bold, dur, left + (CAPSULE_W / 2.0f),
			textY, NUMBER_SIZE, argb(accent, Math.round(245.0f * a)));
	}

	/**
	 * Pushes a grow scale about the capsule center and returns the matrix stack to pop.
	 */
	private static org.joml.Matrix3x2fStack beginScale(net.minecraft.class_332 context,
			float left, float top, float appear) {
		// The scale grows from 0.82 to 1.0; at appear 0.5 it is 0.91. Translating to the centre
		// and back keeps the centre fixed.
		float scale = 0.82f + 0.18f * appear;
		float cx = left + (CAPSULE_W / 2.0f);
		float cy = top + (CAPSULE_H / 2.0f);
		org.joml.Matrix3x2fStack matrices = context.method_51448();
		matrices.pushMatrix();
		matrices.translate(cx, cy);
		matrices.scale(scale, scale);
		matrices.translate(-cx, -cy);
		return matrices;
	}

	private static int argb(int rgb, int alpha) {
		return ((Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0xFFFFFF));
	}
}
