// Stand-in for Minecraft's AbstractBlock (net.minecraft.class_4970): a block's settings and the
// behaviour of its states (AbstractBlockState class_4971, Settings class_2251).
package net.minecraft;

import java.util.Collections;
import java.util.Map;
import java.util.function.ToIntFunction;

public abstract class class_4970 {
    final class_2251 settings;

    protected class_4970(class_2251 settings) {
        this.settings = settings;
    }

    /** ContextPredicate: a test on a state at a position (emissive lighting and the like). */
    @FunctionalInterface
    public interface class_4973 {
        boolean test(class_2680 state, class_1937 world, class_2338 pos);
    }

    /** Where a block must lean on a neighbour to stay put (canPlaceAt). */
    enum Support {
        /** Stands anywhere. */
        NONE,
        /** Needs a full top face below: plants, snow, cake, corals. */
        BELOW,
        /** Hangs from a full bottom face above: hanging roots. */
        ABOVE,
        /** Grows out of the block behind its FACING: amethyst buds and clusters. */
        BEHIND
    }

    /** Settings: what a block is made of, as the block's constructor receives it. */
    public static class class_2251 {
        // What the mod can set.
        class_3620 mapColor = class_3620.CLEAR;
        boolean toolRequired;
        float hardness;
        float resistance;
        ToIntFunction<class_2680> luminance = state -> 0;
        class_2498 soundGroup = class_2498.STONE;
        class_4973 emissiveLighting = (state, world, pos) -> false;
        class_5321<class_2248> registryKey;

        // The stand-in's own block traits, set by class_2246 for the vanilla blocks.
        boolean air;
        boolean collidable = true;
        boolean replaceable;
        boolean opaque = true;
        boolean fullCube = true;
        class_3610 fluid = class_3610.EMPTY;
        Support support = Support.NONE;

        private class_2251() {
        }

        /** create */
        public static class_2251 method_9637() {
            return new class_2251();
        }

        /** mapColor */
        public class_2251 method_31710(class_3620 color) {
            this.mapColor = color;
            return this;
        }

        /** requiresTool */
        public class_2251 method_29292() {
            this.toolRequired = true;
            return this;
        }

        /** strength(hardness, resistance) */
        public class_2251 method_9629(float hardness, float resistance) {
            this.hardness = hardness;
            this.resistance = Math.max(0.0F, resistance);
            return this;
        }

        /** luminance */
        public class_2251 method_9631(ToIntFunction<class_2680> luminance) {
            this.luminance = luminance;
            return this;
        }

        /** sounds */
        public class_2251 method_9626(class_2498 soundGroup) {
            this.soundGroup = soundGroup;
            return this;
        }

        /** emissiveLighting */
        public class_2251 method_26249(class_4973 predicate) {
            this.emissiveLighting = predicate;
            return this;
        }

        /** registryKey: the block's id, which the game needs before the block is built. */
        public class_2251 method_63500(class_5321<class_2248> key) {
            this.registryKey = key;
            return this;
        }

        // --- stand-in builders used by class_2246 ---

        class_2251 strength(float both) {
            return method_9629(both, both);
        }

        class_2251 air() {
            this.air = true;
            this.collidable = false;
            this.replaceable = true;
            this.opaque = false;
            this.fullCube = false;
            return this;
        }

        class_2251 liquid(class_3610 fluid) {
            this.fluid = fluid;
            this.collidable = false;
            this.replaceable = true;
            this.opaque = false;
            this.fullCube = false;
            return this;
        }

        /** Plants, fire, carpets: nothing to bump into. */
        class_2251 noCollision() {
            this.collidable = false;
            this.opaque = false;
            this.fullCube = false;
            return this;
        }

        class_2251 replaceable() {
            this.replaceable = true;
            return this;
        }

        /** See-through full blocks: glass, ice, leaves. */
        class_2251 nonOpaque() {
            this.opaque = false;
            return this;
        }

        /** Solid but smaller than a cube: cake, end rod, sea pickle, buds. */
        class_2251 partial() {
            this.opaque = false;
            this.fullCube = false;
            return this;
        }

        class_2251 support(Support support) {
            this.support = support;
            return this;
        }
    }

    /** AbstractBlockState: one block with one set of property values. */
    public abstract static class class_4971 {
        final class_2248 block;
        final Map<class_2769<?>, Object> values;

        class_4971(class_2248 block, Map<class_2769<?>, Object> values) {
            this.block = block;
            this.values = Collections.unmodifiableMap(values);
        }

        /** Host-side: the value of a property of this state (throws if the block lacks it). */
        @SuppressWarnings("unchecked")
        public <T> T get(class_2769<T> property) {
            Object value = values.get(property);
            if (value == null) {
                throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
            }
            return (T) value;
        }

        private boolean has(class_2769<?> property, Object value) {
            return value.equals(values.get(property));
        }

        private class_2251 settings() {
            return block.settings;
        }

        /** Snow with a single layer has no height to collide with; eight layers make a full block. */
        private boolean fullSnow() {
            return !values.containsKey(class_2741.LAYERS) || has(class_2741.LAYERS, 8);
        }

        /** getBlock */
        public class_2248 method_26204() {
            return block;
        }

        /** isOf */
        public boolean method_27852(class_2248 other) {
            return block == other;
        }

        /** isIn: tags are plain block sets (class_3481). */
        public boolean method_26164(class_6862<class_2248> tag) {
            return class_3481.contains(tag, block);
        }

        /** isAir */
        public boolean method_26215() {
            return settings().air;
        }

        /** isReplaceable: placing a block here overwrites this one (air, fluids, grass, snow...). */
        public boolean method_45474() {
            return settings().replaceable;
        }

        /** getHardness: -1 means unbreakable. */
        public float method_26214(class_1937 world, class_2338 pos) {
            return settings().hardness;
        }

        /** hasBlockEntity: none of the stand-in's blocks carries one. */
        public boolean method_31709() {
            return block.hasBlockEntity();
        }

        /** getFluidState: the block's own fluid, or water when waterlogged. */
        public class_3610 method_26227() {
            if (settings().fluid != class_3610.EMPTY) {
                return settings().fluid;
            }
            return has(class_2741.field_12508, true) ? class_3610.WATER : class_3610.EMPTY;
        }

        /** getRenderType: air and fluid blocks have no model. */
        public class_2464 method_26217() {
            return settings().air || settings().fluid != class_3610.EMPTY ? class_2464.field_11455 : class_2464.field_11458;
        }

        /** getCollisionShape */
        public class_265 method_26220(class_1937 world, class_2338 pos) {
            if (!settings().collidable) {
                return class_265.EMPTY;
            }
            if (values.containsKey(class_2741.LAYERS) && has(class_2741.LAYERS, 1)) {
                return class_265.EMPTY;
            }
            return class_265.SOLID;
        }

        /** isSideSolidFullSquare: a full face something can rest on or hang from. */
        public boolean method_26206(class_1937 world, class_2338 pos, class_2350 side) {
            return settings().collidable && settings().fullCube && fullSnow();
        }

        /** isOpaqueFullCube */
        public boolean method_26216() {
            return settings().opaque && settings().fullCube && fullSnow();
        }

        /** canPlaceAt: whether the neighbour this block leans on can hold it. */
        public boolean method_26184(class_1937 world, class_2338 pos) {
            switch (settings().support) {
                case BELOW: {
                    class_2338 below = pos.method_10074();
                    return world.method_8320(below).method_26206(world, below, class_2350.field_11036);
                }
                case ABOVE: {
                    class_2338 above = pos.method_10084();
                    return world.method_8320(above).method_26206(world, above, class_2350.field_11033);
                }
                case BEHIND: {
                    class_2350 facing = values.containsKey(class_2741.field_12525)
                            ? get(class_2741.field_12525) : class_2350.field_11036;
                    class_2338 behind = pos.method_10093(facing.method_10153());
                    return world.method_8320(behind).method_26206(world, behind, facing);
                }
                default:
                    return true;
            }
        }
    }
}
