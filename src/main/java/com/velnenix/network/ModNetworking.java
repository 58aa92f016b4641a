/*
 * Registers the mod's payload types and sends server-side effects to nearby players. init must run
 * before any send: it registers four server-to-client payloads and one client-to-server payload,
 * whose receiver passes the acting player to NovaTriggerItem.handle. sendVisual and screenFx both
 * loop over the level's players. They skip any player who is too far away or whose client cannot
 * receive the payload type.
 */
package com.velnenix.network;

import com.velnenix.gadget.NovaTriggerItem;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ModNetworking {

    private ModNetworking() {
    }

    public static void init() {
        PayloadTypeRegistry.playS2C().register(ScreenFxPayload.TYPE, ScreenFxPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(AbilityFxPayload.TYPE, AbilityFxPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(CodexPayload.TYPE, CodexPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(NovaListPayload.TYPE, NovaListPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(NovaActionPayload.TYPE, NovaActionPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(NovaActionPayload.TYPE,
                (payload, context) -> NovaTriggerItem.handle(context.player(), payload));
    }

    /**
     * Sends a world-visual effect to every player within {@code radius}.
     */
    public static void sendVisual(class_3218 level, class_243 pos, double radius, class_8710 payload) {
        // Squaring the radius once lets each player be tested against the squared distance, with
        // no square root per player.
        double radiusSq = radius * radius;
        for (class_3222 player : level.method_18456()) {
            if (player.method_73189().method_1025(pos) <= radiusSq && ServerPlayNetworking.canSend(player, payload.method_56479())) {
                ServerPlayNetworking.send(player, payload);
            }
        }
    }

    /** Sends a screen-shake + flash tinted overlay to every player within {@code radius}. */
    public static void screenFx(class_3218 level, class_243 pos, double radius, float shake, int shakeTicks,
                                int flashArgb, int flashTicks) {
        for (class_3222 player : level.method_18456()) {
            double dist = player.method_73189().method_1022(pos);
            if (dist > radius || !ServerPlayNetworking.canSend(player, ScreenFxPayload.TYPE)) {
                continue;
            }
            // Falloff runs from 1 at pos down to 0 at the radius edge and scales both the shake
            // and the flash alpha. For example, radius 10, distance 5 and flash 0x80FF0000 give
            // falloff 0.5 and alpha 128 to 64, so the colour becomes 0x40FF0000 with its RGB bits
            // kept.
            float falloff = (float) (1.0 - dist / radius);
            int alpha = (int) (((flashArgb >>> 24) & 0xFF) * falloff);
            ServerPlayNetworking.send(player, new ScreenFxPayload(shake * falloff, shakeTicks,
                    (alpha << 24) | (flashArgb & 0xFFFFFF), flashTicks));
        }
    }
}
