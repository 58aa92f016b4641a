// Stand-in for Minecraft's EntityAttributes (net.minecraft.class_5134): the attribute kinds every
// living entity gets an instance of.
package net.minecraft;

public final class class_5134 {
    /** MAX_HEALTH: the host sets a mob's max health through this instance's base value. */
    public static final class_1320 field_23716 = new class_1320("minecraft:max_health", 20.0, 1.0, 1024.0);
    /** MOVEMENT_SPEED */
    public static final class_1320 field_23719 = new class_1320("minecraft:movement_speed", 0.7, 0.0, 1024.0);
    /** JUMP_STRENGTH */
    public static final class_1320 field_23728 = new class_1320("minecraft:jump_strength", 0.42, 0.0, 32.0);

    private class_5134() {
    }
}
