// Stand-in for the host (Blaze3D): the GPU device; buffers are plain objects and pipelines need no compiling.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.nio.ByteBuffer;
import java.util.function.Supplier;

public class GpuDevice {
    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder();
    }

    public GpuBuffer createBuffer(Supplier<String> label, int usage, long size) {
        return new GpuBuffer(label, usage, size);
    }

    /** A buffer sized to the data's remaining bytes, holding a copy of them. */
    public GpuBuffer createBuffer(Supplier<String> label, int usage, ByteBuffer data) {
        GpuBuffer buffer = new GpuBuffer(label, usage, data.remaining());
        data.duplicate().get(buffer.data);
        return buffer;
    }

    /** There is no shader compiler here; nothing to do. */
    public void precompilePipeline(RenderPipeline pipeline) {
    }
}
