/*
 * Checks the cosmetics module's worn pieces. Every piece of each slot must draw vertices in the
 * perspective set first, and the second perspective must draw nothing. The Plume wing renderer
 * must also move its whole geometry with the frame matrix it is handed. The first test renders
 * real frames through Game and CombatEffectsTest. The second calls Plume.render directly, records
 * vertex positions through a proxy consumer, and compares a rotated frame with an identity one.
 */
package dev.torbenor.cosmetic;

import dev.torbenor.Game;
import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.clickgui.setting.ModeSetting;
import dev.torbenor.player.CombatEffectsTest;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_310;
import net.minecraft.class_4588;
import net.minecraft.class_5498;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Worn cosmetics on the local player, drawn on AFTER_ENTITIES in third person only. */
class CosmeticsTest {

    /**
     * Finds a slot's ModeSetting by name among the cosmetics module's left settings; orElseThrow
     * fails the test if the name no longer matches a setting.
     */
    private static ModeSetting slot(String name) {
        return (ModeSetting) ModuleRegistry.cosmetics().leftSettings().stream()
                .filter(s -> s.name().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void eachChosenPieceDrawsInThirdPersonAndNothingInFirstPerson() throws InterruptedException {
        // Leaving and rejoining gives the test a fresh world and local player to draw on.
        Game.run("leave", "join");
        CombatEffectsTest.quiet();
        ModuleRegistry.cosmetics().toggleSilently(true);
        class_310 client = class_310.method_1551();
        // The perspective in which every piece below must produce vertices.
        client.field_1690.setPerspective(class_5498.field_26666);
        Map<String, String[]> pieces = Map.of("Crown", new String[] {"Halo", "Orbit", "Spires"},
                "Back", new String[] {"Kagune", "Seraph", "Tendrils"}, "Aura", new String[] {"Shards", "Embers", "Runes"});
        try {
            for (var slot : pieces.entrySet()) {
                // Every slot is cleared before each slot is tested, so the counted vertices come
                // only from the piece under test. This does not depend on the unspecified
                // iteration order of Map.of.
                for (String other : pieces.keySet()) slot(other).set("None");
                for (String piece : slot.getValue()) {
                    slot(slot.getKey()).set(piece);
                    String out = CombatEffectsTest.frames();
                    assertTrue(CombatEffectsTest.vertices(out) > 0, piece + "\n" + out);
                }
            }
            // Switched to the second perspective, where no cosmetic pass may appear in the frame
            // output and no vertices may be counted.
            client.field_1690.setPerspective(class_5498.field_26664);
            String out = Game.run("frame");
            assertFalse(out.contains("torbenor_cosmetic"), out);
            assertEquals(0, CombatEffectsTest.vertices(out));
        } finally {
            client.field_1690.setPerspective(class_5498.field_26664);
            // The slots are left at Halo, Kagune and None, and the module is turned off, whatever
            // the loop reached before a failure.
            slot("Crown").set("Halo");
            slot("Back").set("Kagune");
            slot("Aura").set("None");
            ModuleRegistry.cosmetics().toggleSilently(false);
            Game.run("leave");
        }
    }

    /** The body-pass vertices of both Plume wings (as the Soul kill effect draws them) placed through frame. */
    private static List<Vector3f> plume(Matrix4f frame) {
        // Positions are appended in the order Plume emits them, so two runs can be compared index
        // by index.
        List<Vector3f> at = new ArrayList<>();
        // Every proxied call returns the proxy itself, so chained builder calls keep working. Only
        // method_22918 calls are recorded, and their arguments 1 to 3 are kept as x, y, z.
        class_4588 record = (class_4588) Proxy.newProxyInstance(class_4588.class.getClassLoader(),
                new Class<?>[] {class_4588.class}, (self, method, args) -> {
                    if (method.getName().equals("method_22918")) {
                        at.add(new Vector3f((float) args[1], (float) args[2], (float) args[3]));
                    }
                    return self;
                });
        Plume.render(new CosmeticContext(record, CosmeticContext.SOLID, new Matrix4f(), null, 0, 1, 0xAFC8FF, 0, 0, 1.8f),
                frame, 1.7f, 0.1f, -0.15f, 1.6f, 1, 1, 0.1f, 7, 0x303850, 0xE0E8FF);
        return at;
    }

    @Test
    void plumeWingsTurnWholeWithTheirFrameDownToTheArmsTipRing() {
        // A turn of 1.2 radians about the Y axis, applied as the whole frame.
        Matrix4f turn = new Matrix4f().rotateY(1.2f);
        List<Vector3f> straight = plume(new Matrix4f()), turned = plume(turn);
        // Equal counts show the turn changes no geometry, only positions, so index i names the
        // same vertex in both lists.
        assertEquals(straight.size(), turned.size());
        for (int i = 0; i < straight.size(); i++) {
            // A copy is passed because JOML's transformPosition writes its result into the vector
            // it is given. Each wing vertex must land within 1e-4 of the straight vertex turned by
            // the same matrix.
            Vector3f want = turn.transformPosition(new Vector3f(straight.get(i)));
            assertTrue(want.distance(turned.get(i)) < 1e-4f, "vertex " + i + ": " + want + " != " + turned.get(i));
        }
    }
}
