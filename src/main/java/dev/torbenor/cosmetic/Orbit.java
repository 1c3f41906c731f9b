package dev.torbenor.cosmetic;

import org.joml.Vector3f;

/**
 * Three slow rings of light above the head. Each ring is swept as a tube
 * around a tilted circle, with a bright bead travelling along it. The rings
 * turn at different speeds on different tilts.
 */
public final class Orbit {

	private static final int HOOPS = 3;
	private static final int SEGMENTS = 54;
	private static final int HOOP_SIDES = 8;

	private static final float RADIUS = 0.42F;
	private static final float BAND = 0.022F;
	private static final float THICK = 0.01F;

	/* Three rings: different tilt, lean, and speed. */
	private static final float[] TILT = {18.0F, 74.0F, 118.0F};
	private static final float[] LEAN = {0.0F, 40.0F, 95.0F};
	/**
	 * The middle ring's negative pace turns it against the other two.
	 */
	private static final float[] PACE = {0.55F, -0.38F, 0.27F};

	/**
	 * Shared scratch state. The render path is not reentrant.
	 */
	private static final Vector3f axisX = new Vector3f();
	private static final Vector3f axisY = new Vector3f();
	private static final Vector3f at = new Vector3f();
	private static final Vector3f a = new Vector3f();
	private static final Vector3f b = new Vector3f();
	private static final Vector3f c = new Vector3f();
	private static final Vector3f d = new Vector3f();

	private Orbit() {
	}

	public static void render(CosmeticContext ctx) {
		// Bob of ±0.02 around 0.30 above ctx.height, with a period of 2π/1.2 ≈ 5.2 time units.
		float y = ctx.height + 0.30F + (float) Math.sin(ctx.time * 1.2F) * 0.02F;

		for (int h = 0; h < HOOPS; h++) {
			hoop(ctx, h, y);
		}
	}

	/**
	 * Sweeps one ring: the circle is spanned by two axes built from the ring's
	 * lean and tilt, and a tube is swept segment by segment along it.
	 */
	private static void hoop(CosmeticContext ctx, int index, float centerY) {
		float tilt = (float) Math.toRadians(TILT[index]);
		float lean = (float) Math.toRadians(LEAN[index]);
		// Inner rings shrink: index 0, 1 and 2 use 1.00, 0.89 and 0.78 of the radius.
		float radius = RADIUS * ctx.size * (1.0F - index * 0.11F);
		float band = BAND * ctx.size;
		float thick = THICK * ctx.size;
		float turn = ctx.time * PACE[index];

		// axisX and axisY are orthonormal for any lean and tilt (their dot product cancels and
		// each has length 1), so the ring stays a circle rather than an ellipse.
		axisX.set((float) Math.cos(lean), 0.0F, (float) Math.sin(lean));
		axisY.set(
			(float) (-Math.sin(lean) * Math.sin(tilt)),
			(float) Math.cos(tilt),
			(float) (Math.cos(lean) * Math.sin(tilt))
		);
		/* Darkened, slightly hue-shifted shade for the ring's body. */
		int deep = Material.deepen(Material.shift(ctx.color, -10.0F), 0.30F);
		int rim = Material.lift(ctx.color, 0.5F);
		/* One segment's share of a full turn. */
		float step = 0.116355285F;
		/* The bead's angle along the ring, wrapped to one turn; later rings
		   carry it faster. */
		float bead = wrap(ctx.time * (1.4F + index * 0.35F));

		Sweep.begin(HOOP_SIDES);
		// step is 2π/SEGMENTS (6.2832 / 54 ≈ 0.1164) written as a literal, so changing SEGMENTS
		// needs it updated too. i runs to SEGMENTS inclusive, giving 55 ring calls.
		for (int i = 0; i <= SEGMENTS; i++) {
			float here = turn + i * step;
			/* Travelling bead: a short angular wake behind the bead, so the
			   light appears to race along the ring. */
			float lit = beadLight(here - turn, bead);
			plot(a, here, radius, centerY, 0.0F);
			plot(b, here + step, radius, centerY, 0.0F);
			b.sub(a, c);

			Sweep.ring(ctx, a, c, band, thick * 1.6F, Material.argb(Material.mix(deep, rim, lit * 0.6F), 0.24F + lit * 0.34F), 0.22F + lit * 0.4F, rim);
		}
	}

	/** Brightness of the ring's bead at offset behind the bead, in [0, 1]. */
	private static float beadLight(float angle, float bead) {
		// Angular distance behind the bead in [0, 2π). Only the 0.8 rad wake lights up, and
		// squaring eases it: behind 0.4 gives 0.25.
		float behind = wrap(bead - angle);
		if (behind > 0.8F) {
			return 0.0F;
		}
		float fade = 1.0F - behind / 0.8F;
		return fade * fade;
	}

	private static float wrap(float radians) {
		float full = (float) (Math.PI * 2.0);
		float value = radians % full;
		return value < 0.0F ? value + full : value;
	}

	private static void plot(Vector3f out, float angle, float radius, float centerY, float offset) {
		float cos = (float) Math.cos(angle) * radius;
		float sin = (float) Math.sin(angle) * radius;
		at.set(0.0F, centerY, 0.0F).fma(cos, axisX).fma(sin, axisY);
		out.set(axisX).cross(axisY).normalize().mul(offset).add(at);
	}
}
