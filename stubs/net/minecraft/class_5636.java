// Stand-in for the host (Minecraft): CameraSubmersionType; the camera here is never under water.
package net.minecraft;

/**
 * The game also has water, lava and powder snow cases.
 */
public enum class_5636 {
    /** Not submerged. */
    field_27888
}
