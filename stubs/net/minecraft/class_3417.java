// Stand-in for Minecraft's SoundEvents (net.minecraft.class_3417): the vanilla sounds the mod plays, each
// registered in Registries.SOUND_EVENT. Ids whose real name is not certain are written as
// "minecraft:sound.field_NNNNN"; the mod only needs distinct sounds. Those the game keeps as registry
// entries (RegistryEntry<SoundEvent>) are typed so here too, as the mod reads them with comp_349.
package net.minecraft;

public final class class_3417 {
    private class_3417() {}

    public static final class_3414 field_14550 = register("sound.field_14550");
    public static final class_3414 field_14572 = register("sound.field_14572");
    public static final class_3414 field_14576 = register("sound.field_14576");
    public static final class_3414 field_14588 = register("sound.field_14588");
    public static final class_3414 field_14606 = register("sound.field_14606");
    public static final class_3414 field_14622 = register("sound.field_14622");
    public static final class_3414 field_14627 = register("sound.field_14627");
    public static final class_3414 field_14669 = register("sound.field_14669");
    public static final class_3414 field_14671 = register("sound.field_14671");
    public static final class_3414 field_14702 = register("sound.field_14702");
    public static final class_3414 field_14703 = register("sound.field_14703");
    public static final class_3414 field_14706 = register("sound.field_14706");
    public static final class_3414 field_14709 = register("sound.field_14709");
    public static final class_6880<class_3414> field_14717 = entry("ambient.cave");
    public static final class_3414 field_14725 = register("sound.field_14725");
    public static final class_3414 field_14737 = register("sound.field_14737");
    public static final class_3414 field_14742 = register("sound.field_14742");
    public static final class_3414 field_14756 = register("sound.field_14756");
    public static final class_3414 field_14785 = register("sound.field_14785");
    public static final class_3414 field_14788 = register("sound.field_14788");
    public static final class_3414 field_14791 = register("sound.field_14791");
    public static final class_3414 field_14800 = register("sound.field_14800");
    public static final class_3414 field_14802 = register("sound.field_14802");
    public static final class_3414 field_14806 = register("sound.field_14806");
    public static final class_3414 field_14833 = register("sound.field_14833");
    public static final class_3414 field_14865 = register("sound.field_14865");
    public static final class_3414 field_14876 = register("sound.field_14876");
    public static final class_3414 field_14879 = register("sound.field_14879");
    public static final class_3414 field_14880 = register("sound.field_14880");
    public static final class_3414 field_14882 = register("sound.field_14882");
    public static final class_3414 field_14891 = register("sound.field_14891");
    public static final class_3414 field_14895 = register("sound.field_14895");
    public static final class_3414 field_14896 = register("sound.field_14896");
    public static final class_3414 field_14931 = register("sound.field_14931");
    public static final class_3414 field_14941 = register("sound.field_14941");
    public static final class_3414 field_14956 = register("sound.field_14956");
    public static final class_3414 field_14962 = register("sound.field_14962");
    public static final class_3414 field_14970 = register("sound.field_14970");
    public static final class_3414 field_14981 = register("sound.field_14981");
    public static final class_3414 field_14993 = register("sound.field_14993");
    public static final class_3414 field_14999 = register("sound.field_14999");
    public static final class_3414 field_15013 = register("sound.field_15013");
    public static final class_3414 field_15016 = register("sound.field_15016");
    public static final class_3414 field_15045 = register("sound.field_15045");
    public static final class_3414 field_15079 = register("sound.field_15079");
    public static final class_3414 field_15081 = register("block.glass.break");
    public static final class_3414 field_15095 = register("sound.field_15095");
    public static final class_3414 field_15119 = register("sound.field_15119");
    public static final class_6880<class_3414> field_15152 = entry("entity.generic.explode");
    public static final class_3414 field_15161 = register("sound.field_15161");
    public static final class_3414 field_15163 = register("sound.field_15163");
    public static final class_3414 field_15188 = register("sound.field_15188");
    public static final class_3414 field_15203 = register("sound.field_15203");
    public static final class_3414 field_15219 = register("sound.field_15219");
    public static final class_3414 field_15228 = register("sound.field_15228");
    public static final class_3414 field_15238 = register("sound.field_15238");
    public static final class_3414 field_17265 = register("sound.field_17265");
    public static final class_3414 field_17481 = register("item.book.page_turn");
    public static final class_3414 field_18311 = register("sound.field_18311");
    public static final class_3414 field_19167 = register("sound.field_19167");
    public static final class_3414 field_19344 = register("sound.field_19344");
    public static final class_3414 field_21070 = register("sound.field_21070");
    public static final class_3414 field_21074 = register("sound.field_21074");
    public static final class_6880<class_3414> field_21866 = entry("item.armor.equip_netherite");
    public static final class_6880<class_3414> field_23060 = entry("sound.field_23060");
    public static final class_3414 field_23116 = register("sound.field_23116");
    public static final class_3414 field_23118 = register("sound.field_23118");
    public static final class_3414 field_26940 = register("sound.field_26940");
    public static final class_3414 field_26942 = register("sound.field_26942");
    public static final class_3414 field_26947 = register("sound.field_26947");
    public static final class_3414 field_26980 = register("sound.field_26980");
    public static final class_3414 field_26982 = register("sound.field_26982");
    public static final class_3414 field_27851 = register("sound.field_27851");
    public static final class_3414 field_28558 = register("sound.field_28558");
    public static final class_3414 field_28601 = register("sound.field_28601");
    public static final class_3414 field_28973 = register("sound.field_28973");
    public static final class_3414 field_33433 = register("sound.field_33433");
    public static final class_3414 field_33438 = register("sound.field_33438");
    public static final class_3414 field_38068 = register("sound.field_38068");
    public static final class_3414 field_38830 = register("sound.field_38830");
    public static final class_3414 field_38831 = register("sound.field_38831");
    public static final class_3414 field_43154 = register("sound.field_43154");
    public static final class_3414 field_46934 = register("sound.field_46934");
    public static final class_3414 field_47193 = register("sound.field_47193");
    public static final class_6880<class_3414> field_49044 = entry("entity.wind_charge.wind_burst");
    public static final class_6880<class_3414> field_49049 = entry("entity.breeze.wind_burst");

    private static class_3414 register(String path) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }

    private static class_6880<class_3414> entry(String path) {
        // The stub wraps the value directly, while the game's entries are references taken from
        // the registry.
        return class_6880.method_40223(register(path));
    }
}
