// Stand-in for the host (Fabric Loader): game and config dirs; no other mods are loaded here.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** run/ under the working dir, or the torbenor.gameDir system property, so tests can use a temp dir. */
    public Path getGameDir() {
        return Path.of(System.getProperty("torbenor.gameDir", "run")).toAbsolutePath();
    }

    /** Created on demand, as the loader has it ready before any mod class loads. */
    public Path getConfigDir() {
        Path dir = getGameDir().resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    public boolean isModLoaded(String id) {
        // Every id answers false here, this mod's own too. Fabric Loader answers true for any
        // loaded mod.
        return false;
    }

    /** The stand-in loads the mod from the classpath without a container, so callers take their fallback. */
    public Optional<ModContainer> getModContainer(String id) {
        return Optional.empty();
    }
}
