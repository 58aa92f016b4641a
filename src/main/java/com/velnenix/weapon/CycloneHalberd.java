/*
 * Casts a drifting vortex. activate lays a straight 13-point path along the ground ahead of the
 * caster, sends it to clients once, and schedules a Cyclone animation that moves its eye along
 * that path with a smoothstep ease. On each tick before TRAVEL the animation drags nearby living
 * entities around the eye, tears light surface blocks into block displays and spirals them up the
 * funnel. At TRAVEL it flings the caught entities outward and sends each remaining display on an
 * arcing flight back to the ground, where the block may be placed again. The caught set and the
 * swirl list carry state from the drift phase to the collapse.
 */
package com.velnenix.weapon;

import com.velnenix.VelneNix;
import com.velnenix.fx.Debris;
import com.velnenix.fx.Fx;
import com.velnenix.fx.FxScheduler;
import com.velnenix.fx.Structures;
import com.velnenix.fx.Terrain;
import com.velnenix.network.AbilityFxPayload;
import com.velnenix.network.ModNetworking;
import com.velnenix.registry.ModSounds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3481;
import net.minecraft.class_3532;
import net.minecraft.class_4590;
import net.minecraft.class_5819;
import net.minecraft.class_8113;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * Cyclone: a tornado that drifts forward from the caster along a short path.
 * Living entities near its eye are pulled in, lifted into the rotating mass,
 * and tossed out when it collapses at the end.
 *
 * <p>The spinning mass is a set of <em>real block displays</em> tumbling and
 * orbiting up the funnel. <b>Terrain interaction:</b> as it drifts it uproots
 * loose ground into the spin and redeposits it when it collapses.</p>
 */
public class CycloneHalberd extends AbilityWeapon {
    /**
     * Glow colours passed to Fx.glow for the dust, the collapse burst and the held-item trail.
     */
    public static final int WIND = 0xD8FFF4;
    public static final int TEAL = 0x5AE8D0;
    public static final class_2960 VISUAL = VelneNix.id("cyclone");

    /**
     * The eye moves for TRAVEL ticks and collapse fires at exactly that age. tick returns true
     * from age END, and spin skips every swirl from TRAVEL on, so the ticks in between only keep
     * the animation alive.
     */
    public static final int TRAVEL = 70;
    public static final int END = 84;
    /**
     * The path spans LENGTH blocks in WAYPOINTS segments of 2 blocks each, which gives 13 points.
     */
    public static final double LENGTH = 24.0;
    public static final int WAYPOINTS = 12;
    /**
     * RADIUS scales most distances: entities are caught within 1.6 × RADIUS = 8 blocks
     * horizontally, blocks are uprooted within 0.9 × RADIUS = 4.5, and the dust ring sits at 2.5.
     * Swirl heights wrap at 0.8 × HEIGHT = 12.8.
     */
    public static final double RADIUS = 5.0;
    public static final double HEIGHT = 16.0;

    public CycloneHalberd(class_1792.class_1793 properties) { super(properties); }

    @Override public int cooldownTicks() { return 320; }

    /** Smoothstep ease from 0 to 1 over the travel time. */
    public static double progress(double t) {
        // Time is clamped to the range 0 to 1 of the travel, then 3k² − 2k³ eases the speed at
        // both ends. At t = 35, k = 0.5 and the result is 0.25 × 2 = 0.5; any t ≥ 70 gives 1.
        double k = class_3532.method_15350(t / TRAVEL, 0.0, 1.0);
        return k * k * (3.0 - 2.0 * k);
    }

    @Override
    protected boolean activate(class_3218 level, class_3222 player, class_1799 stack, class_1268 hand) {
        // Only the horizontal part of the look is kept. Looking straight up or down leaves a
        // near-zero length, so the path falls back to +Z instead of normalising a zero vector.
        class_243 look = player.method_5828(1.0F).method_18805(1.0, 0.0, 1.0);
        class_243 fwd = look.method_1027() < 1.0E-4 ? new class_243(0, 0, 1) : look.method_1029();
        // The path starts 3 blocks ahead of the caster and one block up, then is snapped by
        // Fx.ground.
        class_243 start = Fx.ground(level, player.method_73189().method_1019(fwd.method_1021(3.0)).method_1031(0, 1, 0));

        List<class_243> path = new ArrayList<>();
        // The inclusive bound yields WAYPOINTS + 1 points at 0, 2, …, 24 blocks. Each point is
        // raised 3 blocks before the same Fx.ground snap used for the start.
        for (int i = 0; i <= WAYPOINTS; i++) {
            class_243 p = start.method_1019(fwd.method_1021(LENGTH * i / WAYPOINTS));
            path.add(Fx.ground(level, p.method_1031(0, 3, 0)));
        }

        // Clients within 160 blocks receive the whole path once, with the caster's method_5628
        // value. The server animation below runs on the same path list.
        ModNetworking.sendVisual(level, start, 160.0, new AbilityFxPayload(VISUAL, path, player.method_5628()));
        FxScheduler.play(new Cyclone(level, player, path));
        return true;
    }

    /** World position of the funnel's eye at a tick (eased along the path). */
    public static class_243 at(List<class_243> path, double t) {
        double f = progress(t) * (path.size() - 1);
        // f runs from 0 to 12. Clamping the segment index to size − 2 keeps i + 1 in range, so at
        // full progress f = 12 gives i = 11 with fraction 1, which is the last point. At t = 35, f
        // = 6 and the eye sits exactly on path[6].
        int i = class_3532.method_15340((int) f, 0, path.size() - 2);
        return path.get(i).method_35590(path.get(i + 1), f - i);
    }

    /** The spinning mass: real tumbling/orbiting displays plus simulated dust. */
    private static final class Cyclone implements FxScheduler.Animation {
        private final class_3218 level;
        private final class_3222 caster;
        private final List<class_243> path;
        private final class_5819 random;
        /**
         * Every entity ever pulled is kept here. Because it is a set, an entity is added once
         * however many ticks it is caught. Only collapse reads it.
         */
        private final Set<class_1309> caught = new HashSet<>();
        /**
         * Displays uprooted so far, in insertion order. spin uses each index to stagger heights,
         * and collapse flies each display back down.
         */
        private final List<Swirl> swirls = new ArrayList<>();

        /**
         * angle, height and radius are starting values that spin recomputes from age on each tick
         * rather than accumulating. axis and scale fix the display's tumble.
         */
        private record Swirl(class_8113.class_8115 display, class_2680 state,
                             double angle, double height, double radius, float scale, Vector3f axis) {}

        Cyclone(class_3218 level, class_3222 caster, List<class_243> path) {
            this.level = level;
            this.caster = caster;
            this.path = path;
            this.random = level.method_8409();
        }

        @Override
        public boolean tick(int age) {
            // The eye comes from age alone, so every step in this tick shares one position.
            class_243 eye = CycloneHalberd.at(path, age);

            if (age == 0) {
                Fx.sound(level, eye, class_3417.field_49049.comp_349(), 4.0F, 0.5F);
                Fx.sound(level, eye, ModSounds.WHOOSH, 4.0F, 0.5F);
            }

            // Ages 0 to 69 drive the vortex. uproot runs only on even ticks, with at most three
            // blocks per call.
            if (age < TRAVEL) {
                if (age % 7 == 0) {
                    Fx.sound(level, eye, ModSounds.WHOOSH, 3.0F, 0.6F + random.method_43057() * 0.2F);
                }
                if (age % 12 == 0) Fx.sound(level, eye, class_3417.field_47193, 3.0F, 0.5F);
                pull(eye, age);
                if (age % 2 == 0) uproot(eye);
                dust(eye, age);
            }

            spin(eye, age);
            if (age == TRAVEL) collapse(eye);
            return age >= END;
        }

        /** Living entities near the eye are dragged around through the vortex. */
        private void pull(class_243 eye, int age) {
            // The box grows 8 blocks sideways to match the 8-block catch radius checked below, and
            // 16 blocks vertically so that lifted entities stay inside it.
            class_238 box = new class_238(eye, eye).method_1009(8.0, 16.0, 8.0);
            for (class_1309 e : level.method_8390(class_1309.class, box,
                    e -> e != caster && e.method_5805() && !e.method_7325())) {
                // Only the horizontal vector to the eye is used, so height above the eye never
                // affects catching.
                class_243 to = eye.method_1020(e.method_73189()).method_18805(1.0, 0.0, 1.0);
                double d = to.method_1033();
                if (d > RADIUS * 1.6) continue;
                caught.add(e);
                // in points toward the eye; at the eye itself it falls back to
                // class_243.field_1353 instead of normalising a zero vector. tangent is in turned
                // a quarter turn in the horizontal plane, which gives the swirl.
                class_243 in = d < 1.0E-3 ? class_243.field_1353 : to.method_1029();
                class_243 tangent = new class_243(-in.field_1350, 0, in.field_1352);
                // Entities rise at 0.28 per tick until they are 9 blocks above the eye, then at
                // only 0.03, so they hang in the upper funnel.
                double lift = e.method_23318() < eye.field_1351 + 9.0 ? 0.28 : 0.03;
                // drift is the eye's movement to the next tick. It is added so that caught
                // entities travel with the vortex.
                class_243 drift = CycloneHalberd.at(path, age + 1).method_1020(eye);
                // The inward term grows by 0.08 per block of distance up to 0.35. At d = 2 it is
                // 0.16, and from d = 4.375 outward it stays at 0.35.
                e.method_18799(tangent.method_1021(0.55).method_1019(in.method_1021(Math.min(0.35, d * 0.08)))
                        .method_1019(drift).method_1031(0, lift, 0));
                e.field_6037 = true;
                e.field_6017 = 0.0;
                // Every tenth age deals 2 damage attributed to the caster; field_6008 is zeroed
                // before each hit.
                if (age % 10 == 0) {
                    e.field_6008 = 0;
                    e.method_64397(level, level.method_48963().method_48815(caster, caster), 2.0F);
                }
            }
        }

        /**
         * <b>Terrain:</b> the vortex uproots loose ground into the spin.
         */
        private void uproot(class_243 eye) {
            // The cap is checked once per call and up to three displays follow, so the list can
            // reach 51.
            if (!Terrain.enabled(level) || swirls.size() > 48) return;
            for (int i = 0; i < 3; i++) {
                // Picks a random point in a disc of radius 4.5 around the eye, floored to a block
                // column.
                double a = random.method_43058() * (float) (Math.PI * 2.0);
                double r = random.method_43058() * RADIUS * 0.9;
                int x = class_3532.method_15357(eye.field_1352 + Math.cos(a) * r);
                int z = class_3532.method_15357(eye.field_1350 + Math.sin(a) * r);
                class_2338 top = new class_2338(x, Terrain.surface(level, x, z), z);
                // Find the block to pull: the first non-air block near the surface, if it is loose and editable.
                class_2338 target = null;
                // Scans down from the surface for up to three blocks. Air is skipped. The first
                // solid block is taken only if it is light and editable; otherwise the column is
                // abandoned.
                for (int dy = 0; dy >= -3 && target == null; dy--) {
                    class_2338 p = top.method_10069(0, dy, 0);
                    class_2680 s = level.method_8320(p);
                    if (s.method_26215()) continue;
                    if (!light(s) || !Terrain.editable(level, p)) break;
                    target = p;
                }
                if (target == null) continue;
                class_2680 state = level.method_8320(target);
                // Grass leaves dirt behind; anything else leaves air.
                level.method_8652(target, state.method_27852(class_2246.field_10219) ? class_2246.field_10253.method_9564()
                        : class_2246.field_10124.method_9564(), 2);
                level.method_14199(new class_2388(class_2398.field_11217, state), true, false,
                        target.method_10263() + 0.5, target.method_10264() + 1, target.method_10260() + 0.5, 8, 0.3, 0.2, 0.3, 0.1);

                // If Debris.spawn returns null, the block is still removed but nothing joins the
                // spin.
                class_8113.class_8115 display = Debris.spawn(level, state,
                        class_243.method_24953(target), 0.6F, -1, 13);
                if (display != null) {
                    Vector3f axis = new Vector3f(random.method_43057() - 0.5F, random.method_43057() - 0.5F,
                            random.method_43057() - 0.5F).normalize();
                    // The swirl starts at height 0.5, with an orbit radius one block wider than
                    // the spot it was torn from. Its scale is 0.4 to 0.8 and its tumble axis is a
                    // random unit vector.
                    swirls.add(new Swirl(display, state, a, 0.5, r + 1.0, 0.4F + random.method_43057() * 0.4F, axis));
                }
            }
        }

        /**
         * Whitelist of uprootable blocks, made of specific blocks plus three block tags. Anything
         * else stops the scan in uproot.
         */
        private static boolean light(class_2680 s) {
            return s.method_27852(class_2246.field_10219) || s.method_26164(class_3481.field_15503)
                    || s.method_26164(class_3481.field_20339) || s.method_27852(class_2246.field_10479)
                    || s.method_27852(class_2246.field_10214) || s.method_27852(class_2246.field_10112)
                    || s.method_27852(class_2246.field_10313) || s.method_27852(class_2246.field_10477)
                    || s.method_27852(class_2246.field_10102) || s.method_27852(class_2246.field_28680)
                    || s.method_27852(class_2246.field_10428) || s.method_26164(class_3481.field_15462);
        }

        /** The dust ring at the funnel's base. */
        private void dust(class_243 eye, int age) {
            for (int i = 0; i < 3; i++) {
                // Three dust emitters a third of a turn apart orbit 2.5 blocks out at 0.5 rad per
                // tick. Each one shoots along its tangent at 0.3 and upward at 0.15.
                double a = age * 0.5 + i * (float) (Math.PI * 2.0) / 3.0F;
                class_243 p = eye.method_1031(Math.cos(a) * RADIUS * 0.5, 0.2, Math.sin(a) * RADIUS * 0.5);
                Fx.velocity(level, class_2398.field_11204, p, new class_243(-Math.sin(a) * 0.3, 0.15, Math.cos(a) * 0.3));
            }
            // One glow point per tick is also scattered around the eye, up to 0.7 × HEIGHT = 11.2
            // blocks high.
            Fx.point(level, Fx.glow(WIND, TEAL, 1.0F),
                    eye.method_1031(random.method_43059(), random.method_43058() * HEIGHT * 0.7,
                            random.method_43059()));
        }

        /** Streams the loose blocks up into a spiralling funnel. */
        private void spin(class_243 eye, int age) {
            for (int i = 0; i < swirls.size(); i++) {
                Swirl s = swirls.get(i);
                // Displays for which method_31481 is true are skipped. From TRAVEL on nothing is
                // moved, which leaves positions to the collapse flights.
                if (s.display().method_31481() || age >= TRAVEL) continue;
                // Height rises 0.12 per tick, staggered by 0.08 per index. The min and then % 12.8
                // send a swirl that reaches the cap back to 0. For example, a start of 0.5 at
                // index 0 and age 50 gives 6.5.
                double h = Math.min(HEIGHT * 0.8, s.height() + age * 0.12 + i * 0.08) % (HEIGHT * 0.8);
                // For a stored radius of 3 at h = 6.5, r = 1.5 + 1 + 2.275 = 4.775.
                double r = s.radius() * 0.5 + 1.0 + h * 0.35; // the funnel widens
                // Angular speed falls with height, from 0.5 rad per tick at the base to about 0.31
                // at 12.8. It is multiplied by the whole age, so the angle is recomputed each
                // tick, not accumulated.
                double a = s.angle() + age * (0.5 - h * 0.015);
                class_243 p = eye.method_1031(Math.cos(a) * r, h, Math.sin(a) * r);
                s.display().method_5814(p.field_1352, p.field_1351, p.field_1350);

                Quaternionf rot = new Quaternionf().rotateAxis(age * 0.4F, s.axis());
                // Rotating the corner offset together with the block keeps the cube's centre on
                // the display position while it tumbles.
                Vector3f offset = rot.transform(new Vector3f(-0.5F, -0.5F, -0.5F)).mul(s.scale());
                s.display().method_48849(new class_4590(offset, rot, new Vector3f(s.scale()), null));
                s.display().method_52525(0);
            }
        }

        /** The column collapses: debris rains out and the ground remembers it. */
        private void collapse(class_243 eye) {
            Fx.sound(level, eye, class_3417.field_49049.comp_349(), 5.0F, 0.4F);
            Fx.sound(level, eye, ModSounds.IMPACT, 4.0F, 0.9F);
            // The burst is centred 4 blocks above the eye, the same 0.8 × RADIUS height used below
            // to launch the returning debris.
            Fx.radialBurst(level, Fx.glow(WIND, TEAL, 1.6F), eye.method_1031(0, RADIUS * 0.8, 0), 60, RADIUS * 0.2, random);
            level.method_14199(class_2398.field_11236, true, false, eye.field_1352, eye.field_1351 + 2, eye.field_1350, 6, 2.0, 2.0, 2.0, 0.0);
            // The screen effect reaches 30 blocks, six times RADIUS.
            ModNetworking.screenFx(level, eye, RADIUS * 6.0, 2.0F, 12, 0x40D8FFF4, 6);

            // Caught entities get cast outward.
            for (class_1309 e : caught) {
                // Entities for which method_5805 is false are skipped. The rest take 8 damage from
                // the caster and a fixed launch.
                if (!e.method_5805()) continue;
                class_243 out = e.method_73189().method_1020(eye).method_18805(1.0, 0.0, 1.0);
                // Horizontal direction away from the eye, falling back to +X for an entity exactly
                // on it. The launch is 1.6 outward and 0.9 up.
                out = out.method_1027() < 1.0E-4 ? new class_243(1, 0, 0) : out.method_1029();
                e.field_6008 = 0;
                e.method_64397(level, level.method_48963().method_48815(caster, caster), 8.0F);
                e.method_18800(out.field_1352 * 1.6, 0.9, out.field_1350 * 1.6);
                e.field_6037 = true;
            }

            // The terrain setting is read once here and captured by every landing callback.
            boolean terrain = Terrain.enabled(level);
            for (Swirl s : swirls) {
                if (s.display().method_31481()) continue;
                class_8113.class_8115 display = s.display();
                class_243 from = display.method_73189();
                double a = random.method_43058() * (float) (Math.PI * 2.0);
                // Each landing spot is at a random angle 4 to 16 blocks from the eye, snapped by
                // Fx.ground from 4 blocks up. A flight lasts 16 to 29 ticks with an arc peak of 3
                // to 7 blocks.
                double r = 4.0 + random.method_43058() * 12.0;
                class_243 land = Fx.ground(level, eye.method_1031(Math.cos(a) * r, RADIUS * 0.8, Math.sin(a) * r));
                int flight = 16 + random.method_43048(14);
                double peak = 3.0 + random.method_43058() * 4.0;

                FxScheduler.play(t -> {
                    // Each flight is its own scheduled animation. It ends at once if method_31481
                    // is already true for its display.
                    if (display.method_31481()) return true;
                    if (t < flight) {
                        // Using t + 1 makes the last flight tick reach k = 1, exactly on the
                        // landing point. For example, with flight 20, t = 9 gives k = 0.5 and the
                        // full peak from sin(kπ).
                        double k = (t + 1) / (double) flight;
                        class_243 p = from.method_35590(land.method_1031(0, 0.5, 0), k).method_1031(0, Math.sin(k * Math.PI) * peak, 0);
                        Debris.move(display, p, new Quaternionf().rotateAxis(t * 0.5F, s.axis()), s.scale());
                        return false;
                    }
                    // Putting the block back is terrain carving, so it obeys the
                    // terrain setting and keeps clear of structures.
                    class_2338 pos = class_2338.method_49638(land);
                    class_2338 below = pos.method_10074();
                    // Placement needs terrain enabled, Structures.free, method_26206 true for the
                    // block below on its upward face, and the state's method_26184 check at pos.
                    // If any of these fails, the block is not restored and only particles play.
                    if (terrain && Structures.free(level, pos)
                            && level.method_8320(below).method_26206(level, below, class_2350.field_11036)
                            && s.state().method_26184(level, pos)) {
                        level.method_8652(pos, s.state(), 3);
                    }
                    level.method_14199(new class_2388(class_2398.field_11217, s.state()), true, false,
                            land.field_1352, land.field_1351 + 0.3, land.field_1350, 6, 0.3, 0.1, 0.3, 0.1);
                    // The display is removed after landing whether or not the block was placed.
                    display.method_31472();
                    return true;
                });
            }
        }
    }

    /**
     * Held-item trail. On every third world tick, for a player holding the stack in slot
     * field_6173 while method_7904 is false, one glow orbits 0.9 blocks out at 0.4 rad per tick.
     * It rises 0.05 per tick within a 30-tick cycle; since only multiples of 3 pass, heights run
     * from 0.3 to 1.65.
     */
    public void method_7888(class_1799 stack, class_3218 level, class_1297 entity, @Nullable class_1304 slot) {
        if (slot != class_1304.field_6173 || !(entity instanceof class_1657 player)) return;
        if (player.method_7357().method_7904(stack) || level.method_75260() % 3L != 0L) return;
        double a = level.method_75260() * 0.4;
        class_243 p = player.method_73189().method_1031(Math.cos(a) * 0.9, 0.3 + level.method_75260() % 30L * 0.05, Math.sin(a) * 0.9);
        Fx.velocity(level, Fx.glow(WIND, TEAL, 0.5F), p, new class_243(-Math.sin(a) * 0.05, 0.02, Math.cos(a) * 0.05));
    }
}
