// Stand-in for the host (Blaze3D): a GPU texture, here only its label and size (no pixels are kept).
package com.mojang.blaze3d.textures;

public class GpuTexture {
    public final String label;
    public final int width;
    public final int height;

    public GpuTexture(String label, int width, int height) {
        this.label = label;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return label + "[" + width + "x" + height + "]";
    }
}
