// Stand-in for Fabric API's ServerPlayNetworking (net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking):
// server-side play channels. Server and client share one process: a payload sent to the player the local client
// plays as is encoded with its registered codec, decoded from a copy of the bytes and handed to the client receiver.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ServerPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    private static final List<Sent> SENT = new ArrayList<>();

    private ServerPlayNetworking() {
    }

    /** Handles payloads of this channel coming from clients; false if the channel already had a receiver. */
    public static synchronized <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** True when this player's client registered a receiver for the channel. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        // Only the local client's player can be sent to here; Fabric checks the channels any
        // connected client declared.
        return player != null && player == ClientPlayNetworking.connectedPlayer() && ClientPlayNetworking.hasReceiver(type);
    }

    /**
     * Encodes the payload with its registered S2C codec, decodes a copy and gives it to the client receiver of the
     * player's client. As in the game, a payload that fails to encode or decode never arrives and the caller carries
     * on; the failure is kept in {@link #sent()}.
     */
    public static void send(class_3222 player, class_8710 payload) {
        class_8710.class_9154<?> id = payload.method_56479();
        class_9139<? super class_9129, class_8710> codec = codecOf(PayloadTypeRegistry.playS2C(), id);
        if (codec == null) {
            throw new IllegalArgumentException("Payload " + id + " is not registered with PayloadTypeRegistry.playS2C()");
        }
        Transfer transfer = Transfer.run(codec, payload);
        boolean delivered = false;
        String error = transfer.error;
        if (error == null) {
            if (player != ClientPlayNetworking.connectedPlayer()) {
                error = "no client connected for this player";
            } else {
                // Delivery finishes inside send on the caller's thread; in the game the client
                // gets the payload later, on its own thread.
                delivered = ClientPlayNetworking.receive(transfer.copy);
                if (!delivered) {
                    error = "the client has no receiver for this channel";
                }
            }
        }
        record(new Sent("S2C", player, id.id(), error == null ? transfer.copy : payload, transfer.bytes, delivered, error));
    }

    /** Host/stand-in side: true when the server registered a receiver for the channel. */
    public static synchronized boolean hasReceiver(class_8710.class_9154<?> type) {
        return RECEIVERS.containsKey(type);
    }

    /** Stand-in side: hands a decoded client payload to the server receiver; false when there is none. */
    @SuppressWarnings("unchecked")
    public static boolean receive(class_3222 player, class_8710 payload) {
        PlayPayloadHandler<class_8710> handler;
        synchronized (ServerPlayNetworking.class) {
            handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479());
        }
        if (handler == null) {
            return false;
        }
        // The handler runs at once on the caller's thread; Fabric runs play receivers on the
        // server thread.
        handler.receive(payload, new ServerContext(player));
        return true;
    }

    /** Host-side: every payload sent either way (server to client and client to server), in order. */
    public static synchronized List<Sent> sent() {
        return Collections.unmodifiableList(new ArrayList<>(SENT));
    }

    /** Host-side: the payloads sent to or from one player, in order. */
    public static synchronized List<Sent> sent(class_3222 player) {
        return SENT.stream().filter(s -> s.player() == player).toList();
    }

    /** Stand-in side: adds one line to the log. */
    public static synchronized void record(Sent sent) {
        SENT.add(sent);
    }

    @SuppressWarnings("unchecked")
    private static <B> class_9139<? super B, class_8710> codecOf(PayloadTypeRegistry<B> registry, class_8710.class_9154<?> id) {
        return (class_9139<? super B, class_8710>) (class_9139<?, ?>) registry.codecFor((class_8710.class_9154<class_8710>) id);
    }

    /**
     * One payload on the wire: direction ("S2C" or "C2S"), the server-side player, the channel, the payload (the
     * decoded copy once it got through), its size in bytes, whether a receiver got it, and why not.
     */
    public record Sent(String direction, class_3222 player, class_2960 channel, class_8710 payload, int bytes,
                       boolean delivered, String error) {
    }

    /** Stand-in side: encode then decode through a byte buffer, as a connection would. */
    public static final class Transfer {
        public final class_8710 copy;
        public final int bytes;
        public final String error;

        private Transfer(class_8710 copy, int bytes, String error) {
            this.copy = copy;
            this.bytes = bytes;
            this.error = error;
        }

        public static Transfer run(class_9139<? super class_9129, class_8710> codec, class_8710 payload) {
            class_9129 out = new class_9129();
            try {
                codec.encode(out, payload);
            } catch (RuntimeException e) {
                return new Transfer(null, out.toByteArray().length, "encode failed: " + e.getMessage());
            }
            byte[] bytes = out.toByteArray();
            class_9129 in = new class_9129(bytes);
            try {
                class_8710 copy = codec.decode(in);
                if (in.readableBytes() > 0) {
                    return new Transfer(null, bytes.length, "decode failed: " + in.readableBytes() + " bytes left over");
                }
                return new Transfer(copy, bytes.length, null);
            } catch (RuntimeException e) {
                return new Transfer(null, bytes.length, "decode failed: " + e.getMessage());
            }
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /** What a server receiver knows about the sender. */
    public interface Context {
        class_3222 player();

        MinecraftServer server();
    }

    private record ServerContext(class_3222 player) implements Context {
        @Override
        public MinecraftServer server() {
            return player.getServer();
        }
    }
}
