// Stand-in for blaze3d's GpuTexture (com.mojang.blaze3d.textures.GpuTexture): a labelled texture of a size; no pixels.
package com.mojang.blaze3d.textures;

public final class GpuTexture {
    private final String label;
    private final int width;
    private final int height;

    public GpuTexture(String label, int width, int height) {
        this.label = label;
        this.width = width;
        this.height = height;
    }

    public int getWidth(int mipLevel) {
        return width >> mipLevel;
    }

    public int getHeight(int mipLevel) {
        return height >> mipLevel;
    }

    @Override
    public String toString() {
        return label + " " + width + "x" + height;
    }
}
