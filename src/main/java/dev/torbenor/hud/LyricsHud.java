package dev.torbenor.hud;

import dev.torbenor.TorbeNor;
import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.media.Lyrics;
import dev.torbenor.media.MediaWatcher;
import dev.torbenor.render.GlowPipeline;
import dev.torbenor.render.GlyphAtlas;
import dev.torbenor.render.MsdfText;
import dev.torbenor.ui.Theme;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4184;

/**
 * Synced lyrics placed in the world. Lines are taken from a {@linkplain Lyrics#at shared
 * timeline} that tracks the playhead, and each new one is anchored at a randomised spot in front of
 * the camera, projected onto the screen every frame, and fades out after a few seconds.
 */
public final class LyricsHud {
    private static final class_2960 BOLD_DATA = TorbeNor.id("fonts/msdf/sf_bold.json");
    private static final class_2960 BOLD_ATLAS = TorbeNor.id("fonts/msdf/sf_bold.png");

    private static final float LIFE = 7.0F;
    private static final float FADE = 0.7F;
    // How many lines may be suspended at once; the oldest is dropped first.
    private static final int MAX_ALIVE = 4;

    private static GlyphAtlas bold;
    private static final Random RANDOM = new Random();
    private static final List<Standing> ALIVE = new ArrayList<>();
    private static Lyrics.Line lastTaken;
    private static int counter;

    private LyricsHud() {
    }

    /**
     * One lyric held in the world.
     *
     * @param anchor the world position the line hangs from
     * @param shownAt when it appeared, ms, so it fades on its own schedule rather than the others'
     */
    private record Standing(String text, class_243 anchor, long shownAt) {
    }

    /** Runs each frame: picks up a new line if one started and draws the live ones. */
    public static void render(class_332 context) {
        if (!ModuleRegistry.lyricsOn()) {
            // Turning the module off drops every suspended line, so none reappear when it is
            // turned back on.
            ALIVE.clear();
            return;
        }
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.method_22683() == null) return;
        if (bold == null) bold = GlyphAtlas.load(BOLD_DATA, BOLD_ATLAS);

        MediaWatcher.ensureRunning();
        MediaWatcher.Track track = MediaWatcher.current();
        Lyrics.follow(track);

        class_4184 camera = client.field_1773.method_19418();
        if (camera == null) return;

        // The line sung now, read off the shared timeline.
        Lyrics.Line line = Lyrics.at(track.position(), 6_000L);
        // Compared by reference, so the same Line returned on later frames is spawned only once.
        if (line != null && line != lastTaken) {
            lastTaken = line;
            take(line, camera);
        }

        long now = System.currentTimeMillis();
        Iterator<Standing> it = ALIVE.iterator();
        while (it.hasNext()) {
            Standing standing = it.next();
            // Ages are wall-clock seconds. The fade ramps up over the first 0.7 s and down over
            // the last 0.7 s. At age 0.35 it is 0.5, from 0.7 to 6.3 it is 1, and past 7 the line
            // is removed.
            float age = (now - standing.shownAt()) / 1000.0F;
            if (age > LIFE) {
                it.remove();
                continue;
            }
            float fade = Math.min(1.0F, age / FADE) * Math.min(1.0F, (LIFE - age) / FADE);
            if (fade > 0.01F) draw(context, client, camera, standing, fade);
        }
    }

    // ---- spawning ------------------------------------------------------------------------------

    /** Places a new line out in front of the player, every Nth lyric as the slider asks. */
    private static void take(Lyrics.Line line, class_4184 camera) {
        int every = Math.max(1, Math.round(ModuleRegistry.lyricsSpacing().value()));
        // Only every Nth taken line is placed. With N = 3, calls 0, 3, 6 spawn and the rest return
        // here.
        int count = counter++;
        if (count % every != 0) return;

        float yaw = (float) Math.toRadians(camera.method_19330());
        // Forward and right on the horizontal plane from yaw alone. Yaw 0 gives forward (0, 0, 1)
        // and right (-1, 0, 0).
        double fx = -Math.sin(yaw);
        double fz = Math.cos(yaw);
        double rx = -Math.cos(yaw);
        double rz = -Math.sin(yaw);

        // Placed in front with a little scatter, alternating sides so neighbouring lines land on
        // opposite shoulders. The side comes from how many lines were placed before this one, so it
        // alternates whatever N is.
        double side = ((count / every) % 2 == 0 ? 1.0 : -1.0) * (2.4 + RANDOM.nextDouble() * 1.8);
        double forward = 5.0 + RANDOM.nextDouble() * 2.5;
        double up = -0.4 + RANDOM.nextDouble() * 1.6;

        class_243 eye = camera.method_71156();
        class_243 anchor = eye.method_1031(fx * forward + rx * side, up, fz * forward + rz * side);
        ALIVE.add(new Standing(line.text(), anchor, System.currentTimeMillis()));

        while (ALIVE.size() > MAX_ALIVE) ALIVE.remove(0);
    }

    // ---- drawing -------------------------------------------------------------------------------

    /**
     * Projects one world-space line onto the screen by hand from the camera's basis and draws it
     * there, or nothing if it is behind the camera, far off screen or too small.
     */
    private static void draw(class_332 context, class_310 client, class_4184 camera, Standing standing,
                     float fade) {
        // Camera basis.
        float yaw = (float) Math.toRadians(camera.method_19330());
        float pitch = (float) Math.toRadians(camera.method_19329());
        float cosPitch = (float) Math.cos(pitch);
        double fX = -(Math.sin(yaw) * cosPitch);
        double fY = -Math.sin(pitch);
        double fZ = Math.cos(yaw) * cosPitch;
        double rX = -Math.cos(yaw);
        double rZ = -Math.sin(yaw);
        // Up is right × forward. Right has no Y component, so those terms drop out.
        double uX = -(rZ * fY);
        double uY = rZ * fX - rX * fZ;
        double uZ = rX * fY;

        class_243 rel = standing.anchor().method_1020(camera.method_71156());
        double z = rel.field_1352 * fX + rel.field_1351 * fY + rel.field_1350 * fZ;
        if (z <= 0.2) return; // behind, or on top of the lens

        double x = rel.field_1352 * rX + rel.field_1350 * rZ;
        double y = rel.field_1352 * uX + rel.field_1351 * uY + rel.field_1350 * uZ;

        float width = context.method_51421();
        float height = context.method_51443();
        float aspect = width / Math.max(1.0F, height);
        float tanHalfFov = (float) Math.tan(Math.toRadians(client.field_1690.method_41808().method_41753()) * 0.5);

        // Perspective divide: lateral offset over depth times the half-FOV tangent, with X also
        // scaled by aspect.
        float ndcX = (float) (x / (z * tanHalfFov * aspect));
        float ndcY = (float) (y / (z * tanHalfFov));
        if (Math.abs(ndcX) > 3.0F || Math.abs(ndcY) > 3.0F) return; // far off to the side

        float px = (ndcX * 0.5F + 0.5F) * width;
        float py = (0.5F - ndcY * 0.5F) * height;

        // World size back to screen pixels; the line shrinks with distance.
        float worldSize = ModuleRegistry.lyricsSize().value() * 0.75F;
        // Example: world size 0.75 at depth 5 with a 70° FOV gives 0.75 / (2 × 5 × 0.700) × 480 ≈
        // 51 px on a 480 px tall screen.
        float pixels = (worldSize / (2.0F * (float) z * tanHalfFov)) * height;
        // Below 3 px the text is unreadable, so nothing is drawn.
        if (pixels < 3.0F) return;

        int accent = ModuleRegistry.lyricsColour().rgb();
        String text = standing.text();
        int textAlpha = Math.round(248.0F * fade);

        // The line rises as it fades.
        py -= (1.0F - fade) * pixels * 0.4F;

        // The glow sits a little below the text centre, and its radius is half the text width plus
        // one text height.
        GlowPipeline.radial(context, px, py + pixels * 0.35F, MsdfText.width(bold, text, pixels) * 0.5F + pixels,
            argb(accent, Math.round(75.0F * fade)));
        // A hard shadow offset down-right so the line reads against whatever is behind it.
        MsdfText.drawCentered(context, bold, text, px + pixels * 0.06F, py + pixels * 0.06F, pixels,
            argb(0x000000, Math.round(170.0F * fade)));
        MsdfText.drawCentered(context, bold, text, px, py, pixels,
            argb(Theme.lighten(accent, 0.15F), textAlpha));
    }

    private static int argb(int rgb, int alpha) {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0xFFFFFF);
    }
}
