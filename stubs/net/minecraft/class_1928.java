// Stand-in for Minecraft's GameRules (net.minecraft.class_1928): one world's game rule values. Every rule
// answers its default until the host sets it.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1928 {
    // Rules registered so far (GameRuleBuilder.buildAndRegister), by id.
    private static final Map<class_2960, class_12279<?>> RULES = new LinkedHashMap<>();

    private final Map<class_12279<?>, Object> values = new HashMap<>();

    /** One per world (the world group makes it). */
    public class_1928() {
    }

    /** Host/Fabric side: adds a rule to the list every world knows. */
    public static synchronized <T> class_12279<T> register(class_12279<T> rule) {
        if (RULES.containsKey(rule.id())) {
            throw new IllegalStateException("Duplicate game rule " + rule.id());
        }
        RULES.put(rule.id(), rule);
        return rule;
    }

    /** Host-side: the registered rule with this id, or null. */
    public static synchronized class_12279<?> getRule(class_2960 id) {
        return RULES.get(id);
    }

    /** getValue: this world's value of the rule, its default until set. */
    @SuppressWarnings("unchecked")
    public <T> T method_76185(class_12279<T> rule) {
        Object value = values.get(rule);
        return value != null ? (T) value : rule.defaultValue();
    }

    /** Host-side: sets this world's value of the rule. */
    public <T> void set(class_12279<T> rule, T value) {
        values.put(rule, value);
    }

    /**
     * Host-side: sets a rule by id. The value is of the rule's type (Boolean, Integer), or text that
     * reads as one ("true", "12").
     */
    public void set(class_2960 id, Object value) {
        class_12279<?> rule = getRule(id);
        if (rule == null) {
            throw new IllegalArgumentException("Unknown game rule " + id);
        }
        Object parsed = value;
        if (value instanceof String text && !(rule.defaultValue() instanceof String)) {
            if (rule.defaultValue() instanceof Boolean) {
                if (!text.equals("true") && !text.equals("false")) {
                    throw new IllegalArgumentException("Game rule " + id + " takes true or false, not " + text);
                }
                parsed = Boolean.parseBoolean(text);
            } else if (rule.defaultValue() instanceof Integer) {
                parsed = Integer.parseInt(text);
            }
        }
        if (!rule.defaultValue().getClass().isInstance(parsed)) {
            throw new IllegalArgumentException("Game rule " + id + " cannot take " + value);
        }
        values.put(rule, parsed);
    }
}
