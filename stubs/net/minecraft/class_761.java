// Stand-in for Minecraft's WorldRenderer (net.minecraft.class_761): fills the frame's world render state, fires
// Fabric's AFTER_ENTITIES with a context, renders particles, and draws the entity consumers.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;

import org.joml.Quaternionf;

public class class_761 {
    private final class_310 client;
    private WorldRenderState lastState;
    private int outlineDraws;

    public class_761(class_310 client) {
        this.client = client;
    }

    /** The world part of a frame (render in the game): camera state, entities' event, particles, flush. */
    void render(class_4184 camera, class_9779 tickCounter) {
        WorldRenderState state = new WorldRenderState();
        state.field_63082.field_63078 = camera.method_71156();
        state.field_63082.field_63081 = new Quaternionf(camera.method_23767());
        lastState = state;
        class_4587 matrices = new class_4587();
        class_4597.class_4598 consumers = client.method_22940().method_23000();
        WorldRenderContext context = new Context(client.field_1773, this, state, matrices, consumers);
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(context);
        client.particleManager().render(consumers, camera, tickCounter.method_60637(false));
        consumers.drawAll();
    }

    /** drawEntityOutlinesFramebuffer: the glowing-outline pass (nothing glows in the stand-in; counted only). */
    public void method_3254() {
        outlineDraws++;
    }

    private record Context(class_757 gameRenderer, class_761 worldRenderer, WorldRenderState worldState,
                           class_4587 matrices, class_4597 consumers) implements WorldRenderContext {
    }
}
