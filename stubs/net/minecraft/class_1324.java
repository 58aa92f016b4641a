// Stand-in for Minecraft's EntityAttributeInstance (net.minecraft.class_1324): a base value and the
// modifiers on top of it, keyed by id.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1324 {
    private final class_1320 attribute;
    private double baseValue;
    private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();

    public class_1324(class_1320 attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.defaultValue;
    }

    /** hasModifier */
    public boolean method_6196(class_2960 id) {
        return modifiers.containsKey(id);
    }

    /** removeModifier: true when one was there. */
    public boolean method_6200(class_2960 id) {
        return modifiers.remove(id) != null;
    }

    /** addTemporaryModifier: adding a second modifier with the same id is an error, as in the game. */
    public void method_26835(class_1322 modifier) {
        if (modifiers.containsKey(modifier.id)) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        modifiers.put(modifier.id, modifier);
    }

    /** setBaseValue */
    public void method_6192(double value) {
        this.baseValue = value;
    }

    /** getValue: base plus added values, then base multiples, then total multipliers, clamped. */
    public double method_6194() {
        double base = baseValue;
        for (class_1322 m : modifiers.values()) {
            if (m.operation == class_1322.class_1323.field_6328) {
                base += m.value;
            }
        }
        double value = base;
        for (class_1322 m : modifiers.values()) {
            if (m.operation == class_1322.class_1323.field_6330) {
                value += base * m.value;
            }
        }
        for (class_1322 m : modifiers.values()) {
            if (m.operation == class_1322.class_1323.field_6331) {
                value *= 1.0 + m.value;
            }
        }
        return Math.max(attribute.min, Math.min(attribute.max, value));
    }
}
