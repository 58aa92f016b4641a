// Stand-in for blaze3d's GpuDevice (com.mojang.blaze3d.systems.GpuDevice): makes buffers and command encoders, and keeps a log for the host.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.textures.GpuTexture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

public final class GpuDevice {
    /** A recorded texture copy. */
    public record Copy(GpuTexture source, GpuTexture destination, int width, int height) {
    }

    private final List<RenderPass> passes = new ArrayList<>();
    private final List<Copy> copies = new ArrayList<>();

    GpuDevice() {
    }

    /**
     * Each call gives a new encoder bound to this device's log, whereas the game's device hands
     * back its one shared encoder.
     */
    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder(this);
    }

    public GpuBuffer createBuffer(Supplier<String> label, int usage, int size) {
        GpuBuffer buffer = new GpuBuffer(label.get(), usage, size);
        return buffer;
    }

    void recordPass(RenderPass pass) {
        passes.add(pass);
    }

    void recordCopy(GpuTexture source, GpuTexture destination, int width, int height) {
        copies.add(new Copy(source, destination, width, height));
    }

    // Host-side readers and reset.
    public List<RenderPass> renderPasses() { return Collections.unmodifiableList(passes); }

    public void clearLog() {
        passes.clear();
        copies.clear();
    }
}
