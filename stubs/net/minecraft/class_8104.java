// Stand-in for Minecraft's Brightness (net.minecraft.class_8104): a display entity's fixed block and
// sky light levels.
package net.minecraft;

public record class_8104(int block, int sky) {
}
