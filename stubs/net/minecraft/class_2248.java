// Stand-in for Minecraft's Block (net.minecraft.class_2248): a kind of block, with its properties
// and the canonical states made from them.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_2248 extends class_4970 {
    private final class_2960 id;
    // Property -> default value, in the order the block declares them.
    private final Map<class_2769<?>, Object> defaults = new LinkedHashMap<>();
    // One state per combination of values, so states compare with == as in the game.
    private final Map<Map<class_2769<?>, Object>, class_2680> states = new ConcurrentHashMap<>();

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
        if (settings.registryKey == null) {
            // As in the game: the id must be on the settings before the block is built.
            throw new IllegalStateException("Block id not set");
        }
        this.id = settings.registryKey.method_29177();
    }

    /** Declares a property with its default value; block classes call it in their constructors. */
    <T> class_2248 addProperty(class_2769<T> property, T defaultValue) {
        if (!property.accepts(defaultValue)) {
            throw new IllegalArgumentException(defaultValue + " is not a value of " + property);
        }
        defaults.put(property, defaultValue);
        return this;
    }

    boolean hasProperty(class_2769<?> property) {
        return defaults.containsKey(property);
    }

    /** The canonical state for a full set of values. */
    class_2680 stateFor(Map<class_2769<?>, Object> values) {
        // States are made on first request here; the game builds every state of a block when the
        // block is constructed.
        class_2680 state = states.get(values);
        if (state != null) {
            return state;
        }
        Map<class_2769<?>, Object> key = new LinkedHashMap<>(values);
        return states.computeIfAbsent(key, k -> new class_2680(this, k));
    }

    boolean hasBlockEntity() {
        return false;
    }

    /** getDefaultState */
    public final class_2680 method_9564() {
        return stateFor(defaults);
    }

    /** getName: the block's translated name ("block.<namespace>.<path>"). */
    public class_5250 method_9518() {
        return class_2561.method_43471(getTranslationKey());
    }

    /** Host-side: the translation key, "block.<namespace>.<path>". */
    public String getTranslationKey() {
        return "block." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }

    /** Host-side: the block's id, as set through its settings' registry key. */
    public class_2960 getId() {
        return id;
    }

    @Override
    public String toString() {
        return "Block{" + id + "}";
    }
}
