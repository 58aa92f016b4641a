package com.velnenix.weapon;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3959;

/**
 * Prism fan-beam math: seven beams splay from a prism that floats in front of the eyes, each on
 * a drifting yaw/pitch offset.
 */
public final class PrismBeams {
    private PrismBeams() {}

    public static final int CHANNEL = 70;
    /**
     * BEAMS must not exceed COLORS.length, because the loop indexes COLORS[i].
     */
    public static final int BEAMS = 7;
    public static final double RANGE = 26.0;

    /** Per-beam color: red, orange, yellow, green, cyan, blue, violet. */
    public static final int[] COLORS = {
            0xFF3B3B, 0xFF9A2B, 0xFFF04A,
            0x4BFF6B, 0x4BE8FF, 0x4B6BFF, 0xB04BFF
    };

    /** The prism floats just below the line of sight, pushed out in front of the eyes. */
    public static class_243 prism(class_243 eye, class_243 look) {
        return eye.method_1019(look.method_1021(2.4)).method_1031(0.0, -0.25, 0.0);
    }

    /** Direction of beam {@code i}: look rotated by a drifting yaw spread and pitch offset. */
    public static class_243 direction(class_243 look, int i, double age) {
        // The base spread is symmetric: for i = 0 to 6 it gives -27, -18, … , +27 degrees, which
        // assumes 7 beams at 9-degree spacing.
        double baseYaw = -27 + i * 9.0;
        double yawWave = Math.sin(age * 0.12 + i * 0.7) * 7.0;
        // The pitch offset is added to the look vector's y component before normalizing, not
        // applied as an angle.
        double pitch = Math.sin(age * 0.2 + i * 1.3) * 0.07;
        double yaw = Math.toRadians(baseYaw + yawWave);
        double cos = Math.cos(yaw);
        double sin = Math.sin(yaw);
        // rotate the horizontal part of the look vector, then add the pitch lift
        class_243 d = new class_243(look.field_1352 * cos - look.field_1350 * sin, look.field_1351 + pitch,
                look.field_1352 * sin + look.field_1350 * cos);
        return d.method_1029();
    }

    /** Where this beam terminates — clipped by blocks, capped at {@link #RANGE}. */
    public static class_243 end(class_1937 level, class_243 from, class_243 dir, class_1297 owner) {
        class_243 to = from.method_1019(dir.method_1021(RANGE));
        // Unlike OrbitalBeam, this ray also stops at fluid source blocks.
        return level.method_17742(new class_3959(from, to,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, owner)).method_17784();
    }
}
