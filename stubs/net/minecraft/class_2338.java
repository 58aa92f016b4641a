// Stand-in for Minecraft's BlockPos (net.minecraft.class_2338): integer block position (+ Mutable cursor).
package net.minecraft;

/**
 * Integer block position whose floored factories and offsets return new positions, as in the game,
 * plus a mutable subclass whose set and move change it in place and whose toImmutable copies it.
 */
public class class_2338 extends class_2382 {

    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static class_2338 method_49638(class_243 pos) {
        return method_49637(pos.field_1352, pos.field_1351, pos.field_1350);
    }

    public class_2338 method_10069(int dx, int dy, int dz) {
        return new class_2338(method_10263() + dx, method_10264() + dy, method_10260() + dz);
    }

    public class_2338 method_10084() {
        return method_10086(1);
    }

    public class_2338 method_10086(int distance) {
        return method_10069(0, distance, 0);
    }

    public class_2338 method_10074() {
        return method_10069(0, -1, 0);
    }

    public class_2338 method_10093(class_2350 direction) {
        return method_10079(direction, 1);
    }

    public class_2338 method_10079(class_2350 direction, int distance) {
        return method_10069(direction.method_10148() * distance, direction.method_10164() * distance,
                direction.method_10165() * distance);
    }

    public class_2338 method_10062() {
        return this;
    }

    public class_2339 method_25503() {
        return new class_2339(method_10263(), method_10264(), method_10260());
    }

    /** A position that can be moved in place; offsets and toImmutable give plain BlockPos copies. */
    public static class class_2339 extends class_2338 {

        public class_2339() {
            this(0, 0, 0);
        }

        public class_2339(int x, int y, int z) {
            super(x, y, z);
        }

        public class_2339 method_10103(int x, int y, int z) {
            setCoordinates(x, y, z);
            return this;
        }

        public class_2339 method_10100(int dx, int dy, int dz) {
            return method_10103(method_10263() + dx, method_10264() + dy, method_10260() + dz);
        }

        @Override
        public class_2338 method_10062() {
            return new class_2338(method_10263(), method_10264(), method_10260());
        }
    }
}
