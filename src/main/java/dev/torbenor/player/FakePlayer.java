package dev.torbenor.player;

import com.mojang.authlib.GameProfile;

import dev.torbenor.clickgui.ModuleRegistry;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_5134;
import net.minecraft.class_745;

/**
 * A figure to swing at. It is a client-side {@code OtherClientPlayerEntity}
 * added only to the client world: it takes health damage from landed hits,
 * plays the game's own hurt and death sounds, and once beaten is removed and
 * either comes back after a short wait or switches the module off, depending
 * on the FakePlayer Respawn setting.
 *
 * It stays where it was spawned rather than following the camera.
 */
public final class FakePlayer {
    /** Fixed profile id for the dummy. */
    private static final UUID ID = UUID.fromString("5d1b0f9c-6c4b-4a71-9f5e-2c1f7a3ba845");
    private static final double KNOCKBACK = 0.42;

    private static class_745 dummy;
    /** The health it currently shows — its number lives here, not on the entity. */
    private static float health;
    /** Ticks left before the dummy comes back after a death. */
    private static int deadFor;
    /** When the last blow landed. */
    private static long hitAt = Long.MIN_VALUE / 2;
    /**
     * When it last arrived, for the entrance. The negative seed means "long
     * finished", so no entrance plays before the first spawn.
     */
    private static long arrivedAt = Long.MIN_VALUE / 2;

    /** Counts down, so these can never collide with a real entity's id. */
    private static int nextId = -4000;

    private FakePlayer() {}

    public static class_1297 entity() { return dummy; }

    /**
     * Whether the crosshair ray, out to the player's entity reach (at least 3.2
     * blocks), meets the dummy's box widened by 0.3.
     */
    public static boolean aimedAt(class_310 client) {
        // Same test as tryHit uses, without the swing or the hit cooldown, so it stays true while
        // the dummy is being aimed at.
        if (dummy == null || client.field_1724 == null) return false;
        // The attribute is only a floor-raiser here: a reach under 3.2 is lifted to 3.2, a longer
        // one is used as is.
        double reach = Math.max(3.2, client.field_1724.method_45325(class_5134.field_47759));
        class_243 eye = client.field_1724.method_33571();
        class_243 end = eye.method_1019(client.field_1724.method_5828(1.0F).method_1021(reach));
        return dummy.method_5829().method_1014(0.3).method_992(eye, end).isPresent();
    }

    /**
     * How far through the materialise-in the dummy is, 0..1, or -1 once
     * settled or when there is no dummy.
     */
    public static float arriving() {
        if (dummy == null) return -1.0F;
        // ARRIVAL is 0.85 s, so 0.425 s after spawn this gives 0.5. Before the first spawn
        // arrivedAt is far in the past, so t is huge and the result is -1.
        float t = (System.nanoTime() - arrivedAt) / 1.0e9f / ARRIVAL;
        return t >= 1.0F ? -1.0F : t;
    }

    /** How long it takes to settle in, in seconds — see {@link #spawn}. */
    private static final float ARRIVAL = 0.85F;

    public static boolean is(class_1297 entity) { return dummy != null && entity == dummy; }

    public static float health() { return health; }
    public static float maxHealth() { return ModuleRegistry.fakeHealth().value(); }

    /**
     * Bring it into being when the module is on and there is a world and a
     * player, and take it out again when not. After a death it waits out the
     * respawn delay before standing up again with a full bar.
     */
    public static void tick(class_310 client) {
        boolean wanted = ModuleRegistry.fakePlayer().enabled()
                && client.field_1687 != null && client.field_1724 != null;
        if (!wanted) {
            remove(client);
            return;
        }
        // A world swap leaves a handle to an entity that belongs to the old
        // world. Treat it as gone rather than touching it.
        if (dummy != null && dummy.method_73183() != client.field_1687) {
            // Only the handle is dropped; the entity is not removed, since it belongs to the old
            // world.
            dummy = null;
        }
        if (dummy == null) {
            // Wait out the death before it returns.
            if (deadFor > 0 && --deadFor > 0) return;
            spawn(client);
            return;
        }
        // Keep nothing moving: it waits where it is.
        dummy.method_18799(class_243.field_1353);
        // The previous position equals the current one, so the renderer has nothing to blend
        // between.
        dummy.field_6014 = dummy.method_23317(); // kill vanilla's own interpolation lag
        dummy.field_6036 = dummy.method_23318();
        dummy.field_5969 = dummy.method_23321();
    }

    /** How far it stands in front of you. */
    private static final double STAND_AHEAD = 2.4;

    /**
     * Stand it up {@code STAND_AHEAD} blocks out in front of you, at your feet
     * height, facing you, with full health.
     */
    private static void spawn(class_310 client) {
        String name = client.method_1548() != null ? client.method_1548().method_1676() : "Dummy";
        dummy = new class_745(client.field_1687, new GameProfile(ID, name));
        // Each spawn takes a fresh, lower negative id.
        dummy.method_5838(nextId--);
        class_243 feet = client.field_1724.method_73189();
        // The look direction levelled from yaw alone, so a steep pitch does not pull it closer.
        double yaw = Math.toRadians(client.field_1724.method_36454());
        class_243 ahead = new class_243(-Math.sin(yaw), 0.0, Math.cos(yaw)).method_1021(STAND_AHEAD);
        // Only x and z of the scaled vector are added; height stays at the feet. Yaw plus 180
        // turns it to face the player, with pitch level.
        dummy.method_5808(feet.field_1352 + ahead.field_1352, feet.field_1351,
                feet.field_1350 + ahead.field_1350, client.field_1724.method_36454() + 180f, 0f);
        dummy.method_5847(dummy.method_36454());
        dummy.method_5636(dummy.method_36454());
        // The max-health attribute is set before health so the health set next is within it.
        dummy.method_5996(class_5134.field_23716).method_6192(maxHealth());
        dummy.method_6033(maxHealth());
        // hit() reduces this field, not the entity's own health.
        health = maxHealth();
        arrivedAt = System.nanoTime();
        client.field_1687.method_53875(dummy);
    }

    /**
     * Take it out of the world when it is no longer wanted — not when it is
     * beaten, which {@link #kill} handles.
     */
    private static void remove(class_310 client) {
        if (dummy != null) {
            dummy.method_31472();
            dummy = null;
        }
        // Cleared so a later re-enable spawns at once instead of finishing an old respawn wait.
        deadFor = 0;
    }

    /** Forget the dummy outright, with no death sound or respawn wait. */
    public static void clear() {
        if (dummy != null) {
            dummy.method_31472();
            dummy = null;
        }
        deadFor = 0;
    }

    /**
     * Swing at the dummy if the crosshair ray, out to the player's entity reach
     * (at least 3.2 blocks), meets its box widened by 0.3. Blows closer than
     * 0.12 seconds apart are ignored. The landing point is kept for the hit
     * effect.
     */
    public static boolean tryHit(class_310 client) {
        if (dummy == null || client.field_1724 == null || client.field_1687 == null) return false;
        // The first swing always passes, because hitAt starts far in the past.
        if (sinceHit() < 0.12f) return false;
        double reach = Math.max(3.2, client.field_1724.method_45325(class_5134.field_47759));
        class_243 eye = client.field_1724.method_33571();
        class_243 end = eye.method_1019(client.field_1724.method_5828(1.0F).method_1021(reach));
        class_238 box = dummy.method_5829().method_1014(0.3);
        Optional<class_243> landed = box.method_992(eye, end);
        if (landed.isEmpty()) return false; // looking past it, not at it
        // hit() reads this for the effect. A direct call to hit() uses whatever was stored last,
        // or null before any swing.
        lastImpact = landed.get();
        // Swing the main hand.
        client.field_1724.method_6104(class_1268.field_5808);
        return hit(client, dummy);
    }

    /** Where the last blow landed on the dummy's box, for the hit effect. */
    private static class_243 lastImpact;

    /**
     * A blow that has just landed on it. Plays the game's own hurt sound and
     * flash, and takes it down when its health is spent. Returns whether the
     * blow was on this figure.
     */
    public static boolean hit(class_310 client, class_1297 target) {
        if (!is(target) || client.field_1724 == null) return false;
        // The 0.12 s limit holds here too: a blow that tryHit refused reaches this through the
        // vanilla attack. It is still the dummy's, so it goes no further, but it does not land.
        if (sinceHit() < 0.12f) return true;
        // Charge is measured from the previous blow, so read it before restarting the clock.
        float dmg = damageOf(client);
        hitAt = System.nanoTime();
        // Let the player attack it the vanilla way.
        client.field_1724.method_7324(dummy);

        // Hurt flash: the same cue the game uses on anything alive.
        dummy.field_6254 = 10;
        dummy.field_6235 = 10;
        dummy.method_48922(client.field_1687.method_48963().method_48802(client.field_1724));
        // The game's own hurt sound.
        client.field_1687.method_8486(dummy.method_23317(), dummy.method_23318(),
                dummy.method_23321(), class_3417.field_15115, dummy.method_5634(),
                1.0f, 1.0f, false);
        // Any motion the vanilla attack just gave it is cancelled so it stays where it stands.
        dummy.method_18799(class_243.field_1353);
        dummy.field_64356 = false;

        TargetMarks.noteHit(dummy);
        KillEffects.watch(dummy);
        // The cosmetics react the same way they do for any other entity.
        HitEffects.add(dummy, 1.0f, lastImpact);

        // Invincible refills after every blow, but the sounds, flash and cosmetics above have
        // already played.
        if ("Invincible".equals(ModuleRegistry.fakeMode().current())) {
            health = maxHealth();
            dummy.method_6033(maxHealth());
            return true;
        }

        // Health is floored at 0, so the bar never shows a negative value.
        health = Math.max(0.0f, health - dmg);
        dummy.method_6033(health);

        // kill() nulls dummy, so nothing after this line may touch it.
        if (health <= 0.0f) kill(client);
        return true;
    }

    /** Seconds since the last landed blow. */
    private static float sinceHit() {
        return (System.nanoTime() - hitAt) / 1.0e9f;
    }

    /**
     * The player's attack damage, scaled by how charged the swing was: 0.2 of it
     * right after a blow, up to the full value once the weapon's cooldown has
     * passed. Never less than half a point.
     */
    private static float damageOf(class_310 client) {
        float base = (float) client.field_1724.method_45325(class_5134.field_23721);
        // Ticks the weapon needs for a full charge.
        float fullTicks = Math.max(0.0001f, client.field_1724.method_7279());
        // Worked example: a 10-tick cooldown and 0.25 s since the last blow give 5 ticks, so
        // charge is 0.5. The factor is then 0.2 + 0.25 × 0.8 = 0.4, and a base of 7 gives 2.8.
        // fullTicks is floored above zero so a zero cooldown cannot divide by zero.
        float charge = Math.min(1.0f, sinceHit() * 20.0f / fullTicks);
        return Math.max(0.5f, base * (0.2f + charge * charge * 0.8f));
    }

    /**
     * Beaten: plays the death sound, runs the vanilla death, removes it, then either arms the
     * respawn wait or switches the module off.
     */
    private static void kill(class_310 client) {
        // The game's death sound, then the vanilla death handling.
        dummy.method_6033(0.0f);
        client.field_1687.method_8486(dummy.method_23317(), dummy.method_23318(),
                dummy.method_23321(), class_3417.field_14904, dummy.method_5634(), 1.0f, 1.0f, false);
        dummy.method_6078(client.field_1687.method_48963().method_48802(client.field_1724));
        dummy.method_31472();
        dummy = null;

        // At 20 ticks a second, 40 ticks is two seconds. The -1 only marks the no-respawn case
        // below.
        deadFor = ModuleRegistry.fakeRespawn().value() ? 40 /* two seconds */ : -1;
        if (deadFor < 0) {
            ModuleRegistry.fakePlayer().toggleSilently(false); // no respawn: switch the module off
            deadFor = 0;
        }
    }
}
