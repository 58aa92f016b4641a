// Stand-in for Minecraft's RegistryKeys (net.minecraft.class_7924): keys naming the registries the mod touches.
package net.minecraft;

public final class class_7924 {
    private class_7924() {
    }

    public static final class_5321<class_2378<class_1792>> field_41197 = class_5321.method_29180(class_2960.method_60655("minecraft", "item"));
    public static final class_5321<class_2378<class_2248>> field_41254 = class_5321.method_29180(class_2960.method_60655("minecraft", "block"));
    public static final class_5321<class_2378<class_1761>> field_44688 = class_5321.method_29180(class_2960.method_60655("minecraft", "item_group"));
}
