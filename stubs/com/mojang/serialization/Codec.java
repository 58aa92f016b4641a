// Stand-in for DataFixerUpper's Codec (com.mojang.serialization.Codec): converts a value to plain in-memory data and back
// (Integer, Float, int[], Map<String, Object>) instead of going through DynamicOps.
package com.mojang.serialization;

import java.util.Map;

public interface Codec<A> {

    Codec<Integer> INT = primitive(Integer.class);
    Codec<Float> FLOAT = primitive(Float.class);

    /** Host-side: the value as plain data. */
    Object encode(A value);

    /** Host-side: the value back from plain data; fails on data of the wrong shape. */
    A decode(Object data);

    /** A required field of a record. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public void encode(A value, Map<String, Object> into) {
                into.put(name, self.encode(value));
            }

            @Override
            public A decode(Map<String, Object> from) {
                if (!from.containsKey(name)) {
                    // Throws here; DFU returns an error DataResult instead.
                    throw new IllegalArgumentException("No key " + name + " in " + from);
                }
                return self.decode(from.get(name));
            }
        };
    }

    /** A field that may be missing; the default is used then (and is not written out). */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public void encode(A value, Map<String, Object> into) {
                if (!value.equals(defaultValue)) {
                    into.put(name, self.encode(value));
                }
            }

            @Override
            public A decode(Map<String, Object> from) {
                return from.containsKey(name) ? self.decode(from.get(name)) : defaultValue;
            }
        };
    }

    private static <A> Codec<A> primitive(Class<A> type) {
        return new Codec<>() {
            @Override
            public Object encode(A value) {
                return value;
            }

            @Override
            public A decode(Object data) {
                // Needs the exact class; DFU converts any number.
                if (!type.isInstance(data)) {
                    throw new IllegalArgumentException("Not a " + type.getSimpleName() + ": " + data);
                }
                return type.cast(data);
            }
        };
    }
}
