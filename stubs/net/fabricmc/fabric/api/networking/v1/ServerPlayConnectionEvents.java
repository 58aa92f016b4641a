// Stand-in for Fabric API's ServerPlayConnectionEvents (net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents).
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayConnectionEvents {
    private ServerPlayConnectionEvents() {
    }

    /** Fired when a player has joined and can receive play packets. */
    public static final Event<Join> JOIN = Event.create(listeners -> (handler, sender, server) -> {
        for (Join listener : listeners) {
            listener.onPlayReady(handler, sender, server);
        }
    });

    @FunctionalInterface
    public interface Join {
        void onPlayReady(class_3244 handler, PacketSender sender, MinecraftServer server);
    }
}
