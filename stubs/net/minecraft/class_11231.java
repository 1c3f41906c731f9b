// Stand-in for the host (Minecraft): the textures a GUI element samples (none, or one view with its sampler).
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTextureView;

public final class class_11231 {
    private static final class_11231 EMPTY = new class_11231(null, null);

    public final GpuTextureView texture;
    public final class_12137 sampler;

    private class_11231(GpuTextureView texture, class_12137 sampler) {
        this.texture = texture;
        this.sampler = sampler;
    }

    public static class_11231 method_70899() {
        return EMPTY;
    }

    public static class_11231 method_70900(GpuTextureView texture, class_12137 sampler) {
        return new class_11231(texture, sampler);
    }
}
