package com.velnenix.fx;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2465;
import net.minecraft.class_2488;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

/**
 * Builders for terrain-scale structures used by effects: giant swords,
 * geodes, monoliths, log arches, trees, ice and crystal spikes, scars,
 * rubble mounds, freezing and fissures.
 *
 * Structures built through {@link #grow} settle into place a slice at a time
 * instead of appearing in a single frame.
 */
public final class Structures {
    private Structures() {}

    /** One planned block: where it goes and which state goes in. */
    public record Placement(class_2338 pos, class_2680 state) {}

    /** True if the position is air, or replaceable and holding no fluid. */
    public static boolean free(class_3218 level, class_2338 pos) {
        class_2680 s = level.method_8320(pos);
        // Replaceable blocks count as free only when they hold no fluid, so water or lava is never
        // overwritten by grow or put.
        return s.method_26215() || (s.method_45474() && s.method_26227().method_15769());
    }

    /** Block-update flags: client notification, without neighbor updates. */
    private static final int FLAGS = 2;

    /** Direct write, only into free space. */
    private static void put(class_3218 level, class_2338 pos, class_2680 state) {
        // Unlike replace, this never overwrites anything solid or any fluid, so a grown structure
        // cannot eat into terrain or a structure already standing there.
        if (free(level, pos)) level.method_8652(pos, state, FLAGS);
    }

    /**
     * Writes placements in order, {@code perTick} blocks per tick. The list is
     * sorted bottom-up so the shape visibly rises out of the ground.
     */
    public static void grow(class_3218 level, List<Placement> placements, int perTick) {
        if (!Terrain.enabled(level) || placements.isEmpty()) return;
        // The caller's list is copied before sorting, so it is never reordered; sort is stable, so
        // blocks at the same height keep their given order.
        List<Placement> sorted = new ArrayList<>(placements);
        sorted.sort(Comparator.comparingInt(p -> p.pos().method_10264()));
        int[] index = {0};
        FxScheduler.play(age -> {
            // The loop bound checks both the per-tick budget and the list end, so the last tick
            // may write fewer than perTick blocks; index is a one-element array because the lambda
            // can only capture effectively final locals.
            for (int i = 0; i < perTick && index[0] < sorted.size(); i++, index[0]++) {
                Placement p = sorted.get(index[0]);
                put(level, p.pos(), p.state());
            }
            // Returning true ends the scheduled task once every placement has been attempted;
            // placements whose spot is no longer free at their turn are skipped, not retried.
            return index[0] >= sorted.size();
        });
    }

    private static final class_2680[] SCAR = {
            class_2246.field_10416.method_9564(), class_2246.field_10445.method_9564(),
            class_2246.field_10255.method_9564(), class_2246.field_27165.method_9564(),
            class_2246.field_10253.method_9564(), class_2246.field_29223.method_9564(),
            class_2246.field_10115.method_9564()
    };

    // === Lingering-strike scar ===

    /**
     * One slice of a scar trailing behind a travelling effect: carves a gouge
     * up to {@code halfWidth} blocks to each side of {@code dir}, {@code depth}
     * blocks deep at the center, and sets a random scar block as the floor of
     * each column. Returns the carved (non-air) block count.
     */
    public static int scarSlice(class_3218 level, class_243 at, class_243 dir, double halfWidth, int depth) {
        if (!Terrain.enabled(level)) return 0;
        class_5819 random = level.method_8409();
        // Rotates dir a quarter turn in the horizontal plane to get the sideways axis; for dir
        // (1,0,0) side is (0,0,1). Its length equals dir's horizontal length, so an unnormalized
        // dir also stretches the gouge width.
        class_243 side = new class_243(-dir.field_1350, 0, dir.field_1352);
        int removed = 0;
        int w = (int) Math.ceil(halfWidth);
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int s = -w; s <= w; s++) {
            // Two rows, at f = 0 and f = 1 along dir, so consecutive slices from a moving effect
            // overlap and leave no gaps.
            for (int f = 0; f <= 1; f++) {
                int x = class_3532.method_15357(at.field_1352 + side.field_1352 * s + dir.field_1352 * f);
                int z = class_3532.method_15357(at.field_1350 + side.field_1350 * s + dir.field_1350 * f);
                // k is the column's relative distance from the centerline, 0 at the center and 1
                // at the edge; the 0.5 floor keeps a zero or tiny halfWidth from dividing by zero.
                double k = Math.abs(s) / Math.max(halfWidth, 0.5);
                // Only skips when ceil rounds w past halfWidth, e.g. halfWidth 2.5 gives w 3 and k
                // 1.2 for the outermost columns.
                if (k > 1) continue;
                int top = Terrain.surface(level, x, z);
                // Depth follows a half-ellipse across the width, at least one block: depth 4,
                // halfWidth 2 gives 4 at the center, 3 at one block out and 1 at the edge.
                int d = Math.max(1, (int) Math.round(depth * Math.sqrt(1 - k * k)));
                // Gouge: empty the column from the carve bottom up to ten
                // blocks above the surface.
                for (int y = top - d; y <= top + 10; y++) {
                    pos.method_10103(x, y, z);
                    if (!level.method_8320(pos).method_26215() && Terrain.editable(level, pos)) {
                        level.method_8652(pos, class_2246.field_10124.method_9564(), FLAGS);
                        removed++;
                    }
                }
                // Exposed floor.
                replace(level, pos.method_10103(x, top - d - 1, z), SCAR[random.method_43048(SCAR.length)]);
            }
        }
        // Counts only blocks actually changed: air and blocks Terrain refuses are not counted.
        return removed;
    }

    /** Overwrite terrain, subject to {@link Terrain}'s policy. */
    private static void replace(class_3218 level, class_2338 pos, class_2680 state) {
        if (Terrain.editable(level, pos)) {
            level.method_8652(pos, state, FLAGS);
        }
    }

    // === Rubble mound ===

    private static final class_2680[] RUBBLE = {
            class_2246.field_10445.method_9564(), class_2246.field_9989.method_9564(),
            class_2246.field_10255.method_9564(), class_2246.field_10253.method_9564(),
            class_2246.field_10566.method_9564(), class_2246.field_10340.method_9564(),
            class_2246.field_28685.method_9564()
    };

    /**
     * Piles a rough rubble mound sized from {@code volume} around {@code at}.
     * Built settling in, not popping.
     */
    public static void rubbleMound(class_3218 level, class_243 at, int volume) {
        if (!Terrain.enabled(level)) return;
        class_5819 random = level.method_8409();
        // Radius grows with the cube root of volume: volume 100 gives about 5.5, so columns reach
        // out five to six blocks.
        double radius = Math.cbrt(volume * 0.9) + 1;
        List<Placement> blocks = new ArrayList<>();
        int r = (int) Math.ceil(radius);
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                // Random jitter of up to 0.8 on the distance roughens the mound's outline instead
                // of leaving a clean circle.
                double dist = Math.sqrt(dx * dx + dz * dz) + random.method_43058() * 0.8;
                if (dist > radius) continue;
                int x = class_3532.method_15357(at.field_1352) + dx;
                int z = class_3532.method_15357(at.field_1350) + dz;
                int ground = Terrain.surface(level, x, z);
                // Height falls linearly toward the rim; a column near the edge can round to 0 and
                // add nothing.
                int height = (int) Math.round((radius - dist) * 0.8 + random.method_43058());
                for (int y = 0; y < height; y++) {
                    blocks.add(new Placement(new class_2338(x, ground + y, z),
                            RUBBLE[random.method_43048(RUBBLE.length)]));
                }
            }
        }
        // Forty blocks per tick through grow, so the mound rises bottom-up and lands only in free
        // space.
        grow(level, blocks, 40);
    }

    // === Frost nova ===

    /**
     * Freezes the surface in a disc around the center: water freezes, lava
     * solidifies, solid tops get a skin of snow layers, and a few surface
     * blocks are replaced by snow outright. Surface-only (one block per
     * column).
     */
    public static void freeze(class_3218 level, class_243 center, double radius) {
        if (!Terrain.enabled(level)) return;
        class_5819 random = level.method_8409();
        int r = (int) Math.ceil(radius);
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                // Circle test on integer offsets from the floored center; a radius below 1 still
                // freezes the center column.
                if (dx * dx + dz * dz > radius * radius) continue;
                int x = class_3532.method_15357(center.field_1352) + dx;
                int z = class_3532.method_15357(center.field_1350) + dz;
                // Topmost motion-blocking block in this column.
                int top = level.method_8624(class_2902.class_2903.field_13202, x, z) - 1;
                pos.method_10103(x, top, z);
                class_2680 state = level.method_8320(pos);
                if (state.method_27852(class_2246.field_10382)) {
                    // About 30 percent of water freezes to a different ice block than the rest, so
                    // the frozen surface is mottled.
                    level.method_8652(pos, random.method_43057() < 0.3f
                            ? class_2246.field_10225.method_9564()
                            : class_2246.field_10295.method_9564(), FLAGS);
                } else if (state.method_27852(class_2246.field_10164)) {
                    level.method_8652(pos, class_2246.field_10540.method_9564(), FLAGS);
                } else if (!state.method_27852(class_2246.field_10036)
                        && !state.method_27852(class_2246.field_10479)
                        && !state.method_27852(class_2246.field_10214)) {
                    // Snow skin on solid tops: one to two layers, up to three
                    // toward the center. Only into free space.
                    if (state.method_26206(level, pos, class_2350.field_11036)) {
                        // Some grass tops are converted before the snow layer is added above them.
                        if (state.method_27852(class_2246.field_10219) && random.method_43057() < 0.35f) {
                            level.method_8652(pos, class_2246.field_10491.method_9564(), FLAGS);
                        }
                        // Columns within about 55 percent of the radius (squared distance under
                        // 0.3 of radius squared) roll one to three layers; the rest roll one to
                        // two.
                        int layers = 1 + random.method_43048(dx * dx + dz * dz < radius * radius * 0.3 ? 3 : 2);
                        put(level, pos.method_10103(x, top + 1, z),
                                class_2246.field_10477.method_9564().method_11657(class_2488.field_11518, layers));
                    }
                } else {
                    // Tops matching any of the three excluded blocks are replaced by a full snow
                    // block outright rather than skinned.
                    level.method_8652(pos, class_2246.field_10477.method_9564(), FLAGS);
                }
            }
        }
    }

    // === Ice spike ===

    /**
     * Tapering ice spike leaning by {@code lean} per layer: a denser core
     * inside an outer shell, planted on the ground beneath it.
     */
    public static List<Placement> iceSpike(class_3218 level, class_243 base, int height,
                                           double radius, class_243 lean) {
        List<Placement> blocks = new ArrayList<>();
        int ground = Terrain.surface(level, class_3532.method_15357(base.field_1352),
                class_3532.method_15357(base.field_1350));
        for (int y = 0; y < height; y++) {
            double k = (double) y / height;
            // The 0.3 floor keeps the top layers one block wide instead of vanishing; the 0.9
            // exponent makes the taper slightly convex.
            double r = radius * Math.pow(1 - k, 0.9) + 0.3;
            // Each layer's center shifts by lean times its height, so the spike leans in a
            // straight line; only the x and z of lean are used.
            double cx = base.field_1352 + lean.field_1352 * y;
            double cz = base.field_1350 + lean.field_1350 * y;
            int ir = (int) Math.ceil(r);
            for (int dx = -ir; dx <= ir; dx++) {
                for (int dz = -ir; dz <= ir; dz++) {
                    double d = Math.sqrt(dx * dx + dz * dz);
                    if (d > r) continue;
                    // Blocks within 45 percent of the layer radius form the core; the rest form
                    // the shell.
                    class_2680 state = d < r * 0.45
                            ? class_2246.field_10384.method_9564()
                            : class_2246.field_10225.method_9564();
                    // Placements are returned, not written, so the caller chooses between grow and
                    // stamp.
                    blocks.add(new Placement(new class_2338(class_3532.method_15357(cx) + dx, ground + y,
                            class_3532.method_15357(cz) + dz), state));
                }
            }
        }
        return blocks;
    }

    // === Crystal spike ===

    /**
     * Crystal spike: a tapering spine with buds jutting from its sides and a
     * cluster on the tip, rising from a small base pad.
     */
    public static List<Placement> crystalSpike(class_3218 level, class_243 base, int height,
                                               double radius, class_5819 random) {
        List<Placement> blocks = new ArrayList<>();
        int ground = Terrain.surface(level, class_3532.method_15357(base.field_1352),
                class_3532.method_15357(base.field_1350));
        int bx = class_3532.method_15357(base.field_1352), bz = class_3532.method_15357(base.field_1350);

        // Base pad.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // Offsets with squared distance over 5 are dropped, giving a rounded 5x5 pad, and
                // about 30 percent of the rest are skipped for a ragged edge.
                if (dx * dx + dz * dz > 5 || random.method_43057() < 0.3f) continue;
                blocks.add(new Placement(new class_2338(bx + dx, ground, bz + dz),
                        random.method_43056() ? class_2246.field_27114.method_9564()
                                : class_2246.field_29032.method_9564()));
            }
        }
        // Spine, tapering to a point, with buds jutting at the sides.
        for (int y = 0; y < height; y++) {
            // The 0.2 floor keeps the tip layers at least the center block.
            double r = radius * (1.0 - (double) y / height) + 0.2;
            int ir = (int) Math.ceil(r);
            for (int dx = -ir; dx <= ir; dx++) {
                for (int dz = -ir; dz <= ir; dz++) {
                    if (Math.sqrt(dx * dx + dz * dz) > r) continue;
                    blocks.add(new Placement(new class_2338(bx + dx, ground + 1 + y, bz + dz),
                            class_2246.field_27159.method_9564()));
                }
            }
            // The first layer gets no bud, and the bud sits one block beyond the layer's bounding
            // radius so it juts from the side rather than filling the spine.
            if (y > 0 && random.method_43057() < 0.45f) {
                class_2350 face = class_2350.class_2353.field_11062.method_10183(random);
                class_2338 side = new class_2338(bx, ground + 1 + y, bz).method_10079(face, ir + 1);
                blocks.add(new Placement(side, class_2246.field_27162.method_9564()
                        .method_11657(class_2741.field_12525, face)));
            }
        }
        // The cluster at height sits on the block above the last spine layer, pointing up.
        blocks.add(new Placement(new class_2338(bx, ground + 1 + height, bz),
                class_2246.field_27161.method_9564()
                        .method_11657(class_2741.field_12525, class_2350.field_11036)));
        return blocks;
    }

    // === Crystal geode ===

    /**
     * Hollow geode carved directly into the ground: layered shell around an
     * air cavity, the outer layer kept only near the bottom and cleared above,
     * with clusters budding on some interior walls.
     */
    public static void geode(class_3218 level, class_243 center, double radius) {
        if (!Terrain.enabled(level)) return;
        class_5819 random = level.method_8409();
        // One block of margin past the radius so the outer shell band is fully scanned.
        int r = (int) Math.ceil(radius) + 1;
        class_2338.class_2339 pos = new class_2338.class_2339();
        List<class_2338> inside = new ArrayList<>();
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    pos.method_10103(class_3532.method_15357(center.field_1352) + dx,
                            class_3532.method_15357(center.field_1351) + dy,
                            class_3532.method_15357(center.field_1350) + dz);
                    // Shells by distance from the center: cavity, inner band, middle band, and an
                    // outer band kept only in the lower part.
                    if (d <= radius - 2.2) {
                        replace(level, pos, class_2246.field_10124.method_9564());
                        // method_10062 takes an immutable copy; storing the mutable cursor would
                        // leave every entry at the last scanned position.
                        inside.add(pos.method_10062());
                    } else if (d <= radius - 1.3) {
                        replace(level, pos, class_2246.field_27159.method_9564());
                    } else if (d <= radius - 0.5) {
                        replace(level, pos, class_2246.field_27114.method_9564());
                    } else if (d <= radius) {
                        // The outer band survives below one to two blocks above the center and is
                        // cleared above, opening the top of the geode.
                        if (dy < 2 + random.method_43048(2)) {
                            replace(level, pos, class_2246.field_29032.method_9564());
                        } else {
                            replace(level, pos, class_2246.field_10124.method_9564());
                        }
                    }
                }
            }
        }
        // Budding clusters on interior walls.
        for (class_2338 p : inside) {
            for (class_2350 face : class_2350.values()) {
                // Checks the neighbor opposite each face, so a cluster facing up grows off the
                // block beneath it.
                class_2338 wall = p.method_10093(face.method_10153());
                if (random.method_43057() < 0.18f
                        && level.method_8320(wall).method_27852(class_2246.field_27159)
                        && level.method_8320(p).method_26215()) {
                    level.method_8652(p, class_2246.field_27161.method_9564()
                            .method_11657(class_2741.field_12525, face), FLAGS);
                    // At most one cluster per cavity block; the air check keeps a cluster from
                    // being written where replace was refused.
                    break;
                }
            }
        }
    }

    // === Giant sword ===

    /**
     * Vertical greatsword: a blade from six blocks below the ground to 25
     * above it, with a cross-guard and a grip with a pommel above the blade.
     * {@code facing} is the horizontal direction the blade's flat faces
     * (the blade and guard span perpendicular to it).
     */
    public static List<Placement> giantSword(class_3218 level, class_243 base, class_243 facing) {
        List<Placement> blocks = new ArrayList<>();
        // Horizontal axis along the blade's flat: "side" perpendicular to facing.
        class_243 side = new class_243(-facing.field_1350, 0, facing.field_1352);
        int ground = Terrain.surface(level, class_3532.method_15357(base.field_1352),
                class_3532.method_15357(base.field_1350));
        int bx = class_3532.method_15357(base.field_1352), bz = class_3532.method_15357(base.field_1350);
        int rx = (int) Math.round(side.field_1352), rz = (int) Math.round(side.field_1350);
        // sx/sz offset from center along the flat side; falls back to the x axis
        // when the side vector rounds to zero.
        int sx = rx == 0 && rz == 0 ? 1 : rx;
        int sz = rz;
        BiFunction<Integer, Integer, class_2338> at = (offset, y) ->
                new class_2338(bx + sx * offset, y, bz + sz * offset);

        int bottom = ground - 6;   // driven into the ground
        int bladeTop = ground + 25; // 25 above the ground
        for (int y = bottom; y <= bladeTop; y++) {
            // Width: half-width 2, narrowing over the top three blocks.
            int half = y > bladeTop - 3 ? (y >= bladeTop ? 0 : 1) : 2;
            for (int w = -half; w <= half; w++) {
                class_2680 state;
                // The outer blocks of each layer form the edges; the half > 0 test keeps the
                // single-block top out of the edge case.
                if (Math.abs(w) == half && half > 0) state = class_2246.field_10085.method_9564();
                else if (w == 0 && (y - bottom) % 4 == 2) state = class_2246.field_10174.method_9564();
                else state = class_2246.field_9978.method_9564();
                blocks.add(new Placement(at.apply(w, y), state));
            }
        }
        // Point tip.
        blocks.add(new Placement(at.apply(0, bladeTop + 1), class_2246.field_10085.method_9564()));

        // Cross-guard: a horizontal bar with raised ends.
        int guard = bladeTop + 2;
        for (int w = -6; w <= 6; w++) {
            blocks.add(new Placement(at.apply(w, guard), class_2246.field_10205.method_9564()));
            // Ends at |w| 5 and 6 get a second block, raising them one above the bar.
            if (Math.abs(w) >= 5) blocks.add(new Placement(at.apply(w, guard + 1), class_2246.field_10205.method_9564()));
        }
        // Grip rising above the guard, capped with a pommel.
        blocks.add(new Placement(at.apply(0, guard), class_2246.field_10201.method_9564()));
        blocks.add(new Placement(at.apply(-1, guard + 1), class_2246.field_10205.method_9564()));
        blocks.add(new Placement(at.apply(1, guard + 1), class_2246.field_10205.method_9564()));
        // Grip blocks alternate, even offsets from guard one block and odd ones the other.
        for (int y = guard + 1; y <= guard + 6; y++) {
            blocks.add(new Placement(at.apply(0, y), (y - guard) % 2 == 0
                    ? class_2246.field_10205.method_9564() : class_2246.field_23873.method_9564()));
        }
        blocks.add(new Placement(at.apply(0, guard + 7), class_2246.field_10234.method_9564()));
        blocks.add(new Placement(at.apply(-1, guard + 7), class_2246.field_10205.method_9564()));
        blocks.add(new Placement(at.apply(1, guard + 7), class_2246.field_10205.method_9564()));
        blocks.add(new Placement(at.apply(0, guard + 8), class_2246.field_10205.method_9564()));
        return blocks;
    }

    /** Writes a placement list at once, subject to {@link Terrain}'s policy. */
    public static void stamp(class_3218 level, List<Placement> placements) {
        if (!Terrain.enabled(level)) return;
        // Applied in list order through replace, so later placements overwrite earlier ones at the
        // same spot, unlike grow which never overwrites.
        for (Placement p : placements) replace(level, p.pos(), p.state());
    }

    // === Fissure ===

    /**
     * Carves a one-block-wide shaft {@code depth} blocks deep at {@code at},
     * seals its bottom and randomly relines the shaft walls.
     */
    public static void lightFissure(class_3218 level, class_243 at, int depth) {
        if (!Terrain.enabled(level)) return;
        class_5819 random = level.method_8409();
        int x = class_3532.method_15357(at.field_1352), z = class_3532.method_15357(at.field_1350);
        int top = Terrain.surface(level, x, z);
        class_2338.class_2339 pos = new class_2338.class_2339();
        // Clears from depth below the surface to one above it so the mouth is open.
        for (int y = top - depth; y <= top + 1; y++) {
            pos.method_10103(x, y, z);
            if (Terrain.editable(level, pos)) {
                level.method_8652(pos, class_2246.field_10124.method_9564(), FLAGS);
            }
        }
        // Seal at the very bottom.
        replace(level, pos.method_10103(x, top - depth - 1, z), class_2246.field_37574.method_9564());
        // Lined walls: random streaks of two wall blocks.
        for (class_2350 d : class_2350.class_2353.field_11062) {
            for (int y = top - depth; y < top; y++) {
                class_2338 wall = new class_2338(x, y, z).method_10093(d);
                // Air neighbors are left alone, so the lining only replaces existing walls, at
                // about 60 percent per block.
                if (!level.method_8320(wall).method_26215() && random.method_43057() < 0.6f) {
                    replace(level, wall, random.method_43056()
                            ? class_2246.field_29222.method_9564()
                            : class_2246.field_22091.method_9564());
                }
            }
        }
    }

    // === Monolith ===

    /**
     * Tapering spire of randomly mixed blocks with a cap block on top.
     */
    public static List<Placement> monolith(class_3218 level, class_243 base, int height, class_5819 random) {
        List<Placement> blocks = new ArrayList<>();
        int bx = class_3532.method_15357(base.field_1352), bz = class_3532.method_15357(base.field_1350);
        int ground = Terrain.surface(level, bx, bz);
        for (int y = 0; y < height; y++) {
            // Radius goes from 2.2 at the base toward 0.4 at the top, so the upper layers are
            // single blocks.
            double r = 1.8 * (1.0 - (double) y / height) + 0.4;
            int ir = (int) Math.ceil(r);
            for (int dx = -ir; dx <= ir; dx++) {
                for (int dz = -ir; dz <= ir; dz++) {
                    if (Math.sqrt(dx * dx + dz * dz) > r) continue;
                    // Roughly 15 percent one block, then about 30 percent of the remainder
                    // another, and the rest the third.
                    class_2680 state = random.method_43057() < 0.15f
                            ? class_2246.field_10399.method_9564()
                            : random.method_43057() < 0.35f
                            ? class_2246.field_22423.method_9564()
                            : class_2246.field_10540.method_9564();
                    blocks.add(new Placement(new class_2338(bx + dx, ground + y, bz + dz), state));
                }
            }
        }
        // Cap on top.
        blocks.add(new Placement(new class_2338(bx, ground + height, bz), class_2246.field_10455.method_9564()));
        return blocks;
    }

    // === Ancient tree ===

    /**
     * Large tree: a 2x2 trunk with root flares, five branch arms, a domed
     * crown of persistent leaves, and the grass around the base reworked.
     */
    public static List<Placement> ancientTree(class_3218 level, class_243 base, int height,
                                              class_5819 random) {
        List<Placement> blocks = new ArrayList<>();
        int bx = class_3532.method_15357(base.field_1352), bz = class_3532.method_15357(base.field_1350);
        int ground = Terrain.surface(level, bx, bz);
        class_2680 log = class_2246.field_10010.method_9564();

        // Trunk: a 2x2 core.
        for (int y = 0; y < height; y++) {
            for (int dx = 0; dx <= 1; dx++) {
                for (int dz = 0; dz <= 1; dz++) {
                    blocks.add(new Placement(new class_2338(bx + dx, ground + y, bz + dz), log));
                }
            }
        }
        // Root flares on the four horizontal sides.
        for (class_2350 d : class_2350.class_2353.field_11062) {
            int h = 1 + random.method_43048(3);
            for (int y = 0; y < h; y++) {
                class_2338 p = new class_2338(bx, ground + y, bz).method_10079(d,
                        d.method_10171() == class_2350.class_2352.field_11056 ? 2 : 1);
                blocks.add(new Placement(p, log));
            }
        }
        // Branch arms at staggered levels going out in different directions.
        int crown = ground + height;
        for (int b = 0; b < 5; b++) {
            double a = b * Math.PI * 2 / 5 + random.method_43058() * 0.5;
            int len = 3 + random.method_43048(3);
            int startY = crown - 3 + random.method_43048(3);
            for (int i = 1; i <= len; i++) {
                // Each arm rises one block for every two outward, from a start zero to two below
                // the trunk top.
                class_2338 p = new class_2338(bx + (int) Math.round(Math.cos(a) * i), startY + i / 2,
                        bz + (int) Math.round(Math.sin(a) * i));
                // Logs lie along whichever horizontal axis the arm mostly points along.
                class_2350.class_2351 axis = Math.abs(Math.cos(a)) > Math.abs(Math.sin(a))
                        ? class_2350.class_2351.field_11048 : class_2350.class_2351.field_11051;
                blocks.add(new Placement(p, log.method_11657(class_2465.field_11459, axis)));
            }
        }
        // Wide domed crown of persistent leaves.
        double cr = 5.5;
        int ir = (int) Math.ceil(cr) + 1;
        for (int dx = -ir; dx <= ir; dx++) {
            for (int dy = -3; dy <= ir; dy++) {
                for (int dz = -ir; dz <= ir; dz++) {
                    // Vertical distance is weighted by 1.6, flattening the crown into a dome, and
                    // jitter up to 1.2 roughens its edge.
                    double d = Math.sqrt(dx * dx + dy * dy * 1.6 + dz * dz) + random.method_43058() * 1.2;
                    if (d > cr) continue;
                    class_2680 leaves = (random.method_43057() < 0.25f
                            ? class_2246.field_28674 : class_2246.field_10035).method_9564()
                            .method_11657(class_2741.field_12514, true);
                    blocks.add(new Placement(new class_2338(bx + dx, crown + dy, bz + dz), leaves));
                }
            }
        }
        // Rework grass on the ground around the trunk base.
        for (int dx = -5; dx <= 6; dx++) {
            for (int dz = -5; dz <= 6; dz++) {
                if (dx * dx + dz * dz > 30 || random.method_43057() < 0.35f) continue;
                int gy = Terrain.surface(level, bx + dx, bz + dz) - 1;
                class_2338 p = new class_2338(bx + dx, gy, bz + dz);
                // Written immediately, unlike the returned placements, and only when terrain edits
                // are enabled.
                if (Terrain.enabled(level) && level.method_8320(p).method_27852(class_2246.field_10219)) {
                    level.method_8652(p, random.method_43056()
                            ? class_2246.field_28681.method_9564() : class_2246.field_10520.method_9564(), FLAGS);
                }
            }
        }
        return blocks;
    }

    // === Log arch ===

    /**
     * One-block arch of logs from {@code from} to {@code to}, rising
     * {@code height} at the middle, with a different log every fifth block.
     */
    public static List<Placement> rootArc(class_3218 level, class_243 from, class_243 to, double height) {
        List<Placement> blocks = new ArrayList<>();
        double length = from.method_1022(to);
        // About 2.5 steps per block of distance, at least 4, so the arch stays continuous;
        // consecutive points landing in the same block give duplicate placements.
        int steps = Math.max(4, (int) (length * 2.5));
        // Only the horizontal part decides whether the flat logs lie along x or z.
        class_243 horizontal = to.method_1020(from).method_18805(1, 0, 1);
        boolean alongX = Math.abs(horizontal.field_1352) > Math.abs(horizontal.field_1350);
        class_2350.class_2351 flat = alongX
                ? class_2350.class_2351.field_11048 : class_2350.class_2351.field_11051;
        for (int i = 0; i <= steps; i++) {
            double k = (double) i / steps;
            // A sine profile lifts the midpoint by exactly height and leaves both ends at their
            // endpoints.
            class_243 p = from.method_35590(to, k).method_1031(0, Math.sin(k * Math.PI) * height, 0);
            // Upright logs on the steep ends, horizontal ones near the crest.
            class_2350.class_2351 axis = Math.abs(Math.cos(k * Math.PI)) > 0.55
                    ? class_2350.class_2351.field_11052 : flat;
            class_2680 log = (i % 5 == 0
                    ? class_2246.field_37546 : class_2246.field_10010).method_9564();
            // Guarded because the alternate log block may lack the axis property.
            if (log.method_28498(class_2465.field_11459)) {
                log = log.method_11657(class_2465.field_11459, axis);
            }
            blocks.add(new Placement(class_2338.method_49638(p), log));
        }
        return blocks;
    }
}
