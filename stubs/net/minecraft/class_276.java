// Stand-in for the host (Minecraft): Framebuffer, colour and optional depth textures of a size.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

public abstract class class_276 {
    /** Framebuffers holding textures (made and not deleted), by name; the launcher reports them on leave. */
    public static final java.util.Set<class_276> ALLOCATED = new java.util.LinkedHashSet<>();

    private final String name;
    private final boolean useDepth;
    public int field_1482;
    public int field_1481;
    private GpuTexture color;
    private GpuTexture depth;
    private GpuTextureView colorView;
    private GpuTextureView depthView;

    protected class_276(String name, boolean useDepth) {
        this.name = name;
        this.useDepth = useDepth;
    }

    /** (Re)creates the attachments at the new size. */
    public void method_1234(int width, int height) {
        field_1482 = width;
        field_1481 = height;
        // A resize only replaces the textures without closing the old ones, unlike Minecraft,
        // which deletes the current attachments before making new ones.
        ALLOCATED.add(this);
        color = new GpuTexture(name + " / color", width, height);
        colorView = new GpuTextureView(color);
        if (useDepth) {
            depth = new GpuTexture(name + " / depth", width, height);
            depthView = new GpuTextureView(depth);
        }
    }

    public void method_1238() {
        // Only the references are dropped here, while Minecraft's delete closes the attachment
        // textures.
        ALLOCATED.remove(this);
        color = depth = null;
        colorView = depthView = null;
    }

    @Override
    public String toString() {
        return name;
    }

    public GpuTexture method_30277() {
        return color;
    }

    /** Null without a depth attachment. */
    public GpuTexture method_30278() {
        return depth;
    }

    public GpuTextureView method_71639() {
        return colorView;
    }

    public GpuTextureView method_71640() {
        return depthView;
    }
}
