/*
 * Cycles a shared panorama background through a fixed pool of cubemaps: tick() starts a transition
 * once the interval has passed, triggerTransition() advances the index and stamps the start time,
 * and getCurrentDisplayTypeIndex() keeps showing the old entry until the fade is fully dark.
 * render() looks up or lazily loads a renderer for that entry, falls back to the client's panorama
 * or a flat fill, then draws a black fade overlay on top. The screen- and type-taking render
 * overloads and the getTypeFor, getRendererFor and getProcedural helpers all resolve to the same
 * global display state.
 */
package dev.torbenor.render;

import dev.torbenor.TorbeNor;

import java.util.EnumMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.class_10539;
import net.minecraft.class_1060;
import net.minecraft.class_11405;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_751;
import net.minecraft.class_766;

/**
 * Manages panorama rendering for the menus, cycling between different panorama cubemaps on a
 * 5-minute interval with a fade-through-black transition.
 */
public class PanoramaManager {

    public enum PanoramaType {
        MAIN_MENU("title/background/panorama"),
        SINGLEPLAYER("panoramas/singleplayer/panorama"),
        MULTIPLAYER("panoramas/multiplayer/panorama"),
        SETTINGS("panoramas/settings/panorama"),
        LOADING("panoramas/loading/panorama"),
        AMPLIFIED("panoramas/amplified/panorama"),
        SINKHOLE("panoramas/sinkhole/panorama");

        private final String relativePath;

        PanoramaType(String relativePath) {
            this.relativePath = relativePath;
        }

        /**
         * MAIN_MENU is built through class_2960.method_60656 with its full path; every other type
         * gets "textures/gui/" prefixed under TorbeNor.id, e.g. AMPLIFIED becomes
         * textures/gui/panoramas/amplified/panorama.
         */
        public class_2960 getId() {
            if (this == MAIN_MENU) {
                return class_2960.method_60656("textures/gui/title/background/panorama");
            }
            return TorbeNor.id("textures/gui/" + relativePath);
        }
    }

    /**
     * Array order is the cycle order; with currentIndex starting at 0, the first background is
     * MAIN_MENU.
     */
    private static final PanoramaType[] PANORAMA_POOL = {
            PanoramaType.MAIN_MENU,
            PanoramaType.AMPLIFIED,
            PanoramaType.SINKHOLE,
            PanoramaType.SINGLEPLAYER,
            PanoramaType.MULTIPLAYER,
            PanoramaType.SETTINGS,
            PanoramaType.LOADING
    };

    /**
     * Caches the renderer per type once its cubemap has loaded, so each texture is registered at
     * most once until reset().
     */
    private static final Map<PanoramaType, class_766> RENDERERS = new EnumMap<>(PanoramaType.class);
    private static final Map<PanoramaType, Boolean> INITIALIZED = new EnumMap<>(PanoramaType.class);

    private static final Random RNG = new Random();

    /**
     * 5 × 60 × 1000 = 300000 ms between automatic switches; the 6000 ms transition splits into a
     * 3000 ms fade to black and a 3000 ms fade back.
     */
    public static final long CYCLE_INTERVAL_MS = 5 * 60 * 1000L;
    public static final long TRANSITION_DURATION_MS = 6000L;
    public static final long FADE_OUT_DURATION_MS = TRANSITION_DURATION_MS / 2L;

    private static int currentIndex = 0;
    private static int previousIndex = 0;
    private static long lastCycleTime = System.currentTimeMillis();
    /**
     * A value of zero or below means no transition has started yet, and both the index lookup and
     * the overlay treat it as idle.
     */
    private static long transitionStartTime = -1L;

    /**
     * Must be called regularly; nothing else advances the cycle automatically.
     */
    public static synchronized void tick() {
        long now = System.currentTimeMillis();
        if (now - lastCycleTime >= CYCLE_INTERVAL_MS) {
            triggerTransition();
        }
    }

    public static synchronized void triggerTransition() {
        long now = System.currentTimeMillis();

        // Takes whatever is on screen right now, so a switch during an earlier fade-out keeps the
        // still-visible image as the one fading away.
        previousIndex = getCurrentDisplayTypeIndex(now);

        // Wraps around the pool, e.g. from index 6 (LOADING) back to 0.
        currentIndex = (currentIndex + 1) % PANORAMA_POOL.length;

        transitionStartTime = now;
        // Restarting the interval here means a manual trigger also delays the next automatic
        // switch by a full cycle.
        lastCycleTime = now;
    }

    public static synchronized int getCurrentDisplayTypeIndex(long now) {
        if (transitionStartTime <= 0L) {
            return currentIndex;
        }
        long elapsed = now - transitionStartTime;
        if (elapsed >= TRANSITION_DURATION_MS) {
            return currentIndex;
        }
        // The old image stays visible through the fade to black; the swap happens at 3000 ms, when
        // the overlay is fully opaque and hides it.
        if (elapsed < FADE_OUT_DURATION_MS) {
            return previousIndex;
        }
        return currentIndex;
    }

    public static synchronized PanoramaType getCurrentDisplayType() {
        return PANORAMA_POOL[getCurrentDisplayTypeIndex(System.currentTimeMillis())];
    }

    public static synchronized class_766 getRenderer(PanoramaType type) {
        // Only successful loads are stored, and a failed load stores nothing, so the next call
        // tries again.
        if (RENDERERS.containsKey(type)) {
            return RENDERERS.get(type);
        }

        if (INITIALIZED.getOrDefault(type, false)) {
            return null;
        }

        class_310 client = class_310.method_1551();
        // Before the client and its managers exist, no texture can be loaded; null sends render()
        // to the fallback.
        if (client == null || client.method_1531() == null || client.method_1478() == null) {
            return null;
        }

        try {
            class_2960 id = type.getId();
            class_1060 tm = client.method_1531();

            class_11405 cubemapTexture = new class_11405(id);
            // Try-with-resources closes the loaded contents once they are handed to the texture,
            // even if that step throws.
            try (class_10539 contents = cubemapTexture.method_65809(client.method_1478())) {
                cubemapTexture.method_65857(contents);
            }
            // Registered under the same id the cube map below is built from, so the cube map finds
            // this texture.
            tm.method_65876(id, cubemapTexture);

            class_751 cubeMap = new class_751(id);
            class_766 rotating = new class_766(cubeMap);

            RENDERERS.put(type, rotating);
            INITIALIZED.put(type, true);
            return rotating;
        } catch (Throwable t) {
            TorbeNor.LOGGER.warn("Failed to initialize panorama for {}: {}", type, t.getMessage());
            return null;
        }
    }

    public static class_766 getRendererFor(class_437 screen) {
        return getRenderer(getCurrentDisplayType());
    }

    public static PanoramaType getProceduralMainMenuType() {
        return getCurrentDisplayType();
    }

    public static PanoramaType getProceduralLoadingType() {
        return getCurrentDisplayType();
    }

    public static PanoramaType getProceduralSingleplayerType() {
        return getCurrentDisplayType();
    }

    public static PanoramaType getTypeFor(class_437 screen) {
        return getCurrentDisplayType();
    }

    public static void render(class_332 context, int width, int height, float delta) {
        long now = System.currentTimeMillis();
        // One timestamp feeds both the image choice and the overlay, so within a frame they agree
        // on which fade half is running.
        int displayIdx = getCurrentDisplayTypeIndex(now);
        PanoramaType displayType = PANORAMA_POOL[displayIdx];

        class_766 renderer = getRenderer(displayType);

        if (renderer != null) {
            try {
                renderer.method_3317(context, width, height, true);
            } catch (Throwable t) {
                renderFallback(context, width, height);
            }
        } else {
            renderFallback(context, width, height);
        }

        // Drawn last so the black fade covers whichever image or fallback was drawn.
        renderTransitionOverlay(context, width, height, now);
    }

    public static void render(class_332 context, PanoramaType type, int width, int height, float delta) {
        render(context, width, height, delta);
    }

    public static void render(class_332 context, class_437 screen, int width, int height, float delta) {
        render(context, width, height, delta);
    }

    private static void renderTransitionOverlay(class_332 context, int width, int height, long now) {
        if (transitionStartTime <= 0L) return;

        long elapsed = now - transitionStartTime;
        // A clock that moved backwards or an ended transition draws no overlay.
        if (elapsed < 0L || elapsed >= TRANSITION_DURATION_MS) return;

        float fadeAlpha;

        // Worked example: at 1500 ms progress is 0.5, smoothStep gives 0.5, and alpha rounds to
        // 128; at 4500 ms the fade-in mirrors this to the same 128.
        if (elapsed < FADE_OUT_DURATION_MS) {
            float progress = (float) elapsed / (float) FADE_OUT_DURATION_MS;
            fadeAlpha = smoothStep(progress);
        } else {
            long fadeInElapsed = elapsed - FADE_OUT_DURATION_MS;
            float progress = (float) fadeInElapsed / (float) FADE_OUT_DURATION_MS;
            fadeAlpha = 1.0f - smoothStep(progress);
        }

        int alphaInt = Math.round(fadeAlpha * 255.0f);
        // The clamp keeps the value inside one byte before it is shifted into the alpha position.
        alphaInt = Math.max(0, Math.min(255, alphaInt));

        if (alphaInt <= 0) return;

        // Only the alpha byte is set, so the overlay is black at that opacity.
        int overlayColor = (alphaInt << 24);

        context.method_25294(0, 0, width, height, overlayColor);
    }

    /**
     * Clamps t to 0..1 and eases both ends, so the fade starts and stops without a visible jump in
     * speed.
     */
    private static float smoothStep(float t) {
        t = Math.max(0f, Math.min(1f, t));
        return t * t * (3.0f - 2.0f * t);
    }

    public static void renderFallback(class_332 context, int width, int height) {
        class_310 client = class_310.method_1551();
        // Tries the client's own panorama renderer first, and if that is missing or throws,
        // continues to the flat fill.
        if (client != null && client.field_1773 != null) {
            class_766 nativeR = client.field_1773.method_71649();
            if (nativeR != null) {
                try {
                    nativeR.method_3317(context, width, height, true);
                    return;
                } catch (Throwable t) {
                    TorbeNor.LOGGER.debug("Native panorama fallback render failed: {}", t.getMessage());
                }
            }
        }

        // Last resort, filled with two fully opaque dark colours so the screen is never left
        // undrawn.
        context.method_25296(0, 0, width, height, 0xFF141720, 0xFF0E1017);
    }

    /**
     * Clears both caches so every panorama reloads on next use, and restarts the cycle at
     * MAIN_MENU with a full interval before the next switch.
     */
    public static synchronized void reset() {
        RENDERERS.clear();
        INITIALIZED.clear();
        currentIndex = 0;
        previousIndex = 0;
        transitionStartTime = -1L;
        lastCycleTime = System.currentTimeMillis();
    }
}
