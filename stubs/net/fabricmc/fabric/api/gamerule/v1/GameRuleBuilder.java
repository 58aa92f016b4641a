// Stand-in for Fabric API's GameRuleBuilder (net.fabricmc.fabric.api.gamerule.v1): builds and registers a
// game rule for a mod.
package net.fabricmc.fabric.api.gamerule.v1;

import net.minecraft.class_12279;
import net.minecraft.class_1928;
import net.minecraft.class_2960;
import net.minecraft.class_5198;

public final class GameRuleBuilder<T> {
    private final T defaultValue;
    private class_5198 category;

    private GameRuleBuilder(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    /** A true/false rule with its default. */
    public static GameRuleBuilder<Boolean> forBoolean(boolean defaultValue) {
        return new GameRuleBuilder<>(defaultValue);
    }

    /** The category the rule is listed under. */
    public GameRuleBuilder<T> category(class_5198 category) {
        this.category = category;
        return this;
    }

    /** Makes the rule and registers it, so every world answers its default until set. */
    public class_12279<T> buildAndRegister(class_2960 id) {
        return class_1928.register(new class_12279<>(id, category, defaultValue));
    }
}
