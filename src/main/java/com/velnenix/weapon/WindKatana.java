/*
 * Defines an AbilityWeapon whose activate() does all targeting up front. It finds the dash end by
 * stepping along the flattened look direction and collects living entities near that segment. It
 * sends start, end and target points as one payload, then schedules a lambda that replays the dash
 * and slashes by age. The lambda captures dir, start, finalEnd and hits, so only entities chosen
 * at activation are ever struck. The dash runs on ages 0–4, locks apply at age 5, slashes land on
 * ages 12, 14, …, 22, and the lambda ends at age 24.
 */
package com.velnenix.weapon;

import com.velnenix.VelneNix;
import com.velnenix.fx.CinematicLock;
import com.velnenix.fx.Fx;
import com.velnenix.fx.FxScheduler;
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
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

import org.jspecify.annotations.Nullable;

/**
 * Wind Katana ability: Thousand Cuts. The wielder dashes up to DASH_LENGTH
 * blocks along the look direction, stopping before the first obstruction.
 * Everything caught along the path is struck by six quick slashes, the
 * last one heavier and launching the victims upward. While held and off
 * cooldown, the katana sheds swirling wind sparks.
 */
public class WindKatana extends AbilityWeapon {
    public static final int WIND = 0xBFF8FF;
    public static final int JADE = 0x5CFFC8;
    public static final int WHITE = 0xFFFFFF;

    public static final class_2960 VISUAL = VelneNix.id("thousand_cuts");
    /**
     * Maximum dash distance in blocks, tested in 0.5-block steps (28 at most).
     */
    public static final double DASH_LENGTH = 14;
    /**
     * Number of ticks the dash motion is applied.
     */
    public static final int DASH_TICKS = 5;
    /**
     * Age of the first slash.
     */
    public static final int CUT = 12;
    /**
     * SLASHES is the number of hits, and SLASH_SPACING is the ticks between them.
     */
    public static final int SLASHES = 6;
    public static final int SLASH_SPACING = 2;

    /** Width of the dash's damage band around the path. */
    private static final double HIT_RADIUS = 2.6;

    public WindKatana(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public int cooldownTicks() {
        // Returned to the superclass as the cooldown length.
        return 240;
    }

    @Override
    protected boolean activate(class_3218 level, class_3222 player,
                               class_1799 stack, class_1268 hand) {
        class_243 look = player.method_5828(1f).method_18805(1, 0, 1);
        // Same fallback as a level look: near-vertical aim falls back to +Z.
        class_243 dir = look.method_1027() < 1.0E-4 ? new class_243(0, 0, 1) : look.method_1029();
        class_243 start = player.method_73189();

        // the dash line, clipped at the first solid block
        class_243 end = start;
        // Stops at the first step where method_8587 rejects the player's box shifted to that
        // offset, so end is the last accepted point. If the 0.5 step already fails, end stays at
        // start.
        for (double d = 0.5; d <= DASH_LENGTH; d += 0.5) {
            class_243 p = start.method_1019(dir.method_1021(d));
            if (!level.method_8587(player,
                    player.method_5829().method_997(p.method_1020(start)))) {
                break;
            }
            end = p;
        }
        // An effectively final copy for the lambda.
        class_243 finalEnd = end;

        // everything within HIT_RADIUS of the dash path is caught
        List<class_1309> hits = new ArrayList<>();
        class_243 seg = end.method_1020(start);
        // Clamped so a zero-length dash does not divide by zero. t then becomes 0, and the test
        // reduces to distance from start.
        double len2 = Math.max(1.0E-6, seg.method_1027());
        // Broad phase: the segment's box padded by HIT_RADIUS horizontally and 2 vertically. It
        // skips the player, entities whose method_5805() is false and entities whose method_7325()
        // is true.
        for (class_1309 hit : level.method_8390(class_1309.class,
                new class_238(start, end).method_1009(HIT_RADIUS, 2, HIT_RADIUS),
                e -> e != player && e.method_5805() && !e.method_7325())) {
            // Projects each entity onto the segment. For start (0,0,0), end (10,0,0) and an entity
            // at (4,0,2), t = 40/100 = 0.4, the closest point is (4,0,0) and the distance is 2 ≤
            // 2.6, so it is a hit. An entity at (-2,0,0) clamps to t = 0 and is also hit at
            // distance 2.
            double t = Math.max(0,
                    Math.min(1, hit.method_73189().method_1020(start).method_1026(seg) / len2));
            if (start.method_1019(seg.method_1021(t)).method_1022(hit.method_73189()) <= HIT_RADIUS) {
                hits.add(hit);
            }
        }

        // The first two entries are start and end; each later one is a hit's chest point, in hits
        // order.
        List<class_243> path = new ArrayList<>();
        path.add(start);
        path.add(end);
        hits.forEach(e -> path.add(e.method_73189().method_1031(0, e.method_17682() * 0.55, 0)));
        ModNetworking.sendVisual(level, start, 160, new AbilityFxPayload(
                VISUAL, path, player.method_5628()));
        Fx.sound(level, start, class_3417.field_14606, 2f, 1.8f);
        Fx.sound(level, start, class_3417.field_14706, 2f, 0.6f);

        FxScheduler.play(age -> {
            // Ends early only if the player is removed; there is no alive check here.
            if (player.method_31481()) {
                return true;
            }
            if (age < DASH_TICKS) {
                // the gust carries the wielder along the path, leaving trails
                player.method_18799(dir.method_1021(start.method_1022(finalEnd) / DASH_TICKS)
                        .method_1031(0, 0.02, 0));
                player.field_6037 = true;
                player.method_38785();
                class_243 p = player.method_73189();
                Fx.burst(level, class_2398.field_11204, p.method_1031(0, 0.5, 0), 3, 0.3, 0.02);
                Fx.burst(level, class_2398.field_11227, p.method_1031(0, 1, 0), 1, 0.2, 0);
            } else if (age == DASH_TICKS) {
                player.method_18799(dir.method_1021(0.15)); // spent lift, gentle settle
                player.field_6037 = true;
                // the cut seizes hold: everyone in the trail waits for the gale
                int total = CUT + SLASHES * SLASH_SPACING + 13;
                CinematicLock.lock(player, total, true);
                // Only class_3222 victims are locked, with the third argument false; other hit
                // entities keep moving freely.
                for (class_1309 hit : hits) {
                    if (hit instanceof class_3222 victim) {
                        CinematicLock.lock(victim, total, false);
                    }
                }
            }
            if (age == DASH_TICKS + 5) {
                Fx.sound(level, finalEnd, class_3417.field_14785, 1f, 2f);
            }
            // one slash every SLASH_SPACING ticks from CUT on; the last one
            // hits harder and launches the victims upward
            int rel = age - CUT;
            // Slashes land when age − CUT is a non-negative multiple of SLASH_SPACING below
            // SLASHES × SLASH_SPACING: ages 12 to 22 in steps of 2.
            if (rel >= 0 && rel % SLASH_SPACING == 0 && rel / SLASH_SPACING < SLASHES) {
                int slash = rel / SLASH_SPACING;
                // Only slash index 5, the sixth, is the finisher.
                boolean finisher = slash == SLASHES - 1;
                for (class_1309 hit : hits) {
                    if (!hit.method_5805()) {
                        continue;
                    }
                    // Cleared before every hit so slashes two ticks apart all land.
                    hit.field_6008 = 0;
                    // 3.5 per slash and 8 on the finisher: 5 × 3.5 + 8 = 25.5 in total.
                    hit.method_64397(level, level.method_48963().method_48802(player),
                            3.5f + (finisher ? 4.5f : 0));
                    // Existing motion is damped to 20%, then lifted 0.05, or 0.5 on the finisher.
                    hit.method_18799(hit.method_18798().method_1021(0.2)
                            .method_1031(0, finisher ? 0.5 : 0.05, 0));
                    hit.field_6037 = true;
                    class_243 chest = hit.method_73189().method_1031(0, hit.method_17682() * 0.55, 0);
                    Fx.burst(level, class_2398.field_11227, chest, 1, 0.4, 0);
                    Fx.radialBurst(level, Fx.sparkle(WIND, JADE, 1f), chest,
                            6, 0.3, level.method_8409());
                }
                // Pitch climbs 0.12 per slash, from 1.2 to 1.8.
                Fx.sound(level, finalEnd, class_3417.field_14706, 1.5f,
                        1.2f + slash * 0.12f);
                if (finisher) {
                    // the last cleave shakes the screen
                    Fx.sound(level, finalEnd, class_3417.field_15016, 2f, 0.8f);
                    ModNetworking.screenFx(level, finalEnd, 30, 1.2f, 8, 0, 0);
                }
            }
            // Ends at age 24, two ticks after the finisher.
            return age >= CUT + (SLASHES - 1) * SLASH_SPACING + 2;
        });
        return true;
    }

    /** Idle anima: faint wind sparks swirling around the wielder. */
    public void method_7888(class_1799 stack, class_3218 level, class_1297 entity,
                            @Nullable class_1304 slot) {
        if (slot != class_1304.field_6173 || !(entity instanceof class_1657 player)) {
            return;
        }
        if (player.method_7357().method_7904(stack)) {
            return;
        }
        // A one-in-five chance per call.
        if (level.method_8409().method_43048(5) == 0) {
            double ang = level.method_8409().method_43058() * Math.PI * 2;
            class_243 p = Fx.polar(player.method_73189().method_1031(0, 0.2, 0), 0.9, ang);
            // The velocity (−sin, cos) × 0.08 is a quarter-turn from (cos, sin) at the same angle,
            // giving a sideways drift plus a slow 0.03 rise.
            Fx.velocity(level, Fx.glow(JADE, WIND, 0.6f), p,
                    new class_243(-Math.sin(ang) * 0.08, 0.03, Math.cos(ang) * 0.08));
        }
    }

    @Override
    public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        // The superclass runs first. The effects are added only when the target is in a class_3218
        // level.
        super.method_7873(stack, target, attacker);
        if (target.method_73183() instanceof class_3218 level) {
            class_243 chest = target.method_73189().method_1031(0, target.method_17682() * 0.6, 0);
            Fx.radialBurst(level, Fx.sparkle(WIND, JADE, 0.8f), chest, 8, 0.3, level.method_8409());
            Fx.sound(level, chest, class_3417.field_14706, 0.8f, 1.6f);
        }
    }
}
