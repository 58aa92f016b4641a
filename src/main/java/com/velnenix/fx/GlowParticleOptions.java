/*
 * Holds the settings of the mod's coloured particle in an immutable record: start and end colour,
 * size and a style number. A map codec and a stream codec serialise the same four fields. Every
 * instance reports the same particle type, whatever its style.
 */
package com.velnenix.fx;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.velnenix.registry.ModParticles;

import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Particule colorée : couleur de départ, couleur d'arrivée, taille et style
 * ({@link #ORB} ou {@link #SPARKLE}).
 */
public record GlowParticleOptions(int color, int toColor, float scale, int style) implements class_2394 {

    /**
     * These are the values for the style field. Neither codec limits style to these two numbers.
     */
    public static final int ORB = 0;
    public static final int SPARKLE = 1;

    /**
     * color, to_color and scale are required fields. If style is missing, it decodes as ORB.
     */
    public static final MapCodec<GlowParticleOptions> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.INT.fieldOf("color").forGetter(GlowParticleOptions::color),
            Codec.INT.fieldOf("to_color").forGetter(GlowParticleOptions::toColor),
            Codec.FLOAT.fieldOf("scale").forGetter(GlowParticleOptions::scale),
            Codec.INT.optionalFieldOf("style", ORB).forGetter(GlowParticleOptions::style)
    ).apply(i, GlowParticleOptions::new));

    /**
     * The four fields are written and read in this listed order, so any change to the order
     * changes the network layout on both sides.
     */
    public static final class_9139<class_9129, GlowParticleOptions> STREAM_CODEC = class_9139.method_56905(
            class_9135.field_49675, GlowParticleOptions::color,
            class_9135.field_49675, GlowParticleOptions::toColor,
            class_9135.field_48552, GlowParticleOptions::scale,
            class_9135.field_48550, GlowParticleOptions::style,
            GlowParticleOptions::new
    );

    @Override
    public class_2396<?> method_10295() {
        // Both styles share this single type, so only the style field tells them apart.
        return ModParticles.GLOW;
    }
}
