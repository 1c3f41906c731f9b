// Stand-in for the host (Minecraft): NativeImageBackedTexture, a texture made from a NativeImage it owns.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.function.Supplier;

public class class_1043 extends class_1044 {
    private final String label;
    private class_1011 image;

    public class_1043(Supplier<String> label, class_1011 image) {
        this.label = label.get();
        this.image = image;
        method_4524();
    }

    /** Makes the GPU side (a sized texture object) from the image. */
    public void method_4524() {
        // No pixels reach the texture here. The game's version writes the image's pixels to it.
        if (image != null) {
            field_60597 = new GpuTextureView(new GpuTexture(label, image.method_4307(), image.method_4323()));
            field_63613 = RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST);
        }
    }

    @Override
    public void close() {
        if (image != null) {
            image.close();
            image = null;
        }
        super.close();
    }
}
