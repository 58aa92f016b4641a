// Stand-in for blaze3d's RenderPipeline (com.mojang.blaze3d.pipeline.RenderPipeline): a plain record of shaders and render state.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_10789;
import net.minecraft.class_2960;

public final class RenderPipeline {
    private final String location;
    private final String vertexShader;
    private final String fragmentShader;
    private final List<String> samplers;
    private final Map<String, class_10789> uniforms;
    private final BlendFunction blend;
    private final boolean depthWrite;
    private final boolean cull;
    private final DepthTestFunction depthTest;
    private final VertexFormat vertexFormat;
    private final VertexFormat.class_5596 drawMode;

    private RenderPipeline(Builder b) {
        this.location = b.location;
        this.vertexShader = b.vertexShader;
        this.fragmentShader = b.fragmentShader;
        this.samplers = List.copyOf(b.samplers);
        this.uniforms = Map.copyOf(b.uniforms);
        this.blend = b.blend;
        this.depthWrite = b.depthWrite;
        this.cull = b.cull;
        this.depthTest = b.depthTest;
        this.vertexFormat = b.vertexFormat;
        this.drawMode = b.drawMode;
    }

    /** Starts a pipeline from the given snippets; later snippets and builder calls override earlier values. */
    public static Builder builder(Snippet... snippets) {
        Builder b = new Builder();
        for (Snippet s : snippets) s.applyTo(b);
        return b;
    }

    public List<String> getSamplers() { return samplers; }
    public Map<String, class_10789> getUniforms() { return uniforms; }
    public VertexFormat getVertexFormat() { return vertexFormat; }
    public VertexFormat.class_5596 getVertexFormatMode() { return drawMode; }

    @Override
    public String toString() {
        return "RenderPipeline[" + location + "]";
    }

    /** A reusable partial pipeline (vanilla's shared pieces in RenderPipelines). */
    public static final class Snippet {
        private final Builder values;

        private Snippet(Builder values) {
            this.values = values;
        }

        /**
         * This stub copies only location, shaders, samplers, uniforms, blend and vertex format
         * from a snippet; its depth write, cull and depth test are ignored. In the game, a snippet
         * can carry those settings too, and builder(...) applies them.
         */
        private void applyTo(Builder b) {
            if (values.location != null) b.location = values.location;
            if (values.vertexShader != null) b.vertexShader = values.vertexShader;
            if (values.fragmentShader != null) b.fragmentShader = values.fragmentShader;
            b.samplers.addAll(values.samplers);
            b.uniforms.putAll(values.uniforms);
            if (values.blend != null) b.blend = values.blend;
            if (values.vertexFormat != null) {
                b.vertexFormat = values.vertexFormat;
                b.drawMode = values.drawMode;
            }
        }
    }

    public static final class Builder {
        private String location;
        private String vertexShader;
        private String fragmentShader;
        private final List<String> samplers = new ArrayList<>();
        private final Map<String, class_10789> uniforms = new LinkedHashMap<>();
        private BlendFunction blend;
        private boolean depthWrite = true;
        private boolean cull = true;
        private DepthTestFunction depthTest = DepthTestFunction.LEQUAL_DEPTH_TEST;
        private VertexFormat vertexFormat;
        private VertexFormat.class_5596 drawMode;

        private Builder() {
        }

        public Builder withLocation(class_2960 location) {
            this.location = location.toString();
            return this;
        }

        public Builder withVertexShader(String path) {
            this.vertexShader = vanilla(path);
            return this;
        }

        public Builder withVertexShader(class_2960 id) {
            this.vertexShader = id.toString();
            return this;
        }

        public Builder withFragmentShader(String path) {
            this.fragmentShader = vanilla(path);
            return this;
        }

        public Builder withFragmentShader(class_2960 id) {
            this.fragmentShader = id.toString();
            return this;
        }

        public Builder withSampler(String name) {
            samplers.add(name);
            return this;
        }

        public Builder withUniform(String name, class_10789 type) {
            uniforms.put(name, type);
            return this;
        }

        public Builder withBlend(BlendFunction blend) {
            this.blend = blend;
            return this;
        }

        public Builder withDepthWrite(boolean depthWrite) {
            this.depthWrite = depthWrite;
            return this;
        }

        public Builder withCull(boolean cull) {
            this.cull = cull;
            return this;
        }

        public Builder withDepthTestFunction(DepthTestFunction function) {
            this.depthTest = function;
            return this;
        }

        public Builder withVertexFormat(VertexFormat format, VertexFormat.class_5596 mode) {
            this.vertexFormat = format;
            this.drawMode = mode;
            return this;
        }

        public RenderPipeline build() {
            // A pipeline without a location or shaders cannot be compiled by the game.
            if (location == null) throw new IllegalStateException("pipeline without location");
            if (vertexShader == null || fragmentShader == null) {
                throw new IllegalStateException("pipeline " + location + " without shaders");
            }
            if (vertexFormat == null) throw new IllegalStateException("pipeline " + location + " without vertex format");
            return new RenderPipeline(this);
        }

        /** Used by the stand-in's RenderPipelines to make vanilla snippets. */
        public Snippet buildSnippet() {
            return new Snippet(this);
        }

        private static String vanilla(String path) {
            return path.contains(":") ? path : "minecraft:" + path;
        }
    }
}
