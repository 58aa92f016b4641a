/*
 * Carries one Nova action from client to server: the target charge's UUID, an action id from the
 * constants below, and a name used for renaming. CODEC writes them in that order and limits the
 * name to 64 characters.
 */
package com.velnenix.network;

import com.velnenix.VelneNix;

import java.util.UUID;

import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Player → server: a Nova gadget action (unlink / detonate / rename). */
public record NovaActionPayload(UUID charge, int action, String name) implements class_8710 {

    /** Action ids. */
    public static final int UNLINK = 0;
    public static final int DETONATE = 1;
    public static final int DETONATE_ALL = 2;

    /** Rename the Nova to {@code name}. */
    public static final int RENAME = 3;

    public static final UUID NONE = new UUID(0L, 0L);

    public static final class_8710.class_9154<NovaActionPayload> TYPE = new class_8710.class_9154<>(VelneNix.id("nova_action"));

    /**
     * The action is decoded as a plain int with no range check, so ids outside the four constants
     * still arrive and are left to the receiver.
     */
    public static final class_9139<class_9129, NovaActionPayload> CODEC = class_9139.method_56436(
            class_4844.field_48453, NovaActionPayload::charge,
            class_9135.field_48550, NovaActionPayload::action,
            class_9135.method_56364(64), NovaActionPayload::name,
            NovaActionPayload::new
    );

    /**
     * Shorthand for actions that carry no name; the name field is still encoded, as an empty
     * string.
     */
    public NovaActionPayload(UUID charge, int action) {
        this(charge, action, "");
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
