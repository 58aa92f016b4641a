// Stand-in for Minecraft's BlockRenderType (net.minecraft.class_2464): how a block state is drawn.
package net.minecraft;

public enum class_2464 {
    /** INVISIBLE: air and fluid blocks have no block model. */
    field_11455("invisible"),
    /** MODEL: drawn from its block model. */
    field_11458("model");

    private final String readableName;

    class_2464(String readableName) {
        this.readableName = readableName;
    }

    @Override
    public String toString() {
        return readableName;
    }
}
