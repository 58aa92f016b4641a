/*
 * Registers the mod's blocks, each paired with a block item of the same name in the mod namespace.
 * METEORITE is created during static initialisation through register, so the empty init only needs
 * to be called to load the class and run that registration. Each block item shows one extra
 * tooltip line.
 */
package com.velnenix.registry;

import com.velnenix.VelneNix;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class ModBlocks {

    /**
     * The properties set a map colour, a tool requirement, strength values 8 and 1200, light level
     * 7 for every state, a sound group, and a predicate that is true for every state and position.
     * The item gets the rarity passed last.
     */
    public static final class_2248 METEORITE = register("meteorite", class_2248::new,
            class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16009)
                    .method_29292()
                    .method_9629(8.0F, 1200.0F)
                    .method_9631(state -> 7)
                    .method_9626(class_2498.field_22151)
                    .method_26249((state, level, pos) -> true),
            class_1814.field_8903);

    private ModBlocks() {
    }

    /** Registers a block together with its block item, which shows a ".desc" tooltip line. */
    private static class_2248 register(String name, Function<class_4970.class_2251, class_2248> factory,
                                       class_4970.class_2251 properties, class_1814 rarity) {
        // The registry key is attached to the properties before the factory runs, because the
        // block is built from those properties.
        class_5321<class_2248> key = class_5321.method_29179(class_7924.field_41254, VelneNix.id(name));
        class_2248 block = class_2378.method_39197(class_7923.field_41175, key, factory.apply(properties.method_63500(key)));
        class_5321<class_1792> itemKey = class_5321.method_29179(class_7924.field_41197, VelneNix.id(name));
        class_2378.method_39197(class_7923.field_41178, itemKey, new class_1747(block,
                new class_1792.class_1793().method_63686(itemKey).method_63685().method_7894(rarity)) {
            @Override
            public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 display,
                                     Consumer<class_2561> tooltip, class_1836 flag) {
                // The tooltip key is the item's translation key with .desc appended.
                tooltip.accept(class_2561.method_43471(method_7876() + ".desc")
                        .method_27692(class_124.field_1080));
            }
        });
        return block;
    }

    public static void init() {
    }
}
