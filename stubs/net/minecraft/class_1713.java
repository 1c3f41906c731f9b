// Stand-in for the host (Minecraft): SlotActionType; only passed through here.
package net.minecraft;

public enum class_1713 {
}
