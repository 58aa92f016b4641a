// Stand-in for Minecraft's IntProperty (net.minecraft.class_2758): an integer state property with a range.
package net.minecraft;

public final class class_2758 extends class_2769<Integer> {
    private final int min;
    private final int max;

    private class_2758(String name, int min, int max) {
        super(name);
        this.min = min;
        this.max = max;
    }

    static class_2758 of(String name, int min, int max) {
        return new class_2758(name, min, max);
    }

    @Override
    boolean accepts(Object value) {
        // The game rejects out-of-range values (e.g. 9 snow layers), so the stand-in does too.
        return value instanceof Integer i && i >= min && i <= max;
    }
}
