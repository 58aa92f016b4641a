// Stand-in for Minecraft's Registries (net.minecraft.class_7923): the global registries the mod registers into.
package net.minecraft;

public final class class_7923 {
    private class_7923() {
    }

    public static final class_2378<class_3414> field_41172 = new class_2370<>(class_5321.method_29180(class_2960.method_60655("minecraft", "sound_event")));
    /**
     * This registry is plain here, while Minecraft's BLOCK registry is defaulted to air like ITEM.
     */
    public static final class_2378<class_2248> field_41175 = new class_2370<>(class_7924.field_41254);
    /** ITEM: defaulted, as in the game: an id it does not hold answers air. */
    public static final class_2378<class_1792> field_41178 = new class_2370<>(class_7924.field_41197) {
        @Override
        public class_1792 method_63535(class_2960 id) {
            class_1792 item = super.method_63535(id);
            return item != null ? item : class_1799.field_8037.method_7909();
        }
    };
    public static final class_2378<class_2396<?>> field_41180 = new class_2370<>(class_5321.method_29180(class_2960.method_60655("minecraft", "particle_type")));
    public static final class_2378<class_1761> field_44687 = new class_2370<>(class_7924.field_44688);
    public static final class_2378<class_9331<?>> field_49658 = new class_2370<>(class_5321.method_29180(class_2960.method_60655("minecraft", "data_component_type")));
}
