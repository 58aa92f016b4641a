// Stand-in for Fabric API's ServerTickEvents (net.fabricmc.fabric.api.event.lifecycle.v1): the
// end-of-tick hook that the stand-in MinecraftServer fires once per server tick.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerTickEvents {
    public static final Event<EndTick> END_SERVER_TICK = Event.create(listeners -> server -> {
        for (EndTick listener : listeners) {
            listener.onEndTick(server);
        }
    });

    private ServerTickEvents() {
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }
}
