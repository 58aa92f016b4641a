// Stand-in for Minecraft's VoxelShape (net.minecraft.class_265): a block's collision shape, here only empty or not.
package net.minecraft;

public final class class_265 {
    /** No collision at all: air, fluids, plants, a single snow layer. */
    static final class_265 EMPTY = new class_265(true);
    /** Anything that can be stood on or bumped into. */
    static final class_265 SOLID = new class_265(false);

    private final boolean empty;

    private class_265(boolean empty) {
        this.empty = empty;
    }

    /** isEmpty */
    public boolean method_1110() {
        return empty;
    }

    @Override
    public String toString() {
        return empty ? "empty" : "solid";
    }
}
