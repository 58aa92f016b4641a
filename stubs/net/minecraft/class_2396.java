// Stand-in for Minecraft's ParticleType (net.minecraft.class_2396): a kind of particle, with the codecs
// that save and send its options.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public abstract class class_2396<T extends class_2394> {
    /**
     * Never read; the game exposes shouldAlwaysSpawn().
     */
    private final boolean alwaysShow;

    protected class_2396(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
    }

    /** Host-side: the codec that saves the options (getCodec). */
    public abstract MapCodec<T> codec();

    /** Host-side: the codec that sends the options over the network (getPacketCodec). */
    public abstract class_9139<? super class_9129, T> packetCodec();

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41180.method_10221(this);
        return id != null ? id.toString() : "unregistered particle type";
    }
}
