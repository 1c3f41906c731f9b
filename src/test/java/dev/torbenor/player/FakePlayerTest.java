/*
 * Tests the fake-player module through two entry points. world() joins a new world and configures
 * the dummy, and FakePlayer's hit methods are the ones the attack mixins call. Health, presence in
 * the world and module state are read after each blow and after counted ticks, so the order of
 * blows, sleeps and ticks is part of what is tested. world() and nextBlow() are package-visible
 * and reused by CombatEffectsTest.
 */
package dev.torbenor.player;

import dev.torbenor.Game;
import dev.torbenor.clickgui.ModuleRegistry;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_5134;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The dummy: spawned by the module, hit through what the attack mixins call, killed, respawned. */
class FakePlayerTest {

    /** A fresh world (player at 0,64,0 looking along +z) with the dummy on: Killable, Respawn, 20 health. */
    static class_310 world() {
        Game.run("leave", "join");
        ModuleRegistry.fakePlayer().toggleSilently(true);
        ModuleRegistry.fakeMode().set("Killable");
        ModuleRegistry.fakeRespawn().setValue(true);
        ModuleRegistry.fakeHealth().setValue(20.0F);
        // A tick is needed before the dummy stands in the world.
        Game.run("tick");
        return class_310.method_1551();
    }

    /** Waits for a full charge: bare hands need 5 ticks (0.25 s) since the last blow on the dummy. */
    static void nextBlow() throws InterruptedException {
        // 300 ms covers the 250 ms charge time with 50 ms to spare.
        Thread.sleep(300);
    }

    @Test
    void spawnsAheadTakesHitsDiesRespawnsOrSwitchesOffAndRefillsWhenInvincible() throws InterruptedException {
        class_310 client = world();
        class_1297 dummy = FakePlayer.entity();
        assertTrue(client.field_1687.entities().contains(dummy));
        // The dummy stands 2.4 blocks ahead along z, at height 64.
        assertEquals(2.4, dummy.method_23321(), 1e-6);
        assertEquals(64.0, dummy.method_23318(), 1e-6);

        // What MinecraftClientAttackMixin calls: a full-charge bare-hand blow deals 1 x (0.2 + 0.8).
        nextBlow();
        assertTrue(FakePlayer.tryHit(client));
        // One damage from 20 leaves 19.
        assertEquals(19.0F, ((class_1309) dummy).method_6032(), 1e-4F);

        // A blow of 30 takes the rest: it dies and leaves the world, then stands up again after 40 ticks.
        client.field_1724.method_5996(class_5134.field_23721).method_6192(30.0);
        nextBlow();
        assertTrue(FakePlayer.tryHit(client));
        assertNull(FakePlayer.entity());
        assertFalse(client.field_1687.entities().contains(dummy));
        // The dummy is still absent after 39 ticks and back after the 40th, which fixes the delay
        // at exactly 40 ticks; it returns with full health.
        Game.run("tick 39");
        assertNull(FakePlayer.entity());
        Game.run("tick");
        assertNotNull(FakePlayer.entity());
        assertEquals(20.0F, FakePlayer.health());

        // Without Respawn a death switches the module off.
        ModuleRegistry.fakeRespawn().setValue(false);
        nextBlow();
        assertTrue(FakePlayer.tryHit(client));
        // The death turns the module off, and 50 ticks, more than the 40-tick respawn delay, bring
        // no dummy back.
        assertFalse(ModuleRegistry.fakePlayer().enabled());
        Game.run("tick 50");
        assertNull(FakePlayer.entity());

        // Invincible: every blow is refilled.
        ModuleRegistry.fakePlayer().toggleSilently(true);
        ModuleRegistry.fakeMode().set("Invincible");
        // A tick lets the re-enabled module spawn the dummy again.
        Game.run("tick");
        nextBlow();
        assertTrue(FakePlayer.tryHit(client));
        assertEquals(20.0F, ((class_1309) FakePlayer.entity()).method_6032());
        Game.run("leave");
    }

    @Test
    void twoBlowsWithinTheHitLimitThroughHitLandOnce() throws InterruptedException {
        class_310 client = world();
        class_1297 dummy = FakePlayer.entity();
        nextBlow();
        // Both calls report a hit, yet health falls by only one damage, from 20 to 19, because the
        // second call lands within the hit limit.
        assertTrue(FakePlayer.hit(client, dummy));
        // The second comes through the vanilla attack path (what ClientPlayerInteractionManagerMixin calls).
        assertTrue(FakePlayer.hit(client, dummy));
        assertEquals(19.0F, FakePlayer.health(), 1e-4F);
        Game.run("leave");
    }
}
