// Stand-in for the host (Minecraft): SplashTextRenderer, the yellow line beside the title logo.
package net.minecraft;

public class class_8519 {
    private final String text;

    public class_8519(String text) {
        this.text = text;
    }

    public void method_51453(class_332 context, int screenWidth, class_327 textRenderer, float alpha) {
        // Drawn flat; the game tilts the splash and makes it pulse.
        context.method_25300(textRenderer, text, screenWidth / 2 + 90, 70, 0xFFFF00 | Math.round(alpha * 255.0f) << 24);
    }
}
