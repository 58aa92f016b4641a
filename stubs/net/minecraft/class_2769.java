// Stand-in for Minecraft's Property (net.minecraft.class_2769): a named block state property.
package net.minecraft;

/** A named property of a block state; subclasses say which values are allowed. */
public abstract class class_2769<T> {
    private final String name;

    protected class_2769(String name) {
        this.name = name;
    }

    /** The property's name as it shows in a state's text form ("axis", "layers"). */
    public String getName() {
        return name;
    }

    /** Whether the value may be stored under this property. */
    abstract boolean accepts(Object value);

    @Override
    public String toString() {
        return name;
    }
}
