// Stand-in for DataFixerUpper's RecordCodecBuilder (com.mojang.serialization.codecs.RecordCodecBuilder):
// builds a MapCodec for a record from its fields' codecs and the record's constructor.
package com.mojang.serialization.codecs;

import com.mojang.serialization.MapCodec;

import java.util.Map;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    /** Used by MapCodec.forGetter. */
    public static <O, F> RecordCodecBuilder<O, F> field(MapCodec<F> codec, Function<O, F> getter) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return builder.apply(new Instance<>()).codec;
    }

    /** The "i" handed to the builder lambda. */
    public static final class Instance<O> {
        private Instance() {
        }

        /**
         * Only four-field groups exist in this stub, while the library's Instance.group accepts
         * from one up to sixteen fields.
         */
        public <F1, F2, F3, F4> P4<O, F1, F2, F3, F4> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                                                            RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
            return new P4<>(f1, f2, f3, f4);
        }
    }

    /** Four grouped fields. */
    public static final class P4<O, F1, F2, F3, F4> {
        private final RecordCodecBuilder<O, F1> f1;
        private final RecordCodecBuilder<O, F2> f2;
        private final RecordCodecBuilder<O, F3> f3;
        private final RecordCodecBuilder<O, F4> f4;

        private P4(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
            this.f1 = f1;
            this.f2 = f2;
            this.f3 = f3;
            this.f4 = f4;
        }

        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function4<F1, F2, F3, F4, O> constructor) {
            MapCodec<O> codec = new MapCodec<>() {
                @Override
                public void encode(O value, Map<String, Object> into) {
                    f1.codec.encode(f1.getter.apply(value), into);
                    f2.codec.encode(f2.getter.apply(value), into);
                    f3.codec.encode(f3.getter.apply(value), into);
                    f4.codec.encode(f4.getter.apply(value), into);
                }

                @Override
                public O decode(Map<String, Object> from) {
                    // A field that fails to decode throws straight out of here, where the library
                    // would return an error DataResult instead.
                    return constructor.apply(f1.codec.decode(from), f2.codec.decode(from), f3.codec.decode(from), f4.codec.decode(from));
                }
            };
            return new RecordCodecBuilder<>(Function.identity(), codec);
        }
    }

    // DataFixerUpper's Function4 has this shape.
    @FunctionalInterface
    public interface Function4<T1, T2, T3, T4, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4);
    }
}
