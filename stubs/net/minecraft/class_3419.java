// Stand-in for the host (Minecraft): SoundCategory; only the category the tree names.
package net.minecraft;

public enum class_3419 {
    field_15248
}
