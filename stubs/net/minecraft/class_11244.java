// Stand-in for the host (Minecraft): a simple GUI element render state, implemented by the mod's custom GUI draws.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public interface class_11244 {
    /** Emits the element's vertices. */
    void method_70917(class_4588 consumer);

    RenderPipeline comp_4055();

    class_11231 comp_4056();

    /** Scissor rectangle, or null. */
    class_8030 comp_4069();

    /** Screen bounds. */
    class_8030 comp_4274();
}
