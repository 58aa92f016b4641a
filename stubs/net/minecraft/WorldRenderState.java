// Stand-in for Minecraft's WorldRenderState (its intermediary class name is never written by the mod, so this
// readable name is used): what the world render extracted for this frame.
package net.minecraft;

public final class WorldRenderState {
    /** cameraRenderState */
    public final class_12075 field_63082 = new class_12075();

    public WorldRenderState() {
    }
}
