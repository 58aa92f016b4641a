// Stand-in for Minecraft's FluidState (net.minecraft.class_3610): the fluid a block state holds (none, water or lava).
package net.minecraft;

public final class class_3610 {
    static final class_3610 EMPTY = new class_3610("empty");
    static final class_3610 WATER = new class_3610("water");
    static final class_3610 LAVA = new class_3610("lava");

    private final String name;

    private class_3610(String name) {
        this.name = name;
    }

    /** isEmpty */
    public boolean method_15769() {
        return this == EMPTY;
    }

    @Override
    public String toString() {
        return name;
    }
}
