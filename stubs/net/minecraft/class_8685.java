// Stand-in for the host (Minecraft): SkinTextures, a player's skin assets.
package net.minecraft;

public record class_8685(class_8685.Texture comp_1626) {
    /** The body skin asset; its host class id is not named by the tree, so it is nested here. */
    public record Texture(class_2960 comp_3627) {
    }
}
