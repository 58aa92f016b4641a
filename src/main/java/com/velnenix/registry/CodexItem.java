/*
 * Gathers the mod's crafting recipes on the server and sends them to the using player's client.
 * Using the item calls entries, which reads every loaded recipe and keeps the mod's shaped and
 * shapeless ones. Each kept recipe becomes a result id, count, grid size and per-slot candidate
 * lists, and the list is sorted with order. The item also adds one translated tooltip line.
 */
package com.velnenix.registry;

import com.velnenix.VelneNix;
import com.velnenix.gear.MeteoriteArmorItem;
import com.velnenix.gear.RelicItem;
import com.velnenix.gear.ScrollItem;
import com.velnenix.network.CodexPayload;
import com.velnenix.weapon.AbilityWeapon;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1856;
import net.minecraft.class_1867;
import net.minecraft.class_1869;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7923;
import net.minecraft.class_9694;

/**
 * The Weapon Codex: on use, sends the mod's crafting recipes to the
 * client for display.
 */
public class CodexItem extends class_1792 {

    public CodexItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        // Acts only on the server, with a server player whose client accepts the codex payload;
        // otherwise use sends nothing and plays no sound.
        if (level instanceof class_3218 serverLevel && player instanceof class_3222 serverPlayer
                && ServerPlayNetworking.canSend(serverPlayer, CodexPayload.TYPE)) {
            ServerPlayNetworking.send(serverPlayer, new CodexPayload(entries(serverLevel)));
            level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                    class_3417.field_17481, class_3419.field_15248, 1.0F, 1.0F);
        }
        return class_1269.field_5812;
    }

    /** Builds the recipe list server-side from the recipe manager. */
    public static List<CodexPayload.Entry> entries(class_3218 level) {
        List<CodexPayload.Entry> entries = new ArrayList<>();
        // Walks every loaded recipe but keeps only those in the velnenix namespace.
        level.method_8503().method_3772().method_8126().forEach(holder -> {
            if (!holder.comp_1932().method_29177().method_12836().equals(VelneNix.MOD_ID)) {
                return;
            }
            class_1799 result;
            int width;
            int height;
            List<Optional<class_1856>> ingredients;
            if (holder.comp_1933() instanceof class_1869 shaped) {
                // Shaped recipes keep their own width, height and ingredient list, where absent
                // cells stay as empty Optionals.
                result = shaped.method_17727(class_9694.field_51631, level.method_30349());
                width = shaped.method_8150();
                height = shaped.method_8158();
                ingredients = shaped.method_61693();
            } else if (holder.comp_1933() instanceof class_1867 shapeless) {
                result = shapeless.method_17729(class_9694.field_51631, level.method_30349());
                List<Optional<class_1856>> list = new ArrayList<>();
                shapeless.method_61671().method_64675().forEach(i -> list.add(Optional.of(i)));
                // Shapeless ingredients are laid out row by row, three wide: width is at most 3
                // and height rounds up. For example, 5 ingredients give width 3 and height (5+2)/3
                // = 2, and 1 ingredient gives 1 by 1.
                width = Math.min(3, list.size());
                height = (list.size() + 2) / 3;
                ingredients = list;
            } else {
                return;
            }
            // The codex's own recipe is left out of the list.
            if (result.method_7909() instanceof CodexItem) {
                return;
            }
            List<List<class_2960>> slots = new ArrayList<>();
            for (Optional<class_1856> ingredient : ingredients) {
                // Each slot lists at most 16 candidate item ids. An empty Optional becomes an
                // empty list, which the payload carries as a blank cell. CodexPayload allows at
                // most 9 slots per entry and 256 entries.
                slots.add(ingredient
                        .map(i -> i.method_8105()
                                .limit(16)
                                .map(h -> class_7923.field_41178.method_10221(h.comp_349()))
                                .toList())
                        .orElse(List.of()));
            }
            entries.add(new CodexPayload.Entry(class_7923.field_41178.method_10221(result.method_7909()),
                    result.method_7947(), width, height, slots));
        });
        // Entries sort first by the group key from order, then by the result item's numeric
        // registry id, so items within one group keep a fixed order.
        entries.sort(Comparator.comparingInt(CodexItem::order)
                .thenComparingInt(e -> class_7923.field_41178.method_10206(
                        class_7923.field_41178.method_63535(e.result()))));
        return entries;
    }

    /** Sort key: core, shard, relics, Nova gadgets, scrolls, armor, other items, then weapons with mythic ones last. */
    private static int order(CodexPayload.Entry entry) {
        // Weapons are checked first, so every AbilityWeapon gets a key of at least 10 and sorts
        // after all other groups, whose keys run from 0 to 6.
        class_1792 item = class_7923.field_41178.method_63535(entry.result());
        if (item instanceof AbilityWeapon weapon) {
            int index = ModItems.WEAPONS.indexOf(item);
            // The key is 10 plus the weapon's index in ModItems.WEAPONS, or 1000 plus it for
            // mythic ones; a mythic weapon at index 3 gets 1003. An item missing from the list has
            // index -1, which is clamped to 0.
            return (weapon.isMythic() ? 1000 : 10) + Math.max(0, index);
        }
        if (item == ModItems.ULTRA_CORE) {
            return 0;
        }
        if (item == ModItems.PRIMORDIAL_SHARD) {
            return 1;
        }
        if (item instanceof RelicItem) {
            return 2;
        }
        if (item == ModItems.NOVA_CHARGE || item == ModItems.NOVA_TRIGGER) {
            return 3;
        }
        if (item instanceof ScrollItem) {
            return 4;
        }
        if (item instanceof MeteoriteArmorItem) {
            return 5;
        }
        return 6;
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 display,
                             Consumer<class_2561> tooltip, class_1836 flag) {
        // The tooltip is one translated line, the same for every stack.
        tooltip.accept(class_2561.method_43471("item.velnenix.weapon_codex.desc")
                .method_27692(class_124.field_1080));
    }
}
