package dev.torbenor.hud;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.torbenor.TorbeNor;
import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.player.FakePlayer;
import dev.torbenor.render.CirclePipeline;
import dev.torbenor.render.GlyphAtlas;
import dev.torbenor.render.MsdfText;
import dev.torbenor.render.RoundedRectPipeline;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_1068;
import net.minecraft.class_10799;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_268;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4184;
import net.minecraft.class_5251;
import net.minecraft.class_742;

import org.joml.Matrix3x2fStack;
import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Screen-space name tags drawn on the HUD: one rounded panel per visible player carrying the
 * face (skin plus hat layer), the team prefix, the bold name, the held item and a heart with
 * the exact health. All text goes through the shared MSDF pipeline ({@code MsdfText}).
 * Positions are projected manually with the camera matrices captured during world rendering,
 * so the tag floats a fixed height above the head and is scaled for distance within bounds.
 */
public final class NameTags {
	private static final class_2960 TEXT_DATA = TorbeNor.id("fonts/msdf/sf_regular.json");
	private static final class_2960 TEXT_ATLAS = TorbeNor.id("fonts/msdf/sf_regular.png");
	private static final class_2960 BOLD_DATA = TorbeNor.id("fonts/msdf/sf_bold.json");
	private static final class_2960 BOLD_ATLAS = TorbeNor.id("fonts/msdf/sf_bold.png");
	private static final float HEIGHT = 18.0f;
	private static final float PAD = 5.0f;
	private static final float FACE = 11.0f;
	private static final float GAP = 5.0f;
	private static final float NAME_SIZE = 7.4f;
	private static final float SMALL_SIZE = 6.4f;
	private static final float RANGE = 64.0f;
	private static final Matrix4f viewProjection = new Matrix4f();
	/**
	 * Shared scratch output of project(). The caller reads x and y before the next call, so two
	 * projections must never overlap.
	 */
	private static final Vector4f projected = new Vector4f();
	private static class_243 eye = class_243.field_1353;
	/**
	 * Set only when capture found a camera; render draws nothing while it is false.
	 */
	private static boolean ready;

	private static final class PlayerEntry {

		class_742 player;
		double distSq;
	}

	// Reused between frames so sorting players does not allocate.
	private static final List<PlayerEntry> playerPool = new ArrayList<>();
	private static final List<PlayerEntry> activeEntries = new ArrayList<>();
	private static final List<String> rankPieces = new ArrayList<>();
	private static final List<Integer> rankColours = new ArrayList<>();
	private static GlyphAtlas text;
	private static GlyphAtlas bold;

	private NameTags() {
		// Static HUD renderer.
	}

	/** Captures the camera's view-projection and eye position during world rendering. */
	public static void capture(WorldRenderContext context) {
		class_310 client = class_310.method_1551();
		class_4184 camera = client.field_1773.method_19418();
		if (camera != null && context.matrices() != null) {
			Matrix4f projection = client.field_1773.method_22973(client.field_1690.method_41808().method_41753().intValue());
			// Order matters: this is projection times model-view, so points pass through
			// model-view first.
			viewProjection.set(projection).mul(RenderSystem.getModelViewMatrix());
			eye = camera.method_71156();
			ready = true;
			return;
		}
		// Cleared so render never projects with matrices from an earlier frame.
		ready = false;
	}

	public static void render(class_332 context) {
		class_310 client = class_310.method_1551();
		if (!ready || client.field_1687 == null || client.field_1724 == null || !ModuleRegistry.nameTags().enabled()
				|| client.field_1690.field_1842) {
			return;
		}
		// Both atlases load together, so checking text alone covers bold. This runs only after the
		// early return, so nothing loads while the module is off.
		if (text == null) {
			text = GlyphAtlas.load(TEXT_DATA, TEXT_ATLAS);
			bold = GlyphAtlas.load(BOLD_DATA, BOLD_ATLAS);
		}
		float tickDelta = client.method_61966().method_60637(false);
		float scaleSetting = ModuleRegistry.nameTagScale().value();

		activeEntries.clear();
		List<class_742> players = client.field_1687.method_18456();
		// The pool only grows. Entries past players.size() keep their old fields but are not added
		// to activeEntries.
		while (playerPool.size() < players.size()) {
			playerPool.add(new PlayerEntry());
		}
		for (int i = 0; i < players.size(); i++) {
			class_742 p = players.get(i);
			PlayerEntry entry = playerPool.get(i);
			entry.player = p;
			entry.distSq = p.method_5707(eye);
			activeEntries.add(entry);
		}
		// Farthest first, so nearer tags are drawn on top.
		activeEntries.sort((a, b) -> Double.compare(b.distSq, a.distSq));

		for (PlayerEntry entry : activeEntries) {
			class_742 player = entry.player;
			// The fake player's own "Name Tag" setting decides whether the dummy gets a tag.
			if (player == client.field_1724 || player.method_7325() || player.method_5756(client.field_1724)
					|| FakePlayer.is(player) && !ModuleRegistry.fakeNameTag().value()) {
				continue;
			}
			// The anchor sits 0.38 above the top of the player's height and is sampled at
			// tickDelta.
			class_243 head = player.method_30950(tickDelta).method_1031(0.0, player.method_17682() + 0.38, 0.0);
			double away = head.method_1022(eye);
			// RANGE is measured to the head anchor, not to the feet.
			if (away > RANGE || !client.field_1724.method_6057(player) || !project(context, head)) {
				continue;
			}
			// Example: 9 away gives 1.0, 4 away gives 2.25 clamped to 1.15, and 30 away gives 0.3
			// clamped to 0.5. Flooring the distance at 1 keeps the divisor away from zero.
			float scale = clamp((float) (9.0 / Math.max(away, 1.0)), 0.5f, 1.15f) * scaleSetting;
			draw(context, client, player, projected.x, projected.y, scale);
		}
	}

	/** Projects a world point into GUI coordinates, stored in {@code projected}; false if behind the camera. */
	private static boolean project(class_332 context, class_243 at) {
		// The captured matrix is applied to eye-relative points, so this offset must use the eye
		// captured together with viewProjection.
		projected.set((float) (at.field_1352 - eye.field_1352), (float) (at.field_1351 - eye.field_1351),
			(float) (at.field_1350 - eye.field_1350), 1.0f);
		viewProjection.transform(projected);
		// A point behind the camera has w at or below zero. The small positive cutoff also drops
		// points almost on the camera plane, where dividing by w would throw the tag far off
		// screen.
		if (projected.w <= 0.05f) {
			return false;
		}
		float ndcX = projected.x / projected.w;
		float ndcY = projected.y / projected.w;
		projected.x = (ndcX * 0.5f + 0.5f) * context.method_51421();
		// Y is flipped because NDC y grows upward while GUI y grows downward. ndcY 1 maps to 0
		// (top) and ndcY -1 maps to the full height.
		projected.y = (0.5f - ndcY * 0.5f) * context.method_51443();
		return true;
	}

	private static void draw(class_332 context, class_310 client, class_742 player, float screenX, float screenY,
			float scale) {
		String name = player.method_5477().getString();
		// This fills the shared rankPieces and rankColours lists. They must not change between the
		// width sum below and drawRuns.
		collect(prefixOf(player), rankPieces, rankColours);
		class_1799 held = player.method_6047();
		boolean known = player.method_6063() > 0.0f;
		// A max health of zero or less shows "???" in dim white. Otherwise health is rounded and
		// never shown below 0.
		String health = known ? String.valueOf(Math.max(0, Math.round(player.method_6032()))) : "???";

		// The trailing GAP is reserved only when there is a rank to draw.
		float rankWidth = rankPieces.isEmpty() ? 0.0f : runsWidth(rankPieces, SMALL_SIZE) + GAP;
		float nameWidth = MsdfText.width(bold, name, NAME_SIZE);
		float healthWidth = MsdfText.width(bold, health, SMALL_SIZE);
		boolean showItem = !held.method_7960() && ModuleRegistry.nameTagItem().value();
		float itemWidth = showItem ? 17.0f : 0.0f;
		// Each term matches a cursor advance in draw: face, rank with its gap, name plus gap, the
		// 17-unit item slot, then 8 + 2 for the heart and its spacing before the health digits.
		// Change both places together.
		float width = PAD + FACE + GAP + rankWidth + nameWidth + GAP + itemWidth + 8.0f + 2.0f + healthWidth + PAD;

		// Anchor the panel's bottom-center on the projected head point.
		Matrix3x2fStack matrices = context.method_51448();
		matrices.pushMatrix();
		matrices.translate(screenX, screenY);
		matrices.scale(scale, scale);
		// Translating by -width/2 and -HEIGHT after scaling keeps the layout in unscaled units, so
		// the scale pivots on the head point.
		matrices.translate(-width * 0.5f, -HEIGHT);

		HudSurface.panel(context, "nametags", 0.0f, 0.0f, width, HEIGHT, 1.0f);

		float centerY = HEIGHT / 2.0f;
		float cursor = PAD;

		// Face: the 8x8 head region of the skin, then the hat layer over it.
		class_2960 skin = player.method_52814() != null ? player.method_52814().comp_1626().comp_3627()
			: class_1068.method_4649();
		int faceAlpha = 255;
		int size = Math.round(FACE);
		context.method_25293(class_10799.field_56883, skin, Math.round(cursor), Math.round(centerY - FACE / 2.0f),
			8.0f, 8.0f, size, size, 8, 8, 64, 64, argb(0xFFFFFF, faceAlpha));
		context.method_25293(class_10799.field_56883, skin, Math.round(cursor), Math.round(centerY - FACE / 2.0f),
			40.0f, 8.0f, size, size, 8, 8, 64, 64, argb(0xFFFFFF, faceAlpha));
		cursor += FACE + GAP;

		if (!rankPieces.isEmpty()) {
			drawRuns(context, rankPieces, rankColours, cursor, centerY, SMALL_SIZE, 240);
			cursor += rankWidth;
		}

		MsdfText.drawOnExact(context, bold, name, cursor, centerY, NAME_SIZE, argb(0xFFFFFF, 245));
		cursor += nameWidth + GAP;

		if (showItem) {
			context.method_51448().pushMatrix();
			// At 0.75 scale a 16-unit item is 12 units tall, so the -6 offset centres it on
			// centerY.
			context.method_51448().translate(cursor, centerY - 6.0f);
			context.method_51448().scale(0.75f, 0.75f);
			context.method_51427(held, 0, 0);
			context.method_51448().popMatrix();
			cursor += itemWidth;
		}

		heart(context, cursor + 4.5f, centerY, !known, player);
		// The digits start after the 8 + 2 units reserved in width, so PAD stays clear on the right.
		MsdfText.drawOnExact(context, bold, health, cursor + 10.0f, centerY, SMALL_SIZE,
			argb(known ? healthColour(player) : 0xFFFFFF, known ? 245 : 130));

		matrices.popMatrix();
	}

	/** A small heart built from two circles and a rotated square. */
	private static void heart(class_332 context, float cx, float cy, boolean hidden, class_742 player) {
		int colour = hidden ? 0x9AA0AC : healthColour(player);
		int alpha = hidden ? 120 : 245;
		float lift = cy - 0.35f;
		CirclePipeline.draw(context, cx - 1.35f, lift - 0.85f, 1.75f, argb(colour, alpha));
		CirclePipeline.draw(context, cx + 1.35f, lift - 0.85f, 1.75f, argb(colour, alpha));
		Matrix3x2fStack matrices = context.method_51448();
		matrices.pushMatrix();
		matrices.translate(cx, lift);
		matrices.rotate((float) Math.toRadians(45.0));
		RoundedRectPipeline.draw(context, -1.9f, -1.9f, 3.8f, 3.8f, argb(colour, alpha));
		matrices.popMatrix();
	}

	/** Red through yellow to green by the share of health left. */
	private static int healthColour(class_742 player) {
		// Max health is floored at 1 so the division never hits zero. Example: 10 of 20 gives 0.5,
		// which is 75% of the way from red to yellow ((0.5 - 0.2) / 0.4).
		float share = Math.max(0.0f, Math.min(1.0f, player.method_6032() / Math.max(1.0f, player.method_6063())));
		if (share >= 0.6f) {
			return mix(0xE8D65B, 0x6FE39A, Math.min(1.0f, (share - 0.6f) / 0.4f));
		}
		// Shares below 0.2 give a negative amount, which mix clamps to 0, so the result is solid
		// red.
		return mix(0xFF5C5C, 0xE8D65B, Math.min(1.0f, (share - 0.2f) / 0.4f));
	}

	private static int mix(int from, int to, float amount) {
		float t = Math.max(0.0f, Math.min(1.0f, amount));
		int r = Math.round((from >> 16 & 0xFF) + ((to >> 16 & 0xFF) - (from >> 16 & 0xFF)) * t);
		int g = Math.round((from >> 8 & 0xFF) + ((to >> 8 & 0xFF) - (from >> 8 & 0xFF)) * t);
		int b = Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
		return r << 16 | g << 8 | b;
	}

	/** Splits styled text into plain pieces with their colours (white when unstyled). */
	private static void collect(class_2561 source, List<String> pieces, List<Integer> colours) {
		pieces.clear();
		colours.clear();
		source.method_27658((style, part) -> {
			// Empty parts are dropped. Every kept piece gets exactly one colour, so the two lists
			// stay index-aligned.
			if (part.isEmpty()) {
				return Optional.empty();
			}
			pieces.add(part);
			class_5251 colour = style.method_10973();
			colours.add(colour == null ? 0xFFFFFF : colour.method_27716());
			return Optional.empty();
		}, class_2583.field_24360);
	}

	private static float runsWidth(List<String> pieces, float size) {
		float sum = 0.0f;
		for (String piece : pieces) {
			sum += MsdfText.width(bold, piece, size);
		}
		return sum;
	}

	private static float drawRuns(class_332 context, List<String> pieces, List<Integer> colours, float x, float centerY,
			float size, int alpha) {
		float cursor = x;
		for (int i = 0; i < pieces.size(); i++) {
			String piece = pieces.get(i);
			MsdfText.drawOnExact(context, bold, piece, cursor, centerY, size, argb(colours.get(i), alpha));
			cursor += MsdfText.width(bold, piece, size);
		}
		return cursor - x;
	}

	private static class_2561 prefixOf(class_742 player) {
		class_268 team = player.method_5781();
		// No team means empty text, so there is no rank column and no rank gap.
		return team == null ? class_2561.method_43473() : team.method_1144();
	}

	private static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}

	/** Whether the vanilla name label should be hidden in favour of these tags. */
	public static boolean replaces(class_2561 ignored) {
		return ModuleRegistry.nameTags().enabled();
	}

	private static int argb(int rgb, int alpha) {
		// Alpha is clamped to 0..255 and rgb is masked to 24 bits, so neither can spill into the
		// other's bits.
		return ((Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0xFFFFFF));
	}
}
