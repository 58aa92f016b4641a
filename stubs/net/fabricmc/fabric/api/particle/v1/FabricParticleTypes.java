// Stand-in for Fabric API's FabricParticleTypes (net.fabricmc.fabric.api.particle.v1): makes particle types
// for mods, keeping the codecs they give.
package net.fabricmc.fabric.api.particle.v1;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class FabricParticleTypes {
    private FabricParticleTypes() {}

    /** A particle type with options, saved with the codec and sent with the packet codec. */
    public static <T extends class_2394> class_2396<T> complex(boolean alwaysSpawn, MapCodec<T> codec,
                                                              class_9139<? super class_9129, T> packetCodec) {
        return new class_2396<T>(alwaysSpawn) {
            @Override
            public MapCodec<T> codec() {
                return codec;
            }

            @Override
            public class_9139<? super class_9129, T> packetCodec() {
                return packetCodec;
            }
        };
    }
}
