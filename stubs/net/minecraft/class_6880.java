// Stand-in for Minecraft's RegistryEntry (net.minecraft.class_6880): a holder of a registered value.
package net.minecraft;

public interface class_6880<T> {

    /** value(). */
    T comp_349();

    /** RegistryEntry.of(value): a holder wrapping a value directly. */
    static <T> class_6880<T> method_40223(T value) {
        return new Direct<>(value);
    }

    /** A holder that only wraps its value. */
    record Direct<T>(T value) implements class_6880<T> {
        @Override
        public T comp_349() {
            return value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }
}
