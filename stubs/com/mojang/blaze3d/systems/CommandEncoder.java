// Stand-in for blaze3d's CommandEncoder (com.mojang.blaze3d.systems.CommandEncoder): maps buffers, copies textures, opens render passes.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.OptionalInt;
import java.util.function.Supplier;

public final class CommandEncoder {
    private final GpuDevice device;

    CommandEncoder(GpuDevice device) {
        this.device = device;
    }

    public GpuBuffer.MappedView mapBuffer(GpuBuffer buffer, boolean read, boolean write) {
        return buffer.map(read, write);
    }

    public void copyTextureToTexture(GpuTexture source, GpuTexture destination, int mipLevel,
                                     int destX, int destY, int sourceX, int sourceY, int width, int height) {
        if (source == null || destination == null) throw new IllegalArgumentException("copy with a null texture");
        // The copied rectangle must fit inside both textures, as the GPU requires.
        if (sourceX + width > source.getWidth(mipLevel) || sourceY + height > source.getHeight(mipLevel)
                || destX + width > destination.getWidth(mipLevel) || destY + height > destination.getHeight(mipLevel)) {
            throw new IllegalArgumentException("texture copy out of bounds: " + source + " -> " + destination);
        }
        // No pixels move here, unlike the game's encoder: the copy is only logged with its two
        // textures and size, and the mip level and offsets are dropped from the log.
        device.recordCopy(source, destination, width, height);
    }

    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView colorTarget, OptionalInt clearColor) {
        RenderPass pass = new RenderPass(label.get(), colorTarget, clearColor);
        device.recordPass(pass);
        return pass;
    }
}
