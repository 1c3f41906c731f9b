// Stand-in for the host (Minecraft): SkyRendering; hooked by SkyRenderingMixin, draws nothing here.
package net.minecraft;

public class class_9975 {
    public void method_62302(int color) {
    }

    public void method_62306(class_4587 matrices, float tickProgress, int color) {
    }

    public void method_62305() {
    }
}
