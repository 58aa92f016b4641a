// Stand-in for Minecraft's SimpleParticleType (net.minecraft.class_2400): a particle without options,
// so the type is its own effect.
package net.minecraft;

import com.mojang.serialization.MapCodec;

import java.util.Map;

public class class_2400 extends class_2396<class_2400> implements class_2394 {
    private final MapCodec<class_2400> codec = new MapCodec<>() {
        @Override
        public void encode(class_2400 value, Map<String, Object> into) {
            // No options to write.
        }

        @Override
        public class_2400 decode(Map<String, Object> from) {
            return class_2400.this;
        }
    };
    private final class_9139<class_9129, class_2400> packetCodec = new class_9139<>() {
        @Override
        public class_2400 decode(class_9129 buf) {
            return class_2400.this;
        }

        @Override
        public void encode(class_9129 buf, class_2400 value) {
            // No options to write.
        }
    };

    protected class_2400(boolean alwaysShow) {
        super(alwaysShow);
    }

    @Override
    public class_2400 method_10295() {
        return this;
    }

    @Override
    public MapCodec<class_2400> codec() {
        return codec;
    }

    @Override
    public class_9139<? super class_9129, class_2400> packetCodec() {
        return packetCodec;
    }
}
