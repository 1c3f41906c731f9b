// Stand-in for the host (Minecraft): KeyInput, a key event: GLFW key code, scan code, modifier bits.
package net.minecraft;

public record class_11908(int comp_4795, int scancode, int comp_4797) {
}
