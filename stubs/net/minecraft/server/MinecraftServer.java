// Stand-in for Minecraft's MinecraftServer (net.minecraft.server.MinecraftServer): one server world,
// a player manager, the recipe manager and a tick counter; tick() runs one server tick and fires
// Fabric's END_SERVER_TICK, stop() fires SERVER_STOPPING.
package net.minecraft.server;

import java.util.function.BooleanSupplier;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1863;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final class_3218 overworld;
    private final class_3324 playerManager = new class_3324();
    private final class_1863 recipeManager = new class_1863();
    private int ticks;
    private boolean stopped;

    /** Host-only: a server with an empty overworld and no players. */
    public MinecraftServer() {
        this.overworld = new class_3218(this);
    }

    /** getOverworld */
    public class_3218 method_30002() {
        return overworld;
    }

    /** getPlayerManager */
    public class_3324 method_3760() {
        return playerManager;
    }

    /** getRecipeManager */
    public class_1863 method_3772() {
        return recipeManager;
    }

    /** getTicks */
    public int method_3780() {
        return ticks;
    }

    /**
     * Host-only: joins a player: listed by the player manager, spawned into its world, then Fabric's
     * JOIN fires with the player's network handler and a sender to that player.
     */
    public void addPlayer(class_3222 player) {
        playerManager.add(player);
        player.method_51469().method_8649(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987,
                payload -> ServerPlayNetworking.send(player, payload), this);
    }

    /** Host-only: one server tick: the counter, the world (time, entities), then END_SERVER_TICK. */
    public void tick() {
        if (stopped) {
            throw new IllegalStateException("server stopped");
        }
        ticks++;
        BooleanSupplier keepTicking = () -> true;
        overworld.method_18765(keepTicking);
        // Only END_SERVER_TICK fires here; Fabric also fires START_SERVER_TICK before each tick.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Host-only: stops the server, firing SERVER_STOPPING once. */
    public void stop() {
        if (!stopped) {
            stopped = true;
            // SERVER_STOPPED never fires here, unlike Fabric, which fires it once shutdown ends.
            ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        }
    }
}
