/*
 * Integration tests of what leaving a world and quitting do to the mod's state. The first drives
 * the shared in-process Game through a join, ticks and a frame with effect modules on. It then
 * checks that leave drops the fake player, target marks, kill watches and extra framebuffers and
 * writes the profile. The second runs a separate JVM that edits every store in memory and exits,
 * restarts the launcher on the same game dir, and reads the files left behind. Settings changed
 * here are put back in finally blocks because every test shares static state.
 */
package dev.torbenor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.torbenor.account.AccountStorage;
import dev.torbenor.account.StoredAccount;
import dev.torbenor.clickgui.ConfigManager;
import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.clickgui.classic.ClassicGuiState;
import dev.torbenor.hands.HandPose;
import dev.torbenor.hud.HudManager;
import dev.torbenor.macro.Macro;
import dev.torbenor.macro.MacroManager;
import dev.torbenor.player.FakePlayer;
import dev.torbenor.player.KillEffects;
import dev.torbenor.player.TargetMarks;
import dev.torbenor.ui.editor.MainMenuConfig;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_1297;
import net.minecraft.class_1306;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Leaving a world clears the world's effects, frees the GPU buffers and saves; quitting saves every store. */
class DisconnectTest {
    @Test
    void leaveClearsMarksKillsAndDummyFreesBuffersAndSavesTheClickGuiConfig() throws Exception {
        // Leaving first gives a fresh world, whatever state an earlier test left.
        Game.run("leave", "join");
        class_310 client = class_310.method_1551();
        // Rain and the four modules are turned on so the frame below allocates framebuffers beyond
        // main, as the assertion after the HUD render expects.
        client.field_1687.rain = 1.0F;
        ModuleRegistry.shaders().toggleSilently(true);
        ModuleRegistry.ambience().toggleSilently(true);
        ModuleRegistry.hitEffects().toggleSilently(true);
        ModuleRegistry.fakePlayer().toggleSilently(true);
        // Kept for the finally block, since the setting is shared static state.
        float size = ModuleRegistry.killSize().value();
        try {
            // Two ticks run before the fake player's entity is expected to exist.
            Game.run("tick", "tick");
            class_1297 dummy = FakePlayer.entity();
            assertNotNull(dummy);
            assertTrue(FakePlayer.tryHit(client));   // marks the target and watches it for its death
            Game.run("frame");
            HudManager.render(new class_332(960, 540));
            // If the check fails, the message lists the allocated framebuffers.
            assertTrue(class_276.ALLOCATED.size() > 1, class_276.ALLOCATED.toString());
            ModuleRegistry.killSize().setValue(2.0F);   // changed in memory only

            String out = Game.run("leave");
            // Only main may remain, so leaving freed every extra framebuffer.
            assertTrue(out.contains("framebuffers allocated: [main]"), out);
            assertNull(FakePlayer.entity());
            assertTrue(dummy.method_31481());
            // Private statics are read by reflection: the marked entity must be gone and every
            // slot of the watching array empty.
            assertNull(read(TargetMarks.class, "hitEntity"));
            assertTrue(Arrays.stream((Object[]) read(KillEffects.class, "watching")).allMatch(w -> w == null));
            Path profile = Game.gameDir().resolve("config/torbenor_configs/" + ConfigManager.getActiveProfile() + ".json");
            // 2.0 on disk, though it was set only in memory, proves that leaving saved the
            // profile.
            assertEquals(2.0F, json(profile).getAsJsonObject("modules").getAsJsonObject("Kill Effect")
                    .getAsJsonObject("settings").get("Size").getAsFloat());
        } finally {
            // The setting is restored and the modules switched off even when an assertion fails.
            ModuleRegistry.killSize().setValue(size);
            ModuleRegistry.shaders().toggleSilently(false);
            ModuleRegistry.ambience().toggleSilently(false);
            ModuleRegistry.hitEffects().toggleSilently(false);
            ModuleRegistry.fakePlayer().toggleSilently(false);
            Game.run("tick", "leave");   // the tick takes the fog switch back (see WorldVisualsTest)
        }
    }

    /**
     * A session in its own launcher JVM changes each store in memory only, as a drag before its
     * release, a slider before the GUI closes or a caller of the handed-out account and macro lists
     * does, then quits: only the shutdown hook writes the changes. A restarted launcher loads them and
     * saves again when it quits, so a value it did not load comes back as this JVM left it.
     */
    @Test
    void quitSavesEveryStoreAndTheNextStartLoadsIt() throws Exception {
        saveAll(); // the session starts from this JVM's stores
        try {
            // Launched as Game.restart does, with a main of its own: the launcher's commands reach
            // these stores only through screens that save at once or that a mixin opens.
            Process session = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-Dtorbenor.gameDir=" + Game.gameDir(), "-cp", System.getProperty("java.class.path"),
                    Session.class.getName()).redirectErrorStream(true).start();
            // The child's output, with stderr merged, is read to the end before waiting, so the
            // child cannot stall on a full pipe; the output then serves as the failure message.
            String out = new String(session.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(session.waitFor(60, TimeUnit.SECONDS) && session.exitValue() == 0, out);
            // A launcher with no commands starts, loading the session's files, then quits and
            // saves them again.
            Game.restart();

            Path config = Game.gameDir().resolve("config");
            String accounts = Files.readString(config.resolve("torbenor_accounts.json"));
            assertTrue(accounts.contains("\"Quit_Alt\""), accounts);
            String macros = Files.readString(config.resolve("torbenor_macros.json"));
            assertTrue(macros.contains("\"/quit\""), macros);
            assertEquals(0.25F, json(config.resolve("torbenor_hands.json")).get("rightX").getAsFloat());
            JsonObject logo = json(config.resolve("torbenor_menu.json")).getAsJsonObject("elements").getAsJsonObject("LOGO");
            assertTrue(logo.get("custom").getAsBoolean(), logo.toString());
            // 0.5 is 480 of 960, the x given in the session.
            assertEquals(0.5F, logo.get("relX").getAsFloat());
            assertEquals(123F, json(config.resolve("torbenor_clickgui.json")).get("classicX").getAsFloat());
            JsonObject profile = json(config.resolve("torbenor_configs/" + ConfigManager.getActiveProfile() + ".json"));
            assertEquals(2.5F, profile.getAsJsonObject("modules").getAsJsonObject("Kill Effect")
                    .getAsJsonObject("settings").get("Size").getAsFloat());
        } finally {
            saveAll(); // back to this JVM's stores for the next restart
        }
    }

    /** The session: the launcher's start, one change to each store in memory, then the launcher's quit. */
    static final class Session {
        public static void main(String[] args) throws Exception {
            // Same start as the launcher; each following line then changes one store in memory
            // with no save call.
            Main.start(System.out);
            AccountStorage.accounts().add(new StoredAccount("Quit_Alt"));
            MacroManager.getMacros().add(new Macro(74, "/quit"));
            HandPose.reset(class_1306.field_6183);
            HandPose.move(class_1306.field_6183, 0.25F, 0F, 0F);
            MainMenuConfig.get().getElement("LOGO").setPos(480, 270, 960, 540);
            ClassicGuiState.savedX = 123F;
            ModuleRegistry.killSize().setValue(2.5F);
            // The test checks for exit status 0.
            System.exit(0);
        }
    }

    /**
     * Writes this JVM's stores to the shared game dir, so the session starts from them and the
     * files match this JVM again afterwards.
     */
    private static void saveAll() {
        AccountStorage.save();
        MacroManager.save();
        HandPose.save();
        ConfigManager.save();
        MainMenuConfig.save();
    }

    private static JsonObject json(Path file) throws Exception {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    /**
     * Reads a static field, private or not; the null receiver works only for statics.
     */
    private static Object read(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }
}
