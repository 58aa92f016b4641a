// Stand-in for Minecraft's EquipmentAsset (net.minecraft.class_10394): the type of armour-model asset keys.
package net.minecraft;

public interface class_10394 {
}
