package com.velnenix.weapon;

import net.minecraft.class_243;
import net.minecraft.class_3532;

/**
 * The spirit dragon's flight path. It is pure geometry: a spline through fixed
 * points around the caster and the target, which the server walks to decide
 * what the head touches.
 */
public final class DragonPath {
    /** World ticks the head takes to travel from one path point to the next. */
    public static final double TICKS_PER_POINT = 9.0;

    /**
     * SPACING also lives in this class.
     */
    public static final int SEGMENTS = 46;

    /** Blocks between the body's spine particles. */
    public static final double SPACING = 0.5;

    /** Tick of the dive's impact at the target. */
    public static final int DIVE_HIT = 63;

    private final class_243[] points;
    private final double lastU;

    public DragonPath(class_243 origin, class_243 target) {
        // Only the horizontal direction toward the target is used. A target straight above or
        // below falls back to +Z.
        class_243 f = target.method_1020(origin).method_18805(1, 0, 1);
        f = f.method_1027() < 1.0E-4 ? new class_243(0, 0, 1) : f.method_1029();
        // This is the forward direction turned 90 degrees, giving a sideways axis used for the
        // loop and the sweeps.
        class_243 s = new class_243(-f.field_1350, 0, f.field_1352);
        class_243 mid = origin.method_35590(target, 0.5);

        // The point order sets the timing. With 9 ticks per point, the target-level point (index
        // 7) is reached at tick 63, which is DIVE_HIT.
        this.points = new class_243[] {
                // 1. start behind the caster
                origin.method_1019(f.method_1021(-2.0)).method_1031(0, 0.5, 0),
                // 2. a climbing loop around the caster
                origin.method_1019(s.method_1021(3.0)).method_1031(0, 3.0, 0),
                origin.method_1019(f.method_1021(2.5)).method_1031(0, 5.5, 0),
                origin.method_1019(s.method_1021(-3.0)).method_1031(0, 8.0, 0),
                origin.method_1019(f.method_1021(-2.5)).method_1031(0, 10.0, 0),
                // 3. climb to the crest
                mid.method_1031(0, 16.0, 0),
                // 4. descend toward the target
                target.method_1019(f.method_1021(-3.0)).method_1031(0, 11.0, 0),
                // 5. down to the target
                target.method_1031(0, 1.2, 0),
                // 6. sweeps around the target
                target.method_1019(f.method_1021(6.0)).method_1019(s.method_1021(3.0)).method_1031(0, 2.0, 0),
                target.method_1019(s.method_1021(7.0)).method_1031(0, 1.5, 0),
                target.method_1019(f.method_1021(-6.0)).method_1031(0, 2.5, 0),
                target.method_1019(s.method_1021(-7.0)).method_1031(0, 1.5, 0),
                // 7. pass the target and climb away
                target.method_1019(f.method_1021(2.0)).method_1031(0, 1.5, 0),
                target.method_1019(f.method_1021(4.0)).method_1031(0, 10.0, 0),
                target.method_1019(f.method_1021(10.0)).method_1031(0, 32.0, 0),
        };
        // Spline parameter of the last point. The 15 points give 14.
        this.lastU = points.length - 1;
    }

    /**
     * Total length of the effect in ticks, somewhat longer than the head's run
     * through all points.
     */
    public int duration() {
        // With lastU = 14 this is (int)(126 + 23) + 4 = 153 ticks.
        return (int) (lastU * TICKS_PER_POINT + 23.0) + 4;
    }

    /** World position of the head at an age, along the full spline. */
    public class_243 head(double t) {
        // The parameter is clamped, so ages before 0 give the first point and ages past the end
        // give the last point.
        double u = class_3532.method_15350(t / TICKS_PER_POINT, 0.0, lastU);
        // The segment is capped so that i + 1 stays valid at u = lastU, where k becomes 1.
        int i = Math.min((int) u, points.length - 2);
        double k = u - i;
        // Catmull-Rom through the sampled points.
        class_243 p0 = points[Math.max(0, i - 1)];
        class_243 p1 = points[i];
        class_243 p2 = points[i + 1];
        class_243 p3 = points[Math.min(points.length - 1, i + 2)];
        double k2 = k * k, k3 = k2 * k;
        // The curve passes through p1 at k = 0 and through p2 at k = 1.
        return p1.method_1021(2.0).method_1019(p2.method_1020(p0).method_1021(k))
                .method_1019(p0.method_1021(2.0).method_1020(p1.method_1021(5.0)).method_1019(p2.method_1021(4.0)).method_1020(p3).method_1021(k2))
                .method_1019(p0.method_1021(-1.0).method_1019(p1.method_1021(3.0)).method_1020(p2.method_1021(3.0)).method_1019(p3).method_1021(k3))
                .method_1021(0.5);
    }

    /** True once the head has reached the last point of the path. */
    public boolean headFinished(double t) {
        return t / TICKS_PER_POINT >= lastU;
    }
}
