// Stand-in for Minecraft's RenderTickCounter (net.minecraft.class_9779): the fraction of a tick at frame time.
package net.minecraft;

public class class_9779 {
    private float tickDelta;

    public class_9779() {
    }

    /** getTickDelta(ignoreFreeze); the stand-in has no frozen tick rate, so both answers are the same. */
    public float method_60637(boolean ignoreFreeze) {
        return tickDelta;
    }

    /** Host-side: the partial tick of the next frame, 0..1. */
    public void setTickDelta(float tickDelta) {
        if (tickDelta < 0f || tickDelta > 1f) throw new IllegalArgumentException("tick delta " + tickDelta);
        this.tickDelta = tickDelta;
    }
}
