// Stand-in for Minecraft's MappableRingBuffer (net.minecraft.class_11285): a few GPU buffers used in turn, so the
// CPU writes one while the GPU may still read the others.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.function.Supplier;

public final class class_11285 {
    private static final int SIZE = 3;
    private final GpuBuffer[] buffers = new GpuBuffer[SIZE];
    private int current;

    public class_11285(Supplier<String> label, int usage, int size) {
        for (int i = 0; i < SIZE; i++) {
            int index = i;
            buffers[i] = RenderSystem.getDevice().createBuffer(() -> label.get() + " #" + index, usage, size);
        }
    }

    /** getBlocking: the buffer in use this frame. */
    public GpuBuffer method_71119() {
        // No fence wait happens here, unlike the game's blocking getter.
        return buffers[current];
    }

    /** rotate: moves to the next buffer. */
    public void method_71121() {
        current = (current + 1) % SIZE;
    }
}
