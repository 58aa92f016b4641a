// Stand-in for Fabric API's WorldRenderContext (net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext):
// what a world render event can use this frame.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.minecraft.WorldRenderState;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

public interface WorldRenderContext {
    /** The frame's extracted world state (camera state inside). */
    WorldRenderState worldState();

    /** The pose stack, camera-relative. */
    class_4587 matrices();

    /** The vertex consumers of the frame (the entity consumers). */
    class_4597 consumers();
}
