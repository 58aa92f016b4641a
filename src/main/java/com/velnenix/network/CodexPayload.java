/*
 * Carries the codex recipe list from server to client using nested codecs. Each Entry codec writes
 * the result id, count, width, height and slot lists, and the outer codec writes a list of those
 * entries. TYPE identifies the payload for registration and dispatch.
 */
package com.velnenix.network;

import com.velnenix.VelneNix;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Recipe list for the Weapon Codex gadget, sent on use. */
public record CodexPayload(List<CodexPayload.Entry> entries) implements class_8710 {

    /** One recipe: result id, output count, grid size, and up to 9 slots of up to 16 candidate item ids. */
    public record Entry(class_2960 result, int count, int width, int height, List<List<class_2960>> slots) {

        /**
         * Slots form a list of at most 9 inner lists, each holding at most 16 item ids, so one
         * entry describes at most a 3 by 3 grid.
         */
        public static final class_9139<class_9129, Entry> CODEC = class_9139.method_56906(
                class_2960.field_48267, Entry::result,
                class_9135.field_48550, Entry::count,
                class_9135.field_48550, Entry::width,
                class_9135.field_48550, Entry::height,
                class_2960.field_48267.method_56433(class_9135.method_58000(16))
                        .method_56433(class_9135.method_58000(9)), Entry::slots,
                Entry::new
        );
    }

    public static final class_8710.class_9154<CodexPayload> TYPE = new class_8710.class_9154<>(VelneNix.id("codex"));

    /**
     * A single payload holds at most 256 entries.
     */
    public static final class_9139<class_9129, CodexPayload> CODEC = class_9139.method_56434(
            Entry.CODEC.method_56433(class_9135.method_58000(256)), CodexPayload::entries,
            CodexPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
