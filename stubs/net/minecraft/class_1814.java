// Stand-in for Minecraft's Rarity (net.minecraft.class_1814): an item's rarity tier.
package net.minecraft;

public enum class_1814 {
    /** COMMON: the default of Item.Settings. */
    field_8906,
    /** UNCOMMON */
    field_8907,
    /** RARE */
    field_8903,
    /** EPIC */
    field_8904
}
