// Stand-in for Minecraft's ParticleEffect (net.minecraft.class_2394): a particle to spawn, with its options.
package net.minecraft;

public interface class_2394 {
    /** getType */
    class_2396<?> method_10295();
}
