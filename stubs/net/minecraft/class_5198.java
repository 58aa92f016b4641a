// Stand-in for Minecraft's GameRules.Category (net.minecraft.class_5198): the group a game rule is listed under.
package net.minecraft;

public enum class_5198 {
    /** The category the mod's terrain rule is listed under. */
    field_24095
}
