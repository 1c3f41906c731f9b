// Stand-in for the host (Minecraft): the network backend a server ping uses (native transport or not).
package net.minecraft;

public record class_12239(boolean nativeTransport) {
    public static class_12239 method_75867(boolean useNativeTransport) {
        return new class_12239(useNativeTransport);
    }
}
