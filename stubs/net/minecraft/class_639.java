// Stand-in for the host (Minecraft): ServerAddress, "host[:port]" with 25565 as the default port.
package net.minecraft;

public record class_639(String host, int port) {
    public static class_639 method_2950(String address) {
        int colon = address.lastIndexOf(':');
        if (colon > 0 && address.indexOf(':') == colon) {
            try {
                // On a bad port the game's parse gives an invalid address instead of this
                // fallback.
                return new class_639(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
            } catch (NumberFormatException ignored) {
                // an unparsable port falls back to the whole text as host
            }
        }
        return new class_639(address, 25565);
    }
}
