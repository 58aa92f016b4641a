// Stand-in for Minecraft's PacketCodec (net.minecraft.class_9139): writes a value to a packet buffer and reads it back.
package net.minecraft;

import java.util.function.Function;

/**
 * Unlike the game's PacketCodec, this stub offers only xmap, collect and tuples of one, three,
 * four and five fields, so it has no two-field tuple and no tuple of more than five fields.
 */
public interface class_9139<B, V> {

    V decode(B buf);

    void encode(B buf, V value);

    /** xmap: a codec for O through conversions to and from V. */
    default <O> class_9139<B, O> method_56432(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        class_9139<B, V> self = this;
        return new class_9139<>() {
            @Override
            public O decode(B buf) {
                return to.apply(self.decode(buf));
            }

            @Override
            public void encode(B buf, O value) {
                self.encode(buf, from.apply(value));
            }
        };
    }

    /** collect: wraps this codec, e.g. into a list codec (PacketCodecs.toList). */
    default <O> class_9139<B, O> method_56433(ResultFunction<B, V, O> function) {
        return function.apply(this);
    }

    /** Turns a codec of S into a codec of T (the game's PacketCodec.ResultFunction). */
    @FunctionalInterface
    interface ResultFunction<B, S, T> {
        class_9139<B, T> apply(class_9139<B, S> codec);
    }

    /** tuple of one field. */
    static <B, C, T1> class_9139<B, C> method_56434(
            class_9139<? super B, T1> codec1, Function<C, T1> from1,
            Function<T1, C> to) {
        return new class_9139<>() {
            @Override
            public C decode(B buf) {
                return to.apply(codec1.decode(buf));
            }

            @Override
            public void encode(B buf, C value) {
                codec1.encode(buf, from1.apply(value));
            }
        };
    }

    /** tuple of three fields, coded in order. */
    static <B, C, T1, T2, T3> class_9139<B, C> method_56436(
            class_9139<? super B, T1> codec1, Function<C, T1> from1,
            class_9139<? super B, T2> codec2, Function<C, T2> from2,
            class_9139<? super B, T3> codec3, Function<C, T3> from3,
            Function3<T1, T2, T3, C> to) {
        return new class_9139<>() {
            @Override
            public C decode(B buf) {
                T1 a = codec1.decode(buf);
                T2 b = codec2.decode(buf);
                T3 c = codec3.decode(buf);
                return to.apply(a, b, c);
            }

            @Override
            public void encode(B buf, C value) {
                codec1.encode(buf, from1.apply(value));
                codec2.encode(buf, from2.apply(value));
                codec3.encode(buf, from3.apply(value));
            }
        };
    }

    /** tuple of four fields, coded in order. */
    static <B, C, T1, T2, T3, T4> class_9139<B, C> method_56905(
            class_9139<? super B, T1> codec1, Function<C, T1> from1,
            class_9139<? super B, T2> codec2, Function<C, T2> from2,
            class_9139<? super B, T3> codec3, Function<C, T3> from3,
            class_9139<? super B, T4> codec4, Function<C, T4> from4,
            Function4<T1, T2, T3, T4, C> to) {
        return new class_9139<>() {
            @Override
            public C decode(B buf) {
                T1 a = codec1.decode(buf);
                T2 b = codec2.decode(buf);
                T3 c = codec3.decode(buf);
                T4 d = codec4.decode(buf);
                return to.apply(a, b, c, d);
            }

            @Override
            public void encode(B buf, C value) {
                codec1.encode(buf, from1.apply(value));
                codec2.encode(buf, from2.apply(value));
                codec3.encode(buf, from3.apply(value));
                codec4.encode(buf, from4.apply(value));
            }
        };
    }

    /** tuple of five fields, coded in order. */
    static <B, C, T1, T2, T3, T4, T5> class_9139<B, C> method_56906(
            class_9139<? super B, T1> codec1, Function<C, T1> from1,
            class_9139<? super B, T2> codec2, Function<C, T2> from2,
            class_9139<? super B, T3> codec3, Function<C, T3> from3,
            class_9139<? super B, T4> codec4, Function<C, T4> from4,
            class_9139<? super B, T5> codec5, Function<C, T5> from5,
            Function5<T1, T2, T3, T4, T5, C> to) {
        return new class_9139<>() {
            @Override
            public C decode(B buf) {
                T1 a = codec1.decode(buf);
                T2 b = codec2.decode(buf);
                T3 c = codec3.decode(buf);
                T4 d = codec4.decode(buf);
                T5 e = codec5.decode(buf);
                return to.apply(a, b, c, d, e);
            }

            @Override
            public void encode(B buf, C value) {
                codec1.encode(buf, from1.apply(value));
                codec2.encode(buf, from2.apply(value));
                codec3.encode(buf, from3.apply(value));
                codec4.encode(buf, from4.apply(value));
                codec5.encode(buf, from5.apply(value));
            }
        };
    }

    // The game takes DataFixerUpper's Function3..Function5 here; these are the same shapes.
    @FunctionalInterface
    interface Function3<A, B, C, R> {
        R apply(A a, B b, C c);
    }

    @FunctionalInterface
    interface Function4<A, B, C, D, R> {
        R apply(A a, B b, C c, D d);
    }

    @FunctionalInterface
    interface Function5<A, B, C, D, E, R> {
        R apply(A a, B b, C c, D d, E e);
    }
}
