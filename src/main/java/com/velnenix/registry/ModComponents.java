/*
 * Registers one data component type that holds a UUID on item stacks. Registration happens in the
 * static field initializer, so the empty init only has to be called at startup to load the class.
 */
package com.velnenix.registry;

import com.velnenix.VelneNix;

import java.util.UUID;

import net.minecraft.class_2378;
import net.minecraft.class_4844;
import net.minecraft.class_7923;
import net.minecraft.class_9331;

public final class ModComponents {

    /** Nova frequency id stored on a stack; persisted and synced to clients. */
    public static final class_9331<UUID> NOVA_FREQUENCY = class_2378.method_10230(
            class_7923.field_49658,
            VelneNix.id("nova_frequency"),
            class_9331.<UUID>method_57873().method_57881(class_4844.field_25122).method_57882(class_4844.field_48453).method_57880()
    );

    private ModComponents() {
    }

    public static void init() {
    }
}
