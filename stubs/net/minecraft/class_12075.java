// Stand-in for the host (Minecraft): the camera's render state; only passed through here.
package net.minecraft;

public class class_12075 {
}
