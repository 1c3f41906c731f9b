/*
 * Tests the hit, kill and target-mark effects by driving the attack through the two mixin handlers
 * the woven game would call, then rendering frames and reading back what was drawn. It uses two
 * read-backs: the vertex counts the frame log prints for the torbenor_cosmetic layers, and the
 * centre positions the effect classes write into a ByteBuffer. quiet, vertices and frames are
 * public so other tests can reuse them. Each test switches the cosmetic modules off again, because
 * module state outlives a single test.
 */
package dev.torbenor.player;

import com.mojang.authlib.GameProfile;

import dev.torbenor.Game;
import dev.torbenor.Mixins;
import dev.torbenor.clickgui.ConfigManager;
import dev.torbenor.clickgui.ModuleInfo;
import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.mixin.ClientPlayerInteractionManagerMixin;
import dev.torbenor.mixin.MinecraftClientAttackMixin;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3966;
import net.minecraft.class_5134;
import net.minecraft.class_636;
import net.minecraft.class_745;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Target marks, hit effects and kill effects after an attack, read back from the recorded frame. */
public class CombatEffectsTest {
    /**
     * Matches log lines of the form torbenor_cosmetic_<layer> [...]: N vertices; group 1 is N.
     */
    private static final Pattern COSMETIC = Pattern.compile("torbenor_cosmetic_\\w+ \\[[^]]*]: (\\d+) vertices");

    /** Switches off everything that draws into the cosmetic layers, so a frame shows only what a test turns on. */
    public static void quiet() {
        // The fake player is in the list too, so a toggle left on by another test cannot add
        // vertices to a frame.
        for (ModuleInfo m : List.of(ModuleRegistry.cosmetics(), ModuleRegistry.targetMarks(), ModuleRegistry.hitEffects(),
                ModuleRegistry.killEffects(), ModuleRegistry.shaders(), ModuleRegistry.fakePlayer())) {
            m.toggleSilently(false);
        }
    }

    /** Vertices the frame drew into the cosmetic layers. */
    public static int vertices(String frame) {
        Matcher m = COSMETIC.matcher(frame);
        int sum = 0;
        while (m.find()) sum += Integer.parseInt(m.group(1));
        return sum;
    }

    /** Whether one of the first {@code count} centres (written from byte 32, eye at the origin) stands over x, z. */
    private static boolean over(ByteBuffer data, int count, double x, double z) {
        for (int i = 0; i < count; i++) {
            // Entry i is read at byte 32 + 16i for x and 40 + 16i for z; entry 1, for example,
            // reads x at 48 and z at 56. Both must lie within half a block of the target.
            if (Math.abs(data.getFloat(32 + i * 16) - x) < 0.5 && Math.abs(data.getFloat(40 + i * 16) - z) < 0.5) return true;
        }
        return false;
    }

    /**
     * Two frames with frame time between them: the effects age by the time between frames (at most
     * 0.05 s a frame) and fade in over their first moments.
     */
    public static String frames() throws InterruptedException {
        // Each sleep of 60 ms exceeds the 0.05 s cap, so each frame advances the effects by the
        // full capped step.
        Thread.sleep(60);
        String first = Game.run("frame");
        Thread.sleep(60);
        // Both frame logs are returned joined, so vertices and contains see what either frame
        // drew.
        return first + Game.run("frame");
    }

    /**
     * The attack as the woven game runs it: MinecraftClientAttackMixin at the head of the client's
     * attack and, unless it took the blow, vanilla's attack on the crosshair's entity, at whose head
     * ClientPlayerInteractionManagerMixin runs. Returns what the client's attack then reports.
     */
    private static boolean attack(class_310 client) {
        // The info is named for the client's attack method and built cancellable, so the first
        // handler can cancel it and set its return value.
        CallbackInfoReturnable<Boolean> info = new CallbackInfoReturnable<>("method_1536", true);
        Mixins.call(MinecraftClientAttackMixin.class, "torbenor$hitDummy", client, info);
        // The vanilla path runs only when the first handler did not cancel and the crosshair holds
        // a class_3966 hit, following the order the woven call takes.
        if (!info.isCancelled() && client.field_1765 instanceof class_3966 aim) {
            Mixins.call(ClientPlayerInteractionManagerMixin.class, "torbenor$hitDummy", new class_636(), client.field_1724,
                    aim.method_17782(), new CallbackInfo("method_2918", true));
        }
        // getReturnValue is null when nothing was set, and Boolean.TRUE.equals turns that into
        // false instead of failing on unboxing.
        return Boolean.TRUE.equals(info.getReturnValue());
    }

    private static boolean killAt(double x, double z) {
        // The buffer holds a 32-byte header plus four 32-byte events. fillEvents is asked for at
        // most 4 and returns how many it wrote, which is the count over then scans.
        ByteBuffer events = ByteBuffer.allocate(32 + 4 * 32);
        return over(events, KillEffects.fillEvents(events, class_243.field_1353, 4), x, z);
    }

    @Test
    void aHitDrawsEachHitStyleADeathEachKillStyleAndTheMarkEachStyle() throws InterruptedException {
        Game.run("leave", "join");
        // quiet runs right after joining, so only the modules this test turns on can draw.
        quiet();
        class_310 client = class_310.method_1551();
        class_745 target = new class_745(client.field_1687, new GameProfile(UUID.randomUUID(), "Alex"));
        // The target stands at x 2, z 5, and the impact below is at x 2, z 4.7. The bubble and
        // kill centres are later checked against these coordinates.
        target.method_5808(2.0, 64.0, 5.0, 180.0F, 0.0F);
        client.field_1687.method_53875(target);
        class_243 impact = new class_243(2.0, 65.0, 4.7);
        // Setting the crosshair result directly makes attack() take the vanilla branch on this
        // target.
        client.field_1765 = new class_3966(target, impact);
        ModuleRegistry.hitEffects().toggleSilently(true);

        // Not the dummy, so vanilla's attack goes on and the mark, kill watch and hit effect start.
        assertFalse(attack(client));

        for (String style : List.of("Impact", "Slash", "Shock")) {
            ModuleRegistry.hitStyle().set(style);
            String out = frames();
            assertTrue(vertices(out) > 0, style + "\n" + out);
        }
        ModuleRegistry.hitStyle().set("Bubble");
        // Bubble is drawn by its own torbenor:hit_bubble pass rather than by cosmetic vertices, so
        // the frame log is searched for that pass name, and its centres are checked instead.
        assertTrue(Game.run("frame").contains("torbenor:hit_bubble"));
        ByteBuffer bubbles = ByteBuffer.allocate(32 + 8 * 32);
        // Up to eight bubbles are filled, and at least one must sit within half a block of the
        // impact at x 2.0, z 4.7.
        assertTrue(over(bubbles, HitEffects.fillBubbles(bubbles, class_243.field_1353, 8), 2.0, 4.7));
        ModuleRegistry.hitEffects().toggleSilently(false);

        // The server reports the death; the next frame sees it.
        target.method_6033(0.0F);
        ModuleRegistry.killEffects().toggleSilently(true);
        for (String style : List.of("Soul", "Shatter", "Portal", "Tornado")) {
            ModuleRegistry.killStyle().set(style);
            String out = frames();
            // Whatever the style, the kill event must be centred on the target at x 2, z 5.
            assertTrue(killAt(2.0, 5.0), style);
            // KillEffects.shaderStyle decides which check applies: shader styles show as the
            // torbenor:kill_effect pass, and the rest as cosmetic vertices.
            if (KillEffects.shaderStyle()) assertTrue(out.contains("torbenor:kill_effect"), style + "\n" + out);
            else assertTrue(vertices(out) > 0, style + "\n" + out);
        }
        ModuleRegistry.killEffects().toggleSilently(false);

        ModuleRegistry.targetMarks().toggleSilently(true);
        for (String style : List.of("Orbit", "Cubes", "Sweep")) {
            ModuleRegistry.targetStyle().set(style);
            String out = frames();
            assertTrue(vertices(out) > 0, style + "\n" + out);
        }
        quiet();
        Game.run("leave");
    }

    @Test
    void theFakePlayersDeathShowsAKillEffectThoughItLeavesTheWorldInTheSameCall() throws InterruptedException {
        // quiet comes before world() because world() turns the fake player back on.
        quiet();
        class_310 client = FakePlayerTest.world();
        ModuleRegistry.killEffects().toggleSilently(true);
        ModuleRegistry.killStyle().set("Soul");
        // The attribute is raised to 30, as in FakePlayerTest, so one blow kills the 20-health
        // dummy.
        client.field_1724.method_5996(class_5134.field_23721).method_6192(30.0);
        FakePlayerTest.nextBlow();
        // The client's attack reports the blow on the dummy as a hit, so vanilla's attack does not run.
        assertTrue(attack(client));
        // The dummy has already left the world, yet the kill event below must still be centred on
        // its spot at x 0, z 2.4.
        assertNull(FakePlayer.entity());
        String out = frames();
        assertTrue(killAt(0.0, 2.4), out);
        assertTrue(vertices(out) > 0, out);
        quiet();
        Game.run("leave");
    }

    @Test
    void noHitOrKillEffectIsLiveBeforeTheFirstOne() {
        // The game is brought up first so the settings saved below are what the restart loads.
        Game.start();
        quiet();
        ModuleRegistry.hitEffects().toggleSilently(true);
        ModuleRegistry.hitStyle().set("Impact");
        ModuleRegistry.killEffects().toggleSilently(true);
        ModuleRegistry.killStyle().set("Soul");
        // Saving writes both effects as on with their styles, so the restarted game starts with
        // them enabled.
        ConfigManager.save();
        // A new game: its effect clocks start at zero.
        String out = Game.restart("join", "frame");
        quiet();
        // The quiet state is saved so later restarts do not come up with these effects on.
        ConfigManager.save();
        // The body layer must appear in the log, so a count of 0 means it drew nothing rather than
        // that the layer was missing.
        assertTrue(out.contains("torbenor_cosmetic_body"), out);
        assertEquals(0, vertices(out), out);
    }
}
