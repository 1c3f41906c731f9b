package dev.torbenor.media;

import dev.torbenor.TorbeNor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads what Windows is currently playing through the GlobalSystemMediaTransport
 * Controls API.
 *
 * A PowerShell script is piped via stdin with console output forced to UTF-8 so non-ASCII
 * titles / artist names survive the pipe.
 */
public final class MediaWatcher {

    private MediaWatcher() {
    }

    /**
     * Snapshot of the current media session.  Title is empty when nothing is playing or the OS
     * doesn't report a track.  Length + position are in milliseconds.
     */
    public record Track(String title, String artist, String app,
                        boolean playing, long position, long length) {

        /** Sentinel for no current track or unsupported platform. */
        public static final Track NONE = new Track("", "", "", false, 0, 0);

        /** True when the track has a title. */
        public boolean present() {
            // parse() moves the artist into the title when the title is blank, so artist-only
            // sessions still count as present.
            return !title.isBlank();
        }
    }

    /**
     * Written by the pump thread and read from any caller.
     */
    private static volatile Track track = Track.NONE;
    private static Process process;
    private static volatile boolean started;
    /** The reader thread of the current start. One left over from before a stop() ends instead of looping on. */
    private static volatile Thread pumpThread;

    public static Track current() {
        return track;
    }

    /** Starts a daemon reader thread on Windows on the first call.  Later calls do nothing
     *  until stop() has been called. */
    public static synchronized void ensureRunning() {
        if (started) {
            return;
        }
        started = true;
        // On other systems started stays true, so current() keeps returning NONE and later calls
        // return at once.
        if (!System.getProperty("os.name", "").toLowerCase().contains("win")) {
            // Not Windows — won't spawn PowerShell.
            return;
        }
        // Kills the PowerShell child when the JVM exits so it does not keep polling after the game
        // closes.
        Runtime.getRuntime().addShutdownHook(new Thread(MediaWatcher::stop, "torbenor-media-cleanup"));
        Thread thread = new Thread(MediaWatcher::pump, "torbenor-media");
        pumpThread = thread;
        // Daemon, so the reader thread never holds the JVM open.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Pump stops itself when started is false (checked in the loop).
     * Forcing the PowerShell process dead here ends the blocking readLine() inside the pump thread.
     */
    public static synchronized void stop() {
        // Cleared before the process is killed. Once readLine() returns null, the pump loop then
        // exits instead of restarting the script.
        started = false;
        track = Track.NONE;
        if (process != null) {
            process.destroyForcibly();
            process = null;
        }
    }

    /**
     * PowerShell script that polls the active media sessions on a timer and
     * prints the best candidate as one tab-separated line per poll.
     */
    private static final String SCRIPT =
            // Console output forced to UTF-8 so non-ASCII titles survive the pipe.
            "[Console]::OutputEncoding = [System.Text.Encoding]::UTF8\n"
                    + "$OutputEncoding = [System.Text.Encoding]::UTF8\n"
                    + "Add-Type -AssemblyName System.Runtime.WindowsRuntime\n"
                    + "$asTaskGeneric = ([System.WindowsRuntimeSystemExtensions].GetMethods() | Where-Object {\n"
                    + "    $_.Name -eq 'AsTask' -and $_.GetParameters().Count -eq 1 -and\n"
                    + "    $_.GetParameters()[0].ParameterType.Name -eq 'IAsyncOperation`1' })[0]\n"
                    + "function Await($op, $type) {\n"
                    + "    $task = $asTaskGeneric.MakeGenericMethod($type).Invoke($null, @($op))\n"
                    + "    $task.Wait(2500) | Out-Null\n"
                    + "    $task.Result\n"
                    + "}\n"
                    + "$mgrType = [Windows.Media.Control.GlobalSystemMediaTransportControlsSessionManager, Windows.Media.Control, ContentType=WindowsRuntime]\n"
                    + "$mgr = Await ($mgrType::RequestAsync()) ($mgrType)\n"
                    + "$propType = [Windows.Media.Control.GlobalSystemMediaTransportControlsSessionMediaProperties, Windows.Media.Control, ContentType=WindowsRuntime]\n"
                    + "while ($true) {\n"
                    + "    $best = ''\n"              // tab-separated, or blank for idle
                    + "    $bestScore = -1000\n"
                    + "    try {\n"
                    + "        $sessions = $mgr.GetSessions()\n"
                    + "        foreach ($s in $sessions) {\n"
                    + "            $props = Await ($s.TryGetMediaPropertiesAsync()) ($propType)\n"
                    + "            if ($null -eq $props) { continue }\n"
                    + "            $title = (\"\" + $props.Title).Trim()\n"
                    + "            $artist = (\"\" + $props.Artist).Trim()\n"
                    + "            if ([string]::IsNullOrWhiteSpace($artist)) { $artist = (\"\" + $props.AlbumArtist).Trim() }\n"
                    + "            if ([string]::IsNullOrWhiteSpace($title) -and [string]::IsNullOrWhiteSpace($artist)) { continue }\n"
                    + "\n"
                    + "            $info = $s.GetPlaybackInfo()\n"
                    + "            $playing = '0'\n"
                    + "            if (\"$($info.PlaybackStatus)\" -eq 'Playing') { $playing = '1' }\n"
                    + "\n"
                    + "            $pos = 0\n"
                    + "            $len = 0\n"
                    + "            try {\n"
                    + "                $tl = $s.GetTimelineProperties()\n"
                    + "                $pos = [math]::Round($tl.Position.TotalMilliseconds)\n"
                    + "                $len = [math]::Round($tl.EndTime.TotalMilliseconds)\n"
                    + "            } catch { }\n"
                    + "\n"
                    + "            $app = \"\" + $s.SourceAppUserModelId\n"
                    + "            $line = \"$title`t$artist`t$app`t$playing`t$pos`t$len\"\n"
                    + "            $score = 0\n"
                    + "            if ($playing -eq '1') { $score += 50 }\n"
                    + "            if (\"$($props.PlaybackType)\" -eq 'Music') { $score += 20 }\n"
                    + "            $id = $app.ToLower()\n"
                    + "            if ($id -match 'spotify|soundcloud|yandex|music|deezer|tidal|aimp|foobar|winamp|apple') { $score += 100 }\n"
                    + "            elseif ($id -match 'chrome|edge|firefox|opera|brave') { $score += 10 }\n"
                    + "            if ($score -gt $bestScore) { $bestScore = $score; $best = $line }\n"
                    + "        }\n"
                    + "    } catch { }\n"
                    + "    Write-Output $best\n"
                    + "    [Console]::Out.Flush()\n"
                    + "    Start-Sleep -Milliseconds 1500\n" // poll cadence
                    + "}\n";

    private static void pump() {
        while (started && pumpThread == Thread.currentThread()) {
            Process own = null;
            try {
                // "-Command -" makes PowerShell read the script from stdin. stderr is discarded so
                // an unread error pipe can't fill and stall the script. The script prints one line
                // every 1.5 s: title, artist, app id, playing flag (1/0), position ms and length
                // ms, separated by tabs. It prints a blank line when no session has a title or
                // artist. Scoring is +50 for playing, +20 for music playback and +100 for known
                // music-app ids, with browsers getting +10. The highest score wins, and ties keep
                // the first session.
                own = new ProcessBuilder("powershell.exe", "-NoProfile", "-NonInteractive",
                        "-ExecutionPolicy", "Bypass", "-Command", "-")
                        .redirectError(ProcessBuilder.Redirect.DISCARD)
                        .start();
                synchronized (MediaWatcher.class) {
                    // A stop() while the process was starting found nothing to kill; the finally
                    // below kills it instead.
                    if (!started || pumpThread != Thread.currentThread()) return;
                    process = own;
                }
                // Closing stdin after the script ends the input. The trailing CRLF terminates the
                // script's last line.
                try (OutputStream out = own.getOutputStream()) {
                    out.write(SCRIPT.getBytes(StandardCharsets.UTF_8));
                    out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(own.getInputStream(), StandardCharsets.UTF_8))) {
                    String line;
                    // Each poll line replaces the snapshot. readLine() returns null once the
                    // process exits or is killed.
                    while ((line = reader.readLine()) != null) {
                        track = parse(line);
                    }
                }
            } catch (IOException e) {
                TorbeNor.LOGGER.debug("MediaWatcher script read failed: {}", e.getMessage());
                track = Track.NONE;
            } finally {
                // Only this pump's own process: the field may already hold a newer pump's.
                if (own != null) {
                    own.destroyForcibly();
                }
                synchronized (MediaWatcher.class) {
                    if (process == own) process = null;
                }
            }
            if (started && pumpThread == Thread.currentThread()) {
                try {
                    // Waits 2 s before starting a new script, so a failing PowerShell is not
                    // respawned in a tight loop. An interrupt ends the pump for good.
                    Thread.sleep(2000); // back off before restarting the script
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private static Track parse(String line) {
        if (line == null || line.isBlank()) {
            return Track.NONE;
        }
        // The -1 limit keeps trailing empty fields. Example: "Song\tArtist\tapp\t1\t1200\t" still
        // splits into 6 parts.
        String[] parts = line.split("\t", -1);
        if (parts.length < 6) {
            return Track.NONE; // malformed line
        }
        String title = parts[0].trim();
        String artist = parts[1].trim();
        // A session that reports only an artist shows it as the title.
        if (title.isBlank()) {
            title = artist;
            artist = "";
        }
        return new Track(title, artist, parts[2].trim(),
                "1".equals(parts[3].trim()), parseLong(parts[4]), parseLong(parts[5]));
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException ignored) {
            // A non-numeric field reads as 0. A length of 0 later keeps plain lyrics from being
            // spread.
            return 0; // non-numeric field
        }
    }
}
