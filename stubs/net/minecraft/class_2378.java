// Stand-in for Minecraft's Registry (net.minecraft.class_2378): id <-> value table; class_2370 is the implementation.
package net.minecraft;

import java.util.Set;

public interface class_2378<T> extends Iterable<T> {

    /** Registry.register(registry, id, entry): stores the entry under the id and returns it. */
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        ((class_2370<V>) registry).add(id, entry);
        return entry;
    }

    /** Registry.register(registry, key, entry): same, with the id taken from the key. */
    static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T entry) {
        return method_10230(registry, key.method_29177(), entry);
    }

    /** getId(value); null when the value was never registered. */
    class_2960 method_10221(T value);

    /** get(id); null when nothing is registered under the id. */
    T method_63535(class_2960 id);

    /** getRawId(value): registration order, from 0; -1 when not registered. */
    int method_10206(T value);

    /** Host-side: every registered id, in registration order. */
    Set<class_2960> ids();
}
