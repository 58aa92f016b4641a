// Stand-in for Minecraft's EntityAttributeModifier (net.minecraft.class_1322): an id, an amount and
// how the amount is applied.
package net.minecraft;

public final class class_1322 {
    final class_2960 id;
    final double value;
    final class_1323 operation;

    public class_1322(class_2960 id, double value, class_1323 operation) {
        this.id = id;
        this.value = value;
        this.operation = operation;
    }

    /** Operation: add to the base, add a multiple of the base, or multiply the total. */
    public enum class_1323 {
        /** ADD_VALUE */
        field_6328,
        /** ADD_MULTIPLIED_BASE */
        field_6330,
        /** ADD_MULTIPLIED_TOTAL */
        field_6331
    }
}
