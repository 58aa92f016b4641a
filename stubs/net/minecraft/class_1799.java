// Stand-in for Minecraft's ItemStack (net.minecraft.class_1799): an item, a count and the stack's own data components.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jspecify.annotations.Nullable;

public final class class_1799 {
    /** The item of empty stacks (the game's air item); not in the item registry. */
    private static final class_1792 AIR = new class_1792(new class_1792.class_1793().method_63686(
            class_5321.method_29179(class_7924.field_41197, class_2960.method_60655("minecraft", "air"))));

    /** EMPTY: the shared empty stack (its count and components never change). */
    public static final class_1799 field_8037 = new class_1799(AIR, 0);

    private final class_1792 item;
    private int count;
    /** Components set on this stack; a null value hides the item's default. */
    private final Map<class_9331<?>, Object> changes = new LinkedHashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    /** Host: a stack of the given size. */
    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    /** getItem: the air item for an empty stack. */
    public class_1792 method_7909() {
        return method_7960() ? AIR : item;
    }

    /** getCount */
    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    /** isOf */
    public boolean method_31574(class_1792 item) {
        return method_7909() == item;
    }

    /** decrementUnlessCreative: creative players keep their stack, as in the game. */
    public void method_57008(int amount, @Nullable class_1309 entity) {
        if (entity == null || !entity.isInCreativeMode()) {
            decrement(amount);
        }
    }

    /** set: stores a component value on this stack and returns the one it replaces. */
    @SuppressWarnings("unchecked")
    public <T> @Nullable T method_57379(class_9331<T> type, @Nullable T value) {
        T previous = method_58694(type);
        if (this != field_8037) {
            changes.put(type, value);
        }
        return previous;
    }

    /** get (ComponentHolder.get): a component, the stack's own value first, else the item's default. */
    @SuppressWarnings("unchecked")
    public <T> @Nullable T method_58694(class_9331<T> type) {
        if (changes.containsKey(type)) {
            return (T) changes.get(type);
        }
        return (T) item.getComponents().get(type);
    }

    /** isEmpty: empty when the item is air or the count is not positive. */
    public boolean method_7960() {
        return item == AIR || count <= 0;
    }

    /** Host */
    public void setCount(int count) {
        if (this != field_8037) {
            this.count = count;
        }
    }

    /** Host */
    public void decrement(int amount) {
        setCount(count - amount);
    }

    /** Host: an independent stack with the same item, count and components. */
    public class_1799 copy() {
        if (method_7960()) {
            return field_8037;
        }
        class_1799 copy = new class_1799(item, count);
        copy.changes.putAll(changes);
        return copy;
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
