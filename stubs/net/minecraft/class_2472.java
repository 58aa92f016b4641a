// Stand-in for Minecraft's SeaPickleBlock (net.minecraft.class_2472): one to four sea pickles, waterlogged by default.
package net.minecraft;

public class class_2472 extends class_2248 {
    /** PICKLES */
    public static final class_2758 field_11472 = class_2741.PICKLES;

    public class_2472(class_4970.class_2251 settings) {
        super(settings);
        addProperty(field_11472, 1);
        addProperty(class_2741.field_12508, true);
    }
}
