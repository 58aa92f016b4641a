// Stand-in for Minecraft's ItemCooldownManager (net.minecraft.class_1796): per-item cooldowns that
// end when the owner's server tick count reaches them.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntSupplier;

public class class_1796 {
    private final IntSupplier clock;
    private final Map<class_1792, Integer> endTicks = new HashMap<>();

    class_1796(IntSupplier clock) {
        this.clock = clock;
    }

    /** isCoolingDown: by the stack's item, as the game does. */
    public boolean method_7904(class_1799 stack) {
        // Keyed by item, not the game's cooldown group.
        Integer end = endTicks.get(stack.method_7909());
        return end != null && clock.getAsInt() < end;
    }

    /** set: cools the stack's item down for the given number of ticks. */
    public void method_62835(class_1799 stack, int duration) {
        if (duration > 0) {
            endTicks.put(stack.method_7909(), clock.getAsInt() + duration);
        } else {
            endTicks.remove(stack.method_7909());
        }
    }
}
