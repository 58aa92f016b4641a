// Stand-in for blaze3d's Std140Builder (com.mojang.blaze3d.buffers.Std140Builder): writes values into a ByteBuffer with std140 alignment.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;

/**
 * Only putVec4 exists here; the game's builder also writes scalars, other vectors and matrices.
 */
public final class Std140Builder {
    private final ByteBuffer buffer;
    private final int start;

    private Std140Builder(ByteBuffer buffer) {
        this.buffer = buffer;
        this.start = buffer.position();
    }

    public static Std140Builder intoBuffer(ByteBuffer buffer) {
        return new Std140Builder(buffer);
    }

    /** A vec4 is aligned to 16 bytes and takes 16 bytes. */
    public Std140Builder putVec4(float x, float y, float z, float w) {
        align(16);
        buffer.putFloat(x).putFloat(y).putFloat(z).putFloat(w);
        return this;
    }

    private void align(int alignment) {
        int offset = buffer.position() - start;
        int padded = (offset + alignment - 1) / alignment * alignment;
        buffer.position(start + padded);
    }
}
