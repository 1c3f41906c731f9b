/*
 * Keeps one album-art texture in step with the playing track. follow() is meant to be called
 * repeatedly: each call first uploads any image the worker thread has finished, then, when the
 * artist/title key changes and no fetch is running, submits a job that searches iTunes, downloads
 * and decodes the cover, or paints a gradient seeded by the key when that yields nothing. The
 * worker hands its image over through pendingImage, and upload() turns it into a texture
 * registered under one fixed id and sets the available flag that callers check before drawing.
 */
package dev.torbenor.media;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.torbenor.TorbeNor;
import dev.torbenor.ui.Theme;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Fetches the album art of the current track (iTunes search) on a background
 * thread, decodes it there, and uploads it as a dynamic texture on the calling
 * thread. Failures degrade to a locally painted gradient; no network request is
 * made while the feature is off.
 */
public final class MediaArt {

    private MediaArt() {
    }

    private static final class_2960 TEXTURE_ID = TorbeNor.id("media_art");

    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(6))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    /**
     * One daemon thread, so jobs run strictly one after another and never keep the JVM alive on
     * exit.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "torbenor-art");
        t.setDaemon(true);
        return t;
    });

    /**
     * texture, loadedKey and available are plain fields used only from follow() and upload();
     * pendingImage and fetching are volatile because the worker thread writes them.
     */
    private static class_1043 texture;
    private static String loadedKey = "";
    private static volatile class_1011 pendingImage;
    private static volatile boolean fetching;
    private static boolean available;

    public static boolean available() {
        return available;
    }

    public static class_2960 textureId() {
        return TEXTURE_ID;
    }

    /**
     * Keep the cover in sync with the track.  Fetches artwork (or paints a fallback) when the
     * track changes; does nothing over the network while disabled or when the track is unchanged.
     */
    public static void follow(MediaWatcher.Track track, boolean enabled) {
        // Clearing loadedKey makes a later enable refetch even the same track. An image the worker
        // finished but nobody uploaded is closed here; the uploaded texture itself is kept and
        // only flagged unavailable.
        if (!enabled || !track.present()) {
            available = false;
            loadedKey = "";
            class_1011 old = pendingImage;
            if (old != null) {
                pendingImage = null;
                old.close();
            }
            return;
        }
        // Runs before the key check so a finished image is shown even though the key no longer
        // changes.
        upload(); // pick up whatever the worker finished last
        String key = track.artist() + " :: " + track.title();
        // Only one fetch runs at a time. A track change during a fetch is picked up by a later
        // call once fetching is false, because loadedKey still holds the older key.
        if (key.equals(loadedKey) || fetching) {
            return;
        }
        loadedKey = key;
        // Hides the previous cover until the new one is uploaded.
        available = false;
        fetching = true;
        EXECUTOR.submit(() -> {
            class_1011 pixels = null;
            try {
                byte[] fetched = fetch(track.artist(), track.title());
                if (fetched != null) {
                    pixels = decode(fetched);
                }
            } catch (Exception e) {
                TorbeNor.LOGGER.debug("Failed to fetch album art for '{} - {}': {}", track.artist(), track.title(), e.getMessage());
            }
            // With this fallback every job that gets this far hands over an image, so a later
            // upload() normally sets available again.
            if (pixels == null) {
                pixels = paint(key);
            }
            // An earlier result that was never uploaded is closed so only the newest image stays
            // pending.
            class_1011 superseded = pendingImage;
            pendingImage = pixels;
            if (superseded != null && superseded != pixels) {
                superseded.close();
            }
            // Cleared only after the handoff, so the next fetch cannot start before this image is
            // pending.
            fetching = false;
        });
    }

    private static void upload() {
        class_1011 image = pendingImage;
        if (image == null) {
            return;
        }
        // Taken off the field first, so each image is consumed once; a failed upload is not
        // retried.
        pendingImage = null;
        try {
            class_310 client = class_310.method_1551();
            // The previous cover's texture is closed before a new one is built around the image.
            if (texture != null) {
                texture.close();
            }
            texture = new class_1043(TEXTURE_ID::toString, image);
            client.method_1531().method_4616(TEXTURE_ID, texture);
            texture.method_4524();
            available = true;
        } catch (Exception e) {
            TorbeNor.LOGGER.warn("Failed to upload album art texture: {}", e.getMessage());
            available = false;
        }
    }

    /** Decodes image bytes; returns null when they can't be read. */
    private static class_1011 decode(byte[] bytes) {
        try {
            // The game's decoder is tried first; the JDK reader covers formats it rejects.
            return class_1011.method_49277(bytes);
        } catch (Exception ignored) {
            // Fall back to the JDK's reader for formats the game's decoder rejects.
            try {
                BufferedImage awt = ImageIO.read(new ByteArrayInputStream(bytes));
                if (awt == null) {
                    return null;
                }
                class_1011 image = new class_1011(awt.getWidth(), awt.getHeight(), false);
                for (int py = 0; py < awt.getHeight(); py++) {
                    for (int px = 0; px < awt.getWidth(); px++) {
                        // OR-ing in 0xFF000000 makes every pixel fully opaque, whatever alpha the
                        // source had.
                        image.method_61941(px, py, 0xFF000000 | awt.getRGB(px, py));
                    }
                }
                return image;
            } catch (Exception e) {
                return null;
            }
        }
    }

    private static class_1011 paint(String key) {
        int size = 96;
        // Colors come only from the key's hash, so a track always gets the same painting.
        int seed = key.hashCode();
        // Bits 8 to 23 of the hash give a hue in 0..1; the second hue sits 0.18 plus up to 63/512
        // further on, wrapped by % 1.
        float hue = ((seed >>> 8) & 0xFFFF) / 65535f;
        float hue2 = (hue + 0.18f + ((seed >>> 3) & 0x3F) / 512f) % 1f;
        class_1011 image = new class_1011(size, size, false);
        for (int py = 0; py < size; py++) {
            for (int px = 0; px < size; px++) {
                float u = px / (float) (size - 1);
                float v = py / (float) (size - 1);
                // g runs along the diagonal: 0 at pixel (0,0), 1 at (95,95). So brightness rises
                // from 0.30 to 0.75 and saturation falls from 0.55 to 0.37 while the hue blends
                // toward hue2.
                float g = Math.min(1f, Math.max(0f, (u + v) * 0.5f));
                // The low five bits of a mix of x, y and seed give a 0..1 speckle that adds at
                // most 0.06 brightness.
                float grain = (((px * 73 + py * 151 + seed) & 31) / 31f);
                float val = 0.30f + g * 0.45f + grain * 0.06f;
                float sat = 0.55f - g * 0.18f;
                int rgb = Theme.hsvToRgb(hue + (hue2 - hue) * g, sat, val);
                image.method_61941(px, py, 0xFF000000 | rgb);
            }
        }
        return image;
    }

    private static byte[] fetch(String artist, String title) throws Exception {
        // Trimming keeps the term clean when artist or title is empty.
        String term = (artist + " " + title).trim();
        String url = "https://itunes.apple.com/search?media=music&limit=1&term="
                + URLEncoder.encode(term, StandardCharsets.UTF_8);
        HttpResponse<String> meta = CLIENT.send(HttpRequest.newBuilder(URI.create(url))
                        .timeout(Duration.ofSeconds(8)).GET().build(),
                HttpResponse.BodyHandlers.ofString());
        if (meta.statusCode() != 200) {
            return null;
        }
        String artUrl = null;
        try {
            JsonElement root = JsonParser.parseString(meta.body());
            if (root.isJsonObject()) {
                // A missing results entry yields null; a value of the wrong type throws and is
                // caught below, leaving artUrl null.
                JsonArray results = root.getAsJsonObject().getAsJsonArray("results");
                if (results != null && !results.isEmpty()) {
                    JsonObject first = results.get(0).getAsJsonObject();
                    if (first.has("artworkUrl100") && !first.get("artworkUrl100").isJsonNull()) {
                        artUrl = first.get("artworkUrl100").getAsString();
                    }
                }
            }
        } catch (Exception e) {
            TorbeNor.LOGGER.debug("Failed to parse iTunes JSON response: {}", e.getMessage());
        }
        if (artUrl == null) {
            return null;
        }
        // Swap the 100px thumbnail URL for a larger render.
        artUrl = artUrl.replace("100x100bb", "256x256bb");
        HttpResponse<byte[]> image = CLIENT.send(HttpRequest.newBuilder(URI.create(artUrl))
                        .timeout(Duration.ofSeconds(10)).GET().build(),
                HttpResponse.BodyHandlers.ofByteArray());
        // A non-200 answer gives null, which makes the worker paint the fallback; exceptions from
        // send reach the worker's catch instead.
        return image.statusCode() == 200 ? image.body() : null;
    }
}
