// Stand-in for the host (Blaze3D): a byte range of a GpuBuffer, the target of CommandEncoder.writeToBuffer.
package com.mojang.blaze3d.buffers;

public record GpuBufferSlice(GpuBuffer buffer, int offset, int length) {
}
