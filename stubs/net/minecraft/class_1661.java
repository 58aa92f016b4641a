// Stand-in for Minecraft's PlayerInventory (net.minecraft.class_1661): 36 main slots with a selected
// hotbar slot (the main hand), then the armour and off-hand slots kept on the player's equipment.
package net.minecraft;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class class_1661 implements Iterable<class_1799> {
    public static final int MAIN_SIZE = 36;
    /** Slots 36..40 read the player's equipment, in the game's order. */
    private static final class_1304[] EQUIPMENT = {
        class_1304.field_6166, class_1304.field_6172, class_1304.field_6174, class_1304.field_6169, class_1304.field_6171
    };

    private final class_1657 player;
    private final class_1799[] main = new class_1799[MAIN_SIZE];
    private int selectedSlot;

    class_1661(class_1657 player) {
        this.player = player;
        java.util.Arrays.fill(main, class_1799.field_8037);
    }

    /** size */
    public int method_5439() {
        return MAIN_SIZE + EQUIPMENT.length;
    }

    /** getStack */
    public class_1799 method_5438(int slot) {
        if (slot < MAIN_SIZE) {
            return main[slot];
        }
        return player.method_6118(EQUIPMENT[slot - MAIN_SIZE]);
    }

    /** setStack */
    public void method_5447(int slot, class_1799 stack) {
        if (slot < MAIN_SIZE) {
            main[slot] = stack == null ? class_1799.field_8037 : stack;
        } else {
            player.method_5673(EQUIPMENT[slot - MAIN_SIZE], stack);
        }
    }

    /** Host-only: the selected hotbar slot (0..8). */
    public int getSelectedSlot() {
        return selectedSlot;
    }

    /** The equipment slot a stack in this inventory slot is ticked as (null for the rest of the bag). */
    class_1304 slotKind(int slot) {
        if (slot < MAIN_SIZE) {
            return slot == selectedSlot ? class_1304.field_6173 : null;
        }
        return EQUIPMENT[slot - MAIN_SIZE];
    }

    @Override
    public Iterator<class_1799> iterator() {
        return new Iterator<>() {
            private int next;

            @Override
            public boolean hasNext() {
                return next < method_5439();
            }

            @Override
            public class_1799 next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return method_5438(next++);
            }
        };
    }
}
