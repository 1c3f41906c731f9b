// Stand-in for the host (Minecraft): WeatherRendering; hooked by WeatherRenderingMixin, draws nothing here.
package net.minecraft;

public class class_9976 {
    public void method_62320(class_4597 consumers, class_243 cameraPos, class_12077 state) {
    }
}
