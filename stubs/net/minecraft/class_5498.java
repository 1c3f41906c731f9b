// Stand-in for the host (Minecraft): Perspective, the camera view.
package net.minecraft;

/**
 * The game's third-person back view has no constant here.
 */
public enum class_5498 {
    /** First person. */
    field_26664,
    /** Third person, looking at the player's front. */
    field_26666
}
