// Stand-in for the host (Minecraft): Sprite, a region of a texture atlas; only passed through here.
package net.minecraft;

public class class_1058 {
}
