// Stand-in for Minecraft's Blocks (net.minecraft.class_2246): the vanilla blocks the mod uses, each
// registered in Registries.BLOCK under a readable vanilla id. Where the intermediary name's real block
// is not certain, the id is a sensible guess from how the mod uses it (the mod only needs distinct
// values with the right traits).
package net.minecraft;

import java.util.function.Function;

import net.minecraft.class_4970.Support;

/**
 * Registers a fixed subset of vanilla blocks, each under its minecraft id, with hardness,
 * resistance, light level and a few traits set through small presets; the game's Blocks registers
 * every vanilla block, and no preset here sets the sounds, map colors or tool needs that the game
 * gives many of them.
 */
public final class class_2246 {
    private class_2246() {}

    // --- air and fluids ---
    public static final class_2248 field_10124 = register("air", settings().air());
    /**
     * Water and lava are plain blocks here with no level property, while in the game they are
     * fluid blocks whose states carry a level.
     */
    public static final class_2248 field_10382 = register("water", settings().liquid(class_3610.WATER).strength(100.0F));
    public static final class_2248 field_10164 = register("lava",
            settings().liquid(class_3610.LAVA).strength(100.0F).method_9631(state -> 15));

    // --- ground ---
    public static final class_2248 field_10340 = register("stone", solid(1.5F, 6.0F));
    public static final class_2248 field_10115 = register("andesite", solid(1.5F, 6.0F));
    public static final class_2248 field_10445 = register("cobblestone", solid(2.0F, 6.0F));
    public static final class_2248 field_9989 = register("mossy_cobblestone", solid(2.0F, 6.0F));
    public static final class_2248 field_10416 = register("cracked_stone_bricks", solid(1.5F, 6.0F));
    /**
     * A plain block with no properties, unlike the game's grass block, which has its own class and
     * a snowy property.
     */
    public static final class_2248 field_10219 = register("grass_block", solid(0.6F, 0.6F));
    public static final class_2248 field_10566 = register("dirt", solid(0.5F, 0.5F));
    public static final class_2248 field_10253 = register("coarse_dirt", solid(0.5F, 0.5F));
    public static final class_2248 field_10520 = register("podzol", solid(0.5F, 0.5F));
    public static final class_2248 field_28681 = register("rooted_dirt", solid(0.5F, 0.5F));
    public static final class_2248 field_28685 = register("moss_block", solid(0.1F, 0.1F));
    public static final class_2248 field_10102 = register("sand", solid(0.5F, 0.5F));
    public static final class_2248 field_10255 = register("gravel", solid(0.6F, 0.6F));
    public static final class_2248 field_10460 = register("clay", solid(0.6F, 0.6F));
    public static final class_2248 field_27165 = register("tuff", solid(1.5F, 6.0F));
    public static final class_2248 field_27114 = register("calcite", solid(0.75F, 0.75F));
    /**
     * Registered as a plain block, so it has no axis property here, while the game builds
     * deepslate as a pillar block that has one.
     */
    public static final class_2248 field_29031 = register("deepslate", solid(3.0F, 6.0F));
    public static final class_2248 field_29223 = register("cobbled_deepslate", solid(3.5F, 6.0F));
    public static final class_2248 field_29222 = register("polished_deepslate", solid(3.5F, 6.0F));
    public static final class_2248 field_37574 = register("reinforced_deepslate", solid(55.0F, 1200.0F));
    public static final class_2248 field_29032 = register("smooth_basalt", solid(1.25F, 4.2F));
    public static final class_2248 field_22091 = register("basalt", class_2465::new, solid(1.25F, 4.2F));
    public static final class_2248 field_23869 = register("blackstone", solid(1.5F, 6.0F));
    public static final class_2248 field_23873 = register("polished_blackstone", solid(2.0F, 6.0F));
    public static final class_2248 field_23880 = register("gilded_blackstone", solid(1.5F, 6.0F));
    /**
     * A plain block here; in the game magma has its own class, which hurts entities standing on
     * it.
     */
    public static final class_2248 field_10092 = register("magma_block", solid(0.5F, 0.5F).method_9631(state -> 3));
    public static final class_2248 field_10540 = register("obsidian", solid(50.0F, 1200.0F));
    public static final class_2248 field_22423 = register("crying_obsidian", solid(50.0F, 1200.0F).method_9631(state -> 10));
    public static final class_2248 field_10471 = register("end_stone", solid(3.0F, 9.0F));
    public static final class_2248 field_10462 = register("end_stone_bricks", solid(3.0F, 9.0F));
    public static final class_2248 field_10286 = register("purpur_block", solid(1.5F, 6.0F));
    public static final class_2248 field_10505 = register("purpur_pillar", class_2465::new, solid(1.5F, 6.0F));
    public static final class_2248 field_10242 = register("prismarine", solid(1.5F, 6.0F));
    public static final class_2248 field_10235 = register("prismarine_bricks", solid(1.5F, 6.0F));
    public static final class_2248 field_10011 = register("dark_prismarine", solid(1.5F, 6.0F));
    public static final class_2248 field_10458 = register("black_concrete", solid(1.8F, 1.8F));
    public static final class_2248 field_27159 = register("amethyst_block", solid(1.5F, 1.5F));

    // --- metal and gem blocks, light blocks ---
    public static final class_2248 field_10085 = register("iron_block", solid(5.0F, 6.0F));
    public static final class_2248 field_10205 = register("gold_block", solid(3.0F, 6.0F));
    public static final class_2248 field_10201 = register("diamond_block", solid(5.0F, 6.0F));
    public static final class_2248 field_10234 = register("emerald_block", solid(5.0F, 6.0F));
    public static final class_2248 field_9978 = register("smooth_quartz", solid(2.0F, 6.0F));
    public static final class_2248 field_10174 = register("sea_lantern", solid(0.3F, 0.3F).method_9631(state -> 15));
    public static final class_2248 field_10455 = register("end_rod",
            settings().strength(0.0F).partial().method_9631(state -> 14))
            .addProperty(class_2741.field_12525, class_2350.field_11036);

    // --- ice and snow ---
    public static final class_2248 field_10295 = register("ice", solid(0.5F, 0.5F).nonOpaque());
    public static final class_2248 field_10225 = register("packed_ice", solid(0.5F, 0.5F));
    public static final class_2248 field_10384 = register("blue_ice", solid(2.8F, 2.8F));
    public static final class_2248 field_10491 = register("snow_block", solid(0.2F, 0.2F));
    /** The snow layer: replaceable, one layer has no collision, eight make a full block. */
    public static final class_2248 field_10477 = register("snow", class_2488::new,
            settings().strength(0.1F).replaceable().support(Support.BELOW));

    // --- glass ---
    public static final class_2248 field_10033 = register("glass", glass());
    public static final class_2248 field_27115 = register("tinted_glass", glass());
    public static final class_2248 field_10087 = register("white_stained_glass", glass());
    public static final class_2248 field_10574 = register("magenta_stained_glass", glass());
    public static final class_2248 field_10271 = register("light_blue_stained_glass", glass());
    public static final class_2248 field_10248 = register("cyan_stained_glass", glass());
    public static final class_2248 field_10399 = register("purple_stained_glass", glass());
    public static final class_2248 field_10060 = register("blue_stained_glass", glass());
    public static final class_2248 field_9997 = register("black_stained_glass", glass());

    // --- wood ---
    public static final class_2248 field_10010 = register("oak_log", class_2465::new, solid(2.0F, 2.0F));
    /** Roots, not a pillar: the mod checks for the axis property before setting it. */
    public static final class_2248 field_37546 = register("mangrove_roots", solid(0.7F, 0.7F).nonOpaque())
            .addProperty(class_2741.field_12508, false);
    /**
     * Only one property is declared on these leaves, while the game's leaves have their own class
     * and also carry distance and waterlogged properties.
     */
    public static final class_2248 field_10035 = register("oak_leaves", leaves())
            .addProperty(class_2741.field_12514, false);
    public static final class_2248 field_28674 = register("flowering_azalea_leaves", leaves())
            .addProperty(class_2741.field_12514, false);

    // --- plants (no collision, replaceable unless noted) ---
    public static final class_2248 field_10479 = register("short_grass", plant());
    public static final class_2248 field_10214 = register("tall_grass", plant());
    public static final class_2248 field_10112 = register("fern", plant());
    public static final class_2248 field_10313 = register("large_fern", plant());
    public static final class_2248 field_10428 = register("dead_bush", plant());
    /**
     * A plain block with no properties here; the game's fire has its own class, with an age and a
     * property for each side it can burn on.
     */
    public static final class_2248 field_10036 = register("fire",
            settings().noCollision().replaceable().support(Support.BELOW).method_9631(state -> 15));
    /** A thin carpet: not replaceable and still something to stand on. */
    public static final class_2248 field_28680 = register("moss_carpet",
            settings().strength(0.1F).partial().support(Support.BELOW));
    public static final class_2248 field_28686 = register("hanging_roots",
            settings().noCollision().replaceable().support(Support.ABOVE))
            .addProperty(class_2741.field_12508, false);

    // --- amethyst growths (face away from the block they grow on) ---
    public static final class_2248 field_27161 = crystal("amethyst_cluster", 5);
    public static final class_2248 field_27162 = crystal("large_amethyst_bud", 4);

    // --- sea floor: corals and fans are waterlogged plants, the pickle a small cluster ---
    public static final class_2248 field_10053 = coral("tube_coral_fan");
    public static final class_2248 field_10079 = coral("brain_coral_fan");
    public static final class_2248 field_10427 = coral("bubble_coral_fan");
    public static final class_2248 field_10551 = coral("fire_coral_fan");
    public static final class_2248 field_10005 = coral("horn_coral_fan");
    public static final class_2248 field_10448 = coral("brain_coral");
    public static final class_2248 field_10097 = coral("bubble_coral");
    public static final class_2248 field_10221 = coral("horn_coral");
    public static final class_2248 field_10125 = coral("tube_coral");
    public static final class_2248 field_10618 = coral("fire_coral");
    public static final class_2248 field_10296 = coral("dead_tube_coral");
    /** Glows only under water, brighter with more pickles. */
    public static final class_2248 field_10476 = register("sea_pickle", class_2472::new,
            settings().partial().support(Support.BELOW).method_9631(state ->
                    Boolean.TRUE.equals(state.getEntries().get(class_2741.field_12508))
                            ? 3 + 3 * state.get(class_2741.PICKLES) : 0));

    // --- cakes ---
    public static final class_2248 field_10183 = register("cake", class_2272::new, cake());
    public static final class_2248 field_27142 = candleCake("candle_cake");
    public static final class_2248 field_27143 = candleCake("white_candle_cake");
    public static final class_2248 field_27144 = candleCake("orange_candle_cake");
    public static final class_2248 field_27145 = candleCake("magenta_candle_cake");
    public static final class_2248 field_27146 = candleCake("light_blue_candle_cake");
    public static final class_2248 field_27147 = candleCake("yellow_candle_cake");
    public static final class_2248 field_27148 = candleCake("lime_candle_cake");
    public static final class_2248 field_27149 = candleCake("pink_candle_cake");
    public static final class_2248 field_27152 = candleCake("cyan_candle_cake");
    public static final class_2248 field_27153 = candleCake("purple_candle_cake");
    public static final class_2248 field_27157 = candleCake("red_candle_cake");

    // --- settings presets ---

    private static class_4970.class_2251 settings() {
        return class_4970.class_2251.method_9637();
    }

    private static class_4970.class_2251 solid(float hardness, float resistance) {
        return settings().method_9629(hardness, resistance);
    }

    private static class_4970.class_2251 glass() {
        return settings().strength(0.3F).nonOpaque();
    }

    private static class_4970.class_2251 leaves() {
        return settings().strength(0.2F).nonOpaque();
    }

    private static class_4970.class_2251 plant() {
        return settings().noCollision().replaceable().support(Support.BELOW);
    }

    private static class_4970.class_2251 cake() {
        return settings().strength(0.5F).partial().support(Support.BELOW);
    }

    private static class_2248 crystal(String name, int light) {
        return register(name, settings().strength(1.5F).partial().support(Support.BEHIND).method_9631(state -> light))
                .addProperty(class_2741.field_12525, class_2350.field_11036)
                .addProperty(class_2741.field_12508, false);
    }

    private static class_2248 coral(String name) {
        return register(name, settings().noCollision().support(Support.BELOW))
                .addProperty(class_2741.field_12508, true);
    }

    private static class_2248 candleCake(String name) {
        return register(name, class_5545::new, cake().method_9631(state -> state.get(class_2741.LIT) ? 3 : 0));
    }

    // --- registration ---

    private static class_2248 register(String name, class_4970.class_2251 settings) {
        return register(name, class_2248::new, settings);
    }

    private static class_2248 register(String name, Function<class_4970.class_2251, class_2248> factory,
                                       class_4970.class_2251 settings) {
        class_5321<class_2248> key = class_5321.method_29179(class_7924.field_41254, class_2960.method_60655("minecraft", name));
        return class_2378.method_39197(class_7923.field_41175, key, factory.apply(settings.method_63500(key)));
    }
}
