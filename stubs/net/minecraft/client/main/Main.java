// Stand-in for the host (Minecraft with Fabric Loader): the launcher. It starts the mod as the loader
// does (fabric.mod.json's client entrypoints), shows the title screen, then drives the client stand-in
// with one command a line from standard input and prints what happened.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_11659;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_1109;
import net.minecraft.class_12075;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_746;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The game's Main reads launch options and hands over to the client's own render loop; this one
 * runs ticks and frames only when a command asks for them.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        start(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (!execute(line, System.out)) break;
        }
        // Ends the JVM the way the game does, so the mod's shutdown hooks run.
        System.out.flush();
        System.exit(0);
    }

    /**
     * The loader's part: every client entrypoint named in a fabric.mod.json on the classpath is created
     * and initialised, then the client opens the title screen.
     */
    public static void start(PrintStream out) throws Exception {
        // The game writes its log to standard output; the mod logs through slf4j.
        System.getProperties().putIfAbsent("org.slf4j.simpleLogger.logFile", "System.out");
        class_310 client = class_310.method_1551();
        Enumeration<URL> files = Main.class.getClassLoader().getResources("fabric.mod.json");
        while (files.hasMoreElements()) {
            JsonObject mod;
            try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(reader).getAsJsonObject();
            }
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            // Only client entrypoints run; Fabric Loader runs every mod's main entrypoints before
            // these.
            if (entrypoints == null || !entrypoints.has("client")) continue;
            for (JsonElement entry : entrypoints.getAsJsonArray("client")) {
                // The value is read only as a class name; the loader also accepts a Class::member
                // value and a language adapter, and neither is read here.
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                out.println("entrypoint: " + mod.get("id").getAsString() + " client " + name);
                ((ClientModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        }
        // The title screen opens at once; the game shows it only after its loading overlay has
        // reloaded resources.
        client.method_1507(new class_442());
        out.println("screen: " + name(client.field_1755));
    }

    /**
     * Runs one command line and prints what happened. An exception from the mod is printed with its
     * stack trace. Returns false on quit, or when the game was asked to stop.
     */
    public static boolean execute(String line, PrintStream out) {
        class_310 client = class_310.method_1551();
        String[] a = line.trim().split("\\s+");
        class_437 before = client.field_1755;
        int sounds = client.method_1483().played().size();
        boolean goOn = true;
        try {
            switch (a[0]) {
                case "" -> { }
                case "tick" -> {
                    int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                    for (int i = 0; i < n; i++) client.tick();
                    out.println("ticked " + n);
                }
                case "key" -> {
                    class_11908 input = new class_11908(Integer.parseInt(a[1]), 0, a.length > 2 ? Integer.parseInt(a[2]) : 0);
                    // Press and release come back to back, with no repeat events between them,
                    // unlike keys delivered through GLFW.
                    client.keyboard.method_1466(client.method_22683().method_4490(), 1, input);
                    client.keyboard.method_1466(client.method_22683().method_4490(), 0, input);
                    out.println("key " + input.comp_4795() + " pressed and released");
                }
                case "type" -> {
                    String text = line.trim().substring(4).trim();
                    text.codePoints().forEach(c -> client.keyboard.onChar(client.method_22683().method_4490(), new class_11905(c, 0)));
                    out.println("typed \"" + text + "\"");
                }
                case "click" -> out.println("click: " + client.field_1729.onClick(d(a, 1), d(a, 2), button(a, 3)));
                case "release" -> out.println("release: " + client.field_1729.onRelease(d(a, 1), d(a, 2), button(a, 3)));
                case "drag" -> out.println("drag: " + client.field_1729.onDrag(d(a, 1), d(a, 2), d(a, 3), d(a, 4), button(a, 5)));
                case "scroll" -> out.println("scroll: " + client.field_1729.onScroll(d(a, 1), d(a, 2), d(a, 3)));
                case "frame" -> frame(client, out);
                case "join" -> {
                    class_638 world = new class_638();
                    class_746 player = new class_746(world, client.method_53462());
                    player.method_5808(0.0, 64.0, 0.0, 0.0F, 0.0F);
                    world.method_53875(player);
                    client.joinWorld(world, player, null);
                    out.println("joined a world as " + client.method_1548().method_1676());
                }
                case "leave" -> {
                    boolean inWorld = client.field_1687 != null;
                    client.leaveWorld();
                    out.println(inWorld ? "left the world (DISCONNECT fired to "
                            + ClientPlayConnectionEvents.DISCONNECT.listeners().size() + " listeners)" : "not in a world");
                    out.println("framebuffers allocated: " + net.minecraft.class_276.ALLOCATED);
                }
                case "screen" -> out.println("screen: " + name(client.field_1755));
                case "quit" -> {
                    out.println("quit");
                    goOn = false;
                }
                default -> out.println("unknown command: " + a[0]
                        + " (tick [n], key <code> [mods], type <text>, click|release <x> <y> [button],"
                        + " drag <x> <y> <dx> <dy> [button], scroll <x> <y> <amount>, frame, join, leave, screen, quit)");
            }
        } catch (Throwable t) {
            out.println("exception in \"" + line.trim() + "\":");
            t.printStackTrace(out);
        }
        if (client.field_1755 != before && !"screen".equals(a[0])) {
            out.println("screen: " + name(client.field_1755));
        }
        var played = client.method_1483().played();
        for (class_1109 sound : played.subList(Math.min(sounds, played.size()), played.size())) {
            out.println("sound: " + sound.sound().id() + " pitch " + sound.pitch() + " volume " + sound.volume());
        }
        out.flush();
        return goOn && client.isRunning();
    }

    /** One frame: in a world its render events, then the HUD; the open screen on top. */
    private static void frame(class_310 client, PrintStream out) {
        if (client.field_1687 != null) {
            class_4597.Recorder consumers = new class_4597.Recorder();
            WorldRenderContext.WorldRenderState state = new WorldRenderContext.WorldRenderState();
            state.field_63082 = new class_12075();
            WorldRenderContext context = WorldRenderContext.of(new class_4587(), consumers, new class_11659(), state);
            followCamera(client);
            com.mojang.blaze3d.systems.CommandEncoder.PASSES.clear();
            // Only these two world render events fire; in a real frame the Fabric API also fires
            // further stages before and after them.
            WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(context);
            WorldRenderEvents.END_MAIN.invoker().endMain(context);
            com.mojang.blaze3d.systems.RenderSystem.setModelViewMatrix(new org.joml.Matrix4f());
            out.println("world: AFTER_ENTITIES " + WorldRenderEvents.AFTER_ENTITIES.listeners().size()
                    + " listeners, END_MAIN " + WorldRenderEvents.END_MAIN.listeners().size() + " listeners");
            out.print(consumers.summary().indent(2));
            out.println("  gpu passes: " + com.mojang.blaze3d.systems.CommandEncoder.PASSES);
            com.mojang.blaze3d.systems.CommandEncoder.PASSES.clear();
        }
        int scale = client.method_22683().method_4495();
        class_332 context = new class_332(client.method_22683().method_4486(), client.method_22683().method_4502());
        float delta = client.method_61966().method_60637(false);
        if (client.field_1687 != null) {
            client.field_1705.method_1753(context, client.method_61966());
        }
        if (client.field_1755 != null) {
            client.field_1755.method_25394(context, (int) (client.field_1729.method_1603() / scale),
                    (int) (client.field_1729.method_1604() / scale), delta);
        }
        Map<String, Integer> counts = new TreeMap<>();
        Set<String> texts = new LinkedHashSet<>();
        Set<String> textures = new LinkedHashSet<>();
        Set<String> pipelines = new LinkedHashSet<>();
        for (class_332.Draw draw : context.draws()) {
            counts.merge(draw.kind(), 1, Integer::sum);
            if (draw.text() != null && draw.kind().equals("text")) texts.add("\"" + draw.text() + "\"");
            if (draw.texture() != null) textures.add(draw.texture());
            if (draw.pipeline() != null) pipelines.add(draw.pipeline());
        }
        out.println("frame: screen " + name(client.field_1755) + ", " + context.draws().size() + " draws " + counts);
        if (!texts.isEmpty()) out.println("  text: " + String.join(" ", texts));
        if (!textures.isEmpty()) out.println("  textures: " + String.join(" ", textures));
        if (!pipelines.isEmpty()) out.println("  pipelines: " + String.join(" ", pipelines));
    }

    /**
     * As the game's world render: the camera takes the player's place for this frame (backed off in
     * third person), and the world pass is drawn with the camera's rotation as model-view.
     */
    private static void followCamera(class_310 client) {
        if (client.field_1724 == null) return;
        net.minecraft.class_5498 view = client.field_1690.method_31044();
        net.minecraft.class_4184 camera = client.field_1773.method_19418();
        camera.method_19321(client.field_1687, client.field_1724, view != net.minecraft.class_5498.field_26664,
                view == net.minecraft.class_5498.field_26666, client.method_61966().method_60637(false));
        org.joml.Quaternionf rotation = new org.joml.Quaternionf().rotationYXZ(
                (float) Math.PI - (float) Math.toRadians(camera.method_19330()), (float) -Math.toRadians(camera.method_19329()), 0.0F);
        com.mojang.blaze3d.systems.RenderSystem.setModelViewMatrix(new org.joml.Matrix4f().rotation(rotation.conjugate()));
    }

    private static double d(String[] a, int i) {
        return Double.parseDouble(a[i]);
    }

    private static int button(String[] a, int i) {
        return a.length > i ? Integer.parseInt(a[i]) : 0;
    }

    private static String name(class_437 screen) {
        return screen == null ? "none" : screen.getClass().getName();
    }
}
