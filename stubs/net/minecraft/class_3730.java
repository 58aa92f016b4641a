// Stand-in for Minecraft's SpawnReason (net.minecraft.class_3730): why an entity was created.
package net.minecraft;

public enum class_3730 {
    /** TRIGGERED: the reason the mod passes when it creates entities itself. */
    field_16461
}
