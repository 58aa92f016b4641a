/*
 * Builds a particle whose color pair, starting size, lifetime and optional spin come from
 * GlowParticleOptions at construction. Each method_3070 tick derives progress k from field_3866
 * over field_3847 to blend the color and fade the alpha, while method_18132 shrinks the size from
 * that same progress plus the partial tick. The nested Provider creates instances with the sprite
 * set it was given.
 */
package com.velnenix.client.particle;

import com.velnenix.fx.GlowParticleOptions;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3532;
import net.minecraft.class_3940;
import net.minecraft.class_4002;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

/**
 * A glow particle lit at full brightness. It shrinks, fades and shifts color over its short life;
 * style 1 also spins.
 */
@Environment(EnvType.CLIENT)
public class GlowParticle extends class_3940 {
    /**
     * 0xF0 sits in both 16-bit halves of this packed light value, and method_3068 returns it for
     * every partial tick.
     */
    private static final int FULL_BRIGHT = 0xF000F0;

    private final float r0, g0, b0, r1, g1, b1;
    private final float spin;

    protected GlowParticle(class_638 level, double x, double y, double z,
                           double dx, double dy, double dz, GlowParticleOptions options, class_4002 sprites) {
        super(level, x, y, z, sprites.method_18138(options.style(), 1));
        this.field_3852 = dx;
        this.field_3869 = dy;
        this.field_3850 = dz;
        this.field_28786 = 0.92F;                      // drag
        this.field_3844 = 0.0F;                        // no gravity
        this.field_3862 = false;
        // Size is 0.11 × scale × (0.85 + 0.30·n), where n is method_43057's result; scale 2 with n
        // = 0.5 gives 0.22.
        this.field_17867 = 0.11F * options.scale() * (0.85F + this.field_3840.method_43057() * 0.30F);
        this.field_3847 = 12 + this.field_3840.method_43048(10);

        // Start and end colors, 0..1 per channel.
        r0 = ((options.color() >> 16) & 0xFF) / 255f;
        g0 = ((options.color() >> 8) & 0xFF) / 255f;
        b0 = (options.color() & 0xFF) / 255f;
        r1 = ((options.toColor() >> 16) & 0xFF) / 255f;
        g1 = ((options.toColor() >> 8) & 0xFF) / 255f;
        b1 = (options.toColor() & 0xFF) / 255f;
        this.method_74305(r0, g0, b0);

        // Only SPARKLE gets a nonzero spin, (n − 0.5) × 0.5, added to the angle on every tick.
        this.spin = options.style() == GlowParticleOptions.SPARKLE ? (this.field_3840.method_43057() - 0.5f) * 0.5f : 0.0f;
        this.field_62637 = this.field_3840.method_43057() * (float) Math.PI * 2.0f;
        this.field_62638 = this.field_62637;
    }

    @Override
    public void method_3070() {
        super.method_3070();
        // The float cast keeps the division from truncating; field_3866 = 6 with field_3847 = 12
        // gives k = 0.5, so the color is halfway and the alpha is 0.75.
        float k = (float) this.field_3866 / this.field_3847; // 0 -> 1 over life
        // Color shifts linearly from color to toColor while the alpha fades out.
        method_74305(class_3532.method_16439(k, r0, r1), class_3532.method_16439(k, g0, g1), class_3532.method_16439(k, b0, b1));
        this.method_74308(1.0f - k * k);
        // field_62638 keeps the angle from before this tick's spin is added.
        this.field_62638 = this.field_62637;
        this.field_62637 += this.spin;
    }

    @Override
    public float method_18132(float partialTickTime) {
        // Shrinks towards zero over its life, fastest near the end.
        float k = class_3532.method_15363((this.field_3866 + partialTickTime) / this.field_3847, 0.0f, 1.0f);
        // Clamping stops the partial tick from pushing k past 1 and the size below zero; k = 0.5
        // gives 0.875 of field_17867.
        return this.field_17867 * (1.0f - k * k * k);
    }

    @Override
    public int method_3068(float partialTickTime) {
        return FULL_BRIGHT;
    }

    @Override
    protected class_3940.class_11941 method_74255() {
        return class_3940.class_11941.field_62641;
    }

    /**
     * Holds the sprite set given at construction and hands it, with the options, to every
     * GlowParticle it creates.
     */
    @Environment(EnvType.CLIENT)
    public static class Provider implements class_707<GlowParticleOptions> {
        private final class_4002 sprites;

        public Provider(class_4002 sprites) {
            this.sprites = sprites;
        }

        @Override
        public class_703 method_3090(GlowParticleOptions options, class_638 level,
                                      double x, double y, double z,
                                      double dx, double dy, double dz, class_5819 random) {
            return new GlowParticle(level, x, y, z, dx, dy, dz, options, sprites);
        }
    }
}
