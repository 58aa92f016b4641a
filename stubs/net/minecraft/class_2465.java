// Stand-in for Minecraft's PillarBlock (net.minecraft.class_2465): a block lying along an axis (logs).
package net.minecraft;

public class class_2465 extends class_2248 {
    /** AXIS */
    public static final class_2754<class_2350.class_2351> field_11459 = class_2741.AXIS;

    public class_2465(class_4970.class_2251 settings) {
        super(settings);
        addProperty(field_11459, class_2350.class_2351.field_11052);
    }
}
