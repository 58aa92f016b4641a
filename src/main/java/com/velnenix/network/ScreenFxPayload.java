/*
 * Carries a screen shake and colour flash to one client: shake strength, shake duration in ticks,
 * an ARGB flash colour and flash duration. CODEC writes the four fields in component order.
 */
package com.velnenix.network;

import com.velnenix.VelneNix;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** A screen flash + shake sent to a client. */
public record ScreenFxPayload(float shake, int shakeTicks, int flashArgb, int flashTicks)
        implements class_8710 {

    public static final class_8710.class_9154<ScreenFxPayload> TYPE = new class_8710.class_9154<>(VelneNix.id("screen_fx"));

    public static final class_9139<class_9129, ScreenFxPayload> CODEC = class_9139.method_56905(
            class_9135.field_48552, ScreenFxPayload::shake,
            class_9135.field_48550, ScreenFxPayload::shakeTicks,
            class_9135.field_49675, ScreenFxPayload::flashArgb,
            class_9135.field_48550, ScreenFxPayload::flashTicks,
            ScreenFxPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
