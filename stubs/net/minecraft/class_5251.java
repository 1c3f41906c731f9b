// Stand-in for the host (Minecraft): TextColor, an RGB text colour.
package net.minecraft;

public final class class_5251 {
    private final int rgb;

    private class_5251(int rgb) {
        this.rgb = rgb;
    }

    public static class_5251 of(int rgb) {
        return new class_5251(rgb);
    }

    public int method_27716() {
        return rgb;
    }
}
