/*
 * Tests the media pod and 3D lyrics with no live media session or network. Parsed tracks, lyric
 * lines and a painted cover are put straight into the private static fields the HUD reads, through
 * the reflective set and call helpers. The tests check the empty pod, the private track-line and
 * LRC parsers, lyric lookup timing, and the painted fallback cover and its display. They also
 * check that with a spacing of 2, consecutive placed lines hang on opposite sides of the screen.
 * After each test the shared static state and settings are put back and the world is left.
 */
package dev.torbenor.hud;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import dev.torbenor.Game;
import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.clickgui.setting.BooleanSetting;
import dev.torbenor.media.Lyrics;
import dev.torbenor.media.MediaArt;
import dev.torbenor.media.MediaWatcher;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1011;
import net.minecraft.class_2960;
import net.minecraft.class_332;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The media pod and 3D lyrics (HudManager.render, as InGameHudMixin calls it). The Windows media
 * session and the two web services are outside: where the code would hear from them, the test puts
 * what they would hand over (a track line, a lyrics body, a failed cover fetch) into the same places.
 */
class MediaTest {
    /**
     * Runs after every test because the track, lyrics and settings are static and shared by all
     * tests in this JVM.
     */
    @AfterEach
    void back() throws Exception {
        set(MediaWatcher.class, "track", MediaWatcher.Track.NONE);
        Lyrics.follow(MediaWatcher.Track.NONE);
        threeDLyrics().setValue(false);
        ModuleRegistry.albumArt().setValue(true);
        ModuleRegistry.lyricsSpacing().setValue(1.0F);
        ModuleRegistry.mediaPlayer().toggleSilently(false);
        Game.run("leave");
    }

    @Test
    void podAndLyricsShowNothingPlayingAndTheParsersRunOnMadeInput() throws Exception {
        Game.run("leave", "join");
        ModuleRegistry.mediaPlayer().toggleSilently(true);
        threeDLyrics().setValue(true);
        // No Windows session here: the pod, shown while the chat is open, says nothing is playing.
        Game.run("key 84");
        class_332 g = HudTest.settled();
        assertEquals(MediaWatcher.Track.NONE, MediaWatcher.current());
        assertTrue(HudTest.msdf(g, "sf_regular").contains("notplaying"), HudTest.msdf(g, "sf_regular"));
        assertTrue(HudTest.msdf(g, "sf_bold").contains("nothingon"), HudTest.msdf(g, "sf_bold"));
        assertTrue(Lyrics.lines().isEmpty());
        Game.run("key 256");

        // The script's line: title, artist, app, playing, position, length; a blank title takes the artist.
        MediaWatcher.Track track = (MediaWatcher.Track) call(MediaWatcher.class, "parse", "Song\tBand\tSpotify.exe\t1\t61000\t200000");
        assertEquals(new MediaWatcher.Track("Song", "Band", "Spotify.exe", true, 61_000, 200_000), track);
        // A blank title takes the artist, leaving the artist empty. "0" reads as not playing, and
        // the unparsable "x" and empty length become 0.
        assertEquals(new MediaWatcher.Track("Band", "", "app", false, 0, 0), call(MediaWatcher.class, "parse", " \tBand\tapp\t0\tx\t"));
        // A line with fewer than six fields gives NONE.
        assertEquals(MediaWatcher.Track.NONE, call(MediaWatcher.class, "parse", "Song\tBand"));

        // LRCLIB's synced body (tags and empty lines skipped, sorted), its plain body spread over the track.
        List<?> synced = (List<?>) call(Lyrics.class, "parse", "[ar:Band]\n[00:12.50] one\n[00:05.123]zero\n[01:02]two\n[00:20.00]\n");
        assertEquals(List.of(new Lyrics.Line(5_123, "zero"), new Lyrics.Line(12_500, "one"), new Lyrics.Line(62_000, "two")), synced);
        // The blank line is dropped and " b " trimmed, and three lines over 90000 ms start at 0,
        // 30000 and 60000.
        assertEquals(List.of(new Lyrics.Line(0, "a"), new Lyrics.Line(30_000, "b"), new Lyrics.Line(60_000, "c")),
                call(Lyrics.class, "spread", "a\n\n b \nc", 90_000L));
        set(Lyrics.class, "lines", synced);
        // At 18000 the line from 12500 is 5500 ms old, under the 6000 passed in, so it is
        // returned. At 19000 it is 6500 ms old and at 4000 no line has started, so both give null.
        assertEquals("one", Lyrics.at(18_000, 6_000).text());
        assertNull(Lyrics.at(19_000, 6_000));
        assertNull(Lyrics.at(4_000, 6_000));

        // A failed cover fetch paints a cover from the track key; the pod then shows it.
        String key = "Band :: Song";
        // Painting depends only on the key: two paints agree at pixel (40, 70), the image measures
        // 96 on the side checked, and that pixel is fully opaque.
        class_1011 cover = (class_1011) call(MediaArt.class, "paint", key);
        class_1011 again = (class_1011) call(MediaArt.class, "paint", key);
        assertEquals(96, cover.method_4307());
        assertEquals(again.getColorArgb(40, 70), cover.getColorArgb(40, 70));
        assertEquals(0xFF, cover.getColorArgb(40, 70) >>> 24);
        set(MediaArt.class, "loadedKey", key);          // this track's fetch has run
        set(MediaArt.class, "pendingImage", cover);     // and handed its painted cover over
        set(Lyrics.class, "loadedKey", key);
        set(MediaWatcher.class, "track", track);
        // With the fetch marked done and the track set, settled frames show the art texture and
        // the title.
        g = HudTest.settled();
        assertTrue(MediaArt.available());
        assertTrue(g.draws().stream().anyMatch(d -> "torbenor:media_art".equals(d.texture())));
        assertTrue(HudTest.msdf(g, "sf_bold").contains("Song"), HudTest.msdf(g, "sf_bold"));
    }

    /** Issue 13 item 3: a one-digit fraction is tenths, as two digits are hundredths. */
    @Test
    void oneDigitLrcFractionIsTenthsOfASecond() throws Exception {
        // "12.5" is read as 12.5 s, 12500 ms, not 12005.
        assertEquals(List.of(new Lyrics.Line(12_500, "x")), call(Lyrics.class, "parse", "[00:12.5]x"));
    }

    /** Issue 13 item 2: with "Show Every" 2 the lines placed one after the other hang on opposite sides. */
    @Test
    void evenShowEveryPutsConsecutivePlacedLinesOnOppositeSides() throws Exception {
        Game.run("leave", "join");
        ModuleRegistry.mediaPlayer().toggleSilently(true);
        // A frame with lyrics still off clears any lines placed by earlier tests.
        HudTest.frame();                              // lyrics off: any earlier lines go
        threeDLyrics().setValue(true);
        ModuleRegistry.albumArt().setValue(false);
        ModuleRegistry.lyricsSpacing().setValue(2.0F);
        set(Lyrics.class, "loadedKey", "Band :: Song");
        set(Lyrics.class, "lines", call(Lyrics.class, "parse", "[00:01]a\n[00:02]b\n[00:03]c\n[00:04]d"));
        // One frame per second of position from 1000 to 4000, so each of the four lines becomes
        // current in turn.
        for (long at = 1_000; at <= 4_000; at += 1_000) {
            set(MediaWatcher.class, "track", new MediaWatcher.Track("Song", "Band", "app", true, at, 200_000));
            HudTest.frame();
        }
        // Lets wall-time animation move on before the measured frame.
        Thread.sleep(300);
        // Each placed line draws one glow in the lyrics colour, centred where the line hangs.
        int colour = ModuleRegistry.lyricsColour().rgb();
        List<Float> glows = new ArrayList<>();
        // This subclass records only draws in the lyrics colour, with alpha masked off. Each x is
        // the pose's translation plus half its x scale, the middle of a unit-wide quad.
        HudManager.render(new class_332(960, 540) {
            @Override
            public void method_25293(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v, int width,
                                     int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
                var pose = method_51448();
                if ((color & 0xFFFFFF) == colour) glows.add(pose.m20() + pose.m00() * 0.5F);
            }
        });
        assertEquals(2, glows.size(), glows.toString());
        // One glow centre right of 480 and one not puts them on opposite halves of the 960-wide
        // screen.
        assertNotEquals(glows.get(0) > 480, glows.get(1) > 480, glows.toString());
    }

    private static BooleanSetting threeDLyrics() {
        return (BooleanSetting) ModuleRegistry.mediaPlayer().leftSettings().stream()
                .filter(s -> s.name().equals("3D Lyrics")).findFirst().orElseThrow();
    }

    /**
     * Writes a private static field by name; the null target means it only works for static
     * fields.
     */
    private static void set(Class<?> owner, String field, Object value) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** A private static method of the media code, found by name. */
    private static Object call(Class<?> owner, String method, Object... args) throws Exception {
        for (Method m : owner.getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(method);
    }
}
