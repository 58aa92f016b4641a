// Stand-in for Minecraft's MapColor (net.minecraft.class_3620): the colour a block shows on maps.
package net.minecraft;

public final class class_3620 {
    /** CLEAR: the default for blocks that set none. */
    static final class_3620 CLEAR = new class_3620(0, 0x000000);
    /** BLACK */
    public static final class_3620 field_16009 = new class_3620(29, 0x191919);

    private final int id;
    private final int color;

    private class_3620(int id, int color) {
        this.id = id;
        this.color = color;
    }

    @Override
    public String toString() {
        return "MapColor[" + id + ", #" + String.format("%06x", color) + "]";
    }
}
