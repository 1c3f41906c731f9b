// Stand-in for the host (Blaze3D): a view of a GpuTexture, what render passes sample and draw into.
package com.mojang.blaze3d.textures;

public class GpuTextureView {
    public final GpuTexture texture;

    public GpuTextureView(GpuTexture texture) {
        this.texture = texture;
    }

    @Override
    public String toString() {
        return "view of " + texture;
    }
}
