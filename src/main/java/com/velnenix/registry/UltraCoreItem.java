/*
 * Subclass of class_1792, used by ULTRA_CORE and PRIMORDIAL_SHARD in ModItems, whose tooltip
 * override adds one line styled with class_124.field_1080.
 */
package com.velnenix.registry;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

/** Material item with a description tooltip. */
public class UltraCoreItem extends class_1792 {
    public UltraCoreItem(class_1792.class_1793 props) { super(props); }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 display,
                             Consumer<class_2561> tooltip, class_1836 flag) {
        // The key is method_7876() with ".desc" appended, so a base key "x" looks up "x.desc".
        // super is not called.
        tooltip.accept(class_2561.method_43471(method_7876() + ".desc").method_27692(class_124.field_1080));
    }
}
