package com.velnenix.weapon;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3959;

/**
 * Aim math for the orbital beam: a block-clipped ray from the eye along the look direction,
 * and a rate-limited follow so the beam chases that aim point.
 */
public final class OrbitalBeam {
    private OrbitalBeam() {}

    /** Timeline (ticks): charge-up and total duration. */
    public static final int CHARGE = 24;
    public static final int DURATION = 110;

    /**
     * SKY is not used in this class.
     */
    public static final double SKY = 70.0;
    public static final double RANGE = 64.0;
    /** Max tracking speed: blocks per tick. */
    private static final double MAX_STEP = 0.9;

    /**
     * Ray from the eye along the look direction, clipped by blocks, up to {@link #RANGE};
     * returns the hit point (or the ray's end on a miss).
     */
    public static class_243 aim(class_1937 level, class_1297 player, float partialTick) {
        class_243 eye = player.method_5836(partialTick);
        class_243 end = eye.method_1019(player.method_5828(partialTick).method_1021(RANGE));
        // Only collider shapes block the ray and fluids are ignored, so the beam passes through
        // water.
        class_239 hit = level.method_17742(new class_3959(eye, end,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1347, player));
        // On a miss the ray's end is returned, so the result is never more than RANGE from the
        // eye.
        return hit.method_17784();
    }

    /** Step {@code current} toward {@code aim} by at most {@link #MAX_STEP} blocks. */
    public static class_243 follow(class_243 current, class_243 aim) {
        class_243 delta = aim.method_1020(current);
        double len = delta.method_1033();
        // If the aim point is within one step, it snaps to the aim exactly, which also avoids
        // dividing by a zero length.
        if (len <= MAX_STEP) return aim;
        // The step is scaled to exactly MAX_STEP; for example, with a 9-block gap the beam moves
        // 0.9 blocks, or 1/10 of the way.
        return current.method_1019(delta.method_1021(MAX_STEP / len));
    }
}
