// Stand-in for Minecraft's EquipmentType (net.minecraft.class_8051): the armour piece kinds.
package net.minecraft;

public enum class_8051 {
    /** HELMET */
    field_41934,
    /** CHESTPLATE */
    field_41935,
    /** LEGGINGS */
    field_41936,
    /** BOOTS */
    field_41937,
    /** BODY (animal armour) */
    field_48838
}
