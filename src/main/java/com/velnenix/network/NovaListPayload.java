/*
 * Sends a player the display state of their Nova charges as a list of entries. Each Entry is
 * serialised by a hand-written codec. Its decode must read fields in exactly the order encode
 * writes them: id, number, name, label, x, y, z, distance, flag. The payload codec wraps that
 * entry codec in a list capped at 512 and maps it to and from the record.
 */
package com.velnenix.network;

import com.velnenix.VelneNix;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_8824;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server → player: the player's Nova charges. */
public record NovaListPayload(List<NovaListPayload.Entry> entries) implements class_8710 {

    /**
     * One charge's display state: position, display number + name, label,
     * distance, and whether it is on an entity.
     */
    public record Entry(UUID id, int number, String name, class_2561 label, int x, int y, int z,
                        int distance, boolean onEntity) {

        public static final class_9139<class_9129, Entry> CODEC = new class_9139<>() {
            @Override
            public Entry decode(class_9129 buf) {
                // Arguments are read in the constructor's order, which matches the encode sequence
                // below; reordering either side would shift every later field.
                return new Entry(
                        class_4844.field_48453.decode(buf), buf.method_10816(), buf.method_10800(64),
                        class_8824.field_48540.decode(buf),
                        buf.method_10816(), buf.method_10816(), buf.method_10816(), buf.method_10816(), buf.readBoolean());
            }

            @Override
            public void encode(class_9129 buf, Entry e) {
                class_4844.field_48453.encode(buf, e.id());
                buf.method_10804(e.number());
                // The name is bounded at 64 characters, the same limit that decode applies.
                buf.method_10788(e.name(), 64);
                class_8824.field_48540.encode(buf, e.label());
                // The coordinates and the distance use the same int writer as number, and each is
                // read back by the matching reader in decode.
                buf.method_10804(e.x());
                buf.method_10804(e.y());
                buf.method_10804(e.z());
                buf.method_10804(e.distance());
                buf.method_52964(e.onEntity());
            }
        };
    }

    public static final class_8710.class_9154<NovaListPayload> TYPE = new class_8710.class_9154<>(VelneNix.id("nova_list"));

    public static final class_9139<class_9129, NovaListPayload> CODEC =
            Entry.CODEC.method_56433(class_9135.method_58000(512)).method_56432(NovaListPayload::new, NovaListPayload::entries);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
