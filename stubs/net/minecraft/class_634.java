// Stand-in for the host (Minecraft): ClientPlayNetworkHandler. There is no server: chat and commands are
// printed as what would be sent; only the local player is listed.
package net.minecraft;

import java.util.UUID;

public class class_634 {
    public void method_45729(String message) {
        System.out.println("[host] would send chat: " + message);
    }

    public void method_45730(String command) {
        System.out.println("[host] would send command: /" + command);
    }

    /** The local player's entry; no latency is measured, so it reads 0. */
    public class_640 method_2871(UUID uuid) {
        class_746 player = class_310.method_1551().field_1724;
        return player != null && uuid.equals(player.method_5667()) ? new class_640(0) : null;
    }
}
