// Stand-in for blaze3d's GpuTextureView (com.mojang.blaze3d.textures.GpuTextureView): a view of one texture.
package com.mojang.blaze3d.textures;

public final class GpuTextureView {
    private final GpuTexture texture;

    public GpuTextureView(GpuTexture texture) {
        this.texture = texture;
    }

    public GpuTexture texture() {
        return texture;
    }

    @Override
    public String toString() {
        return "view of " + texture;
    }
}
