package dev.torbenor.media;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.torbenor.TorbeNor;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches and parses time-synced (LRC) lyrics for the current track from
 * LRCLIB, with a fallback to its unsynced lyrics when no timed version
 * exists. Network work runs on a background thread and is keyed by track.
 */
public final class Lyrics {

    private Lyrics() {
    }

    /** One lyric line and the playback time it starts at. */
    public record Line(long startMillis, String text) {
    }

    /**
     * Matches "[mm:ss]", "[mm:ss.ff]" or "[mm:ss:ff]" followed by the text. Group 3 is the
     * optional fraction and group 4 the text. Tags whose body is not digits, such as "[ar:Name]",
     * don't match and are skipped.
     */
    private static final Pattern LINE =
            Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?]\\s*(.*)");

    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(6))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "torbenor-lyrics");
        t.setDaemon(true);
        return t;
    });

    /**
     * Always replaced as a whole immutable list, never mutated, so readers on other threads see
     * either the old set or the new one.
     */
    private static volatile List<Line> lines = List.of();
    private static volatile String loadedKey = "";
    private static volatile boolean fetching;

    /** The currently loaded lines sorted by start; empty when none are known. */
    public static List<Line> lines() {
        return lines;
    }

    /** Starts a background fetch when the track changes and clears the lyrics when
     *  nothing is playing.  Fetch errors are logged and leave an empty set. */
    public static void follow(MediaWatcher.Track track) {
        if (!track.present()) {
            lines = List.of();
            loadedKey = "";
            return;
        }
        String key = track.artist() + " :: " + track.title();
        // While a fetch is running, a new track is ignored rather than queued. loadedKey still
        // holds the old key, so the first call after the worker finishes starts the fetch for the
        // newer track.
        if (key.equals(loadedKey) || fetching) {
            return;
        }
        // The key is recorded before the fetch, so a track whose fetch failed is not retried until
        // another track has been loaded in between.
        loadedKey = key;
        lines = List.of();
        fetching = true;
        EXECUTOR.submit(() -> {
            try {
                List<Line> fetched = fetch(track.artist(), track.title(), track.length());
                // Playback may have stopped while the request ran, which cleared loadedKey; the
                // lines of that track are stale then and stay unshown.
                if (key.equals(loadedKey)) lines = fetched;
            } catch (Exception e) {
                TorbeNor.LOGGER.debug("Failed to fetch lyrics for '{} - {}': {}", track.artist(), track.title(), e.getMessage());
                lines = List.of();
            } finally {
                fetching = false;
            }
        });
    }

    /**
     * The line to display at a playback position: the latest line already
     * started, but only while it is "fresh" (within holdMillis) — between
     * verses the lyrics quietly disappear instead of lingering.
     * Returns null when nothing should be shown.
     */
    public static Line at(long positionMillis, long holdMillis) {
        List<Line> current = lines;
        if (current.isEmpty()) {
            return null;
        }
        Line best = null;
        // Relies on the list being sorted by start. Scanning stops at the first line still in the
        // future.
        for (Line line : current) {
            if (line.startMillis() > positionMillis) {
                break;
            }
            best = line;
        }
        // Example: the line starts at 10,000 and holdMillis is 4,000. At 13,900 the line is
        // returned; at 14,500 the result is null.
        if (best == null || positionMillis - best.startMillis() > holdMillis) {
            return null;
        }
        return best;
    }

    /**
     * A null artist or title becomes an empty query parameter.
     */
    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    /**
     * No timed lyrics exist for this track — derive a rough timeline by
     * spreading the unsynced lines evenly over the track length.
     */
    private static List<Line> spread(String plain, long length) {
        if (plain == null || plain.isBlank() || length <= 0) {
            return List.of();
        }
        List<String> texts = new ArrayList<>();
        for (String raw : plain.split("\n")) {
            String text = raw.trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (texts.isEmpty()) {
            return List.of();
        }
        List<Line> spread = new ArrayList<>(texts.size());
        // Integer division. Example: a 180,000 ms track with 4 lines gives a step of 45,000 and
        // starts at 0, 45,000, 90,000 and 135,000. The remainder is dropped, so the last line
        // never starts at the very end.
        long step = length / texts.size();
        for (int i = 0; i < texts.size(); i++) {
            spread.add(new Line(i * step, texts.get(i)));
        }
        return List.copyOf(spread);
    }

    private static List<Line> fetch(String artist, String title, long length) throws Exception {
        String url = "https://lrclib.net/api/get?artist_name=" + encode(artist) + "&track_name=" + encode(title);
        HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                .header("User-Agent", "TorbeNor (Minecraft mod)")
                .timeout(Duration.ofSeconds(8))
                .GET().build();
        HttpResponse<String> response = CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
        // Any status other than 200 yields no lyrics, with nothing logged.
        if (response.statusCode() != 200) {
            return List.of();
        }
        try {
            JsonElement element = JsonParser.parseString(response.body());
            if (!element.isJsonObject()) return List.of();
            JsonObject json = element.getAsJsonObject();
            // Synced lyrics win only if they yield at least one parsable line. Otherwise the plain
            // text is spread over the track length, which gives nothing when the length is 0.
            if (json.has("syncedLyrics") && !json.get("syncedLyrics").isJsonNull()) {
                List<Line> timed = parse(json.get("syncedLyrics").getAsString());
                if (!timed.isEmpty()) {
                    return timed;
                }
            }
            if (json.has("plainLyrics") && !json.get("plainLyrics").isJsonNull()) {
                return spread(json.get("plainLyrics").getAsString(), length);
            }
        } catch (Exception e) {
            TorbeNor.LOGGER.debug("Failed to parse lyrics JSON: {}", e.getMessage());
        }
        return List.of();
    }

    private static List<Line> parse(String lrc) {
        if (lrc == null || lrc.isBlank()) {
            return List.of();
        }
        List<Line> parsed = new ArrayList<>();
        for (String raw : lrc.split("\n")) {
            Matcher matcher = LINE.matcher(raw.trim());
            if (!matcher.matches()) {
                continue;
            }
            String text = matcher.group(4).trim();
            if (text.isEmpty()) {
                continue;
            }
            long millis = Long.parseLong(matcher.group(1)) * 60_000L
                    + Long.parseLong(matcher.group(2)) * 1_000L;
            String fraction = matcher.group(3);
            if (fraction != null) {
                // The group is a decimal fraction of a second, so ".5", ".50" and ".500" each
                // add 500 ms.
                millis += Math.round(Double.parseDouble("0." + fraction) * 1_000.0);
            }
            parsed.add(new Line(millis, text));
        }
        // Sorted so at() can stop early. Collections.sort is stable, so lines with equal
        // timestamps keep their file order.
        Collections.sort(parsed, (a, b) -> Long.compare(a.startMillis(), b.startMillis()));
        return List.copyOf(parsed);
    }
}
