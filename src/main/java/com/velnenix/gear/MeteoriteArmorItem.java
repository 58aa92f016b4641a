/*
 * Armor pieces whose only added behaviour is the tooltip: a styled set heading followed by the
 * item's translated description.
 */
package com.velnenix.gear;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

/** A piece of the meteorite set; its tooltip describes the set bonus. */
public class MeteoriteArmorItem extends class_1792 {
    public MeteoriteArmorItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 display,
                             Consumer<class_2561> tooltip, class_1836 flag) {
        tooltip.accept(class_2561.method_43471("tooltip.velnenix.meteorite_set")
            .method_27695(class_124.field_1065, class_124.field_1067));
        // Each newline-separated line of the translation becomes its own tooltip entry, indented
        // two spaces and styled with class_124.field_1080; a description without a newline gives
        // one line.
        for (String line : class_2561.method_43471(method_7876() + ".desc").getString().split("\n")) {
            tooltip.accept(class_2561.method_43470("  " + line).method_27692(class_124.field_1080));
        }
    }
}
