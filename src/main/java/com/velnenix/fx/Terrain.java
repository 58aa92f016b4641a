package com.velnenix.fx;

import com.velnenix.registry.ModBlocks;
import com.velnenix.registry.ModGameRules;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

/**
 * Blast terrain damage: the server rewrites blocks around an impact.
 *
 * <p>Everything here is gated by {@link ModGameRules#terrainDamage}, and only blocks that
 * pass {@link #editable} are ever changed.
 *
 * <p>Two generators, both noise shaping plus a material palette from {@link Palette}:
 * <ul>
 *   <li>{@link #crater}: bowl with a ragged rim, optionally with a
 *       {@code ModBlocks.METEORITE} lump at its floor</li>
 *   <li>{@link #trench}: dig {@code halfWidth} blocks either side of a line</li>
 * </ul>
 */
public final class Terrain {
    /**
     * {@code hot} lines the inner part of a crater, {@code cool} the outer part.
     */
    public record Palette(class_2680[] hot, class_2680[] cool) {}

    /**
     * Hot rows repeat a state to weight it; picks are uniform over array slots, so two copies of
     * one state give it two chances in five.
     */
    public static final Palette METEOR = new Palette(
            new class_2680[] {
                    class_2246.field_10092.method_9564(),
                    class_2246.field_10092.method_9564(),
                    class_2246.field_10540.method_9564(),
                    class_2246.field_23869.method_9564(),
                    class_2246.field_22091.method_9564() },
            new class_2680[] {
                    class_2246.field_23869.method_9564(),
                    class_2246.field_22091.method_9564(),
                    class_2246.field_29031.method_9564(),
                    class_2246.field_27165.method_9564(),
                    class_2246.field_10092.method_9564(),
                    class_2246.field_10253.method_9564() });

    public static final Palette STAR = new Palette(
            new class_2680[] {
                    class_2246.field_10540.method_9564(),
                    class_2246.field_22423.method_9564(),
                    class_2246.field_10092.method_9564(),
                    class_2246.field_10092.method_9564(),
                    class_2246.field_27115.method_9564() },
            new class_2680[] {
                    class_2246.field_23869.method_9564(),
                    class_2246.field_22091.method_9564(),
                    class_2246.field_10540.method_9564(),
                    class_2246.field_29031.method_9564(),
                    class_2246.field_29032.method_9564() });

    public static final Palette LAVA_ROCK = new Palette(
            new class_2680[] {
                    class_2246.field_10092.method_9564(),
                    class_2246.field_10092.method_9564(),
                    class_2246.field_23869.method_9564() },
            new class_2680[] {
                    class_2246.field_22091.method_9564(),
                    class_2246.field_23869.method_9564(),
                    class_2246.field_29031.method_9564() });

    public static final Palette COSMIC = new Palette(
            new class_2680[] {
                    class_2246.field_22423.method_9564(),
                    class_2246.field_10540.method_9564(),
                    class_2246.field_27115.method_9564(),
                    class_2246.field_10399.method_9564(),
                    class_2246.field_27159.method_9564() },
            new class_2680[] {
                    class_2246.field_10471.method_9564(),
                    class_2246.field_10540.method_9564(),
                    class_2246.field_23869.method_9564(),
                    class_2246.field_9997.method_9564(),
                    class_2246.field_10462.method_9564() });

    public static final Palette HOLY = new Palette(
            new class_2680[] {
                    class_2246.field_10416.method_9564(),
                    class_2246.field_23880.method_9564(),
                    class_2246.field_27114.method_9564() },
            new class_2680[] {
                    class_2246.field_10445.method_9564(),
                    class_2246.field_10255.method_9564(),
                    class_2246.field_10416.method_9564() });

    /**
     * Rim blocks are placed only on air at the column's surface height, one or occasionally two
     * high.
     */
    private static final class_2680[] RIM = {
            class_2246.field_10253.method_9564(),
            class_2246.field_10255.method_9564(),
            class_2246.field_10445.method_9564(),
            class_2246.field_29031.method_9564() };

    /**
     * Flag 2 sends the change to clients without the neighbour-update flag, so large rewrites
     * don't cascade block updates through every carved cell.
     */
    private static final int FLAGS = 2;

    private Terrain() {}

    public static boolean enabled(class_3218 level) {
        return ModGameRules.terrainDamage(level);
    }

    /**
     * Breakable, without a block entity and without fluid.
     */
    public static boolean editable(class_3218 level, class_2338 pos) {
        // Every write goes through this check, so carving never touches blocks with negative
        // hardness, block entities or fluids.
        class_2680 state = level.method_8320(pos);
        return state.method_26214(level, pos) >= 0.0F // bedrock and all friends
                && !state.method_31709()
                && state.method_26227().method_15769();
    }

    /**
     * Rejected positions are skipped silently; callers never learn how many blocks actually
     * changed.
     */
    private static void set(class_3218 level, class_2338 pos, class_2680 state) {
        if (editable(level, pos)) {
            level.method_8652(pos, state, FLAGS);
        }
    }

    /** Heightmap column top at (x, z). */
    public static int surface(class_3218 level, int x, int z) {
        return level.method_8624(class_2902.class_2903.field_13203, x, z);
    }

    /**
     * Impact crater: bowl dug below the surface at {@code impact} with falloff to
     * {@code radius}, lined from the palette rows, with a ragged kicked-up rim. Optional
     * meteorite lump at the bottom when {@code core > 0}.
     */
    public static void crater(class_3218 level, class_243 impact, double radius,
                              Palette palette, double core) {
        if (!enabled(level)) {
            return;
        }
        class_5819 random = level.method_8409();
        int cx = class_3532.method_15357(impact.field_1352);
        int cz = class_3532.method_15357(impact.field_1350);
        // The bowl depth is measured from the centre column's surface, not from each column, so on
        // a slope the floor stays level while the tops follow the terrain.
        int ground = surface(level, cx, cz);
        double depth = radius * 0.55; // surface prints are shallow next to their width

        // Two extra blocks cover the rim band, which reaches out to radius plus 1.8 after jitter.
        int r = (int) Math.ceil(radius + 2);
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                // Jitter of plus or minus 0.3 roughens the outline; for radius 10, a cell at exact
                // distance 10 lands inside or outside by chance.
                double dist = Math.sqrt(dx * dx + dz * dz) + random.method_43058() * 0.6 - 0.3;
                int x = cx + dx;
                int z = cz + dz;
                if (dist <= radius) {
                    double k = dist / radius; // 0 at centre, 1 at rim
                    // Quarter-ellipse profile: for radius 10 the depth is 5.5, so the centre sits
                    // 6 below ground, k = 0.6 sits 4 below and the rim 0.
                    int bottom = ground - (int) Math.round(depth * Math.sqrt(Math.max(0.0, 1.0 - k * k)));
                    // Carving two above each column's own surface also clears short plants or
                    // layers standing on it.
                    int top = surface(level, x, z) + 2;
                    for (int y = bottom; y <= top; y++) { // carve the print in
                        set(level, pos.method_10103(x, y, z), class_2246.field_10124.method_9564());
                    }
                    // The hot row covers the inner 55 percent of the radius; a palette row must
                    // not be empty or the random index call fails.
                    class_2680[] choices = k < 0.55 ? palette.hot() : palette.cool();
                    // The inner 70 percent gets a two-block lining, the outer ring one block.
                    int deep = k < 0.7 ? 2 : 1;
                    for (int i = 1; i <= deep; i++) { // line the bowl floor
                        set(level, pos.method_10103(x, bottom - i, z),
                                choices[random.method_43048(choices.length)]);
                    }
                } else if (dist <= radius + 1.8 && random.method_43057() < 0.65F) {
                    int y = surface(level, x, z);
                    // The check is on the surface position itself, so the rim goes only where that
                    // block is air.
                    if (level.method_8320(pos.method_10103(x, y, z)).method_26215()) {
                        set(level, pos, RIM[random.method_43048(RIM.length)]);
                        if (random.method_43057() < 0.25F) {
                            set(level, pos.method_10103(x, y + 1, z), RIM[random.method_43048(RIM.length)]);
                        }
                    }
                }
            }
        }

        if (core > 0) { // meteorite lump at the bowl's floor
            // Uses the full depth, so the lump centres on the deepest point, matching the bowl
            // bottom at k = 0.
            int bottom = ground - (int) Math.round(depth);
            int cr = (int) Math.ceil(core) + 1;
            for (int dx = -cr; dx <= cr; dx++) {
                for (int dy = -cr; dy <= cr; dy++) {
                    for (int dz = -cr; dz <= cr; dz++) {
                        // Weighting dy by 1.4 flattens the lump vertically; for core 2, a block
                        // two above the centre scores about 2.4 before jitter and usually stays
                        // out.
                        double d = Math.sqrt(dx * dx + dy * dy * 1.4 + dz * dz)
                                + random.method_43058() * 0.5;
                        pos.method_10103(cx + dx, bottom + dy, cz + dz);
                        // The core shell is written only at or below the lump centre and only onto
                        // non-air blocks, so it never floats above the bowl floor.
                        if (d <= core) {
                            set(level, pos, ModBlocks.METEORITE.method_9564());
                        } else if (d <= core + 1 && dy <= 0
                                && !level.method_8320(pos).method_26215()) {
                            set(level, pos, class_2246.field_10092.method_9564());
                        }
                    }
                }
            }
        }
    }

    /**
     * Dig a trench {@code halfWidth} blocks either side of {@code at}, across horizontal
     * {@code dir}: floor {@code depth} below the current surface, one block shallower at
     * the outer edges, rough side walls.
     */
    public static void trench(class_3218 level, class_243 at, class_243 dir, int halfWidth, int depth) {
        if (!enabled(level)) {
            return;
        }
        class_5819 random = level.method_8409();
        // Rotating dir by 90 degrees in the horizontal plane gives the across-trench axis; with a
        // non-unit dir, the column spacing scales with its length.
        class_243 side = new class_243(-dir.field_1350, 0, dir.field_1352); // horizontal, perpendicular to dir
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int w = -halfWidth; w <= halfWidth; w++) {
            int x = class_3532.method_15357(at.field_1352 + side.field_1352 * w);
            int z = class_3532.method_15357(at.field_1350 + side.field_1350 * w);
            int top = surface(level, x, z);
            // The outermost columns are one block shallower, which gives the trench stepped edges.
            int d = depth - (Math.abs(w) == halfWidth ? 1 : 0);
            // clear from the floor up to just above the surface
            for (int y = top - d; y <= top + 1; y++) {
                set(level, pos.method_10103(x, y, z), class_2246.field_10124.method_9564());
            }
            set(level, pos.method_10103(x, top - d - 1, z),
                    random.method_43057() < 0.6F ? class_2246.field_10092.method_9564()
                            : class_2246.field_23869.method_9564());
        }
        // lip: roughen both side walls
        for (int s = -1; s <= 1; s += 2) {
            // The walls sit one column beyond each edge, using the same side axis and the same
            // rounding toward negative infinity as the dug columns.
            int x = class_3532.method_15357(at.field_1352 + side.field_1352 * (halfWidth + 1) * s);
            int z = class_3532.method_15357(at.field_1350 + side.field_1350 * (halfWidth + 1) * s);
            int top = surface(level, x, z);
            // Only existing solid blocks between full depth and the surface are swapped, at a 70
            // percent chance each, so the walls stay irregular.
            for (int y = top - depth; y < top; y++) {
                if (!level.method_8320(pos.method_10103(x, y, z)).method_26215()
                        && random.method_43057() < 0.7F) {
                    set(level, pos, random.method_43056() ? class_2246.field_22091.method_9564()
                            : class_2246.field_23869.method_9564());
                }
            }
        }
    }
}
