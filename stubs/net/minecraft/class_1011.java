// Stand-in for the host (Minecraft): NativeImage, ARGB pixels held for real; PNGs are read with ImageIO.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /** The last flag picks the host's allocator; there is only one here. */
    public class_1011(int width, int height, boolean useStb) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid image size " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static class_1011 method_4309(InputStream in) throws IOException {
        BufferedImage read = ImageIO.read(in);
        if (read == null) {
            throw new IOException("Not a readable image");
        }
        class_1011 image = new class_1011(read.getWidth(), read.getHeight(), false);
        read.getRGB(0, 0, image.width, image.height, image.pixels, 0, image.width);
        return image;
    }

    public static class_1011 method_49277(byte[] bytes) throws IOException {
        return method_4309(new ByteArrayInputStream(bytes));
    }

    public int method_4307() {
        return width;
    }

    public int method_4323() {
        return height;
    }

    public void method_61941(int x, int y, int argb) {
        // x is not checked against the width here, so x = width on row 0 lands on pixel (0, 1).
        // The game's NativeImage throws IllegalArgumentException for any pixel outside the image.
        pixels()[y * width + x] = argb;
    }

    /** Reads one pixel back (ARGB); for checks on what was painted. */
    public int getColorArgb(int x, int y) {
        return pixels()[y * width + x];
    }

    private int[] pixels() {
        if (pixels == null) {
            throw new IllegalStateException("Image is not allocated");
        }
        return pixels;
    }

    @Override
    public void close() {
        pixels = null;
    }
}
