// Stand-in for Minecraft's Item (net.minecraft.class_1792): an item type. It keeps what its Settings set
// and has the game's base behaviour for the hooks the mod overrides (pass / do nothing).
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.jspecify.annotations.Nullable;

public class class_1792 {
    private final class_5321<class_1792> registryKey;
    private final String translationKey;
    private final int maxCount;
    private final class_1814 rarity;
    private final boolean fireproof;
    private final Map<class_9331<?>, Object> components;
    private final class_9886 toolMaterial;
    private final float attackDamage;
    private final float attackSpeed;
    private final class_1741 armorMaterial;
    private final class_8051 equipmentType;

    public class_1792(class_1793 settings) {
        // As in the game: an item cannot be built before its registry key is set on the settings.
        if (settings.registryKey == null) {
            throw new NullPointerException("Item id not set");
        }
        this.registryKey = settings.registryKey;
        class_2960 id = settings.registryKey.method_29177();
        String prefix = settings.blockPrefixedKey ? "block" : "item";
        this.translationKey = prefix + "." + id.method_12836() + "." + id.method_12832().replace('/', '.');
        this.maxCount = settings.maxCount;
        this.rarity = settings.rarity;
        this.fireproof = settings.fireproof;
        this.components = Collections.unmodifiableMap(new LinkedHashMap<>(settings.components));
        this.toolMaterial = settings.toolMaterial;
        this.attackDamage = settings.attackDamage;
        this.attackSpeed = settings.attackSpeed;
        this.armorMaterial = settings.armorMaterial;
        this.equipmentType = settings.equipmentType;
    }

    // ---- hooks the mod overrides; the base does what the game's base item does ----

    /** use: a plain item does nothing when used. */
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        // This always passes, whereas the game's base use eats or equips when the stack has a
        // consumable or swappable equippable component.
        return class_1269.PASS;
    }

    /** useOnBlock */
    public class_1269 method_7884(class_1838 context) {
        return class_1269.PASS;
    }

    /** useOnEntity */
    public class_1269 method_7847(class_1799 stack, class_1657 user, class_1309 entity, class_1268 hand) {
        return class_1269.PASS;
    }

    /** postHit: called after the holder hits a living entity. */
    public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
    }

    /** inventoryTick: called each server tick for a stack in an entity's inventory (slot null outside equipment slots). */
    public void method_7888(class_1799 stack, class_3218 world, class_1297 entity, @Nullable class_1304 slot) {
    }

    /** appendTooltip: lines below the item name. */
    public void method_67187(class_1799 stack, class_9635 context, class_10712 displayComponent,
                             Consumer<class_2561> textConsumer, class_1836 type) {
    }

    /** getTranslationKey: "item.<namespace>.<path>" ("block." when the settings asked for it). */
    public String method_7876() {
        return translationKey;
    }

    // ---- host-side reads of what the Settings kept ----

    public class_1814 getRarity() {
        return rarity;
    }

    /** Default data components set through Settings.component. */
    public Map<class_9331<?>, Object> getComponents() {
        return components;
    }

    /** Attack damage as passed to Settings.sword (the game's modifier adds the material's bonus). */
    public float getAttackDamage() {
        return attackDamage;
    }

    @Override
    public String toString() {
        class_2960 id = registryKey.method_29177();
        return id.method_12836() + ":" + id.method_12832();
    }

    /** Item.Settings: a builder the item copies at construction. */
    public static class class_1793 {
        private class_5321<class_1792> registryKey;
        private boolean blockPrefixedKey;
        private int maxCount = 64;
        private class_1814 rarity = class_1814.field_8906;
        private boolean fireproof;
        private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();
        private class_9886 toolMaterial;
        private float attackDamage;
        private float attackSpeed;
        private class_1741 armorMaterial;
        private class_8051 equipmentType;

        public class_1793() {
        }

        /** maxCount */
        public class_1793 method_7889(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        /** rarity */
        public class_1793 method_7894(class_1814 rarity) {
            this.rarity = rarity;
            return this;
        }

        /** fireproof: the item entity survives fire and lava. */
        public class_1793 method_24359() {
            this.fireproof = true;
            return this;
        }

        /** component: a default data component for every stack of the item. */
        public <T> class_1793 method_57349(class_9331<T> type, T value) {
            components.put(type, value);
            return this;
        }

        /** useBlockPrefixedTranslationKey: the translation key starts with "block." (block items). */
        public class_1793 method_63685() {
            this.blockPrefixedKey = true;
            return this;
        }

        /** registryKey: the item's id; required before the item is built. */
        public class_1793 method_63686(class_5321<class_1792> key) {
            this.registryKey = key;
            return this;
        }

        /** armor: an armour piece of the given material and type; damageable items stack to 1. */
        public class_1793 method_66332(class_1741 material, class_8051 type) {
            // Only the material and type are kept, whereas the game's armor also sets max damage,
            // attribute modifiers, enchantability, the equippable component and the repair
            // ingredient.
            this.armorMaterial = material;
            this.equipmentType = type;
            this.maxCount = 1;
            return this;
        }

        /** sword: a sword of the given material, attack damage and attack speed; damageable items stack to 1. */
        public class_1793 method_66333(class_9886 material, float attackDamage, float attackSpeed) {
            // Only the values are kept, whereas the game's sword also sets max damage, the tool
            // component, attribute modifiers, enchantability and the repair ingredient.
            this.toolMaterial = material;
            this.attackDamage = attackDamage;
            this.attackSpeed = attackSpeed;
            this.maxCount = 1;
            return this;
        }
    }

    /** Item.TooltipContext: what a tooltip may look up; the mod only passes it through. */
    public interface class_9635 {
        /** Host: the context without world data. */
        class_9635 DEFAULT = new class_9635() {
        };
    }
}
