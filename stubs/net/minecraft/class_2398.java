// Stand-in for Minecraft's ParticleTypes (net.minecraft.class_2398): the vanilla particle types the mod
// spawns, each registered in Registries.PARTICLE_TYPE. Ids whose real name is not certain are written as
// "minecraft:particle.field_NNNNN"; the mod only needs distinct types.
package net.minecraft;

import com.mojang.serialization.MapCodec;

import java.util.Map;

public final class class_2398 {
    private class_2398() {}

    public static final class_2400 field_11202 = simple("particle.field_11202");
    public static final class_2400 field_11204 = simple("particle.field_11204");
    public static final class_2396<class_2388> field_11206 = blockState("falling_dust");
    public static final class_2400 field_11207 = simple("end_rod");
    public static final class_2400 field_11211 = simple("happy_villager");
    public static final class_2400 field_11215 = simple("particle.field_11215");
    public static final class_2396<class_2388> field_11217 = blockState("block");
    public static final class_2400 field_11221 = simple("explosion_emitter");
    public static final class_2400 field_11227 = simple("sweep_attack");
    public static final class_2400 field_11233 = simple("particle.field_11233");
    public static final class_2400 field_11236 = simple("explosion");
    public static final class_2400 field_11237 = simple("particle.field_11237");
    public static final class_2400 field_11239 = simple("particle.field_11239");
    public static final class_2400 field_11240 = simple("particle.field_11240");
    public static final class_2400 field_11241 = simple("particle.field_11241");
    public static final class_2400 field_11248 = simple("particle.field_11248");
    public static final class_2400 field_17430 = simple("particle.field_17430");
    public static final class_2396<class_9381> field_17909 = entityEffect("entity_effect");
    public static final class_2400 field_18306 = simple("particle.field_18306");
    public static final class_2400 field_22247 = simple("particle.field_22247");
    public static final class_2400 field_22248 = simple("particle.field_22248");
    public static final class_2400 field_23114 = simple("particle.field_23114");
    public static final class_2400 field_23190 = simple("particle.field_23190");
    public static final class_2400 field_27783 = simple("small_flame");
    public static final class_2400 field_28013 = simple("snowflake");
    public static final class_2400 field_29644 = simple("particle.field_29644");
    public static final class_2400 field_38908 = simple("particle.field_38908");
    public static final class_2400 field_43379 = simple("cherry_leaves");

    /**
     * Every simple type here is registered with alwaysShow false, while the game registers some of
     * them, such as explosion and explosion_emitter, with true.
     */
    private static class_2400 simple(String name) {
        return register(name, new class_2400(false));
    }

    /** Block state particles keep their state in the saved map; the stand-in never sends them. */
    private static class_2396<class_2388> blockState(String name) {
        class_2396<class_2388>[] self = new class_2396[1];
        self[0] = register(name, new class_2396<class_2388>(false) {
            private final MapCodec<class_2388> codec = new MapCodec<>() {
                @Override
                public void encode(class_2388 value, Map<String, Object> into) {
                    into.put("block_state", value.getBlockState());
                }

                @Override
                public class_2388 decode(Map<String, Object> from) {
                    return new class_2388(self[0], (class_2680) from.get("block_state"));
                }
            };

            @Override
            public MapCodec<class_2388> codec() {
                return codec;
            }

            // Throws for every block state particle, where the game's block state types have a
            // packet codec that sends the state.
            @Override
            public class_9139<? super class_9129, class_2388> packetCodec() {
                throw new UnsupportedOperationException("block state particles are not sent in the stand-in");
            }
        });
        return self[0];
    }

    /** Entity effect particles: the colour is their only option. */
    private static class_2396<class_9381> entityEffect(String name) {
        class_2396<class_9381>[] self = new class_2396[1];
        self[0] = register(name, new class_2396<class_9381>(false) {
            private final MapCodec<class_9381> codec = new MapCodec<>() {
                @Override
                public void encode(class_9381 value, Map<String, Object> into) {
                    into.put("color", value.getColor());
                }

                @Override
                public class_9381 decode(Map<String, Object> from) {
                    return class_9381.method_58256(self[0], (Integer) from.get("color"));
                }
            };
            private final class_9139<class_9129, class_9381> packetCodec = new class_9139<>() {
                @Override
                public class_9381 decode(class_9129 buf) {
                    return class_9381.method_58256(self[0], buf.readInt());
                }

                @Override
                public void encode(class_9129 buf, class_9381 value) {
                    buf.writeInt(value.getColor());
                }
            };

            @Override
            public MapCodec<class_9381> codec() {
                return codec;
            }

            @Override
            public class_9139<? super class_9129, class_9381> packetCodec() {
                return packetCodec;
            }
        });
        return self[0];
    }

    private static <T extends class_2396<?>> T register(String name, T type) {
        return class_2378.method_10230(class_7923.field_41180, class_2960.method_60655("minecraft", name), type);
    }
}
