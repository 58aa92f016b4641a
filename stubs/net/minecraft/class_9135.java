// Stand-in for Minecraft's PacketCodecs (net.minecraft.class_9135): the basic packet codecs the mod combines.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_9135 {
    private class_9135() {
    }

    /** VAR_INT. */
    public static final class_9139<class_2540, Integer> field_48550 = new class_9139<>() {
        @Override
        public Integer decode(class_2540 buf) {
            return buf.method_10816();
        }

        @Override
        public void encode(class_2540 buf, Integer value) {
            buf.method_10804(value);
        }
    };

    /** FLOAT: four bytes. */
    public static final class_9139<class_2540, Float> field_48552 = new class_9139<>() {
        @Override
        public Float decode(class_2540 buf) {
            return buf.readFloat();
        }

        @Override
        public void encode(class_2540 buf, Float value) {
            buf.writeFloat(value);
        }
    };

    /** INTEGER: four bytes, so every 32-bit value takes the same room. */
    public static final class_9139<class_2540, Integer> field_49675 = new class_9139<>() {
        @Override
        public Integer decode(class_2540 buf) {
            return buf.readInt();
        }

        @Override
        public void encode(class_2540 buf, Integer value) {
            buf.writeInt(value);
        }
    };

    /** string(maxLength): longer strings fail to encode and to decode. */
    public static class_9139<class_2540, String> method_56364(int maxLength) {
        return new class_9139<>() {
            @Override
            public String decode(class_2540 buf) {
                return buf.method_10800(maxLength);
            }

            @Override
            public void encode(class_2540 buf, String value) {
                buf.method_10788(value, maxLength);
            }
        };
    }

    /** toList(maxLength): a var-int count then the elements; more than maxLength elements fails both ways. */
    public static <B extends class_2540, V> class_9139.ResultFunction<B, V, List<V>> method_58000(int maxLength) {
        return element -> new class_9139<>() {
            @Override
            public List<V> decode(B buf) {
                int size = buf.method_10816();
                // Over-long lists fail here with IllegalStateException and, when encoding, with
                // IllegalArgumentException, where the game throws Netty's DecoderException and
                // EncoderException.
                if (size > maxLength) {
                    throw new IllegalStateException(size + " elements exceeded max size of: " + maxLength);
                }
                List<V> list = new ArrayList<>(Math.min(size, 65536));
                for (int i = 0; i < size; i++) {
                    list.add(element.decode(buf));
                }
                return list;
            }

            @Override
            public void encode(B buf, List<V> value) {
                if (value.size() > maxLength) {
                    throw new IllegalArgumentException(value.size() + " elements exceeded max size of: " + maxLength);
                }
                buf.method_10804(value.size());
                for (V v : value) {
                    element.encode(buf, v);
                }
            }
        };
    }
}
