// Stand-in for the host (Blaze3D): a render pipeline; it keeps the builder's settings and answers them.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_10789;
import net.minecraft.class_2960;

public final class RenderPipeline {
    private final Builder settings;

    private RenderPipeline(Builder settings) {
        this.settings = settings;
    }

    /** A builder that starts from the given snippets' settings, applied in order. */
    public static Builder builder(Snippet... snippets) {
        Builder builder = new Builder();
        for (Snippet snippet : snippets) {
            builder.apply(snippet.settings);
        }
        return builder;
    }

    public class_2960 getLocation() { return settings.location; }
    public class_2960 getVertexShader() { return settings.vertexShader; }
    public class_2960 getFragmentShader() { return settings.fragmentShader; }
    public List<String> getSamplers() { return List.copyOf(settings.samplers); }
    public List<String> getUniforms() { return List.copyOf(settings.uniforms); }
    public VertexFormat getVertexFormat() { return settings.vertexFormat; }
    public VertexFormat.class_5596 getVertexFormatMode() { return settings.mode; }
    /** Null when the pipeline does not blend. */
    public BlendFunction getBlendFunction() { return settings.blend; }
    public DepthTestFunction getDepthTestFunction() { return settings.depthTest; }
    public boolean isWriteDepth() { return settings.depthWrite == null || settings.depthWrite; }
    public boolean isCull() { return settings.cull == null || settings.cull; }

    @Override
    public String toString() {
        return String.valueOf(settings.location);
    }

    /** Shared settings that several pipelines start from. */
    public static final class Snippet {
        private final Builder settings;

        private Snippet(Builder settings) {
            this.settings = settings;
        }
    }

    /** Collects the settings; each call returns this builder. Null fields are unset. */
    public static final class Builder {
        private class_2960 location;
        private class_2960 vertexShader;
        private class_2960 fragmentShader;
        private final List<String> samplers = new ArrayList<>();
        private final List<String> uniforms = new ArrayList<>();
        private VertexFormat vertexFormat;
        private VertexFormat.class_5596 mode;
        private BlendFunction blend;
        private DepthTestFunction depthTest;
        private Boolean depthWrite;
        private Boolean cull;

        private Builder() {
        }

        private void apply(Builder other) {
            if (other.location != null) location = other.location;
            if (other.vertexShader != null) vertexShader = other.vertexShader;
            if (other.fragmentShader != null) fragmentShader = other.fragmentShader;
            samplers.addAll(other.samplers);
            uniforms.addAll(other.uniforms);
            if (other.vertexFormat != null) {
                vertexFormat = other.vertexFormat;
                mode = other.mode;
            }
            if (other.blend != null) blend = other.blend;
            if (other.depthTest != null) depthTest = other.depthTest;
            if (other.depthWrite != null) depthWrite = other.depthWrite;
            if (other.cull != null) cull = other.cull;
        }

        public Builder withLocation(class_2960 location) { this.location = location; return this; }
        public Builder withVertexShader(class_2960 shader) { this.vertexShader = shader; return this; }
        public Builder withFragmentShader(class_2960 shader) { this.fragmentShader = shader; return this; }
        public Builder withSampler(String name) { samplers.add(name); return this; }

        /** The uniform type is not modelled: only the block name is kept. */
        public Builder withUniform(String name, class_10789 type) { uniforms.add(name); return this; }

        public Builder withVertexFormat(VertexFormat format, VertexFormat.class_5596 mode) {
            this.vertexFormat = format;
            this.mode = mode;
            return this;
        }

        public Builder withBlend(BlendFunction blend) { this.blend = blend; return this; }
        public Builder withDepthTestFunction(DepthTestFunction test) { this.depthTest = test; return this; }
        public Builder withDepthWrite(boolean write) { this.depthWrite = write; return this; }
        public Builder withCull(boolean cull) { this.cull = cull; return this; }

        /** Copies the settings, so later builder calls do not change the built pipeline. */
        public RenderPipeline build() {
            // Nothing is checked here. The game's build() throws IllegalStateException when the
            // location, either shader, or the vertex format or mode is unset, so a pipeline that
            // builds here may still fail to build in the game.
            Builder copy = new Builder();
            copy.apply(this);
            return new RenderPipeline(copy);
        }

        /** Settings shared as a snippet; used by the stand-in pipeline registry. */
        public Snippet buildSnippet() {
            Builder copy = new Builder();
            copy.apply(this);
            return new Snippet(copy);
        }
    }
}
