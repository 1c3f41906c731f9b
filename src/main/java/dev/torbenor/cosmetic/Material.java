package dev.torbenor.cosmetic;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.torbenor.TorbeNor;
import dev.torbenor.ui.Theme;

import net.minecraft.class_10799;
import net.minecraft.class_12247;
import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_4588;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Shared vocabulary for drawing cosmetics: a translucent {@link #BODY} fill,
 * an additive {@link #LIGHT} pass that is only submitted while the effect is
 * lit, quad emission helpers, and a colour grammar (argb, hue shifts,
 * smooth blends). Everything here writes straight into the render-state target.
 */
public final class Material {

	/**
	 * Depth write is off so overlapping translucent sheets never hide one another, while the
	 * LEQUAL depth test still hides them behind nearer world geometry. Culling is off so both
	 * faces of every sheet are drawn.
	 */
	private static final RenderPipeline BODY_PIPELINE = class_10799.method_67887(
		RenderPipeline.builder(class_10799.field_56860)
			.withLocation(TorbeNor.id("pipeline/cosmetic_body"))
			.withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27382)
			.withBlend(BlendFunction.TRANSLUCENT)
			.withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
			.withDepthWrite(false)
			.withCull(false)
			.build()
	);

	/**
	 * Same depth and cull settings as the body pipeline, but with additive LIGHTNING blending for
	 * the glow pass.
	 */
	private static final RenderPipeline LIGHT_PIPELINE = class_10799.method_67887(
		RenderPipeline.builder(class_10799.field_56860)
			.withLocation(TorbeNor.id("pipeline/cosmetic_light"))
			.withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27382)
			.withBlend(BlendFunction.LIGHTNING)
			.withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
			.withDepthWrite(false)
			.withCull(false)
			.build()
	);

	/**
	 * Translucent surface with depth write ON, so nearer sheets hide farther
	 * ones. Culling is OFF so both faces of every sheet are drawn.
	 */
	private static final RenderPipeline SOLID_PIPELINE = class_10799.method_67887(
		RenderPipeline.builder(class_10799.field_56860)
			.withLocation(TorbeNor.id("pipeline/cosmetic_solid"))
			.withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27382)
			.withBlend(BlendFunction.TRANSLUCENT)
			.withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
			.withDepthWrite(true)
			.withCull(false)
			.build()
	);

	public static final class_1921 SOLID = class_1921.method_75940(
		"torbenor_cosmetic_solid",
		class_12247.method_75927(SOLID_PIPELINE).method_75937().method_75929(8192).method_75938()
	);

	public static final class_1921 BODY = class_1921.method_75940(
		"torbenor_cosmetic_body",
		class_12247.method_75927(BODY_PIPELINE).method_75937().method_75929(4096).method_75938()
	);

	public static final class_1921 LIGHT = class_1921.method_75940(
		"torbenor_cosmetic_light",
		class_12247.method_75927(LIGHT_PIPELINE).method_75929(2048).method_75938()
	);

	private Material() {
	}

	/** Key-light direction shared by synthetic lighting. */
	private static final Vector3f LIGHT_DIR = new Vector3f(-0.42f, 0.78f, -0.46f).normalize();

	/**
	 * Scratch vectors reused by every call. The helpers are therefore not reentrant and must all
	 * run on one thread.
	 */
	private static final Vector3f normal = new Vector3f();
	private static final Vector3f edge1 = new Vector3f();
	private static final Vector3f edge2 = new Vector3f();
	private static final Vector3f toEye = new Vector3f();

	/**
	 * Body fill whose opacity depends on the surface: quads seen edge-on get
	 * denser up to a hard cap, and a fixed key light adds Lambert shading.
	 * Emitted on pass 1 only.
	 */
	public static void body(
		CosmeticContext ctx,
		Vector3f a, Vector3f b, Vector3f c, Vector3f d,
		int near, int far
	) {
		// Any other pass value returns without emitting, so calling this on every pass draws the
		// quad once.
		if (ctx.pass != CosmeticContext.SHEET) {
			return;
		}

		float gain = surface(ctx, a, b, c, d);
		band(ctx.target, ctx.matrix, a, b, c, d, gain(near, gain), gain(far, gain));
	}

	/** Four-corner variant of {@link #body} for chunks that are no longer flat. */
	public static void bodyQuad(
		CosmeticContext ctx,
		Vector3f a, Vector3f b, Vector3f c, Vector3f d,
		int colorA, int colorB, int colorC, int colorD
	) {
		if (ctx.pass != CosmeticContext.SHEET) {
			return;
		}

		float gain = surface(ctx, a, b, c, d);
		quad(ctx.target, ctx.matrix, a, b, c, d, gain(colorA, gain), gain(colorB, gain), gain(colorC, gain), gain(colorD, gain));
	}

	/**
	 * The shared surface factor for a quad: the hard-capped (~2.7 max)
	 * edge-on thickness times a Lambert multiplier in [0.6, 1.0] for the
	 * synthetic key light.
	 */
	private static float surface(CosmeticContext ctx, Vector3f a, Vector3f b, Vector3f c, Vector3f d) {
		// The normal comes from the edges a→b and a→d, so a's neighbours must be b and d. Corners
		// must go round the quad's outline.
		edge1.set(b).sub(a);
		edge2.set(d).sub(a);
		edge1.cross(edge2, normal);
		float len = normal.length();
		// Degenerate (zero-area) quad: factor 1 leaves the alpha unchanged.
		if (len < 1.0E-6F) {
			return 1.0F;
		}
		normal.div(len);

		// Vector from the eye to the quad's centroid. Its sign does not matter because facing
		// takes the absolute value.
		toEye.set(a).add(b).add(c).add(d).mul(0.25F).sub(ctx.eye);
		float distance = toEye.length();
		if (distance < 1.0E-6F) {
			return 1.0F;
		}
		float facing = Math.abs(normal.dot(toEye) / distance);

		// The 0.17 floor would give 5.9, so the 2.7 cap decides the limit, reached once facing ≤
		// ~0.37. Thickness stays in [1, 2.7], and the whole factor in [0.6, 2.7]. Example: facing
		// 0.5 and n·light 0.5 give 2 × 0.8 = 1.6.
		float thickness = Math.min(2.7F, 1.0F / Math.max(0.17F, facing));
		float lambert = 0.6F + 0.4F * Math.abs(normal.dot(LIGHT_DIR));
		return thickness * lambert;
	}

	/**
	 * Smooth-shaded body quad: each corner's alpha is scaled by the
	 * {@link #surface} factor computed against that vertex's own normal,
	 * RGB left intact. Emitted on pass 0 only.
	 */
	public static void bodySmooth(
		CosmeticContext ctx,
		Vector3f a, Vector3f b, Vector3f c, Vector3f d,
		Vector3f na, Vector3f nb, Vector3f nc, Vector3f nd,
		int colorA, int colorB, int colorC, int colorD
	) {
		// The smooth body draws on pass 0, unlike the flat body on pass 1.
		if (ctx.pass != CosmeticContext.SOLID) {
			return;
		}

		quad(
			ctx.target, ctx.matrix, a, b, c, d,
			gain(colorA, corner(ctx, a, na)),
			gain(colorB, corner(ctx, b, nb)),
			gain(colorC, corner(ctx, c, nc)),
			gain(colorD, corner(ctx, d, nd))
		);
	}

	/**
	 * Rim glow quad: each corner's alpha grows as its normal turns away from
	 * the eye, scaled by {@code strength}. Emitted on pass 2 only.
	 */
	public static void rimSmooth(
		CosmeticContext ctx,
		Vector3f a, Vector3f b, Vector3f c, Vector3f d,
		Vector3f na, Vector3f nb, Vector3f nc, Vector3f nd,
		int rgb, float strength
	) {
		// The rim only ever draws on pass 2.
		if (ctx.pass != CosmeticContext.LIGHT) {
			return;
		}

		quad(
			ctx.target, ctx.matrix, a, b, c, d,
			argb(rgb, rim(ctx, a, na) * strength),
			argb(rgb, rim(ctx, b, nb) * strength),
			argb(rgb, rim(ctx, c, nc) * strength),
			argb(rgb, rim(ctx, d, nd) * strength)
		);
	}

	/** |n·toEye| per vertex against that corner's own normal (matches the flat quad's facing term). */
	private static float facing(CosmeticContext ctx, Vector3f at, Vector3f normal) {
		// The vector points eye-ward here, the reverse of surface(), but abs() makes the two
		// agree. The normal is expected to be unit length, or facing and lambert scale with it.
		toEye.set(ctx.eye).sub(at);
		float distance = toEye.length();
		if (distance < 1.0E-6F) {
			return 1.0F;
		}
		return Math.abs(normal.dot(toEye) / distance);
	}

	/** Per-corner {@link #surface} magnitude for the smooth body path (see {@link #bodySmooth}). */
	private static float corner(CosmeticContext ctx, Vector3f at, Vector3f normal) {
		float facing = facing(ctx, at, normal);
		float thickness = Math.min(2.7F, 1.0F / Math.max(0.17F, facing));
		float lambert = 0.6F + 0.4F * Math.abs(normal.dot(LIGHT_DIR));
		return thickness * lambert;
	}

	/** Rim strength: zero head-on, rising toward grazing angles. */
	private static float rim(CosmeticContext ctx, Vector3f at, Vector3f normal) {
		float facing = facing(ctx, at, normal);
		// Facing 1 gives 0, facing 0 gives 1, and facing 0.5 gives about 0.22. argb() later clamps
		// the product with strength to [0, 1].
		return (float) Math.pow(1.0F - facing, 2.2);
	}

	/** Scales a corner colour's alpha in 8 bits so saturated payloads cannot wrap. */
	private static int gain(int argb, float amount) {
		int alpha = argb >>> 24;
		// Example: alpha 200 with gain 1.6 gives 320, clamped to 255. RGB bits pass through
		// untouched.
		int gained = Math.min(255, Math.round(alpha * amount));
		return (gained << 24) | (argb & 0x00FFFFFF);
	}

	/**
	 * Additive glow pass, skipped unless the context is lit. {@code near}/{@code far}
	 * are packed colours; the band fades between them.
	 */
	public static void light(
		CosmeticContext ctx,
		Vector3f a, Vector3f b, Vector3f c, Vector3f d,
		int near, int far
	) {
		if (!ctx.lit) {
			return;
		}

		band(ctx.target, ctx.matrix, a, b, c, d, near, far);
	}

	/** Four-corner additive glow pass. */
	public static void lightQuad(
		CosmeticContext ctx,
		Vector3f a, Vector3f b, Vector3f c, Vector3f d,
		int colorA, int colorB, int colorC, int colorD
	) {
		if (!ctx.lit) {
			return;
		}

		quad(ctx.target, ctx.matrix, a, b, c, d, colorA, colorB, colorC, colorD);
	}

	/** Quad with a colour per corner. */
	public static void quad(
		class_4588 buffer, Matrix4f matrix,
		Vector3f a, Vector3f b, Vector3f c, Vector3f d,
		int colorA, int colorB, int colorC, int colorD
	) {
		vertex(buffer, matrix, a, colorA);
		vertex(buffer, matrix, b, colorB);
		vertex(buffer, matrix, c, colorC);
		vertex(buffer, matrix, d, colorD);
	}

	/** Convenience for the common "near edge / far edge" two-colour case. */
	public static void band(
		class_4588 buffer, Matrix4f matrix,
		Vector3f a, Vector3f b, Vector3f c, Vector3f d,
		int near, int far
	) {
		// a and b take the near colour and c and d the far one, so a→b must be the near edge.
		quad(buffer, matrix, a, b, c, d, near, near, far, far);
	}

	private static void vertex(class_4588 buffer, Matrix4f matrix, Vector3f at, int argb) {
		// The unsigned shift yields the alpha byte without masking. The other channels are masked
		// after the signed shift.
		buffer.method_22918(matrix, at.x, at.y, at.z)
			.method_1336((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, argb >>> 24);
	}

	/** Packs a 24-bit rgb with a 0..1 alpha (clamped) into ARGB. */
	public static int argb(int rgb, float alpha) {
		// Alpha 0.5 rounds to 128. Out-of-range alphas clamp to 0 or 255 instead of spilling into
		// the RGB bits.
		int a = Math.max(0, Math.min(255, Math.round(alpha * 255.0F)));
		return (a << 24) | (rgb & 0x00FFFFFF);
	}

	/** Lerp toward white by an amount. */
	public static int lift(int rgb, float amount) {
		return mix(rgb, 0xFFFFFF, amount);
	}

	/** Lerp toward black (depth, shadow faces). */
	public static int deepen(int rgb, float amount) {
		return mix(rgb, 0x000000, amount);
	}

	/** Rotates the hue by the given degrees, keeping saturation and value. */
	public static int shift(int rgb, float degrees) {
		float[] hsv = Theme.rgbToHsv(rgb);
		// Hue is handled as a 0..1 fraction. Java's % keeps the dividend's sign, so a negative
		// shift needs the wrap below. Example: 0.02 shifted by -10° gives -0.0078, which becomes
		// 0.992.
		float hue = (hsv[0] + degrees / 360.0F) % 1.0F;
		if (hue < 0.0F) {
			hue += 1.0F;
		}
		return Theme.hsvToRgb(hue, hsv[1], hsv[2]);
	}

	/** Straight rgb lerp between two packed colours. */
	public static int mix(int from, int to, float amount) {
		float t = Math.max(0.0F, Math.min(1.0F, amount));
		// Each channel is lerped separately. mix(0x000000, 0xFFFFFF, 0.5) rounds 127.5 up to
		// 0x808080.
		int r = Math.round(((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * t);
		int g = Math.round(((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * t);
		int b = Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
		// The alpha byte is always zero. Pass the result through argb() before drawing.
		return (r << 16) | (g << 8) | b;
	}

	/** Smooth 0..1 ease (Hermite). */
	public static float smoothstep(float edge0, float edge1, float x) {
		// x at or below edge0 gives 0, and x at or beyond edge1 gives 1.
		float t = Math.max(0.0F, Math.min(1.0F, (x - edge0) / (edge1 - edge0)));
		return t * t * (3.0F - 2.0F * t);
	}

	/** Cheap deterministic 0..1 pseudo-random from an integer (hash finalizer). */
	public static float noise(int seed) {
		int h = seed * 0x9E3779B1;
		h ^= h >>> 15;
		h *= 0x85EBCA6B;
		h ^= h >>> 13;
		// >>> binds tighter than &, so bits 8..23 are taken. The result spans 0..1 inclusive, and
		// the same seed always gives the same value.
		return (h >>> 8 & 0xFFFF) / 65535.0F;
	}
}
