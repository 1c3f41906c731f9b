// Stand-in for the host (Minecraft): the render command queue entity renderers submit to; nothing is queued here.
package net.minecraft;

public class class_11659 {
}
