// Stand-in for Minecraft's Framebuffer (net.minecraft.class_276): a render target with a colour texture of a size.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

public class class_276 {
    private final String name;
    /** textureWidth */
    public int field_1482;
    /** textureHeight */
    public int field_1481;
    private GpuTexture colorAttachment;
    private GpuTextureView colorAttachmentView;

    protected class_276(String name, int width, int height) {
        this.name = name;
        allocate(width, height);
    }

    /** resize: makes a new colour texture of the new size. */
    public void method_1234(int width, int height) {
        // The old colour texture is not released here, while the game's resize frees its textures
        // before making new ones.
        allocate(width, height);
    }

    /** getColorAttachment */
    public GpuTexture method_30277() {
        return colorAttachment;
    }

    /** getColorAttachmentView */
    public GpuTextureView method_71639() {
        return colorAttachmentView;
    }

    private void allocate(int width, int height) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("framebuffer size " + width + "x" + height);
        field_1482 = width;
        field_1481 = height;
        colorAttachment = new GpuTexture(name + " / Color", width, height);
        colorAttachmentView = new GpuTextureView(colorAttachment);
    }

    @Override
    public String toString() {
        return name + " " + field_1482 + "x" + field_1481;
    }
}
