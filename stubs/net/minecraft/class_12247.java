// Stand-in for Minecraft's RenderSetup (net.minecraft.class_12247): the pipeline, textures and buffer size of a render layer.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_12247 {
    private final RenderPipeline pipeline;
    private final Map<String, class_2960> textures;
    private final int expectedBufferSize;

    private class_12247(RenderPipeline pipeline, Map<String, class_2960> textures, int expectedBufferSize) {
        this.pipeline = pipeline;
        this.textures = Map.copyOf(textures);
        this.expectedBufferSize = expectedBufferSize;
    }

    public static Builder method_75927(RenderPipeline pipeline) {
        return new Builder(pipeline);
    }

    // Host-side readers.
    public RenderPipeline pipeline() { return pipeline; }
    public Map<String, class_2960> textures() { return textures; }

    /** Stand-in for RenderSetup.Builder. */
    public static final class Builder {
        private final RenderPipeline pipeline;
        private final Map<String, class_2960> textures = new LinkedHashMap<>();
        // The game's default buffer size for a layer.
        private int expectedBufferSize = 1536;

        private Builder(RenderPipeline pipeline) {
            this.pipeline = pipeline;
        }

        /** expectedBufferSize */
        public Builder method_75929(int bytes) {
            this.expectedBufferSize = bytes;
            return this;
        }

        /** texture(samplerName, id): the texture bound to that sampler when the layer draws. */
        public Builder method_75934(String sampler, class_2960 texture) {
            // A texture for a sampler the pipeline does not declare could never be read.
            if (!pipeline.getSamplers().contains(sampler)) {
                throw new IllegalArgumentException("pipeline " + pipeline + " has no sampler " + sampler);
            }
            textures.put(sampler, texture);
            return this;
        }

        /** build */
        public class_12247 method_75938() {
            return new class_12247(pipeline, textures, expectedBufferSize);
        }
    }
}
