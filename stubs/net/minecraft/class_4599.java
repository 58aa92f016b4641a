// Stand-in for Minecraft's BufferBuilderStorage (net.minecraft.class_4599): owns the entity vertex consumers.
package net.minecraft;

public final class class_4599 {
    private final class_4597.class_4598 entityVertexConsumers = new class_4597.class_4598();

    public class_4599() {
    }

    /** getEntityVertexConsumers */
    public class_4597.class_4598 method_23000() {
        return entityVertexConsumers;
    }
}
