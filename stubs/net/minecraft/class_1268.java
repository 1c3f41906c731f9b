// Stand-in for the host (Minecraft): Hand.
package net.minecraft;

public enum class_1268 {
    /** Main hand. */
    field_5808,
    /** Off hand. */
    field_5810
}
