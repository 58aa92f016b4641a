/*
 * Checks whether the local player is within a given distance of one position or of any in a list,
 * so continuous effects can be gated on it.
 */
package com.velnenix.client.fx;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_746;

/** Distance checks against the local player for gating continuous effects. */
@Environment(EnvType.CLIENT)
public final class Zone {
    private Zone() {}

    public static boolean near(class_243 pos, double range) {
        class_746 player = class_310.method_1551().field_1724;
        // With no player loaded the check is false; the range is inclusive.
        return player != null && player.method_73189().method_1022(pos) <= range;
    }

    public static boolean nearAny(List<class_243> positions, double range) {
        for (class_243 p : positions) {
            if (near(p, range)) return true;
        }
        // An empty list yields false.
        return false;
    }
}
