/*
 * Shared test launcher. start runs once per JVM: it makes a temp game dir, publishes it in the
 * torbenor.gameDir property and calls Main.start. run executes launcher command lines in-process
 * while teeing System.out into a buffer it returns. restart spawns a second JVM on the same dir
 * and classpath, feeds it commands and quit, and returns its output. start and run are
 * synchronized, so commands from parallel callers never interleave.
 */
package dev.torbenor;

import net.minecraft.client.main.Main;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/**
 * Test fixture: the mod started through the launcher's own path, in this JVM, on a temp game dir.
 * All tests share it (and the mod's static state), so each sets up the screen, world and modules it needs.
 */
public final class Game {
    /**
     * Set by the first start before the launcher runs; once set, start returns at once.
     */
    private static Path gameDir;

    private Game() {
    }

    /** Once per JVM: a fresh temp game dir, then the launcher's start (entrypoints, title screen). */
    public static synchronized void start() {
        if (gameDir != null) return;
        try {
            gameDir = Files.createTempDirectory("torbenor-game");
            // Set before Main.start so the launcher runs on the temp dir; restart passes the same
            // property to its child.
            System.setProperty("torbenor.gameDir", gameDir.toString());
            Main.start(System.out);
        } catch (Exception e) {
            throw new IllegalStateException("launcher start failed", e);
        }
    }

    /** Runs launcher command lines in this JVM; returns everything they printed (System.out included). */
    public static synchronized String run(String... commands) {
        start();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream original = System.out;
        // Stand-ins and the mod's log print to System.out, so it is caught too, and still shown.
        PrintStream both = new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                buffer.write(b);
                original.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                buffer.write(b, off, len);
                original.write(b, off, len);
            }
        }, true, StandardCharsets.UTF_8);
        System.setOut(both);
        try {
            for (String command : commands) {
                // A command for which Main.execute returns false stops the rest of the list.
                if (!Main.execute(command, both)) break;
            }
        } finally {
            both.flush();
            System.setOut(original);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    /** The temp game dir; config/ under it holds the stores. */
    public static Path gameDir() {
        start();
        return gameDir;
    }

    /**
     * A new JVM running the launcher on the same game dir with these commands, then quit (so its
     * shutdown hooks run); returns its standard output.
     */
    public static String restart(String... commands) {
        start();
        ProcessBuilder builder = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dtorbenor.gameDir=" + gameDir, "-cp", System.getProperty("java.class.path"),
                Main.class.getName());
        // Stderr goes to this process's stderr, so the returned string is stdout only.
        builder.redirectError(ProcessBuilder.Redirect.INHERIT);
        try {
            Process process = builder.start();
            // Closing the stream after quit gives the child end of input.
            try (OutputStream in = process.getOutputStream()) {
                for (String command : commands) in.write((command + "\n").getBytes(StandardCharsets.UTF_8));
                in.write("quit\n".getBytes(StandardCharsets.UTF_8));
            }
            // Read to the end before waiting, so a full pipe cannot stall the child.
            String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (!process.waitFor(60, TimeUnit.SECONDS)) {
                // A hung child is killed, and its output so far goes into the message.
                process.destroyForcibly();
                throw new IllegalStateException("launcher did not end:\n" + out);
            }
            return out;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before rethrowing unchecked.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }
}
