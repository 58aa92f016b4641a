// Stand-in for Fabric API's ClientPlayNetworking (net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking):
// client-side play channels. The client is connected as the server player that MinecraftClient.start(...) was given;
// payloads travel through their registered codec and a byte buffer, as in ServerPlayNetworking.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_746;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import java.util.HashMap;
import java.util.Map;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    /** Handles payloads of this channel coming from the server; false if the channel already had a receiver. */
    public static synchronized <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** True when connected and the server registered a receiver for the channel. */
    public static boolean canSend(class_8710.class_9154<?> type) {
        return connectedPlayer() != null && ServerPlayNetworking.hasReceiver(type);
    }

    /**
     * Encodes the payload with its registered C2S codec, decodes a copy and gives it to the server receiver with the
     * connected server player. A payload that fails to encode or decode never arrives (kept in ServerPlayNetworking.sent()).
     */
    @SuppressWarnings("unchecked")
    public static void send(class_8710 payload) {
        class_8710.class_9154<?> id = payload.method_56479();
        class_9139<? super class_9129, class_8710> codec = (class_9139<? super class_9129, class_8710>) (class_9139<?, ?>)
                PayloadTypeRegistry.playC2S().codecFor((class_8710.class_9154<class_8710>) id);
        if (codec == null) {
            throw new IllegalArgumentException("Payload " + id + " is not registered with PayloadTypeRegistry.playC2S()");
        }
        class_3222 player = connectedPlayer();
        if (player == null) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        ServerPlayNetworking.Transfer transfer = ServerPlayNetworking.Transfer.run(codec, payload);
        boolean delivered = false;
        String error = transfer.error;
        if (error == null) {
            delivered = ServerPlayNetworking.receive(player, transfer.copy);
            if (!delivered) {
                error = "the server has no receiver for this channel";
            }
        }
        ServerPlayNetworking.record(new ServerPlayNetworking.Sent("C2S", player, id.id(),
                error == null ? transfer.copy : payload, transfer.bytes, delivered, error));
    }

    /** Stand-in side: the server player the local client plays as, or null when no client is in a world. */
    public static class_3222 connectedPlayer() {
        class_310 client = class_310.method_1551();
        return client == null || client.field_1724 == null ? null : client.field_1724.serverPlayer();
    }

    /** Stand-in side: true when the client registered a receiver for the channel. */
    public static synchronized boolean hasReceiver(class_8710.class_9154<?> type) {
        return RECEIVERS.containsKey(type);
    }

    /** Stand-in side: hands a decoded server payload to the client receiver; false when there is none. */
    @SuppressWarnings("unchecked")
    public static boolean receive(class_8710 payload) {
        PlayPayloadHandler<class_8710> handler;
        synchronized (ClientPlayNetworking.class) {
            handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479());
        }
        if (handler == null) {
            return false;
        }
        class_310 client = class_310.method_1551();
        // Runs in the caller's thread; Fabric runs play handlers on the client thread.
        handler.receive(payload, new ClientContext(client, client == null ? null : client.field_1724));
        return true;
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /** What a client receiver can reach. */
    public interface Context {
        class_310 client();

        class_746 player();
    }

    private record ClientContext(class_310 client, class_746 player) implements Context {
    }
}
