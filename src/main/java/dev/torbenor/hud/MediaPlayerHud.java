/*
 * Draws a fixed 152 × 34 now-playing pod from the current media track. On each render() it reads
 * the track, steps two springs using a clamped frame time, and then draws the cover, artist,
 * transport glyphs, title and progress line. One spring fades and slides the pod in or out, and
 * the other sets how fast the cover spins. The pod shows while a track is present or the HUD is
 * being edited. Frame time, spin angle and title scroll are kept in fields between calls.
 */
package dev.torbenor.hud;

import dev.torbenor.TorbeNor;
import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.media.MediaArt;
import dev.torbenor.media.MediaWatcher;
import dev.torbenor.render.CirclePipeline;
import dev.torbenor.render.GlowPipeline;
import dev.torbenor.render.GlyphAtlas;
import dev.torbenor.render.MsdfText;
import dev.torbenor.render.NeonEdge;
import dev.torbenor.render.PanelPipeline;
import dev.torbenor.render.RoundedRectPipeline;
import dev.torbenor.ui.Spring;

import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

/**
 * Now playing, as a glass pod: the cover turns while the track plays and eases to a stop when it
 * pauses, a title too long to fit scrolls in a loop, and a thin line shows the progress.
 */
public final class MediaPlayerHud extends HudElement {
    private static final class_2960 TEXT_DATA = TorbeNor.id("fonts/msdf/sf_regular.json");
    private static final class_2960 TEXT_ATLAS = TorbeNor.id("fonts/msdf/sf_regular.png");
    private static final class_2960 BOLD_DATA = TorbeNor.id("fonts/msdf/sf_bold.json");
    private static final class_2960 BOLD_ATLAS = TorbeNor.id("fonts/msdf/sf_bold.png");

    private static final float WIDTH = 152.0F;
    private static final float HEIGHT = 34.0F;
    private static final float PADDING = 5.0F;
    /**
     * The cover is square and fills the height less padding: 34 − 10 = 24.
     */
    private static final float ART = HEIGHT - PADDING * 2.0F;
    private static final float RIGHT_INSET = 10.0F;

    private static final float TITLE_SIZE = 6.6F;
    private static final float ARTIST_SIZE = 5.4F;

    private GlyphAtlas text;
    private GlyphAtlas bold;

    /**
     * Eased towards 1 while the pod should show and towards 0 otherwise; its value is the pod's
     * alpha.
     */
    private final Spring appear = new Spring(0.0, 900.0, 48.0);
    /**
     * Starts at construction, so a late first frame only counts as the 0.05 s cap.
     */
    private long lastFrame = System.nanoTime();
    /**
     * Cover angle in degrees; it only grows, and the rotation wraps it.
     */
    private float spin;
    private final Spring spinRate = new Spring(0.0, 320.0, 40.0);

    /** Horizontal offset of the looping title; reset while the title fits. */
    private float scroll;

    public MediaPlayerHud() {
        super("media", 0.5F, 0.9F);
    }

    @Override
    public float width() {
        return WIDTH;
    }

    @Override
    public float height() {
        return HEIGHT;
    }

    @Override
    public void render(class_332 context, float x, float y) {
        // A disabled module also leaves the springs and clock untouched, and the delta cap keeps
        // the next frame from jumping.
        if (!ModuleRegistry.mediaPlayer().enabled()) return;

        // Both atlases are loaded together, keyed on the regular one.
        if (this.text == null) {
            this.text = GlyphAtlas.load(TEXT_DATA, TEXT_ATLAS);
            this.bold = GlyphAtlas.load(BOLD_DATA, BOLD_ATLAS);
        }
        MediaWatcher.ensureRunning();
        MediaWatcher.Track track = MediaWatcher.current();
        MediaArt.follow(track, ModuleRegistry.albumArt().value());

        boolean show = track.present() || HudManager.isEditing();
        long now = System.nanoTime();
        // Frame time in seconds, capped at 0.05 so a 1 s stall advances the springs and scroll as
        // if only 0.05 s passed.
        float delta = (float) Math.min((now - this.lastFrame) / 1_000_000_000.0, 0.05);
        this.lastFrame = now;

        this.appear.step(show ? 1.0 : 0.0, delta);
        float alpha = (float) this.appear.get();
        // The spin spring is stepped only after this check, so it pauses while the pod is hidden.
        if (alpha <= 0.01F) return;
        int a = Math.round(255.0F * alpha);
        // The pod sinks up to 8 px as it fades; at alpha 0.5 it sits 4 px lower.
        y += (1.0F - alpha) * 8.0F;

        // The cover turns while the track plays and stops with it, settling wherever it left off
        // rather than snapping back to first position.
        this.spinRate.step(track.playing() ? 1.0 : 0.0, delta);
        // At full rate the cover turns 40 degrees per second; the spring eases the rate to zero
        // rather than the angle, so the cover stops where it is.
        this.spin += delta * 40.0F * (float) this.spinRate.get();

        HudSurface.panel(context, "media", x, y, WIDTH, HEIGHT, alpha);

        float coverX = x + PADDING;
        float coverY = y + PADDING;
        drawArt(context, coverX, coverY, alpha, a);

        // With the cover at x + 5, text starts at x + 37 and right is x + 142, which leaves 105
        // px.
        float textX = coverX + ART + PADDING + 3.0F;
        float right = x + WIDTH - RIGHT_INSET;
        float textWidth = right - textX;

        // Placeholder strings let the pod be seen and positioned while editing with nothing
        // playing.
        String artist = track.present() ? track.artist() : "not playing";
        String title = track.present() ? track.title() : "nothing on";

        if (!artist.isBlank()) {
            // Clipping to 44 px short of the box keeps the artist clear of the transport glyphs,
            // which start at right − 30.
            MsdfText.draw(context, this.text, clip(this.text, artist, ARTIST_SIZE, textWidth - 44.0F),
                textX, y + 6.0F, ARTIST_SIZE, argb(0xFFFFFF, Math.round(105.0F * alpha)));
        }
        drawTransport(context, right - 30.0F, y + 9.0F, track.playing(), alpha);

        float titleY = y + HEIGHT - 15.0F;
        drawScrollingTitle(context, title, textX, titleY, textWidth, delta, alpha);

        float lineY = y + HEIGHT - 7.0F;
        PanelPipeline.draw(context, textX, lineY, textWidth, 1.2F, argb(0xFFFFFF, Math.round(26.0F * alpha)));
        // A zero length draws only the track. Position 45 000 of 180 000 gives 0.25, a 26.25 px
        // fill of the 105 px line.
        if (track.length() > 0L) {
            float progress = Math.max(0.0F, Math.min(1.0F, (float) track.position() / track.length()));
            PanelPipeline.draw(context, textX, lineY, textWidth * progress, 1.2F,
                argb(NeonEdge.cool(), Math.round(215.0F * alpha)));
        }
    }

    private void drawArt(class_332 context, float x, float y, float alpha, int a) {
        float centreX = x + ART / 2.0F;
        float centreY = y + ART / 2.0F;
        RoundedRectPipeline.draw(context, x, y, ART, ART, argb(0xFFFFFF, Math.round(18.0F * alpha)));

        if (MediaArt.available()) {
            // Translate, rotate, translate back spins the art about its own centre, and the
            // push/pop keeps the rotation off everything drawn later.
            Matrix3x2fStack matrix = context.method_51448();
            matrix.pushMatrix();
            matrix.translate(centreX, centreY);
            matrix.rotate((float) Math.toRadians(this.spin));
            matrix.translate(-centreX, -centreY);
            context.method_25291(class_10799.field_56883, MediaArt.textureId(),
                Math.round(x), Math.round(y), 0.0F, 0.0F,
                Math.round(ART), Math.round(ART), Math.round(ART), Math.round(ART),
                argb(0xFFFFFF, a));
            matrix.popMatrix();
        } else {
            // Without art, a soft glow and a pale disc stand in for the cover.
            GlowPipeline.radial(context, centreX, centreY, ART * 0.52F, argb(NeonEdge.cool(), Math.round(60.0F * alpha)));
            CirclePipeline.draw(context, centreX, centreY, ART * 0.3F, argb(0xFFFFFF, Math.round(40.0F * alpha)));
        }

        // The hub is drawn after popMatrix, so it stays still over either the art or the
        // placeholder.
        CirclePipeline.draw(context, centreX, centreY, ART * 0.11F, argb(0x101114, a));
        CirclePipeline.draw(context, centreX, centreY, ART * 0.05F, argb(NeonEdge.cool(), Math.round(220.0F * alpha)));
        RoundedRectPipeline.drawOutline(context, x, y, ART, ART, argb(0xFFFFFF, Math.round(34.0F * alpha)));
    }

    private void drawScrollingTitle(class_332 context, String title, float x, float y, float width,
                                    float delta, float alpha) {
        float natural = MsdfText.width(this.bold, title, TITLE_SIZE);
        int colour = argb(0xFFFFFF, Math.round(242.0F * alpha));
        // Resetting here makes the next title that overflows start scrolling from its first
        // letter.
        if (natural <= width) {
            this.scroll = 0.0F;
            MsdfText.draw(context, this.bold, title, x, y, TITLE_SIZE, colour);
            return;
        }
        // Two copies one run apart fill the gap as the first scrolls out. A 150 px title gives a
        // 174 px run, which loops every 10.875 s at 16 px/s.
        float run = natural + 24.0F;
        this.scroll = (this.scroll + delta * 16.0F) % run;
        // Bounds both copies to the text box, from 2 px above the title to 3 px below its size;
        // method_44380 ends the bound after the draws.
        context.method_44379(Math.round(x), Math.round(y - 2.0F), Math.round(x + width), Math.round(y + TITLE_SIZE + 3.0F));
        MsdfText.draw(context, this.bold, title, x - this.scroll, y, TITLE_SIZE, colour);
        MsdfText.draw(context, this.bold, title, x - this.scroll + run, y, TITLE_SIZE, colour);
        context.method_44380();
    }

    /** previous, play/pause, next - drawn from bars rather than set in a glyph. */
    private void drawTransport(class_332 context, float right, float centreY, boolean playing, float alpha) {
        int colour = argb(0xFFFFFF, Math.round(215.0F * alpha));
        // The previous glyph sits at right, play/pause at right + 13 and next at right + 26.
        float step = 13.0F;
        drawSkip(context, right, centreY, true, colour);
        if (playing) {
            float bar = 3.6F;
            // While playing, two 1.8 px bars 7.2 px tall straddle right + 13; otherwise a triangle
            // is drawn there.
            PanelPipeline.draw(context, right + step - 2.4F, centreY - bar, 1.8F, bar * 2.0F, colour);
            PanelPipeline.draw(context, right + step + 0.8F, centreY - bar, 1.8F, bar * 2.0F, colour);
        } else {
            drawTriangle(context, right + step - 2.0F, centreY, 6.6F, false, colour);
        }
        drawSkip(context, right + step * 2.0F, centreY, false, colour);
    }

    private void drawSkip(class_332 context, float centreX, float centreY, boolean back, int colour) {
        float bar = 3.3F;
        // The bar goes on the outer side of each skip glyph, and the triangle beside it narrows
        // towards the bar.
        float barX = back ? centreX - 3.2F : centreX + 2.4F;
        PanelPipeline.draw(context, barX, centreY - bar, 1.5F, bar * 2.0F, colour);
        drawTriangle(context, back ? centreX + 2.8F : centreX - 2.8F, centreY, 5.8F, back, colour);
    }

    private void drawTriangle(class_332 context, float tipX, float centreY, float size, boolean pointLeft, int colour) {
        int steps = 6;
        // Six 1.2 px slivers step from full height at tipX down to zero at 0.62 × size, so only
        // five are visible; with size 6.6 the span is about 4.1 px.
        for (int i = 0; i < steps; i++) {
            float t = (float) i / (steps - 1);
            float halfHeight = size * 0.5F * (1.0F - t);
            float x = tipX + (pointLeft ? -size * 0.62F * t : size * 0.62F * t);
            PanelPipeline.draw(context, x, centreY - halfHeight, 1.2F, halfHeight * 2.0F, colour);
        }
    }

    private static String clip(GlyphAtlas atlas, String value, float size, float width) {
        // A null or empty value becomes "".
        if (value == null || value.isEmpty()) return "";
        if (MsdfText.width(atlas, value, size) <= width) return value;
        String trimmed = value;
        // Removes one character at a time until the text plus "..." fits, but stops at one
        // character, so a very narrow width can still return something wider than asked.
        while (trimmed.length() > 1 && MsdfText.width(atlas, trimmed + "...", size) > width)
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        return trimmed + "...";
    }

    private static int argb(int rgb, int alpha) {
        // Same packing as the other pods: alpha clamped to 0–255 and placed over the low 24 bits
        // of rgb.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0xFFFFFF);
    }
}
