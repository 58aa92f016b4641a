// Stand-in for Minecraft's StatusEffect (net.minecraft.class_1291): one kind of status effect,
// identified by its id.
package net.minecraft;

public final class class_1291 {
    private final String id;

    class_1291(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
