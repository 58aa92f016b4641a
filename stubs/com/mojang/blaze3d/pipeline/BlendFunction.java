// Stand-in for blaze3d's BlendFunction (com.mojang.blaze3d.pipeline.BlendFunction): a named blend mode.
package com.mojang.blaze3d.pipeline;

/**
 * This stub holds only a name; the game's record holds the four blend factors.
 */
public record BlendFunction(String name) {
    // Additive blend used for glowing effects.
    public static final BlendFunction LIGHTNING = new BlendFunction("lightning");
    // Ordinary alpha blend.
    public static final BlendFunction TRANSLUCENT = new BlendFunction("translucent");
}
