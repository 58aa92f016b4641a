// Stand-in for blaze3d's GpuBuffer (com.mojang.blaze3d.buffers.GpuBuffer): GPU memory kept as a real ByteBuffer.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class GpuBuffer {
    private final String label;
    private final int usage;
    private final ByteBuffer data;
    private boolean mapped;

    public GpuBuffer(String label, int usage, int size) {
        this.label = label;
        this.usage = usage;
        // Native order, like the game's mapped GL buffers.
        this.data = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
    }

    public int size() {
        return data.capacity();
    }

    /** Host-side: the buffer's label. */
    public String label() {
        return label;
    }

    /** Host-side: a read-only copy of the whole buffer, in the buffer's byte order. */
    public ByteBuffer contents() {
        ByteBuffer copy = data.duplicate().order(data.order());
        copy.clear();
        return copy.asReadOnlyBuffer().order(data.order());
    }

    /** Used by the command encoder: maps the buffer; a buffer cannot be mapped twice at once. */
    public MappedView map(boolean read, boolean write) {
        if (mapped) throw new IllegalStateException("buffer " + label + " is already mapped");
        mapped = true;
        ByteBuffer view = data.duplicate().order(data.order());
        view.clear();
        ByteBuffer given = write ? view : view.asReadOnlyBuffer().order(data.order());
        return new MappedView() {
            private boolean closed;

            @Override
            public ByteBuffer data() {
                if (closed) throw new IllegalStateException("mapped view of " + label + " is closed");
                return given;
            }

            @Override
            public void close() {
                if (!closed) {
                    closed = true;
                    mapped = false;
                }
            }
        };
    }

    @Override
    public String toString() {
        return "GpuBuffer[" + label + ", " + size() + " bytes]";
    }

    /** A CPU view of a mapped buffer; closing it unmaps the buffer. */
    public interface MappedView extends AutoCloseable {
        ByteBuffer data();

        @Override
        void close();
    }
}
