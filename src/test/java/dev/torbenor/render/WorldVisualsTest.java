/*
 * Exercises the world render passes, the time-of-day override and the fog switch inside a joined
 * world. Results are read from the frame log, from CommandEncoder.PASSES, and by reflection from
 * the bytes left in the pipelines' uniform buffers. Sliders a test moves are stored in moved with
 * their old values, and back() runs after each test to turn modules off, reset styles and restore
 * those sliders. The fog switch prints FOG_CALL each time it calls the accessor, so the ticks that
 * print it show when the switch fired.
 */
package dev.torbenor.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.systems.CommandEncoder;

import dev.torbenor.Game;
import dev.torbenor.clickgui.Ambience;
import dev.torbenor.clickgui.ModuleRegistry;
import dev.torbenor.clickgui.setting.SliderSetting;
import dev.torbenor.player.FakePlayer;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_310;
import net.minecraft.class_5134;
import net.minecraft.class_638;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** World visuals in a world: the render passes, the time of day and the fog switch. */
class WorldVisualsTest {
    /** What the fog switch prints when it calls the accessor, which only the game's mixin loader weaves. */
    private static final String FOG_CALL = "FogRendererAccessor.setFogEnabled";

    /** Sliders a test moved, with their values before. */
    private final Map<SliderSetting, Float> moved = new HashMap<>();

    /**
     * Runs after every test, including failed ones, so module and slider state does not leak into
     * the next test.
     */
    @AfterEach
    void back() {
        for (var m : new dev.torbenor.clickgui.ModuleInfo[] {ModuleRegistry.shaders(), ModuleRegistry.ambience(),
                ModuleRegistry.hitEffects(), ModuleRegistry.killEffects(), ModuleRegistry.fakePlayer()}) {
            m.toggleSilently(false);
        }
        ModuleRegistry.filters().toggleSilently(true);
        ModuleRegistry.killStyle().set("Soul");
        ModuleRegistry.ambienceTime().set("Midnight");
        ModuleRegistry.ambienceCustom().setValue(18_000F);
        // Each slider recorded by move gets its stored value back through setValue.
        moved.forEach(SliderSetting::setValue);
        ModuleRegistry.skyMode().set("Veil");
        // One tick takes the fog switch back, so the next test's first tick is not stopped by it.
        Game.run("tick", "leave");
    }

    /**
     * Every world pass runs, and the sky and filter passes write their settings for their shaders
     * (read back from the uniform buffers, whose stand-in keeps what was written to them).
     */
    @Test
    void everyWorldPassRunsAndTheSkyAndFiltersWriteTheirSettings() throws Exception {
        // A newly joined world, so earlier ticks cannot affect the dummy or the fog state.
        Game.run("leave", "join");
        // The filter's sliders in the order of its uniforms.
        SliderSetting[] filters = {ModuleRegistry.filterBrightness(), ModuleRegistry.filterContrast(),
                ModuleRegistry.filterSaturation(), ModuleRegistry.filterExposure(), ModuleRegistry.filterGamma(),
                ModuleRegistry.filterVignette(), ModuleRegistry.filterGrain()};
        for (SliderSetting slider : filters) move(slider);
        move(ModuleRegistry.skyIntensity());
        move(ModuleRegistry.skyStars());
        ModuleRegistry.skyMode().set("Halo");
        class_310 client = class_310.method_1551();
        // The world's rain field is set to 1 so the frame is expected to list the torbenor:rain
        // pass.
        client.field_1687.rain = 1.0F;
        ModuleRegistry.shaders().toggleSilently(true);
        ModuleRegistry.rainMode().set("Quality");
        ModuleRegistry.ambience().toggleSilently(true);
        ModuleRegistry.filters().toggleSilently(true);
        ModuleRegistry.hitEffects().toggleSilently(true);
        ModuleRegistry.hitStyle().set("Bubble");
        ModuleRegistry.killEffects().toggleSilently(true);
        ModuleRegistry.killStyle().set("Portal");
        ModuleRegistry.fakePlayer().toggleSilently(true);
        ModuleRegistry.fakeMode().set("Killable");
        client.field_1724.method_5996(class_5134.field_23721).method_6192(30.0);   // one blow kills
        // Two ticks: the first may stop at the unwoven fog accessor (see the fog test), the next stands
        // the dummy up.
        Game.run("tick", "tick");
        assertNotNull(FakePlayer.entity());
        // What MinecraftClientAttackMixin calls on the attack: a hit, and the dummy's death.
        assertTrue(FakePlayer.tryHit(client));
        assertNull(FakePlayer.entity());

        String out = Game.run("frame");
        // The frame log must not mention an exception anywhere.
        assertFalse(out.contains("exception"), out);
        for (String pass : new String[] {"torbenor:rain", "torbenor:hit_bubble", "torbenor:kill_effect",
                "torbenor:ambience", "torbenor:screen_filter"}) {
            assertTrue(out.contains(pass), pass + " in\n" + out);
        }
        // RainFall's streaks, drawn into the cosmetic layers.
        assertTrue(out.matches("(?s).*cosmetic_body\\S* \\[[^]]*]: [1-9].*"), out);

        // The shader sky is drawn where SkyRenderingMixin calls it, after the vanilla sky.
        CommandEncoder.PASSES.clear();
        SkyRenderer.render();
        assertEquals(java.util.List.of("torbenor:shader_sky"), CommandEncoder.PASSES);

        // Sky: time, then intensity, stars and mode (Halo is style 3).
        float[] sky = uniforms(null, ShaderSkyPipeline.class);
        // Indices 1 to 3 are checked; index 0, the time, is not. setFraction(0.25) must leave both
        // sky sliders reading 0.25.
        assertArrayEquals(new float[] {0.25F, 0.25F, 3F}, Arrays.copyOfRange(sky, 1, 4));
        // The filter pipeline is an instance held in ScreenFilterRenderer's pipeline field and
        // read by reflection, while the sky's buffer is static and read with a null owner.
        float[] filter = uniforms(read(ScreenFilterRenderer.getInstance(), ScreenFilterRenderer.class, "pipeline"),
                ScreenFilterPipeline.class);
        // Uniform i must equal slider i, so the filters array must keep the uniforms' order.
        for (int i = 0; i < filters.length; i++) assertEquals(filters[i].value(), filter[i], filters[i].name());
    }

    /** A quarter along the slider is off every default here; back() puts the value back. */
    private void move(SliderSetting slider) {
        moved.put(slider, slider.value());
        // The old value is stored before setFraction moves the slider a quarter of the way along
        // its range.
        slider.setFraction(0.25F);
    }

    /** The floats in the uniform buffer a pipeline (an instance, or null for the static one) last wrote. */
    private static float[] uniforms(Object pipeline, Class<?> type) throws Exception {
        // read resolves the field on the given class, and a null owner reads a static field.
        GpuBuffer buffer = (GpuBuffer) read(pipeline, type, "uniformBuffer");
        // The buffer bytes are read in native order, and every float they hold is returned,
        // whatever the layout.
        FloatBuffer floats = ByteBuffer.wrap(buffer.data).order(ByteOrder.nativeOrder()).asFloatBuffer();
        float[] values = new float[floats.remaining()];
        floats.get(values);
        return values;
    }

    private static Object read(Object owner, Class<?> type, String field) throws Exception {
        // getDeclaredField finds only fields declared on that class itself, so type must be the
        // declaring class.
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    void timeOfDayFollowsEachPresetAndTheCustomSlider() {
        Game.run("leave", "join");
        class_638.class_5271 properties = class_310.method_1551().field_1687.properties;
        // 50 000 is two full days of 24 000 plus 2 000 ticks, so an override keeps the 48 000 of
        // whole days and replaces only the time within the day.
        properties.timeOfDay = 50_000L;
        // What ClientWorldPropertiesMixin hands on: the world's own time, replaced by Ambience's.
        assertEquals(50_000L, Ambience.timeOfDay(properties.method_217()));
        ModuleRegistry.ambience().toggleSilently(true);
        Map<String, Long> presets = Map.of("Dawn", 23_200L, "Morning", 1_500L, "Noon", 6_000L,
                "Sunset", 12_200L, "Dusk", 13_400L, "Midnight", 18_000L);
        for (var preset : presets.entrySet()) {
            ModuleRegistry.ambienceTime().set(preset.getKey());
            // Each preset adds its time to the 48 000; Noon, for example, gives 54 000.
            assertEquals(48_000L + preset.getValue(), Ambience.timeOfDay(properties.method_217()), preset.getKey());
        }
        ModuleRegistry.ambienceTime().set("Custom");
        ModuleRegistry.ambienceCustom().setValue(9_700F);
        // Custom takes the slider value: 48 000 + 9 700 = 57 700.
        assertEquals(57_700L, Ambience.timeOfDay(properties.method_217()));
    }

    /**
     * The fog goes off while Shaders is on, unless Ambience and its fog are on; the accessor is
     * called on each change and never on an idle tick. Unwoven, its call shows as the error it throws.
     */
    @Test
    void fogSwitchFollowsShadersAndAmbienceFog() {
        Game.run("leave", "join");
        ModuleRegistry.ambienceFog().setValue(false);
        // Ambience fog is turned off first, and two ticks settle any switch left over from earlier
        // state before calls are counted.
        Game.run("tick", "tick");
        ModuleRegistry.shaders().toggleSilently(true);
        // Turning Shaders on changes the fog state, so the first tick prints the call and the
        // next, with nothing changed, does not.
        assertTrue(Game.run("tick").contains(FOG_CALL));
        assertFalse(Game.run("tick").contains(FOG_CALL));
        ModuleRegistry.ambience().toggleSilently(true);
        // Ambience on with its fog off still leaves the fog off, so no call is made.
        assertFalse(Game.run("tick").contains(FOG_CALL));
        ModuleRegistry.ambienceFog().setValue(true);
        // Ambience fog on brings the fog back and prints a call; turning it off again prints a
        // call too.
        assertTrue(Game.run("tick").contains(FOG_CALL));
        ModuleRegistry.ambienceFog().setValue(false);
        assertTrue(Game.run("tick").contains(FOG_CALL));
        ModuleRegistry.shaders().toggleSilently(false);
        // Turning Shaders off brings the fog back with one call, and the idle tick after it stays
        // silent.
        assertTrue(Game.run("tick").contains(FOG_CALL));
        assertFalse(Game.run("tick").contains(FOG_CALL));
    }
}
