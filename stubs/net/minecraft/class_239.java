// Stand-in for Minecraft's HitResult (net.minecraft.class_239): where a ray cast ended and what it hit.
package net.minecraft;

public abstract class class_239 {
    protected final class_243 pos;

    protected class_239(class_243 pos) {
        this.pos = pos;
    }

    public abstract class_240 method_17783();

    public class_243 method_17784() {
        return pos;
    }

    /** HitResult.Type. */
    public enum class_240 {
        field_1333, // MISS
        field_1332, // BLOCK
        field_1331  // ENTITY
    }
}
