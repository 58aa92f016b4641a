/*
 * Runs a timed cake animation around a center point for one caster, advanced one tick at a time
 * through FxScheduler.Animation. The constructor picks targets within CakeScepter.RANGE and plans
 * every rain cake in advance: its start tick, spawn point under the rift and landing point. tick()
 * chooses the phase by tick number: rain, then gather, then growGiant and boom. It calls cleanup
 * and returns true once END is reached. The phases share the cakes list, the giant display and the
 * level's random source. scatter hands each flung cake to its own FxScheduler.play callback, which
 * keeps running after this animation has ended.
 */
package com.velnenix.weapon;

import com.velnenix.fx.Debris;
import com.velnenix.fx.Fx;
import com.velnenix.fx.FxScheduler;
import com.velnenix.fx.Structures;
import com.velnenix.fx.Terrain;
import com.velnenix.network.ModNetworking;
import com.velnenix.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2272;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_4590;
import net.minecraft.class_5545;
import net.minecraft.class_5819;
import net.minecraft.class_8113;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Cake feast animation.
 *   0-18   confetti rings spread out while the rift opens overhead
 *   24-66  cakes rain out of the rift, spinning, and squash on landing;
 *          anything they land on is hurt and slowed
 *   66-94  the landed cakes are pulled back to the center and shrink away,
 *          dragging nearby mobs along
 *   88-118 a single cake grows into a giant floating cake that starts to shake
 *   118    the giant cake bursts: damage, knockback, confetti, and cakes
 *          flung out to land around the area
 *   150    leftovers are removed
 */
public class CakeFeast implements FxScheduler.Animation {
    /**
     * cakeState picks one entry at random and sets a property on it to true, so entries can be
     * added without touching any other code.
     */
    private static final class_2248[] CANDLE_CAKES = {
            class_2246.field_27142, class_2246.field_27143,
            class_2246.field_27149, class_2246.field_27145,
            class_2246.field_27146, class_2246.field_27147,
            class_2246.field_27148, class_2246.field_27157,
            class_2246.field_27153, class_2246.field_27144,
            class_2246.field_27152};
    /**
     * Number of ticks a rain cake takes to reach its landing point; land() fires on local tick
     * FALL, one tick after the last falling frame.
     */
    private static final int FALL = 12;
    /**
     * Display scale of rain cakes; offsets of minus half this value keep the scaled block centred
     * on its position.
     */
    private static final float SMALL = 1.4f;
    /**
     * Giant scale once the growth easing reaches 1; the charge adds up to 12% on top of it.
     */
    private static final float GIANT = 7f;

    /**
     * Per-cake plan and state: start is an absolute tick; display stays null until its start tick
     * and stays null for good if spawning fails; landed and landedAt are set only by land().
     */
    private static final class Cake {
        int start;
        class_243 from, land;
        class_8113.class_8115 display;
        float yaw, spin;
        boolean landed;
        int landedAt;
    }

    private final class_3218 level;
    private final class_3222 caster;
    private final class_243 center, rift;
    private final class_5819 random;
    private final List<Cake> cakes = new ArrayList<>();
    private final int count;
    /**
     * Null until growGiant's first successful spawn; boom and cleanup both check for null.
     */
    private class_8113.class_8115 giant;

    /**
     * The cake count is the target count times 3, clamped to 12..24. For example, 2 targets give
     * 12 cakes, 5 give 15 and 10 give 24.
     */
    public CakeFeast(class_3218 level,
                     class_3222 caster, class_243 center) {
        this.level = level;
        this.caster = caster;
        this.center = center;
        this.rift = CakeScepter.rift(center);
        this.random = level.method_8409();

        List<class_1309> targets = targets(CakeScepter.RANGE);
        count = class_3532.method_15340(targets.size() * 3, 12, 24);
        for (int index = 0; index < count; index++) {
            Cake cake = new Cake();
            // Cakes stream out through the rift, staggered.
            cake.start = CakeScepter.RAIN + index * 24 / count;
            // The random offset on x is scaled by 1.6 and on z by 0.8, so the cakes leave the rift
            // in an elongated patch one block below it.
            cake.from = rift.method_1031(random.method_43059() * 1.6, -1.0,
                    random.method_43059() * 0.8);
            // Aim at an enemy, sometimes in the open.
            class_243 aim;
            // Every third cake (index 2, 5, 8...), or every cake when there are no targets, aims
            // at an open spot 3 to 13 blocks from the center; the square root pushes radii toward
            // the outer edge.
            if (targets.isEmpty() || (index % 3) == 2) {
                double a = random.method_43058() * (float) (Math.PI * 2);
                double r = Math.sqrt(random.method_43058()) * 10.0 + 3;
                aim = center.method_1031(Math.cos(a) * r, 0, Math.sin(a) * r);
            } else {
                // Counted by aimed cakes alone (index less the open ones before it), so they go
                // round every target in turn.
                class_1309 target = targets.get((index - index / 3) % targets.size());
                // The index - index / 3 counter gives aimed cakes 0, 1, 2, 3... (index 3 maps to
                // 2, index 4 to 3), and the modulo wraps it over the targets. Jitter of up to
                // about half a block keeps cakes on one target from stacking exactly.
                aim = target.method_73189().method_1031(random.method_43059() * 0.5, 0,
                        random.method_43059() * 0.5);
            }
            // Fx.ground receives the aim point raised by 2 blocks.
            cake.land = Fx.ground(level, aim.method_1031(0, 2, 0));
            cake.yaw = random.method_43057() * (float) (Math.PI * 2);
            // Spin is a per-tick yaw step between -0.4 and 0.4, multiplied by the local tick while
            // falling.
            cake.spin = (random.method_43057() - 0.5f) * 0.8f;
            cakes.add(cake);
        }
    }

    /**
     * The box is radius wide and 8 high each way; the distance test then trims its corners, so a
     * mob must pass both checks and must not be the caster.
     */
    private List<class_1309> targets(double radius) {
        return level.method_8390(class_1309.class,
                new class_238(center, center).method_1009(radius, 8.0, radius),
                entity -> entity != caster && entity.method_5805() && !entity.method_7325()
                        && entity.method_73189().method_1022(center) <= radius);
    }

    /**
     * Rolls 0 to 2 out of 10 give the plain block (30%); the rest pick a candle variant.
     */
    private class_2680 cakeState() {
        int roll = random.method_43048(10);
        if (roll < 3) return class_2246.field_10183.method_9564();
        class_2248 variant = CANDLE_CAKES[random.method_43048(CANDLE_CAKES.length)];
        return variant.method_9564().method_11657(class_5545.field_27183, true);
    }

    /**
     * Rotates by yaw about Y and scales by sx, sy, sz. The x/z offset is rotated with the block,
     * so the block stays centred on the position with its base on it; for example, sx = sz = 1.4
     * gives an offset of (-0.7, 0, -0.7) before rotation.
     */
    private static class_4590 anchored(float sx, float sy, float sz, float yaw) {
        Quaternionf rotation = new Quaternionf().rotateY(yaw);
        Vector3f offset = rotation.transform(new Vector3f(-0.5f * sx, 0f, -0.5f * sz));
        return new class_4590(offset, rotation,
                new Vector3f(sx, sy, sz), null);
    }

    /**
     * Each call overwrites the display's position and transformation completely; every moving
     * display in this class is driven only through here.
     */
    private static void place(class_8113.class_8115 display,
                              class_243 pos, class_4590 transformation) {
        display.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        display.method_48849(transformation);
        display.method_52525(0);
    }

    /**
     * Called with increasing ticks; once tick reaches END it clears leftovers and returns true to
     * stop.
     */
    @Override
    public boolean tick(int tick) {
        if (tick == 0) {
            Fx.sound(level, center, ModSounds.CHARGE, 3f, 1.5f);
            Fx.sound(level, center, class_3417.field_43154, 3f, 1.2f);
        }
        // Expanding confetti rings while the rift opens.
        if (tick < CakeScepter.RIFT_OPEN && tick % 3 == 0)
            Fx.ring(level, Fx.sparkle(CakeScepter.CONFETTI[(tick / 3) % CakeScepter.CONFETTI.length], 0.9f),
                    center.method_1031(0, 0.2, 0), CakeScepter.RANGE * tick / CakeScepter.RIFT_OPEN,
                    40, tick * 0.2);
        // Tick 14 sounds lead into the rift opening at tick 18.
        if (tick == 14) {
            Fx.sound(level, rift, ModSounds.GLITCH, 5f, 1.4f);
            Fx.sound(level, rift, ModSounds.WHOOSH, 5f, 0.5f);
            Fx.sound(level, center, class_3417.field_15203, 1.5f, 1.8f);
        }
        if (tick == CakeScepter.RIFT_OPEN) {
            Fx.radialBurst(level, Fx.glow(CakeScepter.PINK, CakeScepter.CREAM, 2.0f),
                    rift, 60, 0.9, random);
            ModNetworking.screenFx(level, center, 60.0, 1.2f, 10, 0x60FFB0E0, 8);
        }

        // rain runs on every tick so landed cakes keep bouncing; from GATHER onward it stops
        // moving them and gather takes over.
        rain(tick);
        // Gather and giant growth overlap on ticks 88 to 94, so the giant cake starts growing
        // while the last small cakes shrink away; at MERGE the pull is complete and they are gone.
        if (tick >= CakeScepter.GATHER && tick <= CakeScepter.MERGE) gather(tick);
        // growGiant covers ticks 88 to 117; boom fires exactly once, at 118.
        if (tick >= 88 && tick < CakeScepter.BOOM) growGiant(tick);
        if (tick == CakeScepter.BOOM) boom();

        // CakeScepter.END is also the length of the cinematic zone lock.
        if (tick >= CakeScepter.END) {
            // Only rain cakes and the giant are removed here; scattered cakes remove themselves in
            // their own callbacks.
            cleanup();
            return true;
        }
        return false;
    }

    /** Phase 1: cakes rain down, bounce, squash on landing. */
    private void rain(int tick) {
        for (Cake cake : cakes) {
            int local = tick - cake.start;
            // Each cake is spawned once, on its start tick; if Debris.spawn returns null, the
            // check below skips that cake on every later tick.
            if (local == 0) {
                cake.display = Debris.spawn(level, cakeState(), cake.from, SMALL, -1, 15);
                if (cake.display != null) cake.display.method_48861(8.0f);
                Fx.sound(level, cake.from, class_3417.field_15219,
                        2f, 0.6f + random.method_43057() * 0.5f);
            }
            // From GATHER on, gather owns the displays, so rain leaves them alone.
            if (cake.display == null || cake.display.method_31481() || tick >= CakeScepter.GATHER) continue;
            if (local >= 0 && local < CakeFeast.FALL) {
                // Progress reaches 1 at local tick 11, so the last frame sits on the landing
                // point. Squaring it makes the fall speed up: about 0.007 at local 0, 0.25 at
                // local 5, and 1 at local 11.
                double progress = (local + 1) / (double) CakeFeast.FALL;
                class_243 p = cake.from.method_35590(cake.land, progress * progress);
                // Roll fades linearly to zero as progress nears 1, so the tumbling tilt dies out
                // and the cake arrives upright.
                float roll = (float) (1.0 - progress) * 1.5f;
                Quaternionf rot = new Quaternionf()
                        .rotateY(cake.yaw + local * cake.spin)
                        .rotateX(roll * class_3532.method_15374(local * 0.7f));
                // Same centring as anchored, but with the tilted rotation applied to the offset.
                Vector3f offset = rot.transform(new Vector3f(-SMALL / 2f, 0, -SMALL / 2f));
                place(cake.display, p, new class_4590(
                        offset, rot, new Vector3f(SMALL), null));
                Fx.point(level, Fx.glow(CakeScepter.PINK, CakeScepter.CREAM, 0.8f), p.method_1031(0, 0.6, 0));
            }
            // The landed branch runs on this same tick with since = 0, giving bounce 0 and normal
            // proportions.
            if (local == CakeFeast.FALL) land(cake, tick);
            if (cake.landed) {
                // Squash-and-settle bounce on the ground.
                float since = tick - cake.landedAt;
                // A damped wobble: at since = 1, bounce is about 0.23, so width becomes about 1.72
                // and height 1.08. By since = 20 the exponential term is about 0.03, and the cake
                // is nearly still.
                float bounce = (float) (Math.sin(since * 0.9) * Math.exp(-since * 0.18) * 0.35);
                place(cake.display, cake.land, anchored(SMALL * (1 + bounce), SMALL * (1 - bounce),
                        SMALL * (1 + bounce), cake.yaw));
            }
        }
    }

    /**
     * Plays effects 0.4 above the landing point and hurts every entity other than the caster in a
     * box 3.6 wide around it; every cake landing hits separately.
     */
    private void land(Cake cake, int tick) {
        cake.landed = true;
        cake.landedAt = tick;
        class_243 p = cake.land.method_1031(0, 0.4, 0);
        Fx.sound(level, p, class_3417.field_15095,
                2f, 0.7f + random.method_43057() * 0.4f);
        Fx.sound(level, p, class_3417.field_21070, 1.5f, 1.2f);
        Fx.radialBurst(level, Fx.glow(CakeScepter.CREAM, CakeScepter.PINK, 1.1f), p, 14, 0.35, random);
        level.method_14199(new class_2388(
                        class_2398.field_11217,
                        class_2246.field_10183.method_9564()),
                true, false, p.field_1352, p.field_1351, p.field_1350, 24, 0.5, 0.2, 0.5, 0.15);
        // Anything a cake lands on is hurt and slowed.
        for (class_1309 entity : level.method_8390(
                class_1309.class, new class_238(p, p).method_1014(1.8),
                e -> e != caster && e.method_5805() && !e.method_7325())) {
            entity.field_6008 = 0;
            // Deals 4 damage with the caster as source, and adds a slow effect lasting 60 ticks at
            // amplifier 2.
            entity.method_64397(level, level.method_48963().method_48815(caster, caster), 4f);
            entity.method_37222(new class_1293(
                    class_1294.field_5909, 60, 2), caster);
        }
    }

    /** Phase 2: the landed cakes are pulled back to the center and shrink away. */
    private void gather(int tick) {
        // The eased progress only sets the pitch of the sound every 5 ticks. The motion uses suck,
        // the linear fraction raised to 1.6: 0 at tick 66, about 0.33 at tick 80, and 1 at MERGE.
        double progress = Fx.easeOutCubic((tick - CakeScepter.GATHER) / (double) (CakeScepter.MERGE - CakeScepter.GATHER));
        double suck = Math.pow((tick - CakeScepter.GATHER) / (double) (CakeScepter.MERGE - CakeScepter.GATHER), 1.6);
        if (tick % 5 == 0)
            Fx.sound(level, center, class_3417.field_21074, 3f, 0.6f + (float) progress * 0.8f);
        if (tick == CakeScepter.GATHER)
            Fx.sound(level, center, ModSounds.WHOOSH, 4f, 0.7f);

        for (int index = 0; index < cakes.size(); index++) {
            Cake cake = cakes.get(index);
            if (cake.display == null || cake.display.method_31481()) continue;
            // Draw each cake from its landing spot toward the center, hopping on the way.
            class_243 a = cake.land, b = center;
            class_243 flat = a.method_35590(b, suck);
            // The hop fades out as suck nears 1, and the index offset keeps cakes from hopping in
            // step.
            double hop = Math.abs(Math.sin(tick * 0.55 + index)) * 0.9 * (1 - suck);
            // Height is interpolated on its own so the hop can be added to it.
            class_243 p = new class_243(flat.field_1352, class_3532.method_16436(suck, a.field_1351, b.field_1351) + hop, flat.field_1350);
            // Cakes shrink away over the last quarter of the pull.
            float shrink = (float) (1 - Math.max(0, suck - 0.75) * 4);
            // At MERGE suck is 1 and shrink is 0, so any cake still present is removed by tick 94
            // at the latest.
            if (shrink <= 0.05f) {
                cake.display.method_31472();
                continue;
            }
            place(cake.display, p, anchored(SMALL * shrink, SMALL * shrink, SMALL * shrink, cake.yaw + tick * 0.15f));
            if (tick % 3 == 0)
                Fx.point(level, Fx.glow(CakeScepter.CREAM, CakeScepter.PINK, 0.6f), p.method_1031(0, 0.3, 0));
        }
        // Pull nearby mobs toward the center.
        for (class_1309 entity : targets(17.0)) {
            double range = 4.0;
            class_243 to = center.method_1020(entity.method_73189()).method_18805(1, 0, 1);
            double dist = to.method_1033();
            class_243 vel = dist > range ? to.method_1029().method_1021(Math.min(0.55, 0.12 + (dist - range) * 0.07))
                    : class_243.field_1353;
            // The vertical component becomes 0.12 when method_24828 is true; otherwise the current
            // vertical velocity is kept at 60%.
            entity.method_18800(vel.field_1352, entity.method_24828() ? 0.12 : entity.method_18798().field_1351 * 0.6, vel.field_1350);
            entity.field_6037 = true;
            entity.field_6017 = 0;
        }
    }

    /** Phase 3: a single cake grows into a GIANT cake and starts to shake. */
    private void growGiant(int tick) {
        // If the spawn fails, giant stays null and the spawn is tried again on the next tick.
        if (giant == null) {
            giant = Debris.spawn(level, class_2246.field_10183.method_9564(),
                    center, 0.1f, CakeScepter.PINK, 15);
            if (giant == null) return;
            giant.method_48861(10.0f);
            Fx.sound(level, center, class_3417.field_26947, 4f, 0.5f);
            Fx.sound(level, center, ModSounds.CHARGE, 4f, 0.8f);
        }
        // Growth runs over 16 ticks from tick 88 and reaches 1 at tick 104; the 0.05 floor below
        // keeps size above zero.
        float t = (float) Fx.easeOutBack((tick - 88) / 16.0);   // grow with overshoot
        // Charge stays 0 until tick 102, then rises linearly; growGiant stops at tick 117, so it
        // peaks at 15/16.
        float charge = class_3532.method_15363((tick - 102) / 16f, 0.0f, 1.0f);  // shaking/charging
        // Wobble amplitude rises from 0.06 to 0.18 with charge, and its frequency factor rises
        // from 0.5 toward 2.1.
        float wob = class_3532.method_15374(tick * (0.5f + charge * 1.6f)) * (0.06f + charge * 0.12f);
        // At tick 104 (t = 1, charge 0.125) the size is 7 × 1.015, about 7.1.
        float size = GIANT * Math.max(0.05f, t) * (1 + charge * 0.12f);
        // Height is stretched by up to a further 25% as charge builds, and the cake slowly turns
        // 0.02 per tick.
        place(giant, center, anchored(size * (1 + wob), size * (1 - wob) * (1 + charge * 0.25f),
                size * (1 + wob), tick * 0.02f));
        if (tick == 102) {
            Fx.sound(level, center, class_3417.field_15079, 4f, 0.6f);
            Fx.sound(level, center, ModSounds.GLITCH, 3f, 1.6f);
        }
        // Confetti sparks escaping the charging cake.
        if (charge > 0 && tick % 2 == 0)
            Fx.radialBurst(level, Fx.sparkle(CakeScepter.CONFETTI[tick % CakeScepter.CONFETTI.length], 1f),
                    center.method_1031(0, size * 0.25, 0), 8, 0.4, random);
        // The ring radius follows the giant's width, so it widens as the cake grows.
        if (tick % 4 == 0)
            Fx.ring(level, Fx.glow(CakeScepter.PINK, CakeScepter.CREAM, 1f), center.method_1031(0, 0.2, 0),
                    size * 0.55 + 0.5, 32, tick * 0.1);
    }

    /**
     * Phase 4: the giant cake bursts, damaging and flinging nearby mobs and
     * scattering cakes around the area.
     */
    private void boom() {
        if (giant != null) giant.method_31472();
        // Effects and the delayed sound six ticks later are centred 2 blocks above the center.
        class_243 heart = center.method_1031(0, 2.0, 0);
        Fx.sound(level, heart, class_3417.field_15152, 5f, 0.8f);
        Fx.sound(level, heart, class_3417.field_15188, 5f, 0.8f);
        Fx.sound(level, heart, class_3417.field_14800, 5f, 1.0f);
        Fx.sound(level, heart, ModSounds.IMPACT, 5f, 1.3f);
        FxScheduler.after(6, () -> Fx.sound(level, heart,
                class_3417.field_14882, 5f, 1.2f));

        level.method_14199(class_2398.field_11221, true, false,
                heart.field_1352, heart.field_1351, heart.field_1350, 2, 1.0, 0.5, 1.0, 0);
        Fx.radialBurst(level, class_2398.field_11248, heart, 90, 0.9, random);
        for (int color : CakeScepter.CONFETTI)
            Fx.radialBurst(level, Fx.sparkle(color, 1.4f), heart, 30, 1.1, random);
        level.method_14199(new class_2388(
                        class_2398.field_11217,
                        class_2246.field_10183.method_9564()),
                true, false, heart.field_1352, heart.field_1351, heart.field_1350, 200, 3.0, 1.5, 3.0, 0.4);
        ModNetworking.screenFx(level, center, 60.0, 3.5f, 18, 0xB0FFC0E8, 12);

        // The blast damages nearby mobs and shoves them outward.
        for (class_1309 entity : targets(CakeScepter.RANGE * 0.7)) {
            class_243 out = entity.method_73189().method_1020(center).method_18805(1, 0, 1);
            // An entity almost exactly on the center gets +x as its push direction, which avoids
            // normalising a zero vector.
            out = out.method_1027() < 1e-4 ? new class_243(1, 0, 0) : out.method_1029();
            entity.field_6008 = 0;
            // Deals 14 damage, then sets velocity to 1.3 outward horizontally and 0.8 upward.
            entity.method_64397(level, level.method_48963().method_48815(caster, caster), 14f);
            entity.method_18800(out.field_1352 * 1.3, 0.8, out.field_1350 * 1.3);
            entity.field_6037 = true;
        }
        class_2680[] states = {class_2246.field_10183.method_9564(), class_2246.field_27149.method_9564(),
                class_2246.field_27143.method_9564()};
        Debris.burst(level, heart, states, 18, 0.9, CakeScepter.PINK);
        scatter();
    }

    /**
     * Cakes fly outward from the blast and, where the ground allows it,
     * land as real cake blocks.
     */
    private void scatter() {
        // Terrain.enabled is read once, so all 34 flung cakes share the same decision.
        boolean terrain = Terrain.enabled(level);
        int flung = 34;
        for (int index = 0; index < flung; index++) {
            // Angles are evenly spaced, 34 around the circle, each shifted by a small random
            // amount.
            double angle = index * (float) (Math.PI * 2) / flung + random.method_43059() * 0.2;
            // Landing radii run from 3 to RANGE + 5 (19), pushed outward by the square root.
            double radius = 3 + Math.sqrt(random.method_43058()) * (CakeScepter.RANGE + 2);
            class_243 landing = Fx.ground(level, center.method_1031(Math.cos(angle) * radius, 3, Math.sin(angle) * radius));
            // One roll in six gives the plain block with a property set to 1..3; otherwise
            // cakeState chooses.
            class_2680 blockState = (random.method_43048(6) == 0)
                    ? class_2246.field_10183.method_9564().method_11657(
                    class_2272.field_10739, 1 + random.method_43048(3))
                    : cakeState();
            class_243 from = center.method_1031(0, 2.5, 0);
            var display = Debris.spawn(level, blockState, from, 0.9f, -1, 15);
            // A failed spawn drops that cake entirely, with no flight and no block.
            if (display == null) continue;
            // Flight lasts 14 to 25 ticks, and the arc peaks 5 to 11 blocks above the straight
            // line.
            int throwLen = 14 + random.method_43048(12);
            double arcHeight = 5 + random.method_43058() * 6;
            float yaw0 = random.method_43057() * (float) (Math.PI * 2);
            float spin = (random.method_43057() - 0.5f) * 1.2f;
            // Each cake runs as its own scheduled callback keyed by age; returning true ends it,
            // and cleanup never sees these displays.
            FxScheduler.play(age -> {
                if (display.method_31481()) return true;
                if (age < throwLen) {
                    // Tumbling arc flight out of the blast.
                    double progress = (age + 1) / (double) throwLen;
                    // The straight path is linear, and the sine adds the arc: peak height at
                    // progress 0.5 and zero again at progress 1, which is the landing point.
                    class_243 p = from.method_35590(landing, progress)
                            .method_1031(0, Math.sin(progress * Math.PI) * arcHeight, 0);
                    place(display, p, anchored(0.9f, 0.9f, 0.9f, yaw0 + age * spin));
                    return false;
                }
                // Runs once, on landing. A block is placed only if terrain is enabled,
                // Structures.free accepts the cell, and the floor below passes the face check on
                // its top; otherwise the display rests at the landing spot.
                if (age == throwLen) {
                    class_2338 cell = class_2338.method_49638(landing);
                    class_2338 floor = cell.method_10074();
                    Fx.burst(level, Fx.glow(CakeScepter.CREAM, CakeScepter.PINK, 0.7f),
                            landing.method_1031(0, 0.3, 0), 6, 0.3, 0.05);
                    if (terrain && Structures.free(level, cell)
                            && level.method_8320(floor).method_26206(
                            level, floor, class_2350.field_11036)) {
                        // Lands on the ground as a REAL cake block.
                        level.method_8652(cell, blockState, 3);
                        display.method_31472();
                        return true;
                    }
                    place(display, landing, anchored(0.9f, 0.9f, 0.9f, yaw0));
                }
                // A resting display is removed 60 ticks after landing; for example, with throwLen
                // 20 it goes at age 80.
                if (age >= throwLen + 60) {
                    display.method_31472();
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * Removes only the rain cakes and the giant that are still present.
     */
    private void cleanup() {
        for (Cake cake : cakes)
            if (cake.display != null && !cake.display.method_31481())
                cake.display.method_31472();
        if (giant != null && !giant.method_31481()) giant.method_31472();
    }
}
