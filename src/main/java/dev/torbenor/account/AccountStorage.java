/*
 * Keeps an in-memory list of usernames and persists it as a pretty-printed JSON array of strings
 * in the Fabric config directory. load replaces the list from disk, drops names that fail
 * validation and rewrites the file if any were dropped. add and remove change the list and save
 * straight away. save writes a temp sibling file and then moves it over the real one, so a failed
 * write leaves the previous file intact. Names are filtered through isValidUsername on load, add
 * and save.
 */
package dev.torbenor.account;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import dev.torbenor.TorbeNor;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3544;

public final class AccountStorage {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("torbenor_accounts.json");
    private static final Type LIST_TYPE = new TypeToken<List<String>>() {}.getType();

    /**
     * Shared mutable list; accounts() hands it out directly, so changes made through that
     * reference skip validation and are not saved until the next save call.
     */
    private final static List<StoredAccount> accounts = new ArrayList<>();

    private AccountStorage() {}

    /**
     * Example: "  Steve  " trims to "Steve" (5 characters) and passes if class_3544.method_57179
     * accepts it. "ab" is too short, and null returns false.
     */
    public static boolean isValidUsername(String username) {
        if (username == null) return false;
        String trimmed = username.trim();
        return trimmed.length() >= 3 && trimmed.length() <= 16 && class_3544.method_57179(trimmed);
    }

    public static void load() {
        accounts.clear();
        // With no file present, the list stays empty and nothing is written.
        if (!Files.isRegularFile(FILE)) return;
        boolean pruned = false;
        try (Reader reader = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
            // Gson returns null for an empty file, which the null check below turns into an empty
            // list.
            List<String> names = GSON.fromJson(reader, LIST_TYPE);
            if (names != null) {
                for (String name : names) {
                    if (isValidUsername(name)) {
                        // Names are stored trimmed. Duplicates that differ only in case are kept
                        // here, since only add checks for them.
                        accounts.add(new StoredAccount(name.trim()));
                    } else {
                        pruned = true;
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // A malformed file leaves the list empty, and pruned stays false, so the file is not
            // rewritten.
            TorbeNor.LOGGER.error("Failed to load accounts, starting empty: {}", e.getMessage());
        }
        // Rewrite the file once to drop entries that are not valid usernames.
        if (pruned) save();
    }

    public static void save() {
        // Never persist an entry that can't later be loaded as a valid username.
        List<String> names = new ArrayList<>();
        for (StoredAccount account : accounts) {
            if (isValidUsername(account.username())) names.add(account.username());
        }
        Path parent = FILE.getParent();
        if (parent != null) {
            try {
                Files.createDirectories(parent);
            } catch (IOException e) {
                TorbeNor.LOGGER.error("Failed to create directories for accounts: {}", e.getMessage());
                return;
            }
        }
        // Writes to torbenor_accounts.json.tmp in the same directory, so the move below stays
        // within one directory.
        Path tempFile = FILE.resolveSibling(FILE.getFileName().toString() + ".tmp");
        try {
            try (Writer writer = Files.newBufferedWriter(tempFile, StandardCharsets.UTF_8)) {
                GSON.toJson(names, LIST_TYPE, writer);
            }
            try {
                // Tries an atomic replace first; where the filesystem can't do that, a plain
                // replacing move is used instead.
                Files.move(tempFile, FILE, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(tempFile, FILE, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            TorbeNor.LOGGER.error("Failed to save accounts: {}", e.getMessage());
            try {
                // Removes a partial temp file after a failure; an error while deleting it is
                // ignored.
                Files.deleteIfExists(tempFile);
            } catch (IOException ignored) {
            }
        }
    }

    public static List<StoredAccount> accounts() {
        return accounts;
    }
    
    /**
     * Returns false for an invalid name or for a case-insensitive duplicate, so "steve" is
     * rejected if "Steve" is stored. Saves only on success.
     */
    public static boolean add(String username) {
        if (!isValidUsername(username)) return false;
        String clean = username.trim();
        for (StoredAccount account : accounts) {
            if (account.username().equalsIgnoreCase(clean)) {
                return false;
            }
        }
        accounts.add(new StoredAccount(clean));
        save();
        return true;
    }

    /**
     * StoredAccount does not override equals, so this removes that exact instance. save runs even
     * if the instance was not in the list.
     */
    public static void remove(StoredAccount account) {
        accounts.remove(account);
        save();
    }
}
