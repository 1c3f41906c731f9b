package dev.torbenor.ui.editor;

import dev.torbenor.TorbeNor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Loads a user-supplied image from {@code <gameDir>/torbenor/}
 * and registers it as a dynamic texture we can render as the menu's background.
 *
 * <p>Disk I/O and decoding run on a single background thread; the render
 * thread only uploads the already-decoded image as a texture.
 *
 * <p>Concurrency contract:
 * <ul>
 *   <li>{@link #getCustomTexture} runs on the render thread and may submit a load job
 *       via {@link #LOADER}. The job is fire-and-forget; the render path
 *       is non-blocking.</li>
 *   <li>The loader thread decodes the image and stores the result in
 *       {@link #PENDING_IMAGE}, swapped atomically so each image has one
 *       owner. The render thread on a later call picks it up, swaps in the
 *       texture, and releases any old texture.</li>
 *   <li>If a newly decoded image arrives while an earlier one is still
 *       pending, the earlier one is closed and discarded.</li>
 * </ul>
 */
public final class CustomTextureLoader {
    /**
     * Every upload is registered under this single id, so callers always get the same identifier
     * back whichever file is on screen.
     */
    private static final class_2960 CUSTOM_BG_ID = TorbeNor.id("textures/gui/custom_menu_bg.png");
    private static class_1043 currentTexture = null;
    private static String lastLoadedPath = null;
    private static long lastModifiedTime = 0;
    private static boolean loaded = false;
    /**
     * 0 means "never checked", so the next getCustomTexture call passes the 5 s throttle.
     */
    private static long lastCheckTime = 0;
    private static java.nio.file.Path cachedPath = null;
    private static String cachedConfigPath = null;

    /** Off-thread image loader running on a single daemon thread. */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "TorbeNor-CustomBG");
        // Daemon, so this thread never keeps the JVM alive on exit.
        t.setDaemon(true);
        return t;
    });
    /** True while a load is in flight; prevents enqueuing more than one
     *  load job when {@link #getCustomTexture} is called repeatedly. */
    private static final AtomicBoolean LOAD_IN_FLIGHT = new AtomicBoolean(false);
    /** Loader thread writes the freshly-decoded image here; render thread
     *  picks it up on a later call and turns it into a texture. */
    private static final AtomicReference<class_1011> PENDING_IMAGE = new AtomicReference<>();
    /** The config path the pending image was loaded for. */
    private static volatile String pendingConfigPath = null;
    private static volatile String pendingPathStr = null;
    private static volatile long pendingModified = 0;

    private CustomTextureLoader() {
    }

    /** Returns a list of available custom image filenames found in the torbenor folder. */
    public static List<String> getAvailableImages() {
        List<String> list = new ArrayList<>();
        java.nio.file.Path dir = getDefaultCustomImageDirectory();
        // The directory is created on demand by getDefaultCustomImageDirectory, so this is
        // normally false only if creation failed. An empty list is returned in that case.
        if (!Files.isDirectory(dir)) return list;
        try (Stream<java.nio.file.Path> stream = Files.list(dir)) {
            stream.filter(Files::isRegularFile).forEach(p -> {
                // Lower-cased with Locale.ROOT so PHOTO.JPG matches under any default locale. The
                // returned name keeps its original case.
                String name = p.getFileName().toString().toLowerCase(java.util.Locale.ROOT);
                if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".webp")) {
                    list.add(p.getFileName().toString());
                }
            });
        } catch (Exception e) {
            // A listing error returns whatever names were collected before it.
            TorbeNor.LOGGER.warn("[TorbeNor] Failed to list custom images: {}", e.getMessage());
        }
        return list;
    }

    /** Force reload of the custom texture from disk. Releases the current
     *  texture and any pending decoded image; the next call to
     *  {@link #getCustomTexture} starts a fresh load. */
    public static void forceReload() {
        loaded = false;
        lastLoadedPath = null;
        // Zeroed so the next getCustomTexture call skips the 5 s throttle and submits a load at
        // once.
        lastCheckTime = 0;
        cachedPath = null;
        cachedConfigPath = null;
        // Drop any pending image so the next drain pass starts clean
        // rather than re-using a decode from a now-stale configPath.
        class_1011 stale = PENDING_IMAGE.getAndSet(null);
        if (stale != null) {
            try {
                stale.close();
            } catch (Exception ignored) { /* ignore close errors during hot swap */ }
        }
        if (currentTexture != null) {
            try {
                currentTexture.close();
            } catch (Exception ignored) {
                // ignore close errors during hot swap
            }
            currentTexture = null;
        }
    }

    /** Returns the Identifier of the registered custom background texture,
     *  or null if one could not be loaded. Heavy I/O happens
     *  on a background thread; the render path is non-blocking. */
    public static class_2960 getCustomTexture() {
        MainMenuConfig config = MainMenuConfig.get();
        // Returns before the drain, so a decoded image stays pending until a non-shader mode asks
        // for a texture.
        if (config.backgroundMode == MainMenuConfig.BackgroundMode.SHADER) {
            // Shader mode doesn't need to load any texture.
            return null;
        }

        String currentConfig = config.customImagePath == null ? "" : config.customImagePath;
        // Drain any image the loader thread prepared. This is the only
        // GPU allocation path on the render thread — an upload of an
        // already-decoded image.
        // Cleared before uploading so a failing image is not retried on every frame.
        class_1011 ready = PENDING_IMAGE.getAndSet(null);
        // A decode for a path chosen before the last change (a forced reload came while it ran) is
        // dropped, so the load below starts for the current path.
        if (ready != null && !currentConfig.equals(pendingConfigPath)) {
            try { ready.close(); } catch (Exception ignored) { /* ignore */ }
            ready = null;
        }
        if (ready != null) {
            // The loader writes path and time before publishing the image, so reading the image
            // first gives the metadata that belongs to it.
            String pathStr = pendingPathStr;
            long modified = pendingModified;
            try {
                class_1043 texture = new class_1043(() -> "custom_background", ready);
                ready = null; // ownership moved into the texture
                if (currentTexture != null) {
                    // The old texture is released before the new one is registered under the same
                    // id.
                    try { currentTexture.close(); } catch (Exception ignored) { /* ignore */ }
                }
                currentTexture = texture;
                class_310.method_1551().method_1531().method_4616(CUSTOM_BG_ID, texture);
                lastLoadedPath = pathStr;
                lastModifiedTime = modified;
                loaded = true;
                // Records the current config path as served, so the throttle below applies from
                // this call on.
                cachedConfigPath = currentConfig;
            } catch (Exception e) {
                // Upload failed; release native resources so we don't leak.
                try { ready.close(); } catch (Exception ignored) { /* ignore */ }
                TorbeNor.LOGGER.warn("[TorbeNor] Custom background upload failed: {}", e.getMessage());
                // On upload failure the caller gets whatever texture state remains, not an
                // exception.
                return loaded && currentTexture != null ? CUSTOM_BG_ID : null;
            }
        }

        long now = System.currentTimeMillis();
        // User-facing config path; if it differs from last cached we need to
        // re-resolve. Otherwise re-poll disk every ~5s to detect in-place file
        // replacements (e.g. user overwrote background.png while the game runs).
        if (loaded && currentTexture != null && currentConfig.equals(cachedConfigPath) && (now - lastCheckTime) < 5000) {
            return CUSTOM_BG_ID;
        }
        // Until the first successful load the throttle above is skipped. Each call may then submit
        // a new job as soon as the previous one has finished.
        lastCheckTime = now;

        // Reserve the slot — only one loader thread job in flight at a time.
        if (LOAD_IN_FLIGHT.compareAndSet(false, true)) {
            // The job sees the config path as it was at submit time, not later edits.
            final String snapshot = currentConfig;
            LOADER.execute(() -> loadInBackground(snapshot));
        }
        // Return whatever texture is currently registered; null until the
        // first load completes.
        return loaded && currentTexture != null ? CUSTOM_BG_ID : null;
    }

    /**
     * Runs only on the LOADER thread. Every exit path, including early returns and exceptions,
     * clears LOAD_IN_FLIGHT in the finally block, so one failed load never blocks later ones.
     */
    private static void loadInBackground(String configPath) {
        try {
            // Resolve the actual image file: configPath is either a path to
            // an existing file or a bare filename relative to our folder;
            // otherwise a fallback image is picked.
            java.nio.file.Path imagePath;
            imagePath = resolveImagePath(configPath);
            cachedConfigPath = configPath;
            cachedPath = imagePath;
            if (imagePath == null || !Files.isRegularFile(imagePath)) {
                // No file to load.
                return;
            }

            long currentModified;
            try {
                currentModified = Files.getLastModifiedTime(imagePath).toMillis();
            } catch (Exception e) {
                TorbeNor.LOGGER.warn("[TorbeNor] Failed to get modified time for '{}': {}", imagePath, e.getMessage());
                return;
            }
            String currentPathStr = imagePath.toAbsolutePath().toString();
            // Same absolute path and same modification time means the shown texture is current.
            // Overwriting the file changes the time and triggers a reload.
            if (loaded && currentPathStr.equals(lastLoadedPath) && currentModified == lastModifiedTime) {
                // Already up-to-date; nothing to do.
                return;
            }

            // Read the bytes on this thread (off the render thread).
            byte[] bytes;
            try {
                bytes = Files.readAllBytes(imagePath);
            } catch (Exception e) {
                TorbeNor.LOGGER.warn("[TorbeNor] Custom background read failed: {}", e.getMessage());
                return;
            }
            class_1011 image;
            try (InputStream in = new ByteArrayInputStream(bytes)) {
                // Until published below, this image belongs to the loader thread. A decode failure
                // publishes nothing.
                image = class_1011.method_4309(in);
            } catch (Exception e) {
                TorbeNor.LOGGER.warn("[TorbeNor] Custom background decode failed: {}", e.getMessage());
                return;
            }
            // Anything above 4096×2048 pixels gets a warning; the image is
            // not resized automatically.
            long pixels = (long) image.method_4307() * image.method_4323();
            if (pixels > 4096L * 2048L) {
                TorbeNor.LOGGER.warn("[TorbeNor] Custom background is {}x{} ({} MP), consider downscaling to <=2048px to save VRAM.",
                        image.method_4307(), image.method_4323(), String.format(java.util.Locale.ROOT, "%.1f", pixels / 1_000_000.0));
            }
            // Hand off to the render thread. If an earlier image is still
            // pending, drop it (close to free its native memory).
            // Path and time are written before the image is swapped in, so a reader that sees the
            // new image also sees its metadata.
            pendingConfigPath = configPath;
            pendingPathStr = currentPathStr;
            pendingModified = currentModified;
            class_1011 prev = PENDING_IMAGE.getAndSet(image);
            if (prev != null) {
                try { prev.close(); } catch (Exception ignored) { /* ignore */ }
            }
        } finally {
            LOAD_IN_FLIGHT.set(false);
        }
    }

    /** Resolve an image path without requiring the Minecraft resource pipeline,
     *  using plain Files.* IO. */
    public static java.nio.file.Path resolveImagePath(String customPath) {
        // A null or blank path goes straight to the directory scan.
        if (customPath != null && !customPath.isBlank()) {
            java.nio.file.Path p = java.nio.file.Path.of(customPath);
            if (Files.isRegularFile(p)) return p;
            // Caller may pass just a filename relative to the custom-image
            // folder. Try that too.
            java.nio.file.Path inDir = getDefaultCustomImageDirectory().resolve(customPath);
            if (Files.isRegularFile(inDir)) return inDir;
        }
        // Otherwise pick the first image we find in the folder.
        java.nio.file.Path dir = getDefaultCustomImageDirectory();
        if (Files.isDirectory(dir)) {
            try (Stream<java.nio.file.Path> stream = Files.list(dir)) {
                // Files.list gives no ordering guarantee, so which image counts as "first" depends
                // on the file system.
                java.util.Optional<java.nio.file.Path> first = stream
                        .filter(Files::isRegularFile)
                        .filter(candidate -> {
                            String name = candidate.getFileName().toString().toLowerCase(java.util.Locale.ROOT);
                            return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".webp");
                        })
                        .findFirst();
                if (first.isPresent()) return first.get();
            } catch (Exception e) {
                TorbeNor.LOGGER.warn("[TorbeNor] Failed to scan custom image directory: {}", e.getMessage());
            }
        }
        // Fallbacks: background.png in our folder, then <configDir>/torbenor_background.png.
        java.nio.file.Path fallback = dir.resolve("background.png");
        if (Files.isRegularFile(fallback)) return fallback;
        // The last fallback sits in the config directory, outside the scanned folder.
        java.nio.file.Path configFallback = FabricLoader.getInstance().getConfigDir().resolve("torbenor_background.png");
        if (Files.isRegularFile(configFallback)) return configFallback;
        return null;
    }

    /** <gameDir>/torbenor/ — creates the directory if missing. */
    public static java.nio.file.Path getDefaultCustomImageDirectory() {
        java.nio.file.Path dir = FabricLoader.getInstance().getGameDir().resolve("torbenor");
        try {
            // A no-op when the directory already exists. Failure is only logged, so the returned
            // path may not exist.
            Files.createDirectories(dir);
        } catch (Exception e) {
            TorbeNor.LOGGER.warn("[TorbeNor] Failed to create custom image directory: {}", e.getMessage());
        }
        return dir;
    }
}
