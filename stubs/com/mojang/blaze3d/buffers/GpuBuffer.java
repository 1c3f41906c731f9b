// Stand-in for the host (Blaze3D): a GPU buffer, here a labelled byte array of the requested size.
package com.mojang.blaze3d.buffers;

import java.util.function.Supplier;

public class GpuBuffer implements AutoCloseable {
    public static final int USAGE_COPY_DST = 8;
    public static final int USAGE_VERTEX = 32;
    public static final int USAGE_UNIFORM = 128;

    public final String label;
    public final int usage;
    /** The contents; writes land here so a test can read back what was uploaded. */
    public final byte[] data;

    public GpuBuffer(Supplier<String> label, int usage, long size) {
        this.label = label.get();
        this.usage = usage;
        this.data = new byte[(int) size];
    }

    public GpuBufferSlice slice() {
        return new GpuBufferSlice(this, 0, data.length);
    }

    /** Nothing is held outside the Java heap here, so there is nothing to free. */
    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return label + "[" + data.length + " bytes]";
    }
}
