// Stand-in for the host (Blaze3D): a render pass; the renderer is not rebuilt, so every call does nothing.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTextureView;

import net.minecraft.class_12137;

public class RenderPass implements AutoCloseable {
    public void setPipeline(RenderPipeline pipeline) {
    }

    public void bindTexture(String name, GpuTextureView texture, class_12137 sampler) {
    }

    public void setVertexBuffer(int slot, GpuBuffer buffer) {
    }

    public void setUniform(String name, GpuBuffer buffer) {
    }

    public void draw(int first, int count) {
    }

    @Override
    public void close() {
    }
}
