// Stand-in for Minecraft's CakeBlock (net.minecraft.class_2272): a cake, eaten bite by bite (0-6 bites).
package net.minecraft;

public class class_2272 extends class_2248 {
    /** BITES */
    public static final class_2758 field_10739 = class_2741.BITES;

    public class_2272(class_4970.class_2251 settings) {
        super(settings);
        addProperty(field_10739, 0);
    }
}
