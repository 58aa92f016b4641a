// Stand-in for Fabric API's WorldRenderEvents (net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents).
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    /** Fired once per frame after entities are rendered. */
    public static final Event<AfterEntities> AFTER_ENTITIES = Event.create(listeners -> context -> {
        for (AfterEntities listener : listeners) listener.afterEntities(context);
    });

    private WorldRenderEvents() {
    }

    @FunctionalInterface
    public interface AfterEntities {
        void afterEntities(WorldRenderContext context);
    }
}
