package dev.torbenor.render;

import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.cosmetic.CosmeticContext;
import dev.torbenor.cosmetic.Material;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Vector3f;

/**
 * Rain streaks drawn around the camera while it is raining. Each drop is one thin quad, narrower at
 * its lower end, drawn as a body pass and a light pass.
 *
 * <p>Drops are scattered over a disc around the camera, each on a ground column found with the
 * height map, and fall from a fixed height above the eye down to that column.
 */
public final class RainFall {
	/** Drop counts at full precipitation for the Fast and Quality modes. */
	private static final int FAST_COUNT = 220;
	/**
	 * Counts scale with precipitation: Quality at 0.5 gives 310 drops.
	 */
	private static final int QUALITY_COUNT = 620;

	/** Radius (blocks) around the camera that drops are scattered across. */
	private static final float SPREAD = 13.0F;
	/** How far above the eye drops start falling from. */
	private static final float TOP = 9.0F;
	/** Drop length and half-width in blocks. */
	private static final float LENGTH = 0.85F;
	private static final float WIDTH = 0.012F;
	private static final class_2902.class_2903 HEIGHT_MAP =
			class_2902.class_2903.field_13197;

	/** Scratch vectors reused per drop to avoid allocation on the render path. */
	private static final Vector3f topA = new Vector3f();
	private static final Vector3f topB = new Vector3f();
	private static final Vector3f bottomA = new Vector3f();
	private static final Vector3f bottomB = new Vector3f();
	private static final class_2338.class_2339 probe = new class_2338.class_2339();

	/** Advancing fall clock (seconds). */
	private static float clock;
	private static long lastFrame = System.nanoTime();

	private RainFall() {
	}

	public static void render(WorldRenderContext context) {
		class_310 client = class_310.method_1551();
		long now = System.nanoTime();
		// The frame delta is capped at 50 ms so a stall does not jump the drops. The clock
		// advances even on frames that return early below.
		clock += (float) Math.min((now - lastFrame) / 1_000_000_000.0, 0.05);
		lastFrame = now;

		if (!ModuleRegistry.shaders().enabled() || client.field_1687 == null
				|| client.field_1724 == null) {
			return;
		}
		String mode = ModuleRegistry.rainMode().current();
		if ("Off".equals(mode)) {
			return;
		}
		// Skip when there is (almost) no rain.
		float fall = client.field_1687.method_8430(1.0F);
		if (fall < 0.02F) {
			return;
		}

		class_4597 consumers = context.consumers();
		class_4587 matrices = context.matrices();
		class_4184 camera = client.field_1773.method_19418();
		if (consumers == null || matrices == null || camera == null) {
			return;
		}

		// Any mode other than "Quality" uses the Fast count.
		int base = "Quality".equals(mode) ? QUALITY_COUNT : FAST_COUNT;
		int count = Math.round(base * fall);
		class_243 eye = camera.method_71156();
		int tint = ModuleRegistry.rainColor().rgb();
		float strength = ModuleRegistry.rainStrength().value();

		// Body pass first, then the light pass.
		for (int pass = 0; pass < 2; pass++) {
			boolean lit = pass == 1;
			class_4588 target = consumers.method_73477(lit ? Material.LIGHT : Material.BODY);
			CosmeticContext ctx = new CosmeticContext(target, lit ? 2 : 1,
					matrices.method_23760().method_23761(), client.field_1724, clock,
					1.0F, tint, 0.0F, 0.0F, 1.0F);
			for (int i = 0; i < count; i++) {
				drop(ctx, client, eye, i, fall * strength);
			}
		}
	}

	/** One drop: find its ground column, then emit its falling streak. */
	private static void drop(CosmeticContext ctx, class_310 client, class_243 eye, int index,
			float amount) {
		// Scatter over a disc around the camera.
		float radius = (float) Math.sqrt(Material.noise(index * 3 + 1)) * SPREAD;
		float angle = Material.noise(index * 3 + 2) * (float) (Math.PI * 2.0);
		// Snapped to the block centre so x and z match the column queried below.
		double x = Math.floor(eye.field_1352 + Math.cos(angle) * radius) + 0.5;
		double z = Math.floor(eye.field_1350 + Math.sin(angle) * radius) + 0.5;

		int ground = client.field_1687.method_8624(HEIGHT_MAP, (int) Math.floor(x),
				(int) Math.floor(z));
		// Skip columns whose surface is above the height drops start from.
		if (eye.field_1351 + TOP < ground) {
			return;
		}
		// Open sky must sit above the column, or the drop hovers over a roof.
		probe.method_10103((int) Math.floor(x), ground, (int) Math.floor(z));
		if (!client.field_1687.method_8311(probe)) {
			return;
		}

		float seed = Material.noise(index * 3 + 3);
		float speed = 14.0F + seed * 7.0F;
		float top = (float) eye.field_1351 + TOP;
		// Kept at least 1 so the modulo below never divides by zero or a negative span.
		float span = Math.max(1.0F, top - ground);
		// The modulo loops each drop from top to ground, and seed * 97 staggers the phases. With
		// seed 0.5 (speed 17.5), span 20 and time 2, fallen is (35 + 48.5) % 20 = 3.5.
		float fallen = (ctx.time * speed + seed * 97.0F) % span;
		float y = top - fallen;
		// Only reachable when span was raised to 1 above a gap smaller than one block.
		if (y < ground) {
			return;
		}

		// Everything from here is drawn relative to the eye so the small coordinates stay precise.
		float head = (float) (y - eye.field_1351);
		float width = WIDTH * (1.0F + seed);
		float length = LENGTH * (0.7F + seed * 0.6F);

		// The streak's width runs perpendicular to the horizontal offset from the eye, so the quad
		// faces the camera horizontally.
		float ox = (float) (x - eye.field_1352);
		float oz = (float) (z - eye.field_1350);
		// Rotating (ox, oz) by 90 degrees gives the sideways direction.
		float sideX = -oz;
		float sideZ = ox;
		float len = (float) Math.sqrt(sideX * sideX + sideZ * sideZ);
		// A drop straight above or below the eye has no horizontal direction, so it is skipped.
		if (len < 1.0E-4F) {
			return;
		}
		sideX = sideX / len * width;
		sideZ = sideZ / len * width;

		topA.set(ox - sideX, head + length, oz - sideZ);
		topB.set(ox + sideX, head + length, oz + sideZ);
		// The bottom is 35% of the top width. The vertices run round the outline (A, B, B-side
		// bottom, A-side bottom) so the edges never cross.
		bottomA.set(ox + sideX * 0.35F, head, oz + sideZ * 0.35F);
		bottomB.set(ox - sideX * 0.35F, head, oz - sideZ * 0.35F);

		// Darkened body streak.
		int deep = Material.deepen(ctx.color, 0.25F);
		// Colour goes from fully transparent to 0.32 × amount alpha; the light pass below uses
		// 0.22.
		Material.body(ctx, topA, topB, bottomA, bottomB,
				Material.argb(deep, 0.00F), Material.argb(deep, 0.32F * amount));
		// Brightened light streak over the same quad.
		int bright = Material.lift(ctx.color, 0.45F);
		Material.light(ctx, topA, topB, bottomA, bottomB,
				Material.argb(bright, 0.00F), Material.argb(bright, 0.22F * amount));
	}
}
