// Stand-in for Minecraft's DisplayEntity (net.minecraft.class_8113) with its block and item kinds:
// render-only entities whose settings are kept as set. They do not move
// by themselves.
package net.minecraft;

import org.jspecify.annotations.Nullable;

public abstract class class_8113 extends class_1297 {
    private @Nullable class_8104 brightness;
    private @Nullable class_4590 transformation;
    private int glowColorOverride = -1;
    private float viewRange = 1.0F;
    private int interpolationDuration;
    private int startInterpolation;
    private int teleportDuration;

    protected class_8113(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected boolean hasPhysics() {
        return false;
    }

    /** setBrightness: null means the world's light. */
    public void method_48846(@Nullable class_8104 brightness) {
        this.brightness = brightness;
    }

    /** setTransformation */
    public void method_48849(class_4590 transformation) {
        this.transformation = transformation;
    }

    /** setGlowColorOverride */
    public void method_48858(int color) {
        this.glowColorOverride = color;
    }

    /** setViewRange */
    public void method_48861(float viewRange) {
        this.viewRange = viewRange;
    }

    /** setInterpolationDuration */
    public void method_52524(int ticks) {
        this.interpolationDuration = ticks;
    }

    /** setStartInterpolation */
    public void method_52525(int ticks) {
        this.startInterpolation = ticks;
    }

    /** setTeleportDuration */
    public void method_52526(int ticks) {
        this.teleportDuration = ticks;
    }

    /** BlockDisplayEntity: shows one block state. */
    public static class class_8115 extends class_8113 {
        private class_2680 blockState;

        class_8115(class_1299<class_8115> type, class_1937 world) {
            super(type, world);
        }

        /** setBlockState */
        public void method_48883(class_2680 state) {
            this.blockState = state;
        }
    }

    /** ItemDisplayEntity: shows one item stack in a model transformation mode. */
    public static class class_8122 extends class_8113 {
        private class_1799 itemStack = class_1799.field_8037;
        /**
         * This is null until set; Minecraft's item display entity starts in NONE.
         */
        private @Nullable class_811 transformationMode;

        class_8122(class_1299<class_8122> type, class_1937 world) {
            super(type, world);
        }

        /** setItemStack */
        public void method_48897(class_1799 stack) {
            this.itemStack = stack;
        }

        /** setTransformationMode */
        public void method_48896(class_811 mode) {
            this.transformationMode = mode;
        }
    }
}
