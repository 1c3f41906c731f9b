package dev.torbenor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.torbenor.clickgui.ConfigManager;
import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.hud.HudManager;
import dev.torbenor.player.FakePlayer;
import dev.torbenor.player.KillEffects;
import dev.torbenor.player.TargetMarks;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Leaving a world clears the world's effects, frees the GPU buffers and saves; quitting saves every store. */
class DisconnectTest {
    @Test
    void leaveClearsMarksKillsAndDummyFreesBuffersAndSavesTheClickGuiConfig() throws Exception {
        Game.run("leave", "join");
        class_310 client = class_310.method_1551();
        client.field_1687.rain = 1.0F;
        ModuleRegistry.shaders().toggleSilently(true);
        ModuleRegistry.ambience().toggleSilently(true);
        ModuleRegistry.hitEffects().toggleSilently(true);
        ModuleRegistry.fakePlayer().toggleSilently(true);
        float size = ModuleRegistry.killSize().value();
        try {
            Game.run("tick", "tick");
            class_1297 dummy = FakePlayer.entity();
            assertNotNull(dummy);
            assertTrue(FakePlayer.tryHit(client));   // marks the target and watches it for its death
            Game.run("frame");
            HudManager.render(new class_332(960, 540));
            assertTrue(class_276.ALLOCATED.size() > 1, class_276.ALLOCATED.toString());
            ModuleRegistry.killSize().setValue(2.0F);   // changed in memory only

            String out = Game.run("leave");
            assertTrue(out.contains("framebuffers allocated: [main]"), out);
            assertNull(FakePlayer.entity());
            assertTrue(dummy.method_31481());
            assertNull(read(TargetMarks.class, "hitEntity"));
            assertTrue(Arrays.stream((Object[]) read(KillEffects.class, "watching")).allMatch(w -> w == null));
            Path profile = Game.gameDir().resolve("config/torbenor_configs/" + ConfigManager.getActiveProfile() + ".json");
            JsonObject saved = JsonParser.parseString(Files.readString(profile)).getAsJsonObject();
            assertEquals(2.0F, saved.getAsJsonObject("modules").getAsJsonObject("Kill Effect")
                    .getAsJsonObject("settings").get("Size").getAsFloat());
        } finally {
            ModuleRegistry.killSize().setValue(size);
            ModuleRegistry.shaders().toggleSilently(false);
            ModuleRegistry.ambience().toggleSilently(false);
            ModuleRegistry.hitEffects().toggleSilently(false);
            ModuleRegistry.fakePlayer().toggleSilently(false);
            Game.run("tick", "leave");   // the tick takes the fog switch back (see WorldVisualsTest)
        }
    }

    /**
     * The start writes the accounts, macros and hand pose only when they are missing, so a newer file
     * after a run with nothing in it comes from the shutdown hook (the other two are also written at start).
     */
    @Test
    void quitSavesEveryStore() throws Exception {
        Path config = Game.gameDir().resolve("config");
        List<Path> stores = List.of(config.resolve("torbenor_accounts.json"), config.resolve("torbenor_macros.json"),
                config.resolve("torbenor_hands.json"), config.resolve("torbenor_menu.json"), config.resolve("torbenor_clickgui.json"),
                config.resolve("torbenor_configs/" + ConfigManager.getActiveProfile() + ".json"));
        // All six exist before the run (in a fresh game dir the first two are only written when they change).
        dev.torbenor.account.AccountStorage.save();
        dev.torbenor.hands.HandPose.save();
        ConfigManager.save();
        FileTime old = FileTime.fromMillis(1_000_000_000_000L);
        for (Path store : stores) Files.setLastModifiedTime(store, old);
        Game.restart();
        for (Path store : stores) assertTrue(Files.getLastModifiedTime(store).compareTo(old) > 0, store.toString());
    }

    private static Object read(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }
}
