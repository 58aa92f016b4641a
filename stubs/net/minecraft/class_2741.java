// Stand-in for Minecraft's Properties (net.minecraft.class_2741): the shared block state properties.
package net.minecraft;

public final class class_2741 {
    private class_2741() {}

    /** WATERLOGGED: the block also holds water. */
    public static final class_2746 field_12508 = class_2746.of("waterlogged");
    /** PERSISTENT: leaves that never decay. */
    public static final class_2746 field_12514 = class_2746.of("persistent");
    /** FACING: any of the six directions. */
    public static final class_2754<class_2350> field_12525 = class_2754.of("facing", class_2350.class);

    // Shared by the block classes that expose them under their own names.
    static final class_2754<class_2350.class_2351> AXIS = class_2754.of("axis", class_2350.class_2351.class);
    static final class_2758 BITES = class_2758.of("bites", 0, 6);
    static final class_2758 PICKLES = class_2758.of("pickles", 1, 4);
    static final class_2758 LAYERS = class_2758.of("layers", 1, 8);
    static final class_2746 LIT = class_2746.of("lit");
}
