package dev.torbenor.cosmetic;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Feathered wings: on each side, three rows of feathers (primaries,
 * secondaries, coverts) hang from a curved bone, plus a swept arm along the
 * bone itself. Each feather is a cambered vane drawn as smooth body quads
 * with a rim glow. Placement comes from the caller's transform.
 */
public final class Plume {

	private static final int PRIMARIES = 9;
	private static final int SECONDARIES = 8;
	private static final int COVERTS = 11;
	/** Number of segments along each feather's vane. */
	private static final int VANE_STEPS = 4;

	/**
	 * Identity by default. frame and the colour/beat fields are static and are overwritten by each
	 * render call.
	 */
	private static final Matrix4f IDENTITY = new Matrix4f();
	private static final Vector3f spineA = new Vector3f();
	private static final Vector3f spineB = new Vector3f();
	private static final Vector3f shaft = new Vector3f();
	private static final Vector3f chord = new Vector3f();
	private static final Vector3f bow = new Vector3f();
	private static final Vector3f near = new Vector3f();
	private static final Vector3f far = new Vector3f();
	private static final Vector3f spineNormal = new Vector3f();
	private static final Vector3f edgeNormal = new Vector3f();
	private static final Vector3f qa = new Vector3f();
	private static final Vector3f qb = new Vector3f();
	private static final Vector3f qc = new Vector3f();
	private static final Vector3f qd = new Vector3f();

	/** Transform applied to every plume point and normal; identity when none is given. */
	private static Matrix4f frame = IDENTITY;

	/** Body colour (fill, edges) and rim colour (highlights); set per render. */
	private static int deep;
	private static int bright;
	private static float beat;
	private Plume() {
	}

	/**
	 * Draws both wings: per side a {@code PRIMARIES}-feather row, a
	 * {@code SECONDARIES}-feather row, a {@code COVERTS}-feather row and the arm.
	 * {@code rootY}/{@code rootOut}/{@code rootBack} place the wing root,
	 * {@code span} scales the wing, {@code sweepBeat} lifts and curls it,
	 * and {@code seed} varies feather lengths.
	 */
	public static void render(CosmeticContext ctx, Matrix4f transform, float rootY, float rootOut, float rootBack,
					float span, float open, float alpha, float sweepBeat,
					int seed, int bodyColor, int rimColor) {
		// This state is set before the alpha check, so helpers always see this call's frame and
		// colours.
		frame = transform == null ? IDENTITY : transform;
		deep = bodyColor;
		bright = rimColor;
		beat = sweepBeat;
		if (alpha < 0.01F) {
			return;
		}

		// s = -1 and +1 mirror the left and right wings by flipping X.
		for (int s = -1; s <= 1; s += 2) {
			float rootX = s * rootOut;

			/* Primaries: the long outer feathers. */
			row(ctx, s, span, rootX, rootY, rootBack, alpha, PRIMARIES, 0.42F, 1.0F, 0.62F, 1.0F, seed + 3);
			/* Secondaries: shorter feathers toward the root. */
			row(ctx, s, span, rootX, rootY, rootBack, alpha, SECONDARIES, 0.14F, 0.50F, 0.34F, 0.78F, seed + 41);
			/* Coverts: the shortest feathers near the root. */
			row(ctx, s, span, rootX, rootY, rootBack, alpha, COVERTS, 0.0F, 0.34F, 0.15F, 0.55F, seed + 77);
			arm(ctx, s, span, rootX, rootY, rootBack, alpha);
		}
	}

	/** Sweeps a tapering tube along the wing bone. */
	private static void arm(CosmeticContext ctx, int s, float span, float rootX, float rootY, float rootBack, float alpha) {
		// Thirteen rings, at t = 0, 1/12 … 1.
		Sweep.begin(9);
		for (int k = 0; k <= 12; k++) {
			float t = k / 12.0F;
			bone(rootX, rootY, rootBack, s, span, t, spineA);
			bone(rootX, rootY, rootBack, s, span, Math.min(1.0F, t + 0.08F), spineB);
			chord.set(spineB).sub(spineA);
			if (chord.lengthSquared() < 1.0E-9F) {
				chord.set(s, 0.0F, 0.0F);
			}
			through(spineA, qa);
			// qb is spineA moved along chord, so at t = 1, where spineB is clamped onto spineA, the
			// tip ring still gets the chord fallback as its direction through frame.
			through(spineB.set(spineA).add(chord), qb);
			// Tapers from 0.032·span at the root to 0.0124·span at the tip.
			float thick = span * 0.028F * (1 - t * 0.7F) + span * 0.004F;
			// qb.sub(qa) turns qb into the segment direction in place, so qb no longer holds a
			// position.
			Sweep.ring(ctx, qa, qb.sub(qa), thick, thick,
				Material.argb(Material.mix(bright, deep, t), alpha * (0.5F - t * 0.2F)),
				alpha * (0.35F - t * 0.15F),
				bright);
		}
	}

	/**
	 * One row of feathers along the bone. {@code from}/{@code to} pick the
	 * stretch of bone the row's roots cover; {@code shortest}/{@code longest}
	 * bound the feather lengths as fractions of the span.
	 */
	private static void row(CosmeticContext ctx, int s, float span, float rootX, float rootY, float rootBack, float alpha,
					int count, float from, float to, float shortest, float longest, int seed) {
		for (int k = 0; k < count; k++) {
			// max(1, count-1) prevents division by zero. A one-feather row sits at from.
			float t = from + (to - from) * (k / (float) Math.max(1, count - 1));
			bone(rootX, rootY, rootBack, s, span, t, spineA);
			bone(rootX, rootY, rootBack, s, span, Math.min(1.0F, t + 0.06F), spineB);
			chord.set(spineB).sub(spineA);
			if (chord.lengthSquared() < 1.0E-8F) {
				/* Degenerate chord: fall back to the mirrored +X axis. */
				chord.set(s, 0.0F, 0.0F);
			}
			chord.normalize();

			/* Length grows along the row and is jittered per feather. */
			float u = k / (float) Math.max(1, count - 1);
			// u = 0 gives 0 and u = 1 gives (1 - 0.35) / 0.65 = 1, so lengths span
			// shortest..longest exactly. At u = 0.5 reach is ≈ 0.70.
			float reach = u * (1.0F - 0.35F * u * u) / 0.65F;
			float length = span * (shortest + (longest - shortest) * reach)
				* (0.88F + Material.noise(k * 13 + seed) * 0.24F);
			/* Feathers point outward, down and back; alternate ones lean slightly. */
			float lean = (k % 2 == 0 ? 1.0F : -1.0F) * 0.040F;
			shaft.set(s * (0.20F + t * 0.26F) + lean,
				-(0.44F + t * 0.42F),
				-(0.72F + t * 0.60F)).normalize();
			// bow is perpendicular to both the chord and the shaft. It falls back to +Z when they
			// are parallel.
			chord.cross(shaft, bow);
			if (bow.lengthSquared() < 1.0E-8F) {
				bow.set(0.0F, 0.0F, 1.0F);
			} else {
				bow.normalize();
			}

			// The width and alpha terms peak mid-row: the sine term is 1 at the centre and ≈ 0.17
			// at the first of nine feathers, giving 0.63·alpha there.
			feather(ctx, length, span * (0.055F + 0.030F * (1.0F - t)),
				alpha * (0.55F + 0.45F * (float) Math.sin((k + 0.5F) / count * Math.PI)));
		}
	}

	/**
	 * One cambered feather along {@code shaft}, its width across {@code chord}.
	 * Both halves of the vane are drawn as smooth body quads with a rim glow.
	 */
	private static void feather(CosmeticContext ctx, float length, float width, float alpha) {
		if (alpha < 0.01F) {
			return;
		}

		for (int i = 0; i < VANE_STEPS; i++) {
			float u0 = i / (float) VANE_STEPS;
			float u1 = (i + 1) / (float) VANE_STEPS;
			vaneAt(u0, length, near);
			vaneAt(u1, length, far);

			float w0 = width * profile(u0);
			float w1 = width * profile(u1);
			/* Bright along the shaft, darker toward the edges; both fade to the tip. */
			int rootShade = Material.argb(bright, alpha * (0.5F - u0 * 0.2F));
			int tipShade = Material.argb(bright, alpha * (0.5F - u1 * 0.2F));
			int rootEdge = Material.argb(deep, alpha * (0.42F - u0 * 0.24F));
			int tipEdge = Material.argb(deep, alpha * (0.42F - u1 * 0.24F));

			// side -1 and +1 draw the two vane halves mirrored across the shaft. Quad order is
			// spine-near, edge-near, edge-far, spine-far.
			for (int side = -1; side <= 1; side += 2) {
				/* Local vane points → caller frame. */
				through(near, qa);
				// The vane is built in local space and moved through frame afterwards. Using qb as
				// both input and output is fine because only its components are read.
				qb.set(near).fma(w0 * side, chord);
				through(qb, qb);
				qc.set(far).fma(w1 * side, chord);
				through(qc, qc);
				through(far, qd);
				lean(0.0F, spineNormal);
				// Edge normals tilt toward the chord by 0.86, which gives the vane its cambered
				// shading against the flat spine normal.
				lean(side * 0.86F, edgeNormal);
				Material.bodySmooth(ctx, qa, qb, qc, qd, spineNormal, edgeNormal, edgeNormal, spineNormal,
					rootShade, rootEdge, tipEdge, tipShade);
				Material.rimSmooth(ctx, qa, qb, qc, qd, spineNormal, edgeNormal, edgeNormal, spineNormal,
					bright, alpha * 0.45F);
			}
		}
	}

	private static void vaneAt(float u, float length, Vector3f out) {
		/* Curl bulges mid-feather and stays zero at root and tip; the beat deepens it. */
		float curl = (float) Math.sin(u * Math.PI) * length * (0.10F + beat * 0.35F);
		out.set(spineA).fma(length * u, shaft).fma(curl, bow);
	}

	private static void lean(float amount, Vector3f out) {
		out.set(bow).fma(amount, chord).normalize();
		// transformDirection ignores translation. The vector is renormalised because the frame may
		// scale it, and the lighting terms need unit normals.
		frame.transformDirection(out);
		out.normalize();
	}

	private static void through(Vector3f local, Vector3f out) {
		frame.transformPosition(local.x, local.y, local.z, out);
	}

	/** Vane width along the feather: zero at root and tip, widest past the middle. */
	private static float profile(float u) {
		// The sine peaks where u^0.62 = 0.5, that is u ≈ 0.33. The width is 0 at u = 0 and close
		// to 0 at u = 1.
		return (float) Math.pow(Math.sin(Math.pow(u, 0.62) * Math.PI), 0.75) * (1.0F - u * 0.12F);
	}

	private static void bone(float rootX, float rootY, float rootBack, int s, float span, float t, Vector3f out) {
		// Outward reach runs from 0.06·span at the root to about 0.98·span at t = 1. The beat
		// lifts the tip more than the root.
		float outward = span * (0.06F + 0.94F * (float) Math.sin(t * 1.35));
		float up = span * (0.52F * (float) Math.sin(t * 1.95) + beat * (0.4F + t));
		// Falls back from rootBack by 0.05·span at the root to 0.35·span at the tip.
		float back = rootBack - span * (0.05F + 0.3F * t * t);
		out.set(rootX + s * outward, rootY + up, back);
	}
}
