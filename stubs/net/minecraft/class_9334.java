// Stand-in for Minecraft's DataComponentTypes (net.minecraft.class_9334): the vanilla stack components the mod sets.
package net.minecraft;

public final class class_9334 {
    private class_9334() {
    }

    /** ENCHANTMENT_GLINT_OVERRIDE: forces the enchantment glint on or off. */
    public static final class_9331<Boolean> field_49641 = register("enchantment_glint_override");

    /** ITEM_MODEL: id of the model the stack is drawn with. */
    public static final class_9331<class_2960> field_54199 = register("item_model");

    private static <T> class_9331<T> register(String path) {
        // Unlike the game's, these components get no codecs.
        return class_2378.method_10230(class_7923.field_49658, class_2960.method_60655("minecraft", path),
                class_9331.<T>method_57873().method_57880());
    }
}
