// Stand-in for the host (Minecraft): the setup of a RenderLayer; it is its own builder here.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public class class_12247 {
    public final RenderPipeline pipeline;
    public boolean sorted;
    public int bufferSize;

    private class_12247(RenderPipeline pipeline) {
        this.pipeline = pipeline;
    }

    public static class_12247 method_75927(RenderPipeline pipeline) {
        return new class_12247(pipeline);
    }

    /** Marks the layer's quads as sorted back to front (translucent). */
    public class_12247 method_75937() {
        sorted = true;
        return this;
    }

    public class_12247 method_75929(int bufferSize) {
        this.bufferSize = bufferSize;
        return this;
    }

    public class_12247 method_75938() {
        return this;
    }
}
