/*
 * Checks the name-tag module from start to finish. Two extra players are placed in the world at
 * different distances, then a tick and a frame run, and the HUD pass is rendered into a fresh
 * class_332 whose bold text draws are searched. The near player and the dummy must show their name
 * followed by their health, the far player must not show, and turning the dummy's tag setting off
 * drops only its tag. The PlayerLabelMixin handler is then invoked by reflection to show that it
 * cancels the vanilla label exactly while the module is on.
 */
package dev.torbenor.hud;

import com.mojang.authlib.GameProfile;

import dev.torbenor.Game;
import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.mixin.PlayerLabelMixin;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_745;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Name tags: each other player in range gets name and health on the HUD; vanilla labels are hidden. */
class NameTagsTest {

    /**
     * Creates a class_745 with a random UUID and the given name, places it at height 64 with zero
     * yaw and pitch, and adds it to the client's world so the HUD pass can find it; the caller's x
     * and z set its distance from the player.
     */
    private static class_745 player(class_310 client, String name, double x, double z) {
        class_745 player = new class_745(client.field_1687, new GameProfile(UUID.randomUUID(), name));
        player.method_5808(x, 64.0, z, 0.0F, 0.0F);
        client.field_1687.method_53875(player);
        return player;
    }

    /** What PlayerLabelMixin does at the head of the vanilla label pass: cancelled or not. */
    private static boolean labelCancelled() throws ReflectiveOperationException {
        // The handler is looked up by its exact parameter list, so a change to its signature fails
        // the test with NoSuchMethodException.
        Method hook = PlayerLabelMixin.class.getDeclaredMethod("torbenor$ownLabel", class_10055.class, class_4587.class,
                class_11659.class, class_12075.class, CallbackInfo.class);
        hook.setAccessible(true);
        // The info is built cancellable (second argument true); only its cancel flag is read back,
        // and the four render arguments are passed as null.
        CallbackInfo info = new CallbackInfo("method_4213", true);
        // An empty anonymous subclass supplies the receiver for the reflective call.
        hook.invoke(new PlayerLabelMixin() { }, null, null, null, null, info);
        return info.isCancelled();
    }

    @Test
    void playersInRangeGetNameAndHealthAndVanillaLabelsHideWhileOn() throws ReflectiveOperationException {
        Game.run("leave", "join");
        class_310 client = class_310.method_1551();
        ModuleRegistry.nameTags().toggleSilently(true);
        ModuleRegistry.fakePlayer().toggleSilently(true);
        ModuleRegistry.fakeHealth().setValue(20.0F);
        try {
            // Alex stands about 6.7 blocks away at (3, 6) and its health is set to 7, so its tag
            // text reads Alex7. Far, 90 blocks along z, is expected to fall outside the range.
            player(client, "Alex", 3.0, 6.0).method_6033(7.0F);
            player(client, "Far", 0.0, 90.0);
            // The tick stands the dummy up in front; the frame's AFTER_ENTITIES captures the camera.
            Game.run("tick", "frame");
            class_332 hud = new class_332(960, 540);
            // What InGameHudMixin runs at the end of the vanilla HUD.
            HudManager.render(hud);
            String bold = HudTest.msdf(hud, "sf_bold");
            assertTrue(bold.contains("Alex7"), bold);
            // The dummy's tag uses the local player's name from method_1548().method_1676(),
            // followed by the health of 20 set above.
            assertTrue(bold.contains(client.method_1548().method_1676() + "20"), bold); // the dummy
            assertFalse(bold.contains("Far"), bold);
            // Draws whose texture path holds entity/player are counted and halved, and the result
            // must be 2 for the two tags shown (Alex and the dummy). Because the division
            // truncates, a count of 4 or 5 passes.
            assertEquals(2, hud.draws().stream().filter(d -> String.valueOf(d.texture()).contains("entity/player")).count() / 2);
            // The fake player's "Name Tag" setting hides the dummy's tag alone.
            ModuleRegistry.fakeNameTag().setValue(false);
            // A fresh class_332 is used so the second read sees only this render's draws.
            hud = new class_332(960, 540);
            HudManager.render(hud);
            bold = HudTest.msdf(hud, "sf_bold");
            assertTrue(bold.contains("Alex7") && !bold.contains(client.method_1548().method_1676() + "20"), bold);
            assertTrue(labelCancelled());
            ModuleRegistry.nameTags().toggleSilently(false);
            // With the module off, the same hook must leave the vanilla label uncancelled.
            assertFalse(labelCancelled());
        } finally {
            // Everything the test changed is restored even when an assertion fails, because module
            // state carries over to later tests.
            ModuleRegistry.nameTags().toggleSilently(false);
            ModuleRegistry.fakePlayer().toggleSilently(false);
            ModuleRegistry.fakeNameTag().setValue(true);
            Game.run("leave");
        }
    }
}
