// Stand-in for the host (Minecraft): ChatHud; there are no chat messages here, so it draws nothing.
package net.minecraft;

public class class_338 {
    public void method_75804(class_332 context, class_327 textRenderer, int currentTick, int mouseX, int mouseY,
                             boolean focused, boolean hasScreen) {
    }
}
