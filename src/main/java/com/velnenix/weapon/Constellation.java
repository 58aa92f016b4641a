package com.velnenix.weapon;

import net.minecraft.class_243;

/**
 * Shared layout and timeline of the constellation ability: seven star positions, the lines
 * between them, the order they fall in and the tick schedule.
 */
public final class Constellation {

    private Constellation() {
    }

    /** Star offsets (x = right of aim, y = forward of aim). Star 0 is the wielder's cursor star. */
    public static final double[][] SHAPE = {
        {0.0, 0.0},      // 0
        {-1.6, 1.2},     // 1
        {1.6, 1.2},      // 2
        {-0.9, -1.4},    // 3
        {0.9, -1.4},     // 4
        {0.0, 2.6},      // 5
        {0.0, -2.8},     // 6
    };

    /** Edges: an upper diamond through stars 5, 1, 0, 2 and a lower one through 0, 3, 6, 4. */
    public static final int[][] LINES = {
        {5, 1}, {1, 0}, {0, 2}, {2, 5},
        {0, 3}, {3, 6}, {6, 4}, {4, 0},
    };

    /** Order the stars fall in: the two tips first, the cursor star last. */
    public static final int[] FALL_ORDER = {5, 6, 1, 2, 3, 4, 0};

    public static final double GROUND_SCALE = 7.0;
    public static final double SKY_SCALE = 16.0;
    public static final double SKY_HEIGHT = 90.0;
    /**
     * Every other constant below is a tick in the ability's timeline, counted from activation.
     */
    public static final double ZONE = 34.0;

    public static final int TRACE_START = 8;
    public static final int TRACE_END = 36;
    public static final int SHOT_2 = 40;
    public static final int LIGHT_START = 42;
    public static final int LIGHT_SPACING = 5;
    public static final int ACTIVATE = 76;
    public static final int DUO_START = 88;
    public static final int FALL_START = 106;
    public static final int FALL_SPACING = 9;
    public static final int FALL_TIME = 12;
    public static final int AFTERMATH = 176;
    public static final int END = 226;

    /** Absolute point for a star-shape vertex in a plane given a forward direction. */
    public static class_243 place(final class_243 origin, final class_243 forward, final int star, final double scale) {
        // Horizontal perpendicular to forward; only the X and Z of forward are used, so forward
        // should be flat.
        class_243 side = new class_243(-forward.field_1350, 0.0, forward.field_1352);
        return origin.method_1019(forward.method_1021(SHAPE[star][1] * scale)).method_1019(side.method_1021(SHAPE[star][0] * scale));
    }

    /**
     * A star missing from FALL_ORDER gets rank 0 and falls first.
     */
    public static int fallRank(final int star) {
        for (int k = 0; k < FALL_ORDER.length; k++) {
            if (FALL_ORDER[k] == star) {
                return k;
            }
        }
        return 0;
    }

    public static int fallStart(final int star) {
        // For example star 0 has rank 6, so it starts falling at 106 + 6 * 9 = 160 and lands at
        // 172, before AFTERMATH at 176.
        return FALL_START + fallRank(star) * FALL_SPACING;
    }

    /** Tick at which a falling star lands. */
    public static int impactTime(final int star) {
        return fallStart(star) + FALL_TIME;
    }

}
