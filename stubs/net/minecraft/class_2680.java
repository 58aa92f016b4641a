// Stand-in for Minecraft's BlockState (net.minecraft.class_2680): one block with one set of property
// values. States are canonical per block, so == compares them as in the game.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

public final class class_2680 extends class_4970.class_4971 {
    class_2680(class_2248 block, Map<class_2769<?>, Object> values) {
        super(block, values);
    }

    /** with: the state of the same block with one property changed. */
    public <T, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        if (!property.accepts(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        }
        if (value.equals(values.get(property))) {
            return this;
        }
        Map<class_2769<?>, Object> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return block.stateFor(changed);
    }

    /** contains: whether the block has this property. */
    public boolean method_28498(class_2769<?> property) {
        return values.containsKey(property);
    }

    /** Host-side: the property values of this state. */
    public Map<class_2769<?>, Object> getEntries() {
        return values;
    }

    @Override
    public String toString() {
        // Like the game: "minecraft:snow[layers=3]".
        if (values.isEmpty()) {
            return block.getId().toString();
        }
        StringJoiner joiner = new StringJoiner(",", block.getId() + "[", "]");
        values.forEach((property, value) -> joiner.add(property.getName() + "=" + value));
        return joiner.toString();
    }
}
