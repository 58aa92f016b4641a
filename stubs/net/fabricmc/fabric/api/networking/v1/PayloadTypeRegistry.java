// Stand-in for Fabric API's PayloadTypeRegistry (net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry):
// which codec each play payload channel uses, one table per direction.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>("play s2c");
    private static final PayloadTypeRegistry<class_9129> PLAY_C2S = new PayloadTypeRegistry<>("play c2s");

    private final String name;
    private final Map<class_8710.class_9154<?>, class_9139<? super B, ? extends class_8710>> codecs = new LinkedHashMap<>();

    private PayloadTypeRegistry(String name) {
        this.name = name;
    }

    /** Server to client payloads. */
    public static PayloadTypeRegistry<class_9129> playS2C() {
        return PLAY_S2C;
    }

    /** Client to server payloads. */
    public static PayloadTypeRegistry<class_9129> playC2S() {
        return PLAY_C2S;
    }

    /** A channel gets one codec; registering it twice is an error, as in Fabric. */
    public synchronized <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.containsKey(id)) {
            throw new IllegalArgumentException("Packet type " + id + " is already registered in " + name + "!");
        }
        codecs.put(id, codec);
    }

    /** Host/stand-in side: the codec of a channel, or null when it was never registered. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends class_8710> class_9139<? super B, T> codecFor(class_8710.class_9154<T> id) {
        return (class_9139<? super B, T>) codecs.get(id);
    }

    @Override
    public String toString() {
        return "PayloadTypeRegistry[" + name + "]";
    }
}
