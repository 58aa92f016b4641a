package com.velnenix.weapon;

import com.velnenix.VelneNix;
import com.velnenix.fx.CinematicLock;
import com.velnenix.fx.Debris;
import com.velnenix.fx.Fx;
import com.velnenix.fx.FxScheduler;
import com.velnenix.fx.Structures;
import com.velnenix.fx.Terrain;
import com.velnenix.network.AbilityFxPayload;
import com.velnenix.network.ModNetworking;
import com.velnenix.registry.ModSounds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

import org.jspecify.annotations.Nullable;

/**
 * The Tesseract.
 *
 * <p>Right-click projects a tesseract above the aimed spot and locks the zone
 * for the whole sequence. Everyone inside is afflicted until the cube opens,
 * then spun around the core and scraped during the fold, and finally blasted
 * outward by the detonation. If terrain editing is enabled, the ground under
 * the cube is then pixelated into stepped block cells, block by block.
 */
public class Tesseract extends AbilityWeapon {

    /** The two core colors of the effect. */
    public static final int CYAN = 0x5AF0FF;
    public static final int MAGENTA = 0xFF4AD8;
    public static final int VOID = 0x0A0420;

    /** S2C visual: [center, caster, forward] — one burst carries the whole play. */
    public static final class_2960 VISUAL = VelneNix.id("tesseract");

    // Timeline — ticks since the ability started.
    public static final int RISE = 24;       // tesseract grows
    public static final int SPACE_IN = 44;
    public static final int GALAXIES = 84;
    public static final int UNIVERSE = 112;
    public static final int PLUNGE = 146;
    public static final int SKY = 166;       // tesseract lifts into the sky
    public static final int EXPAND = 186;    // the open cube appears
    public static final int FOLD = 200;      // fly-through: targets orbit the core
    public static final int COLLAPSE = 248;  // cube collapses
    public static final int BOOM = 256;      // detonation
    public static final int END = 314;

    public static final double HOVER = 10.0; // projection height above the aim
    public static final double SIZE = 9.3;
    public static final double RANGE = 16.0; // horizontal reach of the effect

    /** Pixelation grid: 6×6 cells of 4 blocks = a 24-block patch. */
    public static final int CELL = 4;
    public static final int CELLS = 6;

    public Tesseract(class_1792.class_1793 p) {
        super(p);
    }

    @Override
    public int cooldownTicks() {
        return 2400; // two minutes
    }

    @Override
    protected boolean mythic() {
        return true;
    }

    public static class_243 core(class_243 center) {
        return center.method_1031(0, HOVER, 0);
    }

    @Override
    protected boolean activate(class_3218 sl, class_3222 p, class_1799 st, class_1268 h) {
        class_243 center = aimPoint(sl, p, 30.0);
        // Forward direction: caster → aim, flattened; the view direction is used
        // when the aim is too close.
        class_243 caster = p.method_73189();
        class_243 look = center.method_1020(caster).method_18805(1, 0, 1);
        // An aim closer than 2 blocks horizontally (squared length under 4) gives an unstable
        // direction, so the flattened view direction is used instead.
        if (look.method_1027() < 4.0) {
            look = p.method_5828(1f).method_18805(1, 0, 1);
        }
        // Looking straight up or down flattens to zero length, so +Z is used as the fallback.
        class_243 fwd = look.method_1027() < 1.0E-4 ? new class_243(0, 0, 1) : look.method_1029();
        ModNetworking.sendVisual(sl, center, 220.0,
                new AbilityFxPayload(VISUAL, List.of(center, caster, caster.method_1019(fwd)), p.method_5628()));
        // Lock the zone for the whole sequence.
        CinematicLock.lockZone(sl, p, center, 22.0, END);
        FxScheduler.play(new Projection(sl, p, center, caster));
        return true;
    }

    // =========================================================================
    //  The projection: RISE → open cube → FOLD fly-through → COLLAPSE → BOOM
    // =========================================================================

    private static final class Projection implements FxScheduler.Animation {

        private final class_3218 level;
        private final class_3222 caster;
        private final class_243 center;
        private final class_243 core;
        private final class_243 casterPos;
        private final class_5819 random;

        Projection(class_3218 level, class_3222 caster, class_243 center, class_243 casterPos) {
            this.level = level;
            this.caster = caster;
            this.center = center;
            this.core = Tesseract.core(center);
            this.casterPos = casterPos;
            this.random = level.method_8409();
        }

        private List<class_1309> targets() {
            // The box is 20 high. The explicit X and Z checks measure the entity's own position,
            // while the box only tests bounding-box overlap.
            return level.method_8390(class_1309.class, new class_238(center, center).method_1009(RANGE, 20.0, RANGE),
                    e -> e != caster && e.method_5805() && !e.method_7325()
                            && Math.abs(e.method_23317() - center.field_1352) <= RANGE
                            && Math.abs(e.method_23321() - center.field_1350) <= RANGE);
        }

        @Override
        public boolean tick(int age) {
            if (age == 0) {
                // Charge-up at the caster.
                Fx.sound(level, casterPos, ModSounds.CHARGE, 3f, 0.6f);
                Fx.sound(level, casterPos, class_3417.field_14703, 3f, 0.6f);
            }
            if (age == 0) {
                // Everyone in the box is afflicted until the cube opens.
                for (class_1309 e : targets()) {
                    // The effect lasts EXPAND ticks, so it wears off when the open cube appears.
                    e.method_37222(new class_1293(class_1294.field_5909, EXPAND, 5, false, false), caster);
                }
            }
            // The tesseract rises.
            if (age == RISE) {
                Fx.sound(level, casterPos, ModSounds.WHOOSH, 3f, 0.7f);
                Fx.sound(level, casterPos, class_3417.field_14941, 3f, 0.6f);
            }
            // The tesseract lifts into the sky.
            if (age == SKY) {
                Fx.sound(level, core, ModSounds.WHOOSH, 5f, 0.5f);
                Fx.sound(level, core, class_3417.field_15013, 4f, 0.5f);
            }
            // The open cube appears.
            if (age == EXPAND) {
                Fx.sound(level, core, class_3417.field_14981, 5f, 0.8f);
                Fx.sound(level, core, ModSounds.GLITCH, 5f, 0.7f);
                Fx.radialBurst(level, Fx.glow(CYAN, MAGENTA, 2f), core, 80, 1.2, random);
                ModNetworking.screenFx(level, center, 60.0, 2.0f, 12, 0x705AF0FF, 8);
            }
            // Fly-through: targets orbit the core.
            if (age >= FOLD && age < COLLAPSE) {
                fold(age);
            }
            if (age == COLLAPSE) {
                Fx.sound(level, core, ModSounds.CHARGE, 5f, 1.6f);
                Fx.sound(level, core, class_3417.field_14891, 5f, 0.5f);
            }
            if (age == BOOM) {
                boom();
            }
            // Shortly after the flash the terrain is pixelated, block by block.
            if (age == BOOM + 4) {
                pixelate();
            }
            // The animation keeps ticking until END. That leaves time for the visual after BOOM,
            // which ends well before it.
            return age >= END;
        }

        /** The fly-through: targets are spun around the core while debris is drawn in. */
        private void fold(int age) {
            // The fold runs 48 ticks, so k goes from 0 to 47.
            int k = age - FOLD;
            if (k % 9 == 0) {
                Fx.sound(level, core, ModSounds.GLITCH, 3f, 0.6f + k * 0.015f);
                Fx.sound(level, core, class_3417.field_14941, 3f, 0.5f + k * 0.01f);
            }
            // Rumble at the ground every 16 ticks.
            if (k % 16 == 0) {
                Fx.sound(level, center, ModSounds.RUMBLE, 4f, 0.6f);
            }
            // Debris is drawn in three times during the fold.
            if (k == 0 || k == 16 || k == 32) {
                Debris.suck(level, core, center, 18, 14.0, MAGENTA);
            }
            double r;
            for (class_1309 e : targets()) {
                // Fly-through field: a constant tangential push around the core,
                // a spring toward a breathing radius of 4–9 blocks, and a clamped
                // vertical pull toward a bobbing height near the core.
                class_243 rel = e.method_73189().method_1020(core);
                class_243 flat = new class_243(rel.field_1352, 0, rel.field_1350);
                // The radius is floored at 1 so entities right at the core axis don't divide by a
                // tiny length.
                r = Math.max(1, flat.method_1033());
                // The tangent is the flat offset rotated 90° in the horizontal plane. If the
                // entity is exactly on the axis, flat is zero and so is the tangent.
                class_243 tangent = new class_243(-flat.field_1350, 0, flat.field_1352).method_1029();
                // The entity id shifts the phase, so targets breathe between 4 and 9 blocks out of
                // step with one another.
                double want = 4.0 + 5.0 * (0.5 + 0.5 * Math.sin(k * 0.26 + e.method_5628()));
                class_243 radial = flat.method_1029().method_1021((want - r) * 0.12);
                // Each tick the vertical speed is clamped to ±0.4, aimed at a height that bobs ±3
                // around 2 below the core.
                double lift = class_3532.method_15350((core.field_1351 - 2.0
                        + Math.sin(k * 0.3 + e.method_5628()) * 3.0 - e.method_23318()) * 0.12, -0.4, 0.4);
                // Velocity is replaced, not added, so the field fully controls each target during
                // the fold.
                e.method_18799(tangent.method_1021(0.5).method_1019(radial).method_1031(0, lift, 0));
                e.field_6037 = true;
                // Fall distance is reset every tick so the swirl doesn't cause fall damage.
                e.field_6017 = 0;
                // The scrape lands at k = 0, 12, 24 and 36, four hits of 3. The reset hurt timer
                // lets each one land.
                if (k % 12 == 0) {
                    // The box scrapes whoever is inside.
                    e.field_6008 = 0;
                    e.method_64397(level, level.method_48963().method_48815(caster, caster), 3f);
                }
                if (k % 12 == 0) {
                    Fx.radialBurst(level, Fx.sparkle(CYAN, MAGENTA, 0.9f),
                            e.method_73189().method_1031(0, e.method_17682() * 0.5, 0), 10, 0.3, random);
                }
            }
        }

        /** The detonation: everyone in the box is hurt and thrown outward from the center. */
        private void boom() {
            Fx.sound(level, core, class_3417.field_38830, 5f, 0.6f);
            Fx.sound(level, core, class_3417.field_15152, 5f, 0.6f);
            Fx.sound(level, core, ModSounds.IMPACT, 5f, 0.8f);
            Fx.sound(level, center, ModSounds.RUMBLE, 5f, 0.5f);
            level.method_14199(class_2398.field_11221, true, false, core.field_1352, core.field_1351, core.field_1350,
                    3, 2.0, 2.0, 2.0, 0.0);
            Fx.radialBurst(level, Fx.glow(CYAN, VOID, 2.2f), core, 120, 1.6, random);
            Fx.radialBurst(level, Fx.sparkle(MAGENTA, 0xFFFFFF, 1.4f), core, 80, 2.0, random);
            ModNetworking.screenFx(level, center, 70.0, 4.0f, 22, 0xC0FFFFFF, 12);
            for (class_1309 e : targets()) {
                class_243 out = e.method_73189().method_1020(center).method_18805(1, 0, 1);
                // A target exactly at the center is thrown toward +X.
                out = out.method_1027() < 1.0E-4 ? new class_243(1, 0, 0) : out.method_1029();
                e.field_6008 = 0;
                e.method_64397(level, level.method_48963().method_48815(caster, caster), 26f);
                // Velocity is set outright, giving every target the same throw regardless of its
                // motion during the fold.
                e.method_18800(out.field_1352 * 1.4, 0.7, out.field_1350 * 1.4);
                e.field_6037 = true;
            }
            Debris.explode(level, center, 40, 3.0, 14.0, 1.5, CYAN);
        }

        // =================================================================
        //  Terrain pixelation: the patch under the cube is cut into cells,
        //  each raised or lowered by a random step and capped with a palette.
        // =================================================================

        private record Change(class_2338 pos, class_2680 state, boolean replace) {
        }

        /** Cell palettes: [fill, inner cap, edge cap]. */
        private static final class_2680[][] PALETTES = {
                {class_2246.field_10458.method_9564(), class_2246.field_10540.method_9564(),
                        class_2246.field_22423.method_9564()},
                {class_2246.field_10286.method_9564(), class_2246.field_10286.method_9564(),
                        class_2246.field_10505.method_9564()},
                {class_2246.field_27159.method_9564(), class_2246.field_27159.method_9564(),
                        class_2246.field_27114.method_9564()},
                {class_2246.field_27115.method_9564(), class_2246.field_27115.method_9564(),
                        class_2246.field_22423.method_9564()},
                {class_2246.field_10462.method_9564(), class_2246.field_10462.method_9564(),
                        class_2246.field_10286.method_9564()},
                {class_2246.field_10242.method_9564(), class_2246.field_10235.method_9564(),
                        class_2246.field_10011.method_9564()},
        };

        private void pixelate() {
            if (!Terrain.enabled(level)) {
                // Physical terrain changes are opt-in.
                return;
            }
            List<Change> changes = new ArrayList<>();
            // The origin sits 12 blocks back, so the 24-block patch is centered on the aim.
            int ox = class_3532.method_15357(center.field_1352) - (CELLS * CELL) / 2;
            int oz = class_3532.method_15357(center.field_1350) - (CELLS * CELL) / 2;
            // Cell membership uses the caster's position at activation, not where the caster
            // stands at BOOM.
            class_2338 casterBlock = class_2338.method_49638(casterPos);
            for (int cx = 0; cx < CELLS; cx++) {
                for (int cz = 0; cz < CELLS; cz++) {
                    int x0 = ox + cx * CELL;
                    int z0 = oz + cz * CELL;
                    // The cell the caster stands in keeps its height.
                    boolean holdsCaster = casterBlock.method_10263() >= x0 && casterBlock.method_10263() < x0 + CELL
                            && casterBlock.method_10260() >= z0 && casterBlock.method_10260() < z0 + CELL;
                    // Every other cell is shifted by a random step.
                    int[] steps = {-3, -2, -1, 0, 1, 2, 3, 4};
                    int dy = holdsCaster ? 0 : steps[random.method_43048(steps.length)];
                    class_2680[] pal = PALETTES[random.method_43048(PALETTES.length)];
                    for (int x = x0; x < x0 + CELL; x++) {
                        for (int z = z0; z < z0 + CELL; z++) {
                            int surface = Terrain.surface(level, x, z);
                            int top = surface - 1; // last solid block
                            // Columns more than 8 blocks above or below the aim height are left
                            // untouched, which spares cliffs and caves.
                            if (Math.abs(top - center.field_1351) > 8.0) {
                                continue; // too far above or below the aim
                            }
                            boolean edge = x == x0 || x == x0 + CELL - 1 || z == z0 || z == z0 + CELL - 1;
                            boolean corner = (x == x0 || x == x0 + CELL - 1) && (z == z0 || z == z0 + CELL - 1);
                            class_2680 cap = edge ? pal[2] : pal[1];
                            // A raised cell is filled from the old surface upward and capped on
                            // its top block. With dy 3, two fill blocks go down and the cap sits
                            // at surface+2.
                            if (dy > 0) {
                                for (int i = 0; i < dy; i++) {
                                    changes.add(new Change(new class_2338(x, surface + i, z),
                                            i == dy - 1 ? cap : pal[0], false));
                                }
                                // Corners sometimes get an extra block on top.
                                if (corner && random.method_43048(3) == 0) {
                                    changes.add(new Change(new class_2338(x, surface + dy, z),
                                            class_2246.field_10455.method_9564(), false));
                                }
                            } else if (dy < 0) {
                                // Lowered cell: clear the top of the column and cap it lower.
                                for (int i = 0; i < -dy; i++) {
                                    changes.add(new Change(new class_2338(x, top - i, z),
                                            class_2246.field_10124.method_9564(), true));
                                }
                                // The cap goes below the cleared blocks. With dy −2, top and top−1
                                // are cleared and top−2 is capped.
                                changes.add(new Change(new class_2338(x, top + dy, z), cap, true));
                            } else {
                                changes.add(new Change(new class_2338(x, top, z), cap, true));
                            }
                        }
                    }
                }
            }
            // Two nested cube frames with a block at their center, nine blocks above the ground at the aim.
            class_2338 mid = class_2338.method_49637(center.field_1352,
                    Terrain.surface(level, class_3532.method_15357(center.field_1352),
                            class_3532.method_15357(center.field_1350)) + 9, center.field_1350);
            frame(changes, mid, 3, class_2246.field_22423.method_9564());
            frame(changes, mid, 1, class_2246.field_27159.method_9564());
            changes.add(new Change(mid, class_2246.field_10174.method_9564(), false));
            // Apply changes closest to the center first.
            changes.sort(Comparator.comparingDouble(
                    c -> c.pos().method_10262(class_2338.method_49638(center))));
            // The counter sits in a single-element array so the lambda can advance it across
            // ticks.
            final int[] index = {0};
            FxScheduler.play(age -> {
                // Up to 60 changes apply per tick, in nearest-first order, so the edit spreads
                // outward.
                for (int i = 0; i < 60 && index[0] < changes.size(); i++) {
                    Change c = changes.get(index[0]);
                    if (c.replace()) {
                        // Replacements only touch blocks that aren't already air, so they never
                        // fill holes.
                        if (Terrain.editable(level, c.pos()) && !level.method_8320(c.pos()).method_26215()) {
                            level.method_8652(c.pos(), c.state(), 2);
                        }
                        // Clear whatever is left standing on a removed block,
                        // unless it belongs to a structure or can't be edited.
                        if (c.state().method_26215()) {
                            class_2338 above = c.pos().method_10084();
                            if (!level.method_8320(above).method_26215() && Structures.free(level, above)
                                    && Terrain.editable(level, above)) {
                                level.method_8652(above, class_2246.field_10124.method_9564(), 2);
                            }
                        }
                    } else if (Structures.free(level, c.pos())) {
                        // Placements use flag 3 here, while replacements above use flag 2.
                        level.method_8652(c.pos(), c.state(), 3);
                    }
                    if (i % 12 == 0) {
                        Fx.point(level, Fx.glow(CYAN, MAGENTA, 0.8f), class_243.method_24953(c.pos()));
                    }
                    index[0]++;
                }
                if (age % 6 == 0) {
                    Fx.sound(level, center, class_3417.field_26940, 3f,
                            0.6f + random.method_43057() * 0.6f);
                }
                return index[0] >= changes.size();
            });
        }

        private static void frame(List<Change> changes, class_2338 mid, int half, class_2680 state) {
            for (int x = -half; x <= half; x++) {
                for (int y = -half; y <= half; y++) {
                    for (int z = -half; z <= half; z++) {
                        // A point counts when at least two coordinates sit at ±half, which gives
                        // only the edges of the cube. For half 3 that is 12·5 + 8 = 68 blocks.
                        int onEdge = (Math.abs(x) == half ? 1 : 0) + (Math.abs(y) == half ? 1 : 0)
                                + (Math.abs(z) == half ? 1 : 0);
                        if (onEdge >= 2) {
                            changes.add(new Change(mid.method_10069(x, y, z), state, false));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void method_7888(class_1799 st, class_3218 sl, class_1297 e,
                            @Nullable class_1304 slot) {
        // Idle effect: a cyan and a magenta spark orbit the bearer while ready in the main hand.
        if (slot != class_1304.field_6173 || !(e instanceof class_1657 p)
                || p.method_7357().method_7904(st)) {
            return;
        }
        // Running every fourth game tick keeps the orbit sparse.
        if (sl.method_75260() % 4 != 0) {
            return;
        }
        double a = sl.method_75260() * 0.25;
        for (int i = 0; i < 2; i++) {
            // The two sparks are π apart, so they sit on opposite sides of the bearer.
            double b = a + i * Math.PI;
            class_243 pos = p.method_73189().method_1031(Math.cos(b) * 0.9, 1.1 + Math.sin(a * 0.7) * 0.4,
                    Math.sin(b) * 0.9);
            Fx.point(sl, Fx.sparkle(i == 0 ? CYAN : MAGENTA, 0.5f), pos);
        }
    }
}
