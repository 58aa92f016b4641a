// Stand-in for blaze3d's RenderSystem (com.mojang.blaze3d.systems.RenderSystem): the one device, default uniforms and the sampler cache.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;

import net.minecraft.SamplerCache;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final SamplerCache SAMPLERS = new SamplerCache();
    // The game's per-frame globals (projection, fog, ...); here just named buffers.
    private static final GpuBuffer PROJECTION = DEVICE.createBuffer(() -> "Projection", 128, 64);
    private static final GpuBuffer FOG = DEVICE.createBuffer(() -> "Fog", 128, 48);
    private static final GpuBuffer GLOBALS = DEVICE.createBuffer(() -> "Globals", 128, 32);

    private RenderSystem() {
    }

    public static GpuDevice getDevice() {
        return DEVICE;
    }

    public static SamplerCache getSamplerCache() {
        return SAMPLERS;
    }

    /** Binds the uniforms every vanilla shader may read. */
    public static void bindDefaultUniforms(RenderPass pass) {
        pass.setUniform("Projection", PROJECTION);
        pass.setUniform("Fog", FOG);
        pass.setUniform("Globals", GLOBALS);
    }
}
