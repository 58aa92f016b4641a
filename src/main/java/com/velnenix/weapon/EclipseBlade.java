/*
 * Runs the Total Eclipse ability: activation flattens the look direction, places the eclipse above
 * and ahead of the wielder, picks up to twelve nearest living targets once, sends their positions
 * to clients, then schedules a per-tick sequence. That sequence floats the wielder toward a point
 * above the fixed start position and strikes the chosen targets one by one. It ends in a burst
 * that knocks back everything within 16 blocks and gives the wielder slow falling. Two item hooks
 * add idle particles while the blade is off cooldown and sparks on melee hits.
 */
package com.velnenix.weapon;

import com.velnenix.VelneNix;
import com.velnenix.fx.CinematicLock;
import com.velnenix.fx.Fx;
import com.velnenix.fx.FxScheduler;
import com.velnenix.network.AbilityFxPayload;
import com.velnenix.network.ModNetworking;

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
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

import org.jspecify.annotations.Nullable;

/**
 * Total Eclipse — a sky body rises over the wielder, who floats weightless; judges strike up to
 * twelve of the nearest enemies one after another, setting them alight; then the eclipse
 * collapses onto the field and bursts, launching everyone nearby and granting you slow falling.
 * Duration ≈ 4.5 s, cooldown 25 s.
 */
public class EclipseBlade extends AbilityWeapon {
    public static final int CORONA = 0xFFB347; public static final int FLAME = 0xFF6A2A;
    public static final int VOIDLIGHT = 0x9A5CFF; public static final int WHITE = 0xFFFFFF;
    public static final class_2960 VISUAL = VelneNix.id("total_eclipse");

    /**
     * The float rise (ages 0 to 30) ends exactly as the volley starts at age 30. With the full
     * twelve targets, strikes fall at ages 30, 33 and so on up to 63, before COLLAPSE at 72 and
     * BURST at 90.
     */
    public static final int RISE = 30;          // ticks to rise into the float
    public static final int STRIKE = 30;        // start tick of the judgement volley
    public static final int STRIKE_SPACING = 3; // ticks between consecutive judges
    public static final int MAX_TARGETS = 12;
    public static final int COLLAPSE = 72;
    public static final int BURST = 90;
    public static final double LIFT = 5.0;
    public static final double RANGE = 20.0;

    public EclipseBlade(class_1792.class_1793 properties) { super(properties); }

    /**
     * 500 ticks is the 25 s cooldown given in the class description.
     */
    @Override public int cooldownTicks() { return 500; }

    // ── Geometry ────────────────────────────────────────────────────────────────────
    /** Eclipse anchor: the wielder's position pushed 8 blocks forward and 24 up. */
    public static class_243 eclipsePos(class_243 center, class_243 forward) {
        return center.method_1019(forward.method_1021(8.0)).method_1031(0.0, 24.0, 0.0);
    }

    @Override protected boolean activate(class_3218 level, class_3222 player, class_1799 stack, class_1268 hand) {
        class_243 center = player.method_73189();
        class_243 forward = player.method_5828(1.0F).method_18805(1.0, 0.0, 1.0);
        // A squared length under 0.0001 means the look vector had almost no horizontal part, as
        // when looking straight up or down. In that case +Z is used; otherwise the vector is
        // normalised so eclipsePos moves exactly 8 blocks.
        if (forward.method_1027() < 0.0001) forward = new class_243(0.0, 0.0, 1.0); else forward = forward.method_1029();
        class_243 eclipse = eclipsePos(center, forward);
        final class_243 home = center;

        // Targets around the wielder, nearest-first, capped — a spiral, not a barrage.
        List<class_1309> targets = new ArrayList<>(level.method_8390(class_1309.class,
                new class_238(center, center).method_1014(RANGE), e -> e != player && e.method_5805()
                        && !e.method_7325() && e.method_73189().method_1022(center) <= RANGE));
        // Sorting by squared distance gives the same order as true distance without a square root;
        // this order is also the strike order.
        targets.sort(Comparator.comparingDouble(e -> e.method_73189().method_1025(center)));
        // The sublist is copied into a new list so the captured list does not depend on the
        // original one.
        if (targets.size() > MAX_TARGETS) targets = new ArrayList<>(targets.subList(0, MAX_TARGETS));
        final List<class_1309> chosen = targets;

        // Render contract: [center, eclipse, aim-marker, target…].
        List<class_243> points = new ArrayList<>(List.of(center, eclipse, center.method_1019(forward)));
        // Each target point sits at half the entity's height, matching where the strike effects
        // are drawn later.
        for (class_1309 target : chosen) points.add(target.method_73189().method_1031(0.0, target.method_17682() * 0.5, 0.0));
        ModNetworking.sendVisual(level, center, 200.0, new AbilityFxPayload(VISUAL, points, player.method_5628()));
        Fx.sound(level, center, class_3417.field_14703, 3.0F, 0.5F);
        Fx.sound(level, center, class_3417.field_23116, 3.0F, 0.5F);
        // The lock runs for 110 ticks, which outlasts the burst at age 90.
        CinematicLock.lockZone(level, player, center, 20.0, 110);

        FxScheduler.play(age -> {
            // If the wielder is removed or dead, the lambda returns true, the same value the burst
            // step returns when the sequence is done, so later strikes and the burst do not
            // happen.
            if (player.method_31481() || !player.method_5805()) return true;
            // JUDGEMENT — weightless slow float.
            if (age < BURST) {
                // The height eases from 0 to LIFT over RISE ticks and then holds at 5 blocks above
                // home. At age 15, age/RISE is 0.5 and easeOutCubic gives 0.875, so targetY is
                // home.y + 4.375.
                double targetY = home.field_1351 + LIFT * Fx.easeOutCubic(Math.min(1.0, age / (double) RISE));
                class_243 cur = player.method_73189();
                // Each tick the velocity is set to 30% of the remaining gap. This pulls the
                // wielder back over the home x/z and toward targetY rather than teleporting them.
                player.method_18800((home.field_1352 - cur.field_1352) * 0.3, (targetY - cur.field_1351) * 0.3,
                        (home.field_1350 - cur.field_1350) * 0.3);
                player.field_6037 = true;
                player.method_38785(); // no fall damage while floating
                if (age % 2 == 0) {
                    // Two motes are half a turn apart and advance 0.4 rad per tick; they are drawn
                    // on even ages only.
                    double angle = age * 0.4;
                    class_243 a = cur.method_1031(0.0, 0.2, 0.0);
                    Fx.point(level, Fx.glow(CORONA, VOIDLIGHT, 1.0F), Fx.polar(a, 1.2, angle));
                    Fx.point(level, Fx.glow(VOIDLIGHT, CORONA, 1.0F), Fx.polar(a, 1.2, angle + Math.PI));
                }
                if (age % 20 == 0) Fx.sound(level, home, class_3417.field_15045, 3.0F, 0.5F);
            }
            // VOLLEY — one judge per STRIKE_SPACING ticks streaks down the spiral to each target.
            if (age == STRIKE) {
                Fx.sound(level, home, class_3417.field_14981, 1.5F, 0.7F);
                ModNetworking.screenFx(level, home, 60.0, 1.0F, 14, 0, 0);
            }
            int s = age - STRIKE;
            // s counts ticks since STRIKE. A strike fires when s is a multiple of STRIKE_SPACING
            // and the index s/3 is still inside the list. At age 36, s is 6, so the index is 2,
            // the third-nearest target.
            if (s >= 0 && s % STRIKE_SPACING == 0 && s / STRIKE_SPACING < chosen.size()) {
                class_1309 target = chosen.get(s / STRIKE_SPACING);
                // A target that died keeps its time slot but is skipped; nothing is chosen in its
                // place.
                if (target.method_5805()) {
                    class_243 at = target.method_73189().method_1031(0.0, target.method_17682() * 0.5, 0.0);
                    target.field_6008 = 0; // ignore the hurt cooldown so every judge lands
                    target.method_64397(level, level.method_48963().method_48815(player, player), 14.0F);
                    target.method_5639(4.0F);
                    // The 0.5 added to vertical velocity pops each struck target upward.
                    target.method_18799(target.method_18798().method_1031(0.0, 0.5, 0.0));
                    target.field_6037 = true;
                    Fx.radialBurst(level, Fx.sparkle(CORONA, WHITE, 1.6F), at, 24, 0.5, level.method_8409());
                    Fx.burst(level, class_2398.field_11207, at, 10, 0.4, 0.2);
                    Fx.sound(level, at, class_3417.field_14896, 2.0F,
                            1.4F + level.method_8409().method_43057() * 0.3F);
                    ModNetworking.screenFx(level, at, 24.0, 0.7F, 6, 0, 0);
                }
            }
            // COLLAPSE — the eclipse falls onto the field.
            if (age == COLLAPSE) {
                Fx.sound(level, eclipse, class_3417.field_19344, 4.0F, 0.5F);
                Fx.sound(level, home, class_3417.field_38831, 3.0F, 0.7F);
            }
            // BURST — total eclipse: blast rings, mass launch, blessing.
            if (age == BURST) { burst(level, player, home); return true; }
            return false;
        });
        return true;
    }

    /**
     * Runs once at age 90. The entity list is read fresh here, so it can include entities that
     * were not among the chosen targets.
     */
    private static void burst(class_3218 level, class_3222 caster, class_243 home) {
        Fx.sound(level, home, class_3417.field_14931, 3.0F, 0.8F);
        Fx.sound(level, home, class_3417.field_15152, 4.0F, 0.6F);
        Fx.sound(level, home, class_3417.field_14865, 3.0F, 0.7F);
        // Layered rings: light burst up, ring at the ground.
        Fx.radialBurst(level, Fx.sparkle(CORONA, WHITE, 2.2F), home.method_1031(0.0, 1.0, 0.0), 100, 1.2, level.method_8409());
        Fx.ring(level, Fx.glow(WHITE, CORONA, 2.0F), home.method_1031(0.0, 0.3, 0.0), 3.0, 48, 0.0);
        double radius = 16.0;
        List<class_1309> crowd = level.method_8390(class_1309.class,
                new class_238(home, home).method_1014(radius),
                e -> e != caster && e.method_5805() && e.method_73189().method_1022(home) <= radius);
        for (class_1309 target : crowd) {
            target.field_6008 = 0;
            target.method_64397(level, level.method_48963().method_48815(caster, caster), 10.0F);
            class_243 away = target.method_73189().method_1020(home).method_18805(1.0, 0.0, 1.0);
            // A horizontal offset with squared length under 0.01 (within 0.1 blocks of home) gets
            // the zero vector. That entity then gets only the 0.6 upward push and no sideways one.
            away = away.method_1027() < 0.01 ? class_243.field_1353 : away.method_1029();
            target.method_18799(away.method_1021(1.3).method_1031(0.0, 0.6, 0.0));
            target.field_6037 = true;
        }
        // The effect lasts 80 ticks (4 s) at amplifier 0, applied only to the caster.
        caster.method_6092(new class_1293(class_1294.field_5906, 80, 0));
        ModNetworking.screenFx(level, home, 60.0, 3.0F, 24, 0xB0FFF8E8, 10); // eclipse seizes the sky
    }

    // ── Weapon life ─────────────────────────────────────────────────────────────────
    public void method_7888(class_1799 stack, class_3218 level, class_1297 entity, @Nullable class_1304 slot) {
        // Idle particles show only for a player holding the stack in the checked slot.
        if (slot != class_1304.field_6173 || !(entity instanceof class_1657 player)) return;
        // Effects are drawn every third game tick and are skipped while the stack is on cooldown,
        // so the particles also show when the blade is ready.
        if (level.method_75260() % 3L != 0L || player.method_7357().method_7904(stack)) return;
        // The ring TURNS — two motes chasing around the wielder's feet.
        double angle = level.method_75260() * 0.07;
        class_243 feet = player.method_73189().method_1031(0.0, 0.12, 0.0);
        Fx.point(level, Fx.glow(CORONA, FLAME, 0.6F), Fx.polar(feet, 0.9, angle));
        Fx.point(level, Fx.glow(VOIDLIGHT, 0x1A0A30, 0.6F), Fx.polar(feet, 0.9, angle + Math.PI));
    }

    /** Melee hits leave a spark burst on the target. */
    @Override public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        // The superclass hit handling runs first, and the effects are drawn only when the target
        // is in a server level.
        super.method_7873(stack, target, attacker);
        if (target.method_73183() instanceof class_3218 level) {
            class_243 pos = target.method_73189().method_1031(0.0, target.method_17682() * 0.6, 0.0);
            Fx.radialBurst(level, Fx.sparkle(CORONA, VOIDLIGHT, 1.0F), pos, 12, 0.3, level.method_8409());
            Fx.sound(level, pos, class_3417.field_14891, 0.5F, 1.8F);
        }
    }
}
