/*
 * Carries one visual ability effect from server to client as a registered payload. CODEC writes
 * and reads the visual identifier, the list of world points and the caster's entity id in that
 * order. method_56479 returns TYPE so the networking layer can match the payload to its
 * registration.
 */
package com.velnenix.network;

import com.velnenix.VelneNix;

import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Visual ability effect sent to clients: visual id, points and caster entity id. */
public record AbilityFxPayload(class_2960 visual, List<class_243> points, int casterId) implements class_8710 {

    public static final class_8710.class_9154<AbilityFxPayload> TYPE = new class_8710.class_9154<>(VelneNix.id("ability_fx"));

    /**
     * Fields are encoded in record component order, and the points list is capped at 64 entries,
     * so longer lists cannot be carried.
     */
    public static final class_9139<class_9129, AbilityFxPayload> CODEC = class_9139.method_56436(
            class_2960.field_48267, AbilityFxPayload::visual,
            class_243.field_52694.method_56433(class_9135.method_58000(64)), AbilityFxPayload::points,
            class_9135.field_48550, AbilityFxPayload::casterId,
            AbilityFxPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
