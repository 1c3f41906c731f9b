// Stand-in for the host (Minecraft): StatusEffectCategory; the tree only asks for the harmful one.
package net.minecraft;

public enum class_4081 {
    /** Harmful. */
    field_18272
}
