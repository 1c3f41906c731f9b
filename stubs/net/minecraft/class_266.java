// Stand-in for the host (Minecraft): ScoreboardObjective; only passed through here.
package net.minecraft;

public class class_266 {
}
