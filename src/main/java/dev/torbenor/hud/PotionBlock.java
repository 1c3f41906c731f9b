package dev.torbenor.hud;

import java.util.List;
import java.util.Map;

/**
 * Block layout for the TorbeNor potion HUD.
 *
 * Each active effect is a narrow glass CAPSULE laid out in a grid of up to
 * MAX_PER_ROW capsules per row. From TOP to BOTTOM a capsule carries:
 *
 *   1. An ICON — the vanilla texture for the effect
 *      (textures/mob_effect/<id>.png), drawn from the 18x18 source into a small
 *      tile. A dim accent radial sits under the icon. Beneath it, a VERTICAL
 *      DURATION TRACK whose fill shrinks as the effect runs out.
 *
 *   2. The AMPLIFIER badge — the effect level pinned as a small number at the
 *      icon's upper-right, shown only above level I.
 *
 *   3. The DURATION — bold seconds near the bottom ("12.0").
 *
 * All glass goes through {@link HudSurface}. Outside the block layout mode this
 * block is inert.
 */
public final class PotionBlock extends HudElement {
	// Bold MSDF font for the duration and amplifier digits.
	private static final net.minecraft.class_2960 BOLD_DATA = dev.torbenor.TorbeNor.id("fonts/msdf/sf_bold.json");
	private static final net.minecraft.class_2960 BOLD_ATLAS = dev.torbenor.TorbeNor.id("fonts/msdf/sf_bold.png");

	private dev.torbenor.render.GlyphAtlas bold;

	private void ensureLoaded() {
		// Loaded on the first render in block mode, not at construction.
		if (bold == null) {
			bold = dev.torbenor.render.GlyphAtlas.load(BOLD_DATA, BOLD_ATLAS);
		}
	}

	// Grid geometry (capsule size lives in PotionCapsuleRenderer).
	private static final int MAX_PER_ROW = 6;
	private static final float GAP = 5.0f;

	// Ghost capsules shown in edit mode with no effects, so the
	// grid is visible to drag/resize even when nothing is active.
	private static final int GHOST_COUNT = 4;

	public PotionBlock() {
		super("potion_block", 0.045f, 0.32f);
	}

	private boolean isActiveMode() {
		return PotionLayoutMode.get() == PotionLayoutMode.Mode.BLOCK;
	}

	/** Number of capsules to lay out — active effects, or ghosts in edit mode, in the grid. */
	private int visibleCount() {
		int n = PotionEffectTracker.all().size();
		// Ghosts count only when nothing is active and the HUD is in edit mode. Otherwise an empty
		// list gives 0 and a zero-size block.
		return n > 0 ? n : (PotionSlot.isEditMode() ? GHOST_COUNT : 0);
	}

	/**
	 * At least one column keeps the width positive. For example, 8 effects give 6 columns and 2
	 * rows.
	 */
	private static int columns(int count) {
		return Math.max(1, Math.min(count, MAX_PER_ROW));
	}

	/**
	 * Ceiling division: 6 effects fill one row, while 7 need two.
	 */
	private static int rows(int count) {
		return Math.max(1, (int) Math.ceil(count / (double) MAX_PER_ROW));
	}

	@Override
	public float width() {
		// Outside block mode the element reports zero size, so it takes no space.
		if (!isActiveMode()) {
			return 0.0f;
		}
		int count = visibleCount();
		if (count == 0) {
			return 0.0f;
		}
		// Example with 8 capsules: 6 * 22 + 5 * 5 = 157 wide.
		return columns(count) * PotionCapsuleRenderer.CAPSULE_W + (columns(count) - 1) * GAP;
	}

	@Override
	public float height() {
		if (!isActiveMode()) {
			return 0.0f;
		}
		int count = visibleCount();
		if (count == 0) {
			return 0.0f;
		}
		// Example with 8 capsules: 2 * 58 + 1 * 5 = 121 tall.
		return rows(count) * PotionCapsuleRenderer.CAPSULE_H + (rows(count) - 1) * GAP;
	}

	@Override
	public void render(net.minecraft.class_332 context, float left, float top) {
		if (!isActiveMode()) {
			return;
		}
		ensureLoaded();

		List<Map.Entry<net.minecraft.class_6880<net.minecraft.class_1291>, PotionEffectTracker.EffectState>> entries =
			PotionEffectTracker.all();

		// Edit mode with no active effects → draw faint ghost capsules so the grid reads for
		// drag/resize. Alternate harmful/positive so the harmful accent shows too.
		if (entries.isEmpty()) {
			if (PotionSlot.isEditMode()) {
				for (int i = 0; i < GHOST_COUNT; i++) {
					// Same slot formula as the real capsules, so the ghosts fill exactly the area
					// width() and height() report.
					float cx = left + (i % MAX_PER_ROW) * (PotionCapsuleRenderer.CAPSULE_W + GAP);
					float cy = top + (i / MAX_PER_ROW) * (PotionCapsuleRenderer.CAPSULE_H + GAP);
					PotionCapsuleRenderer.drawGhost(context, bold, cx, cy, i % 2 == 1);
				}
			}
			return;
		}

		// Grid: slot i → column (i % MAX_PER_ROW), row (i / MAX_PER_ROW). Columns fill left→right, rows
		// stack top→bottom; each capsule keeps its fixed CAPSULE_W x CAPSULE_H footprint.
		for (int i = 0; i < entries.size(); i++) {
			float cx = left + (i % MAX_PER_ROW) * (PotionCapsuleRenderer.CAPSULE_W + GAP);
			float cy = top + (i / MAX_PER_ROW) * (PotionCapsuleRenderer.CAPSULE_H + GAP);
			Map.Entry<net.minecraft.class_6880<net.minecraft.class_1291>, PotionEffectTracker.EffectState> entry = entries.get(i);
			PotionCapsuleRenderer.draw(context, bold, cx, cy, entry.getKey(), entry.getValue());
		}
	}

}
