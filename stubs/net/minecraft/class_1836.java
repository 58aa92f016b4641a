// Stand-in for Minecraft's TooltipType (net.minecraft.class_1836): whether a tooltip is basic or advanced (F3+H).
package net.minecraft;

public interface class_1836 {
    /** Host: the ordinary tooltip, as the game passes it when F3+H is off. */
    class_1836 BASIC = new class_1836() {
    };
}
