// Stand-in for the host (Minecraft): Session, the signed-in account.
package net.minecraft;

import java.util.Optional;
import java.util.UUID;

public class class_320 {
    private final String username;
    private final UUID uuid;
    private final String accessToken;

    public class_320(String username, UUID uuid, String accessToken, Optional<String> xuid, Optional<String> clientId) {
        // xuid and clientId are dropped, unlike Minecraft's Session, which keeps both.
        this.username = username;
        this.uuid = uuid;
        this.accessToken = accessToken;
    }

    public String method_1676() {
        return username;
    }

    public UUID uuid() {
        return uuid;
    }
}
