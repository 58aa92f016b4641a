// Stand-in for Minecraft's TooltipDisplayComponent (net.minecraft.class_10712): which tooltip parts an item stack shows.
package net.minecraft;

public final class class_10712 {
    /** Host: show everything, the game's default. */
    public static final class_10712 DEFAULT = new class_10712();

    private class_10712() {
    }
}
