// Stand-in for Minecraft's CandleCakeBlock (net.minecraft.class_5545): a cake with one candle, lit or not.
package net.minecraft;

public class class_5545 extends class_2248 {
    /** LIT */
    public static final class_2746 field_27183 = class_2741.LIT;

    public class_5545(class_4970.class_2251 settings) {
        super(settings);
        addProperty(field_27183, false);
    }
}
