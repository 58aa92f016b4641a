// Stand-in for Minecraft's BooleanProperty (net.minecraft.class_2746): a true/false state property.
package net.minecraft;

public final class class_2746 extends class_2769<Boolean> {
    private class_2746(String name) {
        super(name);
    }

    static class_2746 of(String name) {
        return new class_2746(name);
    }

    @Override
    boolean accepts(Object value) {
        return value instanceof Boolean;
    }
}
