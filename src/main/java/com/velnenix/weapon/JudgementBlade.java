/*
 * Runs a mythic ability weapon whose activation picks a ground point, broadcasts the sword visual,
 * locks a cinematic zone and then drives the whole strike from one scheduled callback keyed on its
 * tick age. That callback plays a timeline: decorative lightning, sound cues, a distance-scaled
 * blast at IMPACT and a fissure quake that grows until QUAKE_END. The blast and the fissures share
 * a set of hit entity ids, so an entity caught by the blast or by one fissure is never damaged by
 * a fissure again. Separate hooks draw a halo while the item is held and a sparkle on melee hits.
 */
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

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1538;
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
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_5819;

import org.jspecify.annotations.Nullable;

/**
 * Judgement Blade — summons a giant sword from the sky. Visual-only lightning
 * strikes around the chosen ground, the sword lands with a holy blast, then
 * fissures spread outward from the impact.
 */
public class JudgementBlade extends AbilityWeapon {
    /**
     * Packed RGB colours fed to the Fx sparkle and glow builders.
     */
    public static final int HOLY = 0xFFF2C0, GOLD = 0xFFC93A, SKY = 0xA8D8FF, WHITE = 0xFFFFFF;
    public static final class_2960 VISUAL = VelneNix.id("divine_sword");

    public static final int CRACK = 40;     // glitch + explosion sounds
    public static final int DESCEND = 60;   // sword descends
    public static final int IMPACT = 100;   // strike lands
    /**
     * QUAKE_END is the age at which the scheduled callback returns true; END only sets how long
     * the cinematic lock lasts, 50 ticks past the quake.
     */
    public static final int QUAKE_END = 140;
    public static final int END = 190;
    public static final double SKY_HEIGHT = 100;

    /**
     * The fissure front advances FISSURE_SPEED times 1.6, or 1.12 blocks per tick, from age 104,
     * so it reaches the 24-block cap around age 125, well before QUAKE_END.
     */
    public static final int FISSURES = 6;
    public static final double FISSURE_LENGTH = 24;
    public static final double FISSURE_SPEED = 0.7;

    public JudgementBlade(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override public int cooldownTicks() { return 2400; }
    @Override protected boolean mythic() { return true; }

    /** Direction of quake fissure {@code i} — evenly spaced, rotated off forward. */
    public static class_243 fissureDir(class_243 fwd, int i) {
        // atan2(z, x) gives the forward heading; the six fissures sit 60 degrees apart, and the
        // extra 30 degrees keeps every one of them off the forward line. With forward along +X
        // they run at 30, 90, 150, 210, 270 and 330 degrees.
        double angle = Math.atan2(fwd.field_1350, fwd.field_1352) + i * 6.2831855F / FISSURES + Math.PI / 6;
        return new class_243(Math.cos(angle), 0, Math.sin(angle));
    }

    @Override
    protected boolean activate(class_3218 level, class_3222 player, class_1799 stack, class_1268 hand) {
        class_243 origin = player.method_73189();
        class_243 ground = aimPoint(level, player, 48);
        class_243 toGround = ground.method_1020(origin).method_18805(1, 0, 1);
        // Aim points under 12 blocks away horizontally would put the impact on the caster, so the
        // target is moved out.
        if (toGround.method_1033() < 12) {
            // Close range: place the monument a fixed distance ahead.
            class_243 look = player.method_5828(1.0F).method_18805(1, 0, 1);
            // Looking straight up or down leaves an almost zero horizontal look vector, which
            // cannot be normalised, so +Z is used instead.
            if (look.method_1027() < 1.0E-4) look = new class_243(0, 0, 1); else look = look.method_1029();
            class_243 placed = origin.method_1019(look.method_1021(14));
            // The new point's height comes from the terrain surface at its floored block column.
            ground = new class_243(placed.field_1352, Terrain.surface(level, class_3532.method_15357(placed.field_1352),
                    class_3532.method_15357(placed.field_1350)), placed.field_1350);
            // Recomputed so that fwd points at the moved target rather than the old one.
            toGround = ground.method_1020(origin).method_18805(1, 0, 1);
        }
        class_243 fwd = toGround.method_1029();

        class_5819 rnd = level.method_8409();
        ModNetworking.sendVisual(level, ground, 260,
                new AbilityFxPayload(VISUAL, List.of(origin, ground), player.method_5628()));
        CinematicLock.lockZone(level, player, ground, 40, END);
        // Final copies are needed because ground and fwd may be reassigned above, and the lambda
        // can only capture effectively final locals.
        final class_243 fFwd = fwd, fGround = ground, fOrigin = origin;
        final Set<Integer> hit = new HashSet<>();
        // A one-element array lets the lambda update the fissure progress between ticks.
        final double[] reached = {0};   // quake front progress

        FxScheduler.play(age -> {
            if (age == 0) {
                Fx.sound(level, fOrigin, class_3417.field_14703, 4, 0.6F);
                Fx.sound(level, fOrigin, ModSounds.RUMBLE, 4, 0.6F);
            }
            // Visual-only lightning around the target until the sword descends.
            if (age >= 14 && age < DESCEND && age % 7 == 0) {
                class_1538 bolt = class_1299.field_6112.method_5883(level, class_3730.field_16461);
                // Entity creation can yield null; that tick's bolt is then skipped.
                if (bolt != null) {
                    bolt.method_29498(true);
                    bolt.method_33574(Fx.ground(level, Fx.polar(fGround, 10 + rnd.method_43058() * 18,
                            rnd.method_43058() * 6.2831855F).method_1031(0, 10, 0)));
                    level.method_8649(bolt);
                }
            }

            if (age == CRACK) {
                Fx.sound(level, fOrigin, ModSounds.GLITCH, 4, 0.5F);
                Fx.sound(level, fGround, class_3417.field_14865, 6, 0.5F);
                Fx.sound(level, fGround, class_3417.field_15081, 5, 0.4F);
            }
            if (age == DESCEND) {
                Fx.sound(level, fGround, ModSounds.WHOOSH, 6, 0.4F);
                Fx.sound(level, fOrigin, ModSounds.CHARGE, 4, 0.6F);
            }
            // At age 94, six ticks before the impact, as the sword nears the ground.
            if (age == DESCEND + 34) {
                Fx.sound(level, fGround, ModSounds.WHOOSH, 6, 0.8F);
            }
            if (age == IMPACT) {
                Fx.sound(level, fGround, ModSounds.IMPACT, 10, 0.5F);
                Fx.sound(level, fOrigin, ModSounds.IMPACT, 6, 0.6F);
                Fx.sound(level, fGround, ModSounds.SHING, 6, 0.6F);
                Fx.sound(level, fGround, class_3417.field_14833, 8, 0.4F);
                Fx.sound(level, fGround, class_3417.field_15152, 8, 0.5F);

                Fx.radialBurst(level, Fx.sparkle(HOLY, GOLD, 2.4F), fGround.method_1031(0, 2, 0), 120, 1.3, rnd);
                Fx.burst(level, class_2398.field_11221, fGround.method_1031(0, 1, 0), 3, 3, 0);
                Debris.explode(level, fGround, 40, 2.5, 7, 1.6, GOLD);
                Terrain.crater(level, fGround, 4.5, Terrain.HOLY, 0.0);

                Structures.stamp(level, Structures.giantSword(level, fGround, fFwd));

                // Blast: damage falls off with distance, entities are thrown outward.
                for (class_1309 e : level.method_8390(class_1309.class,
                        new class_238(fGround, fGround).method_1014(18),
                        e -> e != player && e.method_5805() && e.method_73189().method_1022(fGround) <= 18)) {
                    double dist = e.method_73189().method_1022(fGround);
                    hit.add(e.method_5628());
                    e.field_6008 = 0;
                    // Damage falls linearly from 70 at the centre to 25 at the 18-block edge; for
                    // example, at 9 blocks it is 70 - 22.5 = 47.5.
                    e.method_64397(level, level.method_48963().method_48815(player, player), (float) (70 - 45 * dist / 18));
                    class_243 away = e.method_73189().method_1020(fGround).method_18805(1, 0, 1);
                    // An entity standing on the exact centre has no outward direction, so it is
                    // thrown along the sword's forward instead.
                    away = away.method_1027() < 0.01 ? fFwd : away.method_1029();
                    e.method_18799(away.method_1021(2.0).method_1031(0, 1.0, 0));
                    e.field_6037 = true;
                }
                ModNetworking.screenFx(level, fGround, 110, 4.2F, 36, 0xD0FFF8E0, 12);
            }

            // Quake front: fissures grow outward from the impact in all directions.
            if (age > IMPACT + 3 && age <= QUAKE_END) {
                // At age 110 the front is (110 - 103) * 0.7 * 1.6 = 7.84, so the loop below lays
                // fissure segments until reached is 8.
                double front = Math.min(FISSURE_LENGTH, (age - IMPACT - 3) * FISSURE_SPEED * 1.6);
                // reached grows in whole steps and can overshoot the front by less than one; this
                // only happens once per step, so no segment is laid twice.
                while (reached[0] < front) {
                    reached[0] += 1.0;
                    for (int i = 0; i < FISSURES; i++) {
                        class_243 dir = fissureDir(fFwd, i);
                        class_243 side = new class_243(-dir.field_1350, 0, dir.field_1352);
                        // Segments start 5 blocks out, because the crater covers the centre. The
                        // sideways sine sway of up to 0.8 blocks is phase-shifted by i so that the
                        // fissures do not wiggle in step.
                        class_243 at = fGround.method_1019(dir.method_1021(5 + reached[0])).method_1019(side.method_1021(Math.sin(reached[0] * 0.6 + i) * 0.8));
                        // The size grows from 4 near the centre to 6 at reached 24, because 4 +
                        // (int) 2.4 = 6.
                        Structures.lightFissure(level, at, 4 + (int) (reached[0] * 0.1));
                        Fx.burst(level, class_2398.field_11207, at.method_1031(0, 0.5, 0), 3, 0.3, 0.15);
                        // Each segment checks a box of ±2 blocks sideways and ±3 vertically.
                        // Entities already in hit are excluded, so each one takes the flat 25
                        // fissure damage at most once.
                        for (class_1309 e : level.method_8390(class_1309.class,
                                new class_238(at, at).method_1009(2, 3, 2),
                                e -> e != player && e.method_5805() && !hit.contains(e.method_5628()))) {
                            hit.add(e.method_5628());
                            e.field_6008 = 0;
                            e.method_64397(level, level.method_48963().method_48815(player, player), 25);
                            // The upward kick is added to the current velocity rather than
                            // replacing it.
                            e.method_18799(e.method_18798().method_1031(0, 1.3, 0));
                            e.field_6037 = true;
                        }
                    }
                }
                if (age % 4 == 0) {
                    Fx.sound(level, fGround, ModSounds.RUMBLE, 4, 1.0F);
                    ModNetworking.screenFx(level, fGround, 60, 1.2F, 6, 0, 0);
                }
            }

            // Finishing the callback at QUAKE_END also stops the rumble, which otherwise plays
            // every four ticks.
            return age >= QUAKE_END;
        });
        return true;
    }

    /** Holy halo while held. */
    public void method_7888(class_1799 stack, class_3218 level, class_1297 entity, @Nullable class_1304 slot) {
        // Draws only for a player in slot field_6173, and only on even game ticks.
        if (slot != class_1304.field_6173 || !(entity instanceof class_1657 player) || level.method_75260() % 2 != 0) return;
        // 0.08 radians per game tick gives a full circle about every 78.5 ticks; the two points
        // sit opposite each other on a 0.45-block ring just above the head.
        double angle = level.method_75260() * 0.08;
        class_243 halo = player.method_73189().method_1031(0, player.method_17682() + 0.45, 0);
        Fx.point(level, Fx.glow(HOLY, GOLD, 0.5F), Fx.polar(halo, 0.45, angle));
        Fx.point(level, Fx.glow(HOLY, GOLD, 0.5F), Fx.polar(halo, 0.45, angle + Math.PI));
    }

    @Override
    public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        super.method_7873(stack, target, attacker);
        // Effects are spawned only when the target is in a server level.
        if (target.method_73183() instanceof class_3218 level) {
            class_243 pos = target.method_73189().method_1031(0, target.method_17682() * 0.6, 0);
            Fx.radialBurst(level, Fx.sparkle(HOLY, GOLD, 1.2F), pos, 16, 0.4, level.method_8409());
            Fx.sound(level, pos, ModSounds.SHING, 0.8F, 1.4F);
        }
    }
}
