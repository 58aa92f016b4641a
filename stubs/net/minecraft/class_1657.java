// Stand-in for Minecraft's PlayerEntity (net.minecraft.class_1657): a living entity with a name, an
// inventory whose selected slot is the main hand, item cooldowns, stats, sneaking and the chat
// messages sent to it.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class class_1657 extends class_1309 {
    private final String name;
    private final class_1661 inventory = new class_1661(this);
    private final class_1796 cooldowns;
    private final Map<class_3445<?>, Integer> stats = new HashMap<>();
    private final List<class_2561> messages = new ArrayList<>();
    private boolean sneaking;
    private boolean creative;

    public class_1657(class_1937 world, String name) {
        super(class_1299.field_6097, world);
        this.name = name;
        // A player keeps its profile's UUID in every world it joins; offline, that comes from the name.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.cooldowns = new class_1796(() -> this.world.method_8503() != null
                ? this.world.method_8503().method_3780()
                : (int) this.world.method_75260());
    }

    /** Host-only: the player's name. */
    public String getNameString() {
        return name;
    }

    @Override
    public class_2561 method_5476() {
        return class_2561.method_43470(name);
    }

    /** getInventory */
    public class_1661 method_31548() {
        return inventory;
    }

    /** getItemCooldownManager */
    public class_1796 method_7357() {
        return cooldowns;
    }

    /** getSoundCategory: PLAYERS */
    public class_3419 method_5634() {
        return class_3419.field_15248;
    }

    /** shouldCancelInteraction: sneaking players skip block/entity interactions. */
    public boolean method_21823() {
        return sneaking;
    }

    /** Host-only: sets the sneaking state. */
    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    @Override
    public boolean isInCreativeMode() {
        return creative;
    }

    /** incrementStat */
    public void method_7259(class_3445<?> stat) {
        stats.merge(stat, 1, Integer::sum);
    }

    /** sendMessage: kept for the host (overlay or chat alike). */
    public void method_7353(class_2561 message, boolean overlay) {
        // The overlay flag is ignored, so action-bar and chat messages share one list, whereas the
        // game shows them in different places.
        messages.add(message);
    }

    /** Host-only: the messages sent to this player, oldest first. */
    public List<class_2561> messages() {
        return Collections.unmodifiableList(messages);
    }

    /** The main hand is the selected inventory slot. */
    @Override
    public class_1799 method_6118(class_1304 slot) {
        if (slot == class_1304.field_6173) {
            return inventory.method_5438(inventory.getSelectedSlot());
        }
        return super.method_6118(slot);
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        if (slot == class_1304.field_6173) {
            inventory.method_5447(inventory.getSelectedSlot(), stack);
        } else {
            super.method_5673(slot, stack);
        }
    }

    /** A dead player stays in the world (the game would respawn it). */
    @Override
    protected void onDeath(class_1282 source) {
    }

    /** After the entity tick, every non-empty stack gets its item's inventoryTick, as the game does. */
    @Override
    public void method_5773() {
        super.method_5773();
        if (!(world instanceof class_3218 serverWorld)) {
            return;
        }
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (!stack.method_7960()) {
                stack.method_7909().method_7888(stack, serverWorld, this, inventory.slotKind(slot));
            }
        }
    }
}
