// Stand-in for Minecraft's GameRule (net.minecraft.class_12279, late 1.21): one registered rule, with its
// id, category and default value. Each world's class_1928 holds the current values.
package net.minecraft;

public final class class_12279<T> {
    private final class_2960 id;
    private final class_5198 category;
    private final T defaultValue;

    /** Host/Fabric side: made by GameRuleBuilder, then registered with class_1928.register. */
    public class_12279(class_2960 id, class_5198 category, T defaultValue) {
        this.id = id;
        this.category = category;
        this.defaultValue = defaultValue;
    }

    public class_2960 id() {
        return id;
    }

    public class_5198 category() {
        return category;
    }

    public T defaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
