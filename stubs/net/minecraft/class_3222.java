// Stand-in for Minecraft's ServerPlayerEntity (net.minecraft.class_3222): a player on the server,
// with its server world and network handler.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    /** networkHandler */
    public final class_3244 field_13987;
    private final MinecraftServer server;

    /** Host-only constructor: join the player with server.addPlayer(player). */
    public class_3222(MinecraftServer server, class_3218 world, String name) {
        super(world, name);
        this.server = server;
        this.field_13987 = new class_3244(this);
    }

    /** getServerWorld */
    public class_3218 method_51469() {
        return (class_3218) world;
    }

    /** Host-only: the server the player is on. */
    public MinecraftServer getServer() {
        return server;
    }
}
