// Stand-in for the host (Minecraft): the weather render state; only passed through here.
package net.minecraft;

public class class_12077 {
}
