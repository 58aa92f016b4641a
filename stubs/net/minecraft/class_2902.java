// Stand-in for Minecraft's Heightmap (net.minecraft.class_2902): only its Type is used, to ask World.getTopY.
package net.minecraft;

public final class class_2902 {
    private class_2902() {
    }

    /** Heightmap.Type: which blocks count when looking for the top of a column. */
    public enum class_2903 {
        /**
         * Only two of the game's heightmap types exist in this stub.
         */
        field_13202, // WORLD_SURFACE: every non-air block
        field_13203  // MOTION_BLOCKING_NO_LEAVES: blocks that stop movement or hold fluid, leaves excluded
    }
}
