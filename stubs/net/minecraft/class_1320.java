// Stand-in for Minecraft's EntityAttribute (net.minecraft.class_1320): an attribute kind with its
// default value and the range its computed value is clamped to.
package net.minecraft;

public class class_1320 {
    private final String id;
    final double defaultValue;
    final double min;
    final double max;

    class_1320(String id, double defaultValue, double min, double max) {
        this.id = id;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    @Override
    public String toString() {
        return id;
    }
}
