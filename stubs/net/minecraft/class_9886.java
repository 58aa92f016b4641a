// Stand-in for Minecraft's ToolMaterial (net.minecraft.class_9886): durability, speed and damage bonus of a tool tier.
package net.minecraft;

/**
 * No block or repair tags, unlike the game's.
 */
public record class_9886(int durability, float speed, float attackDamageBonus, int enchantmentValue) {
    /** NETHERITE */
    public static final class_9886 field_52590 = new class_9886(2031, 9.0F, 4.0F, 15);
}
