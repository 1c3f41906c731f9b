// Stand-in for the host (Minecraft): RenderPipelines, the registry of pipelines and the shared snippets.
package net.minecraft;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_10799 {
    /** Every registered pipeline by its location, in registration order. */
    public static final Map<class_2960, RenderPipeline> REGISTERED = new LinkedHashMap<>();

    /**
     * The snippets' shared contents (host uniforms and shaders) are not modelled; they only
     * need to exist so the mod's builders can start from them.
     */
    public static final RenderPipeline.Snippet field_60125 = RenderPipeline.builder().buildSnippet();
    public static final RenderPipeline.Snippet field_56860 = RenderPipeline.builder(field_60125).buildSnippet();

    /** Textured GUI quads, the pipeline DrawContext's texture draws use. */
    public static final RenderPipeline field_56883 = method_67887(RenderPipeline.builder(field_60125)
            .withLocation(class_2960.method_60656("pipeline/gui_textured"))
            .withSampler("Sampler0")
            .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382)
            .withBlend(BlendFunction.TRANSLUCENT)
            .build());

    private class_10799() {
    }

    public static RenderPipeline method_67887(RenderPipeline pipeline) {
        REGISTERED.put(pipeline.getLocation(), pipeline);
        return pipeline;
    }
}
