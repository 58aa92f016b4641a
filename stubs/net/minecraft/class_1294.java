// Stand-in for Minecraft's StatusEffects (net.minecraft.class_1294): the effect kinds the mod uses.
package net.minecraft;

/**
 * These fifteen effects are plain class_1291 objects, unlike the game, whose StatusEffects fields
 * are registry entries and which has many more effects.
 */
public final class class_1294 {
    public static final class_1291 field_5904 = new class_1291("minecraft:speed");
    public static final class_1291 field_5909 = new class_1291("minecraft:slowness");
    public static final class_1291 field_5910 = new class_1291("minecraft:strength");
    public static final class_1291 field_5924 = new class_1291("minecraft:regeneration");
    public static final class_1291 field_5918 = new class_1291("minecraft:fire_resistance");
    public static final class_1291 field_5923 = new class_1291("minecraft:water_breathing");
    public static final class_1291 field_5919 = new class_1291("minecraft:blindness");
    public static final class_1291 field_5911 = new class_1291("minecraft:weakness");
    public static final class_1291 field_5899 = new class_1291("minecraft:poison");
    public static final class_1291 field_5920 = new class_1291("minecraft:wither");
    public static final class_1291 field_5898 = new class_1291("minecraft:absorption");
    public static final class_1291 field_5912 = new class_1291("minecraft:glowing");
    public static final class_1291 field_5902 = new class_1291("minecraft:levitation");
    public static final class_1291 field_5906 = new class_1291("minecraft:slow_falling");
    public static final class_1291 field_5900 = new class_1291("minecraft:dolphins_grace");

    private class_1294() {
    }
}
