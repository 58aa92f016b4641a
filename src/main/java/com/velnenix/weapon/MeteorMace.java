/*
 * Runs an ability weapon that rains 15 meteors around an aimed point. Activation precomputes a
 * start and a landing point for each meteor, sends all of them in one visual payload, and
 * schedules each fall on a staggered delay. Each fall is its own scheduled callback that moves a
 * debris rock along an accelerating path and calls impact on landing, which spawns effects,
 * cratering and radius damage with knockback. The points list holds the start at index 2i and the
 * landing at 2i+1, and both the payload and the scheduling loop rely on that layout.
 */
package com.velnenix.weapon;

import com.velnenix.VelneNix;
import com.velnenix.fx.Debris;
import com.velnenix.fx.Fx;
import com.velnenix.fx.FxScheduler;
import com.velnenix.fx.Terrain;
import com.velnenix.network.AbilityFxPayload;
import com.velnenix.network.ModNetworking;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_5819;
import net.minecraft.class_8113;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * Meteor Mace — rains meteors onto the battlefield. Staggered fiery meteors
 * arc down from the sky and crater the ground as they land. The aimed point
 * itself is struck first, so you can hit a foe directly rather than only
 * suppressing them with spray.
 */
public class MeteorMace extends AbilityWeapon {
    /**
     * Packed RGB colours used by the sparkle and glow effects.
     */
    public static final int FIRE = 0xFF6A1A, EMBER = 0xFF2A0A, HOT = 0xFFD860, WHITE = 0xFFF2DC;
    public static final class_2960 VISUAL = VelneNix.id("meteor_shower");

    // A blistering bombardment — each meteor damages + craters on its own impact.
    public static final int COUNT = 15;       // meteors total
    public static final int SPACING = 3;      // ticks between launches (shower sweeps out)
    public static final int FALL = 16;        // ticks in flight per meteor
    /**
     * Landing spots lie 2 to 11 blocks from the target. Taking the square root of the random value
     * spreads them evenly over the disc rather than bunching them at the centre.
     */
    public static final double AREA = 9;      // target spread radius

    public MeteorMace(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override public int cooldownTicks() { return 320; }

    /** Lerped meteor position from space down to the landing point. */
    public static class_243 meteorPos(class_243 start, class_243 land, double t) {
        // Squaring t makes the meteor accelerate; at t = 0.5 it has covered only a quarter of the
        // path.
        return start.method_35590(land, t * t); // accelerates as it nears the ground
    }

    @Override
    protected boolean activate(class_3218 level, class_3222 player, class_1799 stack, class_1268 hand) {
        class_243 target = aimPoint(level, player, 48);
        class_5819 rnd = level.method_8409();

        // One shared drift: every meteor is offset the same way, so the whole
        // shower slants in parallel through the sky.
        double driftAngle = rnd.method_43058() * 6.2831855F;
        // Each start is offset by the same 14-block vector, pointing opposite the random angle.
        class_243 drift = new class_243(Math.cos(driftAngle), 0, Math.sin(driftAngle)).method_1021(-14);

        List<class_243> points = new ArrayList<>();
        for (int i = 0; i < COUNT; i++) {
            class_243 land = target;
            // Meteor 0 skips the loop and lands exactly on the aim point. The others retry up to
            // eight times to land over 6 blocks from the caster; if every try lands near the
            // caster, the last one is kept.
            for (int tries = 0; i > 0 && tries < 8; tries++) {
                double ang = rnd.method_43058() * 6.2831855F;
                double dist = 2 + Math.sqrt(rnd.method_43058()) * AREA;
                land = Fx.ground(level, target.method_1031(Math.cos(ang) * dist, 3, Math.sin(ang) * dist)).method_1031(0, 0.05, 0);
                if (land.method_1022(player.method_73189()) > 6) break; // keep meteors off the caster when possible
            }
            // Meteors start 38 to 46 blocks above their landing point.
            class_243 start = land.method_1019(drift).method_1031(0, 38 + rnd.method_43058() * 8, 0);
            points.add(start);
            points.add(land);
        }
        Fx.sound(level, player.method_73189(), class_3417.field_14970, 1.5F, 0.5F);
        Fx.sound(level, player.method_73189(), class_3417.field_15013, 1.5F, 0.6F);
        Fx.sound(level, target, class_3417.field_14703, 2, 0.5F);
        ModNetworking.sendVisual(level, target, 200, new AbilityFxPayload(VISUAL, points, player.method_5628()));

        for (int i = 0; i < COUNT; i++) {
            class_243 start = points.get(i * 2), land = points.get(i * 2 + 1);
            // Only the first meteor, which strikes the aim point, is the big one.
            boolean big = (i == 0);
            // Launch delays are 0, 3, and so on up to 42 ticks, so the last meteor lands 58 ticks
            // after activation.
            FxScheduler.after(i * SPACING, () -> fall(level, player, start, land, big));
        }
        return true;
    }

    /** One meteor: a tumbling burning rock that impacts after it arcs down. */
    private static void fall(class_3218 level, class_3222 caster, class_243 start, class_243 land, boolean big) {
        class_5819 rnd = level.method_8409();
        // The big meteor is 2.4 in size; the others fall randomly between 1.2 and 2.0.
        float size = big ? 2.4F : 1.2F + rnd.method_43057() * 0.8F;
        // The spawn may return null; the flight still runs and still impacts, only without a rock.
        class_8113.class_8115 rock = Debris.spawn(level, class_2246.field_10092.method_9564(), start, size, FIRE, 15);
        Vector3f spin = new Vector3f(rnd.method_43057() - 0.5F, rnd.method_43057() - 0.5F, rnd.method_43057() - 0.5F).normalize();
        Fx.sound(level, start.method_35590(land, 0.5), class_3417.field_14702, 3, 0.4F);

        FxScheduler.play(age -> {
            // Using age + 1 means the first frame is already 1/16 of the way, and t reaches 1 at
            // age 15.
            double t = Math.min(1, (age + 1) / (double) FALL);
            class_243 pos = meteorPos(start, land, t);
            if (rock != null) {
                Debris.move(rock, pos, new Quaternionf().rotateAxis(age * 0.4F, spin), size);
            }
            Fx.burst(level, class_2398.field_11240, pos, 6, 0.4, 0.04);
            Fx.burst(level, class_2398.field_11237, pos, 2, 0.3, 0.02);
            if (t >= 1.0) {
                // The rock is removed before impact so it does not linger at the landing spot.
                if (rock != null) rock.method_31472();
                impact(level, caster, land, big);
                return true;
            }
            return false;
        });
    }

    private static void impact(class_3218 level, class_3222 caster, class_243 land, boolean big) {
        double radius = big ? 5.0 : 3.5;
        Fx.sound(level, land, class_3417.field_15152, big ? 4 : 2.5F, big ? 0.6F : 0.8F + level.method_8409().method_43057() * 0.3F);
        Fx.sound(level, land, class_3417.field_14576, 2, 0.6F);
        Fx.burst(level, class_2398.field_11239, land, big ? 30 : 12, 1, 0.3);
        Fx.burst(level, class_2398.field_11240, land.method_1031(0, 0.5, 0), 30, 1.2, 0.12);
        Fx.burst(level, class_2398.field_11237, land.method_1031(0, 1, 0), 15, 1.0, 0.05);
        Fx.radialBurst(level, Fx.sparkle(HOT, FIRE, 1.6F), land.method_1031(0, 0.5, 0), big ? 50 : 24, 0.6, level.method_8409());
        Debris.explode(level, land, big ? 12 : 3, 1.0, radius * 0.6, big ? 1.1 : 0.8, FIRE);
        Terrain.crater(level, land, big ? 5.5 : 2.6, Terrain.METEOR, big ? 1.6 : 0.7);

        for (class_1309 e : level.method_8390(class_1309.class,
                new class_238(land, land).method_1014(radius),
                e -> e != caster && e.method_5805() && !e.method_7325())) {
            double dist = e.method_73189().method_1022(land);
            // The box query is square, so the true distance is checked again to keep the area
            // round.
            if (dist > radius) continue;
            e.field_6008 = 0;
            // Damage scales from full at the centre to half at the edge; a small meteor at 1.75 of
            // its 3.5 radius deals 9 * 0.75 = 6.75.
            e.method_64397(level, level.method_48963().method_48815(caster, caster), (big ? 16F : 9F) * (float) (1 - dist / radius * 0.5));
            e.method_5639(4);
            class_243 away = e.method_73189().method_1020(land).method_18805(1, 0, 1);
            // An entity exactly at the landing point gets no horizontal push, only the upward 0.6.
            away = away.method_1027() < 0.01 ? class_243.field_1353 : away.method_1029();
            e.method_18799(away.method_1021(0.8).method_1031(0, 0.6, 0));
            e.field_6037 = true;
        }
        ModNetworking.screenFx(level, land, big ? 48 : 30, big ? 2.6F : 1.0F, big ? 16 : 6, big ? 0x50FFA040 : 0, 6);
    }

    public void method_7888(class_1799 stack, class_3218 level, class_1297 entity, @Nullable class_1304 slot) {
        // Trails only in slot field_6173, and only while method_7904 on the player's method_7357
        // is false for this stack.
        if (slot != class_1304.field_6173 || !(entity instanceof class_1657 player) || player.method_7357().method_7904(stack)) return;
        // Emits on roughly one tick in four.
        if (level.method_8409().method_43048(4) != 0) return;
        class_243 p = player.method_73189().method_1031(level.method_8409().method_43059() * 0.5, 0.1, level.method_8409().method_43059() * 0.5);
        Fx.velocity(level, class_2398.field_11240, p, new class_243(0, 0.03, 0));
    }

    @Override
    public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        super.method_7873(stack, target, attacker);
        if (target.method_73183() instanceof class_3218 level) {
            class_243 pos = target.method_73189().method_1031(0, target.method_17682() * 0.5, 0);
            Fx.burst(level, class_2398.field_11239, pos, 4, 0.2, 0.1);
            Fx.radialBurst(level, Fx.glow(HOT, EMBER, 1.0F), pos, 10, 0.3, level.method_8409());
            target.method_5639(2);
            Fx.sound(level, pos, class_3417.field_15013, 0.8F, 1.4F);
        }
    }
}
