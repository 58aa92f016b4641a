// Stand-in for blaze3d's RenderPass (com.mojang.blaze3d.systems.RenderPass): records the pipeline, bindings and draws made in it.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;

public final class RenderPass implements AutoCloseable {
    /** One recorded draw, with the state bound when it was made. */
    public record Draw(RenderPipeline pipeline, Map<String, GpuBuffer> uniforms,
                       Map<String, GpuTextureView> textures, int firstVertex, int vertexCount) {
    }

    private final String label;
    private final GpuTextureView colorTarget;
    private final OptionalInt clearColor;
    private final List<Draw> draws = new ArrayList<>();
    private final Map<String, GpuBuffer> uniforms = new LinkedHashMap<>();
    private final Map<String, GpuTextureView> textures = new LinkedHashMap<>();
    private final Map<String, GpuSampler> samplers = new LinkedHashMap<>();
    private RenderPipeline pipeline;
    private boolean closed;

    RenderPass(String label, GpuTextureView colorTarget, OptionalInt clearColor) {
        this.label = label;
        this.colorTarget = colorTarget;
        this.clearColor = clearColor;
    }

    public void setPipeline(RenderPipeline pipeline) {
        checkOpen();
        this.pipeline = pipeline;
    }

    public void setUniform(String name, GpuBuffer buffer) {
        checkOpen();
        uniforms.put(name, buffer);
    }

    public void bindTexture(String name, GpuTextureView texture, GpuSampler sampler) {
        checkOpen();
        textures.put(name, texture);
        samplers.put(name, sampler);
    }

    public void draw(int firstVertex, int vertexCount) {
        checkOpen();
        if (pipeline == null) throw new IllegalStateException("draw without a pipeline in pass " + label);
        // The game refuses draws whose pipeline needs a sampler or uniform that was not bound.
        for (String sampler : pipeline.getSamplers()) {
            if (!textures.containsKey(sampler)) {
                throw new IllegalStateException("missing sampler " + sampler + " for " + pipeline);
            }
        }
        for (String uniform : pipeline.getUniforms().keySet()) {
            if (!uniforms.containsKey(uniform)) {
                throw new IllegalStateException("missing uniform " + uniform + " for " + pipeline);
            }
        }
        // Nothing is drawn, unlike the game's pass: the draw is only logged with the pipeline, the
        // range and copies of the bound uniforms and textures, and the bound samplers are left out
        // of the record.
        draws.add(new Draw(pipeline, Map.copyOf(uniforms), Map.copyOf(textures), firstVertex, vertexCount));
    }

    @Override
    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) throw new IllegalStateException("render pass " + label + " is closed");
    }

    // Host-side readers.
    public String label() { return label; }
    public List<Draw> draws() { return Collections.unmodifiableList(draws); }
}
