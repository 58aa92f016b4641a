/*
 * Registers nine sound events as static fields; calling the empty init() forces the class to
 * initialize and so runs all nine registrations.
 */
package com.velnenix.registry;

import com.velnenix.VelneNix;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

public final class ModSounds {
    private ModSounds() {}

    /**
     * The single id serves both as the registry key and as the argument to
     * class_3414.method_47908, so each object's own id matches its registered name.
     */
    private static class_3414 register(String name) {
        class_2960 id = VelneNix.id(name);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }

    public static final class_3414 CHARGE = register("charge");
    public static final class_3414 IMPACT = register("impact");
    public static final class_3414 SHING = register("shing");
    public static final class_3414 WHOOSH = register("whoosh");
    public static final class_3414 GLITCH = register("glitch");
    public static final class_3414 RUMBLE = register("rumble");
    public static final class_3414 FREEZE = register("freeze");
    public static final class_3414 CRYSTAL = register("crystal");
    public static final class_3414 MOON = register("moon");

    public static void init() {}
}
