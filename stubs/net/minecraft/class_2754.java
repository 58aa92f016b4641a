// Stand-in for Minecraft's EnumProperty (net.minecraft.class_2754): a state property holding one value of a type (Direction, Axis).
package net.minecraft;

public final class class_2754<T> extends class_2769<T> {
    private final Class<T> type;

    private class_2754(String name, Class<T> type) {
        super(name);
        this.type = type;
    }

    static <T> class_2754<T> of(String name, Class<T> type) {
        return new class_2754<>(name, type);
    }

    @Override
    boolean accepts(Object value) {
        // Any instance of the type passes here, while a real EnumProperty can be limited to some
        // of its constants.
        return type.isInstance(value);
    }
}
