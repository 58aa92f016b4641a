// Stand-in for Minecraft's SimpleRegistry (net.minecraft.class_2370): in-memory registry, raw ids in registration order.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class class_2370<T> implements class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    // Identity maps: registered objects (items, blocks) are compared by identity in the game too.
    private final Map<T, class_2960> idOf = new IdentityHashMap<>();
    private final Map<T, Integer> rawIdOf = new IdentityHashMap<>();
    private final List<T> byRawId = new ArrayList<>();

    public class_2370(class_5321<? extends class_2378<T>> key) {
        this.key = key;
    }

    /** Stores a new entry; an id or object registered twice is an error, as in the game. */
    synchronized void add(class_2960 id, T value) {
        // Unlike the game's registry, this one is never frozen, so entries can be added at any
        // time.
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + key.method_29177());
        }
        if (idOf.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.method_29177());
        }
        byId.put(id, value);
        idOf.put(value, id);
        rawIdOf.put(value, byRawId.size());
        byRawId.add(value);
    }

    @Override
    public class_2960 method_10221(T value) {
        return idOf.get(value);
    }

    @Override
    public T method_63535(class_2960 id) {
        return byId.get(id);
    }

    @Override
    public int method_10206(T value) {
        Integer raw = rawIdOf.get(value);
        return raw == null ? -1 : raw;
    }

    @Override
    public Set<class_2960> ids() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableList(byRawId).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.method_29177() + "]";
    }
}
