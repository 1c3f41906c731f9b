/*
 * Renders the HUD into a recording 960x540 class_332 and checks what it drew. The main test sets
 * up a session, a world, a player, two effects, a hotbar and a key-bound module. It checks the
 * hotbar selection line on a first frame, text decoded from MSDF glyph quads on settled frames,
 * and item and effect icon positions under both potion layouts. With the chat open it checks the
 * editor's dot grid and ghost icons. The helpers frame, settled and msdf are package-visible, and
 * the other HUD tests use them to render and read frames the same way. The finally block restores
 * the module, its binding and the session.
 */
package dev.torbenor.hud;

import dev.torbenor.Game;
import dev.torbenor.TorbeNor;
import dev.torbenor.clickgui.ModuleInfo;
import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.render.GlyphAtlas;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_332;
import net.minecraft.class_4081;
import net.minecraft.class_638;
import net.minecraft.class_642;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The HUD as InGameHudMixin draws it each frame (HudManager.render), in a world joined on a server
 * with a session name, two status effects, a filled hotbar and a key-bound module.
 */
class HudTest {
    @Test
    void theHudShowsSessionEffectsHotbarKeysToastsAndTheEditorInChat() throws Exception {
        // The game must be started before the client instance and its session are read.
        Game.start();
        class_310 client = class_310.method_1551();
        // The previous session, put back in finally.
        class_320 session = client.method_1548();
        ModuleInfo tags = ModuleRegistry.nameTags();
        try {
            client.setSession(new class_320("Tester", UUID.randomUUID(), "0", Optional.empty(), Optional.empty()));
            Game.run("leave");
            class_638 world = new class_638();
            class_746 player = new class_746(world, client.method_53462());
            client.joinWorld(world, player, new class_642("Test", "mc.example.net", class_642.class_8678.field_45611));
            // Speed is registered with a null category and poison with one.
            class_6880<class_1291> speed = effect("speed", null), poison = effect("poison", class_4081.field_18272);
            // Durations are in ticks: 600 / 20 = 30 s shows as "30.0" and 200 / 20 as "10.0".
            // Amplifier 1 draws the level II badge "2", so the bold text reads "30.02".
            player.effects.put(speed, new class_1293(speed, 600, 1));
            player.effects.put(poison, new class_1293(poison, 200, 0));
            class_1661 inventory = player.method_31548();
            inventory.stacks[0] = new class_1799("diamond_sword", 1);
            inventory.stacks[4] = new class_1799("cobblestone", 32);
            inventory.selectedSlot = 4;
            // Forced off and bound to 78, then toggled without the silent variant, so it turns on
            // and raises the toast checked below.
            tags.toggleSilently(false);
            tags.resolveBinding(78);
            tags.toggle();
            PotionLayoutMode.set(PotionLayoutMode.Mode.SEPARATE);

            // A new session's first frame: the hotbar's selection line starts under slot 4
            // (x 386 + 4 + 4.5 * 20 = 480, 10 px wide, at y 534), not sliding in from slot 0.
            Field initialized = HotbarHud.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            // Clearing initialized makes the next frame count as a session's first, with no slide
            // from slot 0.
            initialized.set(null, false);
            // The centre under slot 4 is 386 + 4 + 4.5 * 20 = 480; a 10 px line spans 475 to 485.
            assertTrue(frame().draws().stream().anyMatch(d -> d.kind().equals("fill") && d.x1() == 475 && d.x2() == 485 && d.y1() == 534));

            // Frames taken over about a quarter second, so spring-driven capsules and toasts have
            // grown in.
            class_332 g = settled();
            String bold = msdf(g, "sf_bold");
            // The regular font carries the fps and ms labels and the server address, run together
            // because spaces draw no glyph.
            assertTrue(msdf(g, "sf_regular").contains("fps0msmc.example.net"), msdf(g, "sf_regular"));
            assertTrue(bold.contains("Tester60"), bold);          // name, then fps
            assertTrue(bold.contains("NameTagsN"), bold);         // keybind panel row: module, key
            assertTrue(bold.contains("30.02") && bold.contains("10.0"), bold); // durations, level II badge
            assertTrue(bold.contains("ModuleNameTagsenabled"), bold); // the toast
            // Slot text steps 20 px per slot: 392 for slot 0 and 392 + 4 * 20 = 472 for slot 4.
            assertTrue(g.draws().stream().anyMatch(d -> "1 diamond_sword".equals(d.text()) && d.x1() == 392));
            assertTrue(g.draws().stream().anyMatch(d -> "32 cobblestone".equals(d.text()) && d.x1() == 472 && d.y1() == 516));
            // Separate: one capsule per slot, stacked down; Block: side by side, 22 + 5 apart.
            class_332.Draw a = icon(g, "speed"), b = icon(g, "poison");
            assertTrue(a.x1() == b.x1() && a.y1() < b.y1());
            PotionLayoutMode.set(PotionLayoutMode.Mode.BLOCK);
            // Setting the mode also writes its name to the layout file.
            assertEquals("BLOCK", Files.readString(Game.gameDir().resolve("config/torbenor_potion_layout.txt")));
            g = frame();
            // In Block mode icons sit in one row, 22 px wide plus a 5 px gap, so 27 apart.
            assertTrue(icon(g, "poison").x1() - icon(g, "speed").x1() == 27 && icon(g, "poison").y1() == icon(g, "speed").y1());
            PotionLayoutMode.set(PotionLayoutMode.Mode.SEPARATE);

            // Chat open: the editor's dot grid (26 px apart over 960x540) and ghosts in the empty slots.
            Game.run("key 84");
            g = settled();
            // The grid has 2x2 fills every 26 px, 37 across by 21 down on the 960x540 screen.
            assertEquals(37 * 21, g.draws().stream().filter(d -> d.kind().equals("fill") && d.x2() - d.x1() == 2 && d.y2() - d.y1() == 2).count());
            // Regeneration is not active, so its icon can only come from a ghost drawn in an empty
            // slot.
            assertTrue(g.draws().stream().anyMatch(d -> "minecraft:textures/mob_effect/regeneration.png".equals(d.texture())));
        } finally {
            // The module, its binding and the session are restored even when an assertion fails.
            tags.toggleSilently(false);
            tags.clearBinding();
            client.setSession(session);
            Game.run("leave");
        }
    }

    /** The effect registered under minecraft:{@code id} (once per JVM), as a registry holder; a null category is not harmful. */
    private static class_6880<class_1291> effect(String id, class_4081 category) {
        // The registry is looked up first, so each id is registered only once per JVM, and later
        // calls reuse that entry.
        class_2960 key = class_2960.method_60655("minecraft", id);
        class_1291 effect = class_7923.field_41174.entries().get(key);
        if (effect == null) effect = class_2378.method_10230(class_7923.field_41174, key, new class_1291(category));
        // A final copy, because the lambda cannot capture effect, which is reassigned above.
        class_1291 value = effect;
        return () -> value;
    }

    private static class_332.Draw icon(class_332 g, String effect) {
        String texture = "minecraft:textures/mob_effect/" + effect + ".png";
        return g.draws().stream().filter(d -> texture.equals(d.texture())).findFirst().orElseThrow();
    }

    /**
     * A new recording context each call, so its draws hold exactly one HUD frame.
     */
    static class_332 frame() {
        class_332 g = new class_332(960, 540);
        HudManager.render(g);
        return g;
    }

    /** Springs run on wall time: a few frames apart let capsules and toasts grow in. */
    static class_332 settled() throws InterruptedException {
        // Six frames 40 ms apart, about 240 ms of wall time; only the last frame is returned.
        class_332 g = null;
        for (int i = 0; i < 6; i++) {
            Thread.sleep(40);
            g = frame();
        }
        return g;
    }

    /**
     * The MSDF text a frame drew with one font, in draw order: each glyph quad's atlas corner names
     * its character (spaces draw nothing, so words run together).
     */
    static String msdf(class_332 g, String font) {
        // Builds a reverse map from each printable ASCII glyph's atlas corner (codes 33 to 126) to
        // its character. putIfAbsent keeps the lowest code when two glyphs share a corner.
        GlyphAtlas atlas = GlyphAtlas.load(TorbeNor.id("fonts/msdf/" + font + ".json"), TorbeNor.id("fonts/msdf/" + font + ".png"));
        Map<String, Integer> byCorner = new HashMap<>();
        for (int c = 33; c < 127; c++) {
            GlyphAtlas.Glyph glyph = atlas.glyph(c);
            if (glyph != null) byCorner.putIfAbsent(glyph.u + "," + glyph.v, c);
        }
        StringBuilder text = new StringBuilder();
        for (class_332.Draw d : g.draws()) {
            // Only draws using this font's atlas texture count; a corner missing from the map
            // reads as '?'.
            if (atlas.texture().toString().equals(d.texture())) text.appendCodePoint(byCorner.getOrDefault(d.u() + "," + d.v(), (int) '?'));
        }
        return text.toString();
    }
}
