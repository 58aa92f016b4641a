// Stand-in for Minecraft's ModelTransformationMode / item display context (net.minecraft.class_811).
package net.minecraft;

/**
 * Only NONE exists here; Minecraft's enum also has hand, head, GUI, ground and fixed modes.
 */
public enum class_811 {
    /** NONE: the item model untransformed (used for the nova charge's display entity). */
    field_4315
}
