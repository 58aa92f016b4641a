// Stand-in for Minecraft's SnowBlock (net.minecraft.class_2488): the snow layer block, one to eight layers.
package net.minecraft;

public class class_2488 extends class_2248 {
    /** LAYERS */
    public static final class_2758 field_11518 = class_2741.LAYERS;

    public class_2488(class_4970.class_2251 settings) {
        super(settings);
        addProperty(field_11518, 1);
    }
}
