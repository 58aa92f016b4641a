// Stand-in for Fabric API's ParticleFactoryRegistry (net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry):
// the client factory of each particle type; the stand-in particle manager creates particles through it.
package net.fabricmc.fabric.api.client.particle.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_2960;
import net.minecraft.class_707;
import net.minecraft.class_7923;

public final class ParticleFactoryRegistry {
    private static final ParticleFactoryRegistry INSTANCE = new ParticleFactoryRegistry();
    private final Map<class_2396<?>, PendingParticleFactory<?>> pending = new HashMap<>();
    private final Map<class_2396<?>, class_707<?>> factories = new HashMap<>();

    private ParticleFactoryRegistry() {
    }

    public static ParticleFactoryRegistry getInstance() {
        return INSTANCE;
    }

    /** Registers a factory that needs the type's sprites; it is made when the type's particles are first needed. */
    public <T extends class_2394> void register(class_2396<T> type, PendingParticleFactory<T> factory) {
        // Fabric refuses a second factory for one type.
        if (pending.containsKey(type)) throw new IllegalArgumentException("particle type already has a factory: " + type);
        pending.put(type, factory);
    }

    /** Host-side (the particle manager's lookup): the factory for these options' type, or null. */
    @SuppressWarnings("unchecked")
    public <T extends class_2394> class_707<T> factoryFor(T options) {
        class_2396<?> type = options.method_10295();
        class_707<?> made = factories.get(type);
        // Made on first use here, not up front as in Fabric.
        if (made == null) {
            PendingParticleFactory<?> maker = pending.get(type);
            if (maker == null) return null;
            // Sprites come from the type's registry id, the way the game's resource reload loads them.
            class_2960 id = class_7923.field_41180.method_10221(type);
            if (id == null) throw new IllegalStateException("particle type is not registered: " + type);
            made = maker.create(FabricSpriteProvider.load(id));
            factories.put(type, made);
        }
        return (class_707<T>) made;
    }

    /** A factory made from the type's sprite provider. */
    @FunctionalInterface
    public interface PendingParticleFactory<T extends class_2394> {
        class_707<T> create(FabricSpriteProvider provider);
    }
}
