// Stand-in for the host (Minecraft): GameVersion; only the protocol version is read.
package net.minecraft;

public interface class_6489 {
    int comp_4027();
}
