// Stand-in for Minecraft's ParticleManager (net.minecraft.class_702): creates particles through the factory
// registered for their type, ticks them, drops dead ones, and renders the rest.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;

public final class class_702 {
    // The game's cap on live particles.
    private static final int MAX_PARTICLES = 16384;
    private final class_310 client;
    private final List<class_703> particles = new ArrayList<>();
    private final class_5819 random = class_5819.method_43047();
    private int created;

    public class_702(class_310 client) {
        this.client = client;
    }

    /**
     * Host-side (addParticle in the game): makes a particle for these options through its type's registered factory;
     * null when the type has no factory or the factory makes none.
     */
    public <T extends class_2394> class_703 addParticle(T options, double x, double y, double z,
                                                         double velocityX, double velocityY, double velocityZ) {
        if (client.field_1687 == null) return null;
        class_707<T> factory = ParticleFactoryRegistry.getInstance().factoryFor(options);
        if (factory == null) return null;
        class_703 particle = factory.method_3090(options, client.field_1687, x, y, z, velocityX, velocityY, velocityZ, random);
        if (particle != null) {
            // This stub caps all particles together and drops the oldest; the game keeps 16384 for
            // each render sheet.
            if (particles.size() >= MAX_PARTICLES) particles.remove(0);
            // Added at once here; the game queues new particles until its next tick.
            particles.add(particle);
            created++;
        }
        return particle;
    }

    /**
     * Host-side: what the client does with a server's spawnParticles(effect, x, y, z, count, dx, dy, dz, speed):
     * count 0 makes one particle with velocity (dx, dy, dz) * speed; otherwise count particles spread by a gaussian
     * times (dx, dy, dz), each with a gaussian velocity times speed. Returns how many were made.
     */
    public int spawnLikeServer(class_2394 options, double x, double y, double z, int count,
                               double dx, double dy, double dz, double speed) {
        int made = 0;
        if (count == 0) {
            if (addParticle(options, x, y, z, dx * speed, dy * speed, dz * speed) != null) made++;
            return made;
        }
        for (int i = 0; i < count; i++) {
            double ox = random.method_43059() * dx, oy = random.method_43059() * dy, oz = random.method_43059() * dz;
            double vx = random.method_43059() * speed, vy = random.method_43059() * speed, vz = random.method_43059() * speed;
            if (addParticle(options, x + ox, y + oy, z + oz, vx, vy, vz) != null) made++;
        }
        return made;
    }

    /** Ticks every particle once and removes the dead ones. */
    public void tick() {
        for (class_703 particle : List.copyOf(particles)) particle.method_3070();
        particles.removeIf(p -> !p.isAlive());
    }

    void render(class_4597 consumers, class_4184 camera, float tickDelta) {
        for (class_703 particle : particles) particle.render(consumers, camera, tickDelta);
    }

    // Host-side readers.
    public List<class_703> particles() { return Collections.unmodifiableList(particles); }

    public void clear() {
        particles.clear();
    }
}
