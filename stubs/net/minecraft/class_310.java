// Stand-in for the host (Minecraft): MinecraftClient, the client singleton. It keeps the state the mod
// reads for real (screen, window, options, session, world, player, sound, resources, languages) and
// leaves rendering to recording stand-ins. The launcher drives it through tick() and the input stand-ins.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

import java.util.Optional;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

// MinecraftClientAccessor is woven into the client by the game's mixin loader; it is declared here so
// that AltManagerScreen's session swap (its cast to the accessor) runs on the stand-in.
public class class_310 implements Executor, dev.torbenor.mixin.MinecraftClientAccessor {
    private static class_310 instance;

    public class_437 field_1755;
    public class_638 field_1687;
    public class_746 field_1724;
    public class_239 field_1765;
    public final class_315 field_1690 = new class_315();
    public final class_329 field_1705 = new class_329();
    public final class_312 field_1729 = new class_312();
    public final class_309 keyboard = new class_309();
    public final class_327 field_1772 = new class_327();
    public final class_757 field_1773 = new class_757();
    private class_320 field_1726 = new class_320("Player", UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes()), "0",
            Optional.empty(), Optional.empty());

    private final class_1041 window = new class_1041();
    private final class_1076 languageManager = new class_1076();
    private final class_3300 resourceManager = class_3300.classpath();
    private final class_1144 soundManager = new class_1144();
    private final class_1060 textureManager = new class_1060();
    private final class_276 framebuffer = new class_6367("main", 1920, 1080, true);
    private final class_9779 tickCounter = new class_9779();
    private final class_898 entityRenderDispatcher = new class_898();
    private final class_1071 skinProvider = new class_1071();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Thread thread = Thread.currentThread();
    private class_634 networkHandler;
    private class_642 currentServer;
    private boolean running = true;

    public static synchronized class_310 method_1551() {
        if (instance == null) {
            instance = new class_310();
        }
        return instance;
    }

    /**
     * Opens a screen as the game does: the old screen's removed hook runs, the new one is initialised
     * with the scaled window size. Null with no world opens the title screen.
     */
    public void method_1507(class_437 screen) {
        if (screen == null && field_1687 == null) {
            screen = new class_442();
        }
        class_437 old = field_1755;
        if (old != null && screen != old) {
            old.method_25432();
        }
        field_1755 = screen;
        if (screen != null) {
            screen.init(this, window.method_4486(), window.method_4502());
        }
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public class_276 method_1522() {
        return framebuffer;
    }

    public class_9779 method_61966() {
        return tickCounter;
    }

    public class_898 method_1561() {
        return entityRenderDispatcher;
    }

    public class_1071 method_1582() {
        return skinProvider;
    }

    public class_1076 method_1526() {
        return languageManager;
    }

    public class_3300 method_1478() {
        return resourceManager;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public class_320 method_1548() {
        return field_1726;
    }

    public void setSession(class_320 session) {
        field_1726 = session;
    }

    /** The accessor's setter, as the woven one sets the session field. */
    @Override
    public void torbenor$setSession(class_320 session) {
        setSession(session);
    }

    public GameProfile method_53462() {
        return new GameProfile(field_1726.uuid(), field_1726.method_1676());
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public class_642 method_1558() {
        return currentServer;
    }

    /** Singleplayer when a world is joined without a server entry. */
    public boolean method_1542() {
        // Minecraft answers from whether its integrated server is running, not from the absent
        // server entry.
        return field_1687 != null && currentServer == null;
    }

    public int method_47599() {
        // Always 60 here, while Minecraft reports the frame rate it has measured.
        return 60;
    }

    /** Attacks what the crosshair targets; the stand-in world has no hit logic, so nothing is hit. */
    public boolean method_1536() {
        return false;
    }

    public void method_1592() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /** Queues a task for the client thread; it runs on the next tick. */
    public void method_63588(Runnable task) {
        tasks.add(task);
    }

    /** Runs at once on the client thread, else queues for the next tick. */
    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    /** One client tick: queued tasks, the screen's tick, then END_CLIENT_TICK listeners. */
    public void tick() {
        thread = Thread.currentThread();
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        if (field_1755 != null) {
            field_1755.method_25393();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Joins a world (the launcher's "join"): a network handler, and the server entry when given. */
    public void joinWorld(class_638 world, class_746 player, class_642 server) {
        field_1687 = world;
        field_1724 = player;
        currentServer = server;
        networkHandler = new class_634();
        method_1507(null);
    }

    /** Leaves the world (the launcher's "leave", the pause menu's disconnect): DISCONNECT fires first. */
    public void leaveWorld() {
        if (networkHandler != null) {
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(networkHandler, this);
        }
        field_1687 = null;
        field_1724 = null;
        currentServer = null;
        networkHandler = null;
        method_1507(null);
    }
}
