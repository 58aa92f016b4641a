// Stand-in for Minecraft's Stat (net.minecraft.class_3445): one counted statistic, a stat type
// applied to a value (e.g. "used" of an item).
package net.minecraft;

public final class class_3445<T> {
    private final class_3448<T> type;
    private final T value;

    class_3445(class_3448<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public String toString() {
        return type + ":" + value;
    }
}
