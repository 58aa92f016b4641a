// Stand-in for Minecraft's StatType (net.minecraft.class_3448): a kind of statistic; one Stat object
// per value, so stats compare by identity.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Map;

public final class class_3448<T> {
    private final String id;
    private final Map<T, class_3445<T>> stats = new IdentityHashMap<>();

    class_3448(String id) {
        this.id = id;
    }

    /** getOrCreateStat */
    public class_3445<T> method_14956(T value) {
        return stats.computeIfAbsent(value, v -> new class_3445<>(this, v));
    }

    @Override
    public String toString() {
        return id;
    }
}
