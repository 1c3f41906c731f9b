// Stand-in for the host (Minecraft): AbstractTexture, a texture view plus sampler the GUI can sample.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTextureView;

public abstract class class_1044 implements AutoCloseable {
    protected GpuTextureView field_60597;
    protected class_12137 field_63613;

    /** The view, or null before anything was uploaded. */
    public GpuTextureView method_71659() {
        return field_60597;
    }

    public class_12137 method_75484() {
        return field_63613;
    }

    @Override
    public void close() {
        field_60597 = null;
    }
}
