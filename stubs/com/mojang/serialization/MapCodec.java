// Stand-in for DataFixerUpper's MapCodec (com.mojang.serialization.MapCodec): codes a value as named fields of a map.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public abstract class MapCodec<A> {

    /** Host-side: writes the value's fields into the map. */
    public abstract void encode(A value, Map<String, Object> into);

    /** Host-side: reads the value from the map's fields. */
    public abstract A decode(Map<String, Object> from);

    /** Host-side: the value as a fresh map. */
    public Map<String, Object> encode(A value) {
        Map<String, Object> map = new LinkedHashMap<>();
        encode(value, map);
        return map;
    }

    /** A record field: this codec plus how to read the field from the record. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.field(this, getter);
    }
}
