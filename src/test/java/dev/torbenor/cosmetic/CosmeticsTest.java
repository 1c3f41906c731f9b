package dev.torbenor.cosmetic;

import dev.torbenor.Game;
import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.clickgui.setting.ModeSetting;
import dev.torbenor.player.CombatEffectsTest;

import java.util.Map;

import net.minecraft.class_310;
import net.minecraft.class_5498;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Worn cosmetics on the local player, drawn on AFTER_ENTITIES in third person only. */
class CosmeticsTest {

    private static ModeSetting slot(String name) {
        return (ModeSetting) ModuleRegistry.cosmetics().leftSettings().stream()
                .filter(s -> s.name().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void eachChosenPieceDrawsInThirdPersonAndNothingInFirstPerson() throws InterruptedException {
        Game.run("leave", "join");
        CombatEffectsTest.quiet();
        ModuleRegistry.cosmetics().toggleSilently(true);
        class_310 client = class_310.method_1551();
        client.field_1690.setPerspective(class_5498.field_26666);
        Map<String, String[]> pieces = Map.of("Crown", new String[] {"Halo", "Orbit", "Spires"},
                "Back", new String[] {"Kagune", "Seraph", "Tendrils"}, "Aura", new String[] {"Shards", "Embers", "Runes"});
        try {
            for (var slot : pieces.entrySet()) {
                for (String other : pieces.keySet()) slot(other).set("None");
                for (String piece : slot.getValue()) {
                    slot(slot.getKey()).set(piece);
                    String out = CombatEffectsTest.frames();
                    assertTrue(CombatEffectsTest.vertices(out) > 0, piece + "\n" + out);
                }
            }
            client.field_1690.setPerspective(class_5498.field_26664);
            String out = Game.run("frame");
            assertFalse(out.contains("torbenor_cosmetic"), out);
            assertEquals(0, CombatEffectsTest.vertices(out));
        } finally {
            client.field_1690.setPerspective(class_5498.field_26664);
            slot("Crown").set("Halo");
            slot("Back").set("Kagune");
            slot("Aura").set("None");
            ModuleRegistry.cosmetics().toggleSilently(false);
            Game.run("leave");
        }
    }
}
