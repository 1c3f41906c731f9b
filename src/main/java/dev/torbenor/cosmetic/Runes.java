/*
 * Draws seven small slabs that circle the figure, each built from quads around its own centre.
 * render places each tablet from its index and the time, loads the shared center, across and out
 * vectors, then calls face, border and mark. Those three build every corner through corner from
 * the same vectors, so the vectors must be set first. Per-tablet variety comes from Material.noise
 * seeded with index*5 plus a small offset, so each tablet keeps its size, height and mark from
 * frame to frame.
 */
package dev.torbenor.cosmetic;

/**
 * Floating rune tablets. Each rune is a shallow slab with a bevelled border and an inset mark
 * of up to four bars; which bars appear is picked per tablet, so the halo reads as a set of
 * distinct marks. Each tablet bobs gently at its own height and the marks pulse with a light
 * of their own.
 */
public final class Runes {

    private static final int COUNT = 7;
    private static final float RADIUS = 0.78f;
    private static final float PLATE = 0.13f;
    private static final float THICK = 0.012f;
    private static final int BARS = 4;
    /**
     * Square corners in walking order (-1,1), (1,1), (1,-1), (-1,-1); border joins entry k to
     * entry k+1, and the % 8 wraps the last edge back to the first corner.
     */
    private static final float[] CORNERS = {-1f, 1f, 1f, 1f, 1f, -1f, -1f, -1f};

    private Runes() {
    }

    public static void render(CosmeticContext ctx) {
        float size = ctx.size;
        float turn = ctx.time * 0.32f;
        int stone = Material.deepen(Material.shift(ctx.color, -8), 0.4f);
        int etch = Material.lift(ctx.color, 0.5f);
        for (int i = 0; i < COUNT; i++) {
            // Tablets are spaced 2π/7 apart, and the whole ring turns at 0.32 radians per unit of
            // time.
            float angle = turn + (float) (Math.PI * 2 * i / COUNT);
            // Damage pushes the ring outward: at hurt 1 the radius is 1.5 times its resting value.
            float radius = (RADIUS + Material.noise(i * 5 + 1) * 0.16f) * size * (1f + ctx.hurt * 0.5f);
            float height = 0.55f + Material.noise(i * 5 + 2) * 0.95f + (float) Math.sin(ctx.time * 0.9f + i * 1.7f) * 0.06f;
            float half = PLATE * size * (0.7f + Material.noise(i * 5 + 3) * 0.6f);
            float thick = THICK * size;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            center.set(cos * radius, height, sin * radius);
            // across is the circle's tangent and out the radial direction, so each slab lies
            // tangent to the ring with its face turned away from the centre; corner's x runs along
            // across and y along up.
            across.set(-sin, 0f, cos);
            out.set(cos, 0f, sin);
            float alpha = 0.28f + Material.noise(i * 5 + 4) * 0.12f;
            // The two faces sit at +thick and -thick and are inset to 0.88 of the half-size, which
            // is the same inset the border's bevel starts from, so the bevel meets the faces.
            face(ctx, half * 0.88f, thick, Material.argb(stone, alpha));
            face(ctx, half * 0.88f, -thick, Material.argb(stone, alpha));
            border(ctx, half, thick, Material.argb(stone, alpha * 1.4f));
            mark(ctx, i, half, thick, etch);
        }
    }

    private static void face(CosmeticContext ctx, float half, float offset, int color) {
        corner(pointA, -half, half, offset);
        corner(pointB, half, half, offset);
        corner(pointC, half, -half, offset);
        corner(pointD, -half, -half, offset);
        Material.body(ctx, pointA, pointB, pointC, pointD, color, color);
    }

    private static void border(CosmeticContext ctx, float half, float thick, int color) {
        float inset = half * 0.88f;
        // The top byte of color is its alpha, and dividing by 255 gives the 0..1 fraction argb
        // takes, so the bevel keeps the border's alpha but gets a lifted colour.
        int bevel = Material.argb(Material.lift(color & 0xFFFFFF, 0.2f), (color >>> 24) / 255f);
        for (int edge = 0; edge < 4; edge++) {
            float x0 = CORNERS[edge * 2], y0 = CORNERS[edge * 2 + 1];
            float x1 = CORNERS[(edge * 2 + 2) % 8], y1 = CORNERS[(edge * 2 + 3) % 8];
            // Side -1 and +1 lay the slanted bevel on the back and the front, running from the
            // inset at full thickness out to the edge at 0.35 of it.
            for (int side = -1; side <= 1; side += 2) {
                corner(pointA, x0 * inset, y0 * inset, thick * side);
                corner(pointB, x1 * inset, y1 * inset, thick * side);
                corner(pointC, x1 * half, y1 * half, thick * 0.35f * side);
                corner(pointD, x0 * half, y0 * half, thick * 0.35f * side);
                Material.body(ctx, pointA, pointB, pointC, pointD, color, bevel);
            }
            // outer edge
            corner(pointA, x0 * half, y0 * half, thick * 0.35f);
            corner(pointB, x1 * half, y1 * half, thick * 0.35f);
            corner(pointC, x1 * half, y1 * half, -thick * 0.35f);
            corner(pointD, x0 * half, y0 * half, -thick * 0.35f);
            Material.body(ctx, pointA, pointB, pointC, pointD, bevel, bevel);
        }
    }

    private static void mark(CosmeticContext ctx, int index, float half, float thick, int etch) {
        // The low four bits of glyph pick which bars exist, and the two bits at b+6 and b+7 pick
        // each bar's length.
        int glyph = (int) (Material.noise(index * 5 + 7) * 4096);
        // The mark's alpha swings between 0.18 and 0.30, with its phase shifted by the tablet
        // index.
        float lit = 0.24f + (float) Math.sin(ctx.time * 2.2f + index) * 0.06f;
        // The four bars split the height into five equal gaps: with half h they sit at -0.6h,
        // -0.2h, 0.2h and 0.6h, each 0.14h tall.
        float step = half * 2f / (BARS + 1);
        float bar = half * 0.07f;
        for (int b = 0; b < BARS; b++) {
            if (((glyph >> b) & 1) == 0) {
                continue;
            }
            float y = -half + step * (b + 1);
            // The two-bit value 0..3 gives a half-length of 0.34h, 0.54h, 0.74h or 0.94h.
            float reach = half * (0.34f + ((glyph >> (b + 6)) & 3) * 0.2f);
            // At 1.3 times thick the bars float just in front of the front face only.
            corner(pointA, -reach, y + bar, thick * 1.3f);
            corner(pointB, reach, y + bar, thick * 1.3f);
            corner(pointC, reach, y - bar, thick * 1.3f);
            corner(pointD, -reach, y - bar, thick * 1.3f);
            Material.light(ctx, pointA, pointB, pointC, pointD, Material.argb(etch, lit), Material.argb(etch, lit));
        }
    }

    private static final org.joml.Vector3f up = new org.joml.Vector3f(0f, 1f, 0f);
    private static final org.joml.Vector3f across = new org.joml.Vector3f();
    private static final org.joml.Vector3f out = new org.joml.Vector3f();
    private static final org.joml.Vector3f center = new org.joml.Vector3f();
    private static final org.joml.Vector3f pointA = new org.joml.Vector3f();
    private static final org.joml.Vector3f pointB = new org.joml.Vector3f();
    private static final org.joml.Vector3f pointC = new org.joml.Vector3f();
    private static final org.joml.Vector3f pointD = new org.joml.Vector3f();

    private static void corner(org.joml.Vector3f target, float x, float y, float offset) {
        // Gives center + x*across + y*up + offset*out, so each shape's local 2D corners plus depth
        // map onto the tablet's current pose.
        target.set(center).fma(x, across).fma(y, up).fma(offset, out);
    }
}
