// Stand-in for the host (Minecraft): Scoreboard; only passed through here.
package net.minecraft;

public class class_269 {
}
