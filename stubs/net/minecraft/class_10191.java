// Stand-in for Minecraft's EquipmentAssetKeys / EquipmentModels (net.minecraft.class_10191): holds the registry key of equipment assets.
package net.minecraft;

public final class class_10191 {
    /** REGISTRY_KEY: the equipment-asset registry, "minecraft:equipment_asset". */
    public static final class_5321<? extends class_2378<class_10394>> field_55214 =
            class_5321.method_29180(class_2960.method_60655("minecraft", "equipment_asset"));

    private class_10191() {
    }
}
