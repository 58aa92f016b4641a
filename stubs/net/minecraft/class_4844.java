// Stand-in for Minecraft's Uuids (net.minecraft.class_4844): UUID codecs.
package net.minecraft;

import com.mojang.serialization.Codec;

import java.util.UUID;

public final class class_4844 {
    private class_4844() {
    }

    /** PACKET_CODEC: two longs, most significant first. */
    public static final class_9139<class_2540, UUID> field_48453 = new class_9139<>() {
        @Override
        public UUID decode(class_2540 buf) {
            return buf.readUuid();
        }

        @Override
        public void encode(class_2540 buf, UUID value) {
            buf.writeUuid(value);
        }
    };

    /** INT_STREAM_CODEC: a UUID saved as four ints (an int[4]). */
    public static final Codec<UUID> field_25122 = new Codec<>() {
        @Override
        public Object encode(UUID id) {
            return new int[] {
                    (int) (id.getMostSignificantBits() >> 32), (int) id.getMostSignificantBits(),
                    (int) (id.getLeastSignificantBits() >> 32), (int) id.getLeastSignificantBits()};
        }

        @Override
        public UUID decode(Object data) {
            if (!(data instanceof int[] ints) || ints.length != 4) {
                // A wrong or missing int array throws here, unlike the game's codec, which reports
                // it as a failed decoding result.
                throw new IllegalArgumentException("Invalid UUID, expected 4 ints: " + data);
            }
            return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
        }
    };
}
