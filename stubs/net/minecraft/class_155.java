// Stand-in for the host (Minecraft): SharedConstants, the running game version.
package net.minecraft;

public final class class_155 {
    /** The stand-in's own protocol number; no server is ever reached, so it only has to be stable. */
    private static final class_6489 VERSION = () -> 773;

    private class_155() {
    }

    public static class_6489 method_16673() {
        return VERSION;
    }
}
