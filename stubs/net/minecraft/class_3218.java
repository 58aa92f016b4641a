// Stand-in for Minecraft's ServerWorld (net.minecraft.class_3218): the server's world. Ticks its
// entities, fires Fabric's entity load/unload events, records particles, keeps its game rules.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    /** A spawnParticles call (host-readable record). */
    public record ParticlesSpawned(class_2394 effect, double x, double y, double z, int count,
                                   double deltaX, double deltaY, double deltaZ, double speed) {
    }

    private final MinecraftServer server;
    private final class_1928 gameRules = new class_1928();
    private final List<ParticlesSpawned> particles = new ArrayList<>();

    public class_3218(MinecraftServer server) {
        this.server = server;
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    /** getGameRules */
    public class_1928 method_64395() {
        return gameRules;
    }

    @Override
    public List<class_3222> method_18456() {
        List<class_3222> out = new ArrayList<>();
        for (class_1297 e : store.entities.values()) {
            if (e instanceof class_3222 p) {
                out.add(p);
            }
        }
        return out;
    }

    /** spawnParticles: recorded; answers how many players it was sent to. */
    public <T extends class_2394> int method_14199(T particle, boolean force, boolean important, double x, double y,
                                                 double z, int count, double deltaX, double deltaY, double deltaZ,
                                                 double speed) {
        particles.add(new ParticlesSpawned(particle, x, y, z, count, deltaX, deltaY, deltaZ, speed));
        // As in the game, the particle packet reaches a player within 32 blocks (512 when forced); the local
        // client's particle manager then spawns them.
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1687 != null && client.field_1687.serverWorld() == this
                && client.field_1724 != null
                && client.field_1724.method_73189().method_1025(new class_243(x, y, z)) < (force ? 512.0 * 512.0 : 32.0 * 32.0)) {
            client.particleManager().spawnLikeServer(particle, x, y, z, count, deltaX, deltaY, deltaZ, speed);
        }
        // This counts every player in the world, while the game counts only those near enough to
        // be sent the packet.
        return method_18456().size();
    }

    /** Host-only: the particles spawned, oldest first. */
    public List<ParticlesSpawned> particles() {
        return Collections.unmodifiableList(particles);
    }

    @Override
    void onEntityAdded(class_1297 entity) {
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
    }

    @Override
    void onEntityRemoved(class_1297 entity) {
        super.onEntityRemoved(entity);
        ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
    }

    /** tick: the world clock advances, then every entity still in the world ticks once. */
    public void method_18765(BooleanSupplier shouldKeepTicking) {
        store.time++;
        for (class_1297 e : entities()) {
            if (!e.method_31481()) {
                e.method_5773();
            }
        }
    }
}
