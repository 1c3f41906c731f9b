/*
 * Immutable holder for one stored username; uuid() derives a name-based (version 3) UUID from
 * "OfflinePlayer:" plus the name on each call.
 */
package dev.torbenor.account;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class StoredAccount {
    private final String username;

    public StoredAccount(String username) {
        this.username = username;
    }

    public String username() {
        return this.username;
    }

    public UUID uuid() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + this.username).getBytes(StandardCharsets.UTF_8));
    }
}
