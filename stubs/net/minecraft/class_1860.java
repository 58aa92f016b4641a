// Stand-in for Minecraft's Recipe (net.minecraft.class_1860): what every recipe kind is.
package net.minecraft;

public interface class_1860 {
}
