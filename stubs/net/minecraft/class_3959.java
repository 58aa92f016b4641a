// Stand-in for Minecraft's RaycastContext (net.minecraft.class_3959): a segment to trace through the
// blocks, which block shapes stop it and whether fluids do.
package net.minecraft;

import org.jspecify.annotations.Nullable;

public class class_3959 {
    final class_243 start;
    final class_243 end;
    final class_3960 shapeType;
    /**
     * The game also has SOURCE_ONLY and WATER fluid handling; only NONE and ANY exist here.
     */
    final class_242 fluidHandling;
    final @Nullable class_1297 entity;

    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling, @Nullable class_1297 entity) {
        this.start = start;
        this.end = end;
        this.shapeType = shapeType;
        this.fluidHandling = fluidHandling;
        this.entity = entity;
    }

    /** ShapeType: which block shape the ray tests (the stand-in treats every non-empty shape as a full cube). */
    public enum class_3960 {
        /** COLLIDER */
        field_17558,
        /** OUTLINE */
        field_17559
    }

    /** FluidHandling: whether fluid blocks stop the ray. */
    public enum class_242 {
        /** NONE */
        field_1348,
        /** ANY */
        field_1347
    }
}
