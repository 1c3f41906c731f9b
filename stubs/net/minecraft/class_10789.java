// Stand-in for the host (Minecraft): the kind of a pipeline uniform.
package net.minecraft;

public enum class_10789 {
    /** A uniform block backed by a buffer. */
    field_60031
}
