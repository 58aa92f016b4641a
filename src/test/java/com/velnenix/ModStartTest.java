/*
 * Checks that the mod's "weapons" creative tab lists its items in one fixed order. The test does
 * not extend GameTest, so it runs without a game of its own and needs only the registered content.
 */
package com.velnenix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velnenix.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class ModStartTest {
    @Test
    void creativeTabListsTheModsItemsInOrder() {
        class_1761 tab = class_7923.field_44687.method_63535(VelneNix.id("weapons"));

        // The meteorite is looked up by its id in the item registry; it sits between the
        // primordial shard and the Nova charge.
        List<class_1792> expected = new ArrayList<>(List.of(ModItems.WEAPON_CODEX, ModItems.ULTRA_CORE,
                ModItems.PRIMORDIAL_SHARD, class_7923.field_41178.method_63535(VelneNix.id("meteorite")),
                ModItems.NOVA_CHARGE, ModItems.NOVA_TRIGGER));
        expected.addAll(ModItems.GEAR);
        expected.addAll(ModItems.WEAPONS);
        // Only the items are compared, so stack counts and components are ignored, while a
        // missing, extra or reordered entry fails.
        assertEquals(expected, tab.getDisplayStacks().stream().map(class_1799::method_7909).toList());
    }
}
