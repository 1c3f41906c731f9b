package dev.torbenor.hud;

import dev.torbenor.TorbeNor;
import dev.torbenor.render.GlowPipeline;
import dev.torbenor.render.GlyphAtlas;
import dev.torbenor.render.MsdfText;
import dev.torbenor.render.NeonEdge;
import dev.torbenor.ui.Spring;
import dev.torbenor.ui.Theme;

import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_640;

/**
 * The top-left watermark pill: the logo in a cool soft-glow circle, the
 * username, and a quiet stat rail (fps · ping · server) separated by
 * hairline dividers. The username's width eases with a spring when it
 * changes.
 */
public final class Watermark extends HudElement {

    private static final class_2960 LOGO = TorbeNor.id("textures/gui/logo.png");
    private static final class_2960 TEXT_DATA = TorbeNor.id("fonts/msdf/sf_regular.json");
    private static final class_2960 TEXT_ATLAS = TorbeNor.id("fonts/msdf/sf_regular.png");
    private static final class_2960 BOLD_DATA = TorbeNor.id("fonts/msdf/sf_bold.json");
    private static final class_2960 BOLD_ATLAS = TorbeNor.id("fonts/msdf/sf_bold.png");

    private static final float HEIGHT = 17;
    private static final float PADDING = 7;
    private static final float LOGO_SIZE = 10;
    private static final float NAME_SIZE = 8.4f;
    private static final float QUIET_SIZE = 5.8f;
    private static final float GAP = 8;

    private GlyphAtlas text;
    private GlyphAtlas bold;
    private final Spring nameWidth = new Spring(0, 1100, 42);
    private long lastTick = System.nanoTime();

    // Width of the whole pill as of the last frame, and the fixed fps digit slot.
    private float totalWidth = 150;
    /**
     * -1 means not measured yet. It is measured once, after the bold atlas loads.
     */
    private float fpsSlot = -1;

    public Watermark() {
        super("watermark", 0.045f, 0.045f);
    }

    private void ensureLoaded() {
        if (text == null) text = GlyphAtlas.load(TEXT_DATA, TEXT_ATLAS);
        if (bold == null) bold = GlyphAtlas.load(BOLD_DATA, BOLD_ATLAS);
        if (fpsSlot < 0) {
            // Fixed 3-digit slot so "fps" sits across the row instead of
            // chasing the digits as the framerate changes.
            fpsSlot = MsdfText.width(bold, "999", QUIET_SIZE);
        }
    }

    @Override
    public float width() {
        return totalWidth;
    }

    @Override
    public float height() {
        return HEIGHT;
    }

    private static final float ASCENDER = 0.952f;  // ascent ÷ upem

    private static float baselineFor(float centerY, float size) {
        // Baseline sits 0.35·size below center, and the top is that minus 0.952·size. At 8.4 that
        // gives baseline cy+2.94 and top about cy−5.06.
        return centerY + 0.35f * size;
    }

    private static float topFor(float centerY, float size) {
        return baselineFor(centerY, size) - ASCENDER * size;
    }

    @Override
    public void render(class_332 context, float x, float y) {
        ensureLoaded();
        class_310 client = class_310.method_1551();

        String name = client.method_1548() != null ? client.method_1548().method_1676() : "Player";
        String fps = String.valueOf(client.method_47599());
        String ping = currentPing(client) + "ms";
        String server = client.method_1558() != null
                ? client.method_1558().field_3761
                : "singleplayer";

        long now = System.nanoTime();
        // Same 50 ms clamp as the tracker, so a stall cannot snap the name width.
        float dt = (float) Math.min((now - lastTick) / 1.0e9, 0.05);
        lastTick = now;
        // The target is the measured name width, and layout uses the eased value. On the first
        // frames, and after a name change, the pill slides toward the new width, starting from 0.
        nameWidth.step(MsdfText.width(bold, name, NAME_SIZE), dt);

        float nameW = (float) nameWidth.get();
        float fpsW = MsdfText.width(text, "fps", QUIET_SIZE);
        // This must mirror the advances of drawStat and drawQuiet: slot + 1.5 + label + GAP, then
        // value + GAP per quiet item. The last item's trailing GAP is left out.
        float quietW = fpsSlot + 1.5f + fpsW + GAP + MsdfText.width(text, ping, QUIET_SIZE) + GAP
                + MsdfText.width(text, server, QUIET_SIZE);
        // This is 14 of padding, 10 for the logo, 8 after it, then name + GAP + rail. Changing the
        // draw advances without changing this makes the panel misfit.
        totalWidth = PADDING * 2 + LOGO_SIZE + 8 + nameW + GAP + quietW;

        HudSurface.panel(context, "watermark", x, y, totalWidth, HEIGHT, 1);

        float cy = y + HEIGHT / 2f;
        float cursor = x + PADDING;
        float logo = LOGO_SIZE;
        float logoY = cy - logo / 2f;

        // Cool soft-glow circle behind the logo, then the logo itself.
        int edge = NeonEdge.cool();
        GlowPipeline.radial(context,
                cursor + logo / 2f, cy, logo + 2,
                argb(edge, 75));
        context.method_25293(class_10799.field_56883, LOGO,
                Math.round(cursor), Math.round(logoY),
                0, 0, Math.round(logo), Math.round(logo),
                120, 120, 120, 120, argb(0xFFFFFF, 0xFF));
        cursor += logo + 8;

        // Username — bold, tinted to the pill's current hue. Top-aligned by
        // the font's metrics.
        MsdfText.draw(context, bold, name, cursor, topFor(cy, NAME_SIZE), NAME_SIZE,
                argb(Theme.lighten(NeonEdge.cool(), 0.18f), 0xFF));
        cursor += nameW + GAP;

        // Quiet stat rail: bold fps value + faded label, then ping and server
        // separated by hairline dividers.
        cursor = drawStat(context, bold, fps, "fps", cursor, fpsSlot, cy);
        cursor = drawQuiet(context, ping, cursor, cy);
        drawQuiet(context, server, cursor, cy);
    }

    /** A hairline divider, then a quiet value in the regular font. */
    private float drawQuiet(class_332 context, String value, float cursor, float cy) {
        // Divider: a 1px wide, 8px tall faint line.
        float rx = cursor - 4;
        // Placed 4 px left of the cursor, which is the middle of the preceding 8 px GAP.
        context.method_25294(Math.round(rx), Math.round(cy - 4), Math.round(rx) + 1, Math.round(cy + 4),
                argb(0xFFFFFF, 0x1E));
        MsdfText.draw(context, text, value, cursor, topFor(cy, QUIET_SIZE), QUIET_SIZE,
                argb(0xFFFFFF, 0x96));
        return cursor + MsdfText.width(text, value, QUIET_SIZE) + GAP;
    }

    /** "120" bold in a right-aligned fixed slot, then the quiet unit label. */
    private float drawStat(class_332 context, GlyphAtlas valueFont, String value, String label,
                           float cursor, float slot, float cy) {
        float vw = MsdfText.width(valueFont, value, QUIET_SIZE);
        // Right-aligned inside the "999" slot. A value with more than three digits overflows
        // leftward into the gap before it.
        MsdfText.draw(context, valueFont, value, cursor + slot - vw, topFor(cy, QUIET_SIZE), QUIET_SIZE, argb(0xFFFFFF, 0xCD)); // ~80% brightness value
        cursor += slot + 1.5f;
        MsdfText.draw(context, text, label, cursor, topFor(cy, QUIET_SIZE), QUIET_SIZE, argb(0xFFFFFF, 0x5A));
        return cursor + MsdfText.width(text, label, QUIET_SIZE) + GAP;
    }

    private static int currentPing(class_310 client) {
        if (client.field_1724 == null || client.method_1562() == null) {
            // Reports 0 rather than failing when there is no player or connection.
            return 0;
        }
        class_640 entry = client.method_1562().method_2871(client.field_1724.method_5667());
        return entry != null ? entry.method_2959() : 0;
    }

    private static int argb(int rgb, int alpha) {
        // & binds tighter than |, so this is alpha<<24 | (rgb & 0xFFFFFF). The top byte of rgb is
        // discarded, and alpha must be 0–255.
        return alpha << 24 | rgb & 0xFFFFFF;
    }
}
