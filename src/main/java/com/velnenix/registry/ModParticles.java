/*
 * Registers one particle type, GLOW, under the "glow" id using GlowParticleOptions' CODEC and
 * STREAM_CODEC; the empty init() only forces this static registration to run.
 */
package com.velnenix.registry;

import com.velnenix.VelneNix;
import com.velnenix.fx.GlowParticleOptions;

import net.fabricmc.fabric.api.particle.v1.FabricParticleTypes;
import net.minecraft.class_2378;
import net.minecraft.class_2396;
import net.minecraft.class_7923;

public final class ModParticles {
    private ModParticles() {}

    public static final class_2396<GlowParticleOptions> GLOW = class_2378.method_10230(class_7923.field_41180,
            VelneNix.id("glow"),
            FabricParticleTypes.complex(true, GlowParticleOptions.CODEC, GlowParticleOptions.STREAM_CODEC));

    public static void init() {}
}
