// Stand-in for Minecraft's ParticleFactory (net.minecraft.class_707): makes a particle from its options.
package net.minecraft;

public interface class_707<T extends class_2394> {
    /** createParticle(options, world, x, y, z, velocityX, velocityY, velocityZ, random); null makes no particle. */
    class_703 method_3090(T options, class_638 world, double x, double y, double z,
                          double velocityX, double velocityY, double velocityZ, class_5819 random);
}
