/*
 * Sets up the client mod at startup. It registers four UI sound events, loads the account, macro,
 * hand-pose, module and main-menu stores, and only then syncs modules from the menu config. It
 * hooks JVM shutdown and server disconnect so that state is saved and renderer resources are
 * released. It registers two key bindings that the end-of-tick handler polls, and attaches world
 * render callbacks in two phases. The tick handler also owns the fogSuppressed flag, which
 * updateFog uses so that the fog switch is touched only when its wanted state flips.
 */
package dev.torbenor;

import dev.torbenor.account.AccountStorage;
import dev.torbenor.clickgui.ClickGuiScreen;
import dev.torbenor.clickgui.ConfigManager;
import dev.torbenor.clickgui.MenuCloseEffect;
import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.clickgui.classic.ClassicGuiScreen;
import dev.torbenor.cosmetic.Cosmetics;
import dev.torbenor.hands.HandOutline;
import dev.torbenor.hands.HandPose;
import dev.torbenor.hud.NameTags;
import dev.torbenor.macro.MacroManager;
import dev.torbenor.mixin.FogRendererAccessor;
import dev.torbenor.player.FakePlayer;
import dev.torbenor.player.HitEffects;
import dev.torbenor.player.KillEffects;
import dev.torbenor.player.TargetMarks;
import dev.torbenor.render.AmbiencePipeline;
import dev.torbenor.render.AmbienceRenderer;
import dev.torbenor.render.HitBubbleRenderer;
import dev.torbenor.render.HudGlassCapture;
import dev.torbenor.render.KillShaderRenderer;
import dev.torbenor.render.PanoramaManager;
import dev.torbenor.render.RainFall;
import dev.torbenor.render.RainRenderer;
import dev.torbenor.render.ScreenCapture;
import dev.torbenor.render.ScreenFilterRenderer;
import dev.torbenor.ui.editor.MainMenuConfig;
import dev.torbenor.ui.style.StyleManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TorbeNor implements ClientModInitializer {
    public static final String MOD_ID = "torbenor";
    public static final Logger LOGGER = LoggerFactory.getLogger("TorbeNor");

    /**
     * Each ID is used twice, once to build its sound event below and once as its registry key in
     * onInitializeClient, so the key and the event always match.
     */
    public static final class_2960 OPEN_SOUND_ID = class_2960.method_60655(MOD_ID, "ui.open");
    public static final class_2960 BACK_SOUND_ID = class_2960.method_60655(MOD_ID, "ui.back");
    public static final class_2960 TOGGLE_ON_SOUND_ID = class_2960.method_60655(MOD_ID, "ui.toggle_on");
    public static final class_2960 TOGGLE_OFF_SOUND_ID = class_2960.method_60655(MOD_ID, "ui.toggle_off");

    /**
     * Created statically so any class can reference them, but usable only after onInitializeClient
     * has registered them under their IDs.
     */
    public static final class_3414 OPEN_SOUND = class_3414.method_47908(OPEN_SOUND_ID);
    public static final class_3414 BACK_SOUND = class_3414.method_47908(BACK_SOUND_ID);
    public static final class_3414 TOGGLE_ON_SOUND = class_3414.method_47908(TOGGLE_ON_SOUND_ID);
    public static final class_3414 TOGGLE_OFF_SOUND = class_3414.method_47908(TOGGLE_OFF_SOUND_ID);

    /**
     * The shared category both key bindings below are registered under.
     */
    public static final class_304.class_11900 TORBENOR_CATEGORY =
            class_304.class_11900.method_74698(class_2960.method_60655(MOD_ID, "main"));

    /**
     * Assigned in onInitializeClient before the tick handler is registered, so onTick never sees
     * it null.
     */
    private static class_304 clickGuiKey;

    private static class_304 switchPanoramaKey;

    /**
     * Returns null if called before onInitializeClient has registered the binding.
     */
    public static class_304 getSwitchPanoramaKey() {
        return switchPanoramaKey;
    }

    // Tracks whether the global fog is currently switched off for the shader sky, so it is
    // only touched when that state actually changes.
    private static boolean fogSuppressed = false;

    @Override
    public void onInitializeClient() {
        // Registers each sound event under the same ID it was built from.
        class_2378.method_10230(class_7923.field_41172, OPEN_SOUND_ID, OPEN_SOUND);
        class_2378.method_10230(class_7923.field_41172, BACK_SOUND_ID, BACK_SOUND);
        class_2378.method_10230(class_7923.field_41172, TOGGLE_ON_SOUND_ID, TOGGLE_ON_SOUND);
        class_2378.method_10230(class_7923.field_41172, TOGGLE_OFF_SOUND_ID, TOGGLE_OFF_SOUND);

        // Every store is loaded before anything below reads module or menu state.
        AccountStorage.load();
        MacroManager.load();
        HandPose.load();
        ConfigManager.load();
        MainMenuConfig.load();

        // Placed after all five load calls, so the sync works on loaded values and not on
        // defaults.
        ModuleRegistry.syncFromMenuConfig();

        LOGGER.info("[TorbeNor] Initialized successfully. Active Style: {}", StyleManager.getStyle().displayName());

        // Flush persisted state (modules, macros, menu config, accounts, hand pose) on JVM shutdown.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            // Runs on the separate "torbenor-shutdown" thread at JVM exit, saving the same five
            // stores loaded above.
            ConfigManager.save();
            MacroManager.save();
            MainMenuConfig.save();
            AccountStorage.save();
            HandPose.save();
        }, "torbenor-shutdown"));

        // On leaving a server, this clears per-session effects and the fake player, then shuts
        // down each renderer or capture in its own guard, and finally saves the module config. The
        // other stores are saved by the shutdown hook.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            TargetMarks.clear();
            KillEffects.clear();
            FakePlayer.clear();
            // Each subsystem cleanup is isolated so a failing shutdown can't skip the
            // config save below.
            try { AmbiencePipeline.shutdown(); }
            catch (Throwable t) { LOGGER.warn("Failed to shutdown AmbiencePipeline: {}", t.getMessage()); }
            // A failure is logged with its message only, and the next shutdown still runs.
            try { RainRenderer.shutdown(); }
            catch (Throwable t) { LOGGER.warn("Failed to shutdown RainRenderer: {}", t.getMessage()); }
            try { KillShaderRenderer.shutdown(); }
            catch (Throwable t) { LOGGER.warn("Failed to shutdown KillShaderRenderer: {}", t.getMessage()); }
            try { HitBubbleRenderer.shutdown(); }
            catch (Throwable t) { LOGGER.warn("Failed to shutdown HitBubbleRenderer: {}", t.getMessage()); }
            try { ScreenFilterRenderer.shutdown(); }
            catch (Throwable t) { LOGGER.warn("Failed to shutdown ScreenFilterRenderer: {}", t.getMessage()); }
            try { ScreenCapture.shutdown(); }
            catch (Throwable t) { LOGGER.warn("Failed to shutdown ScreenCapture: {}", t.getMessage()); }
            try { HudGlassCapture.shutdown(); }
            catch (Throwable t) { LOGGER.warn("Failed to shutdown HudGlassCapture: {}", t.getMessage()); }
            try { HandOutline.shutdown(); }
            catch (Throwable t) { LOGGER.warn("Failed to shutdown HandOutline: {}", t.getMessage()); }
            // Flush configs on disconnect too.
            ConfigManager.save();
        });

        // 344 = right shift
        clickGuiKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.torbenor.clickgui", 344, TORBENOR_CATEGORY));

        // 260 = insert
        switchPanoramaKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.torbenor.next_panorama", 260, TORBENOR_CATEGORY));

        // Registered after both key fields are assigned; onTick runs once at the end of every
        // client tick.
        ClientTickEvents.END_CLIENT_TICK.register(TorbeNor::onTick);

        // AFTER_ENTITIES callbacks run in registration order once entities are drawn. The END_MAIN
        // group below runs at the end of the main world pass.
        WorldRenderEvents.AFTER_ENTITIES.register(MenuCloseEffect::render);
        WorldRenderEvents.AFTER_ENTITIES.register(Cosmetics::render);
        WorldRenderEvents.AFTER_ENTITIES.register(RainFall::render);
        WorldRenderEvents.AFTER_ENTITIES.register(TargetMarks::render);
        WorldRenderEvents.AFTER_ENTITIES.register(HitEffects::render);
        WorldRenderEvents.AFTER_ENTITIES.register(KillEffects::render);
        WorldRenderEvents.AFTER_ENTITIES.register(NameTags::capture);
        WorldRenderEvents.END_MAIN.register(RainRenderer::render);
        WorldRenderEvents.END_MAIN.register(HitBubbleRenderer::render);
        WorldRenderEvents.END_MAIN.register(KillShaderRenderer::render);
        WorldRenderEvents.END_MAIN.register(AmbienceRenderer::render);
        WorldRenderEvents.END_MAIN.register(ScreenFilterRenderer::renderWorld);
    }

    /**
     * Drains queued key presses, then brings fog in line with the current module options and ticks
     * the fake player.
     */
    private static void onTick(class_310 client) {
        // Ticked before the panorama key's presses are drained this tick.
        PanoramaManager.tick();
        
        // Looping until the binding reports no more presses handles several presses queued in one
        // tick, and each press triggers one transition.
        while (switchPanoramaKey.method_1436()) {
            PanoramaManager.triggerTransition();
        }

        // Each queued press is checked against the screen open at that moment. If either click GUI
        // is open, it is closed. If no screen is open, a GUI is opened. If any other screen is
        // open, the press is ignored.
        while (clickGuiKey.method_1436()) {
            if (client.field_1755 instanceof ClassicGuiScreen classic) {
                // Pressing the toggle key while the classic click GUI is open closes it.
                classic.method_25419();
            } else if (client.field_1755 instanceof ClickGuiScreen beta) {
                beta.method_25419(); // close the open click GUI
            } else if (client.field_1755 == null) {
                // Opening from the world goes to the GUI in the user's current GUI style.
                if (ModuleRegistry.isClassicGui()) {
                    // With isClassicGui true, for example, opening from the world shows
                    // ClassicGuiScreen instead of ClickGuiScreen.
                    client.method_1507(new ClassicGuiScreen());
                } else {
                    client.method_1507(new ClickGuiScreen());
                }
            }
        }

        // Keep the global fog in sync with the Shader Sky option.
        updateFog();

        // Runs last, after the fog state has been updated for this tick.
        FakePlayer.tick(client);
    }

    /** Drive {@link FogRendererAccessor#setFogEnabled} to match the Shader Sky option: fog is
     *  switched off while Shader Sky is enabled, unless Ambience is enabled with its fog option on.
     *  The call is only made when the wanted state changes, never on idle ticks. */
    private static void updateFog() {
        // Example: Shader Sky on and Ambience off gives wanted = true, so fog is turned off.
        // Shader Sky on with Ambience and its fog option both on gives wanted = false, so fog
        // stays on. Shader Sky off always gives false.
        boolean wanted = ModuleRegistry.shaderSky().enabled()
                && !(ModuleRegistry.ambience().enabled()
                        && ModuleRegistry.ambienceFog().value());
        // fogSuppressed starts false, so nothing is called until Shader Sky first asks for fog to
        // be suppressed.
        if (wanted == fogSuppressed) return;
        fogSuppressed = wanted;
        FogRendererAccessor.setFogEnabled(!wanted);
    }

    /**
     * Builds an ID in the mod's namespace, the same way as the sound IDs above.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }
}
