// Stand-in for Minecraft's Vec3d (net.minecraft.class_243): immutable 3D vector of doubles.
package net.minecraft;

public class class_243 {
    public static final class_243 field_1353 = new class_243(0.0, 0.0, 0.0);

    /** Three doubles, as the game sends a Vec3d. */
    public static final class_9139<class_2540, class_243> field_52694 = new class_9139<>() {
        @Override
        public class_243 decode(class_2540 buf) {
            return new class_243(buf.readDouble(), buf.readDouble(), buf.readDouble());
        }

        @Override
        public void encode(class_2540 buf, class_243 value) {
            buf.writeDouble(value.field_1352);
            buf.writeDouble(value.field_1351);
            buf.writeDouble(value.field_1350);
        }
    };

    public final double field_1352;
    public final double field_1351;
    public final double field_1350;

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    public class_243(org.joml.Vector3fc vec) {
        this(vec.x(), vec.y(), vec.z());
    }

    /** Unit vector for a pitch/yaw in degrees; yaw 0 looks along +Z, pitch 90 looks down. */
    public static class_243 method_1030(float pitch, float yaw) {
        // Uses double-precision Math trigonometry, while the game computes this in float through
        // its sine lookup table, so results can differ in the low digits.
        double p = Math.toRadians(pitch);
        double w = Math.toRadians(yaw);
        double horizontal = Math.cos(p);
        return new class_243(-Math.sin(w) * horizontal, -Math.sin(p), Math.cos(w) * horizontal);
    }

    /** Centre of a block. */
    public static class_243 method_24953(class_2382 pos) {
        return new class_243(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
    }

    public class_243 method_1019(class_243 other) {
        return method_1031(other.field_1352, other.field_1351, other.field_1350);
    }

    public class_243 method_1031(double x, double y, double z) {
        return new class_243(field_1352 + x, field_1351 + y, field_1350 + z);
    }

    public class_243 method_1020(class_243 other) {
        return method_1031(-other.field_1352, -other.field_1351, -other.field_1350);
    }

    public class_243 method_1023(double x, double y, double z) {
        return method_1031(-x, -y, -z);
    }

    public class_243 method_1021(double factor) {
        return method_18805(factor, factor, factor);
    }

    public class_243 method_18805(double fx, double fy, double fz) {
        return new class_243(field_1352 * fx, field_1351 * fy, field_1350 * fz);
    }

    public double method_1026(class_243 other) {
        return field_1352 * other.field_1352 + field_1351 * other.field_1351 + field_1350 * other.field_1350;
    }

    public class_243 method_1036(class_243 o) {
        return new class_243(
                field_1351 * o.field_1350 - field_1350 * o.field_1351,
                field_1350 * o.field_1352 - field_1352 * o.field_1350,
                field_1352 * o.field_1351 - field_1351 * o.field_1352);
    }

    public double method_1027() {
        return field_1352 * field_1352 + field_1351 * field_1351 + field_1350 * field_1350;
    }

    public double method_1033() {
        return Math.sqrt(method_1027());
    }

    public double method_37268() {
        return field_1352 * field_1352 + field_1350 * field_1350;
    }

    /** Like the game: a (near) zero vector normalizes to zero instead of NaN. */
    public class_243 method_1029() {
        double length = method_1033();
        return length < 1.0E-5 ? field_1353 : new class_243(field_1352 / length, field_1351 / length, field_1350 / length);
    }

    public double method_1025(class_243 other) {
        double dx = other.field_1352 - field_1352;
        double dy = other.field_1351 - field_1351;
        double dz = other.field_1350 - field_1350;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_1022(class_243 other) {
        return Math.sqrt(method_1025(other));
    }

    public class_243 method_35590(class_243 to, double delta) {
        return new class_243(
                field_1352 + (to.field_1352 - field_1352) * delta,
                field_1351 + (to.field_1351 - field_1351) * delta,
                field_1350 + (to.field_1350 - field_1350) * delta);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_243 v
                && Double.compare(v.field_1352, field_1352) == 0
                && Double.compare(v.field_1351, field_1351) == 0
                && Double.compare(v.field_1350, field_1350) == 0;
    }

    @Override
    public int hashCode() {
        int h = Double.hashCode(field_1352);
        h = 31 * h + Double.hashCode(field_1351);
        return 31 * h + Double.hashCode(field_1350);
    }

    @Override
    public String toString() {
        return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")";
    }
}
