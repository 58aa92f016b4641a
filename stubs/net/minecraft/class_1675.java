// Stand-in for Minecraft's ProjectileUtil (net.minecraft.class_1675): the entity ray cast along a
// segment, nearest box hit first.
package net.minecraft;

import java.util.function.Predicate;
import org.jspecify.annotations.Nullable;

public final class class_1675 {
    private class_1675() {
    }

    /**
     * raycast: among the entities (other than the caster) in box that pass the predicate, the one
     * whose bounding box the segment min..max enters first, within maxDistance (squared). An entity
     * whose box holds the start point is hit at the start.
     */
    public static @Nullable class_3966 method_18075(class_1297 entity, class_243 min, class_243 max, class_238 box,
                                                    Predicate<class_1297> predicate, double maxDistance) {
        double best = maxDistance;
        class_1297 hitEntity = null;
        class_243 hitPos = null;
        for (class_1297 other : entity.method_73183().method_8333(entity, box, predicate)) {
            // The bare box is used, whereas the game grows it by the entity's targeting margin and
            // counts an entity sharing the caster's root vehicle only as a hit at the start.
            class_238 b = other.method_5829();
            double t;
            if (contains(b, min)) {
                t = 0.0;
            } else {
                t = entry(b, min, max);
                if (t < 0) {
                    continue;
                }
            }
            class_243 at = min.method_1019(max.method_1020(min).method_1021(t));
            double d = min.method_1025(at);
            if (d < best || d == 0.0 && hitEntity == null) {
                best = d;
                hitEntity = other;
                hitPos = at;
            }
        }
        return hitEntity == null ? null : new class_3966(hitEntity, hitPos);
    }

    private static boolean contains(class_238 b, class_243 p) {
        return p.field_1352 >= b.field_1323 && p.field_1352 < b.field_1320
                && p.field_1351 >= b.field_1322 && p.field_1351 < b.field_1325
                && p.field_1350 >= b.field_1321 && p.field_1350 < b.field_1324;
    }

    /** Slab test: the fraction 0..1 of the segment where it enters the box, or -1 if it misses. */
    static double entry(class_238 b, class_243 from, class_243 to) {
        double[] o = {from.field_1352, from.field_1351, from.field_1350};
        double[] d = {to.field_1352 - o[0], to.field_1351 - o[1], to.field_1350 - o[2]};
        double[] lo = {b.field_1323, b.field_1322, b.field_1321};
        double[] hi = {b.field_1320, b.field_1325, b.field_1324};
        double tMin = 0.0;
        double tMax = 1.0;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-12) {
                if (o[i] < lo[i] || o[i] > hi[i]) {
                    return -1;
                }
                continue;
            }
            double t1 = (lo[i] - o[i]) / d[i];
            double t2 = (hi[i] - o[i]) / d[i];
            tMin = Math.max(tMin, Math.min(t1, t2));
            tMax = Math.min(tMax, Math.max(t1, t2));
            if (tMin > tMax) {
                return -1;
            }
        }
        return tMin;
    }
}
