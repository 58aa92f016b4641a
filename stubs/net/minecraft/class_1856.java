// Stand-in for Minecraft's Ingredient (net.minecraft.class_1856): the items one recipe slot accepts.
package net.minecraft;

import java.util.List;
import java.util.stream.Stream;

public final class class_1856 {
    private final List<class_1792> items;

    class_1856(List<class_1792> items) {
        this.items = List.copyOf(items);
    }

    /** getMatchingItems: the accepted items, in the order the recipe lists them. */
    public Stream<class_6880<class_1792>> method_8105() {
        return items.stream().map(class_6880::method_40223);
    }

    /** Host-side: the accepted items. */
    public List<class_1792> items() {
        return items;
    }

    @Override
    public String toString() {
        return items.stream().map(item -> String.valueOf(class_7923.field_41178.method_10221(item))).toList().toString();
    }
}
