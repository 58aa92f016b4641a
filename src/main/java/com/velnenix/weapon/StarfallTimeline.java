/*
 * Holds the shared tick schedule and circle radius for the comet strike and computes where the
 * comet starts and where it is along its fall.
 */
package com.velnenix.weapon;

import net.minecraft.class_243;

/**
 * 星陨时间线的共享常量与彗星轨迹计算。
 */
public final class StarfallTimeline {
    public static final int CHARGE = 34;
    public static final int FALL = 10;
    public static final int IMPACT = CHARGE + FALL;
    public static final int END = IMPACT + 40;

    public static final double SKY_HEIGHT = 30.0;
    public static final double RADIUS = 6.5;

    private StarfallTimeline() {
    }

    /** 彗星起点:落点背离施法者方向的反侧 14 格、高出落点 SKY_HEIGHT。 */
    public static class_243 skyStart(class_243 center, class_243 casterPos, class_243 casterLook) {
        class_243 away = center.method_1020(casterPos).method_18805(1, 0, 1);
        // Uses the caster-to-center horizontal direction, falling back to the horizontal look and
        // then the x axis when near zero; the start sits 14 blocks back toward the caster and 30
        // up.
        class_243 dir = away.method_1027() < 0.01 ? casterLook.method_18805(1, 0, 1) : away;
        dir = dir.method_1027() < 0.01 ? new class_243(1, 0, 0) : dir.method_1029();
        return center.method_1019(dir.method_1021(-14.0)).method_1031(0, SKY_HEIGHT, 0);
    }

    public static class_243 starPos(class_243 skyStart, class_243 center, double k) {
        // Interpolates by k squared, so k=0.5 is only a quarter of the way down.
        return skyStart.method_35590(center.method_1031(0, 0.6, 0), k * k);
    }
}
