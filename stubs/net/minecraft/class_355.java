// Stand-in for the host (Minecraft): PlayerListHud (the Tab list); it draws nothing here.
package net.minecraft;

public class class_355 {
    public void method_1919(class_332 context, int scaledWindowWidth, class_269 scoreboard, class_266 objective) {
    }
}
