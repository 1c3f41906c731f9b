// Stand-in for the host (Blaze3D): nothing reaches a GPU; pass labels are recorded, buffer writes copy bytes, the rest does nothing.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Supplier;

public class CommandEncoder {
    /** Labels of the render passes opened, in order; the launcher prints and clears them each world frame. */
    public static final List<String> PASSES = new ArrayList<>();

    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView target, OptionalInt clearColor) {
        PASSES.add(label.get());
        return new RenderPass();
    }

    /** Copies the data's remaining bytes into the slice; the data's position is left as it was. */
    public void writeToBuffer(GpuBufferSlice slice, ByteBuffer data) {
        // Data longer than the slice is cut to the slice's length here. The game's encoder throws
        // IllegalArgumentException when more bytes remain than the slice holds.
        int length = Math.min(slice.length(), data.remaining());
        data.duplicate().get(slice.buffer().data, slice.offset(), length);
    }

    /** Textures hold no pixels here, so a copy has nothing to move. */
    public void copyTextureToTexture(GpuTexture source, GpuTexture target, int mipLevel, int destX, int destY,
                                     int sourceX, int sourceY, int width, int height) {
    }

    public void clearColorTexture(GpuTexture texture, int color) {
    }
}
