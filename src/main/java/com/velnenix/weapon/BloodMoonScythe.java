package com.velnenix.weapon;

import com.velnenix.VelneNix;
import com.velnenix.fx.CinematicLock;
import com.velnenix.fx.Fx;
import com.velnenix.fx.FxScheduler;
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
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

import org.jspecify.annotations.Nullable;

/**
 * Blood Moon — a server-timed cinematic: the moon rises, stares and glitches, then reaps up to
 * {@link #MAX_TARGETS} enemies nearest you with three sequential scythe slashes each, and a final hit
 * damages every survivor with a burst of particles and a screen glow.
 */
public class BloodMoonScythe extends AbilityWeapon {

    public static final int BLOOD = 0xFF1A2A, CRIMSON = 0xB0001A, PALE = 0xFFD8D8;
    public static final class_2960 VISUAL = VelneNix.id("blood_moon");

    /** Timeline (ticks): moon rise (0-40) -> the stare (40-56) -> reap (from 56; targets
     *  3 ticks apart, slashes 10 ticks apart) -> the final hit (104). */
    public static final int RISE = 40, STARE = 56, SLASH_SPACING = 3, SLASHES = 3, FINAL = 104, END = 128;
    public static final double RANGE = 20;
    public static final int MAX_TARGETS = 10;

    public BloodMoonScythe(class_1792.class_1793 properties) {
        super(properties);
    }

    /** ~28 s. */
    @Override
    public int cooldownTicks() {
        // 560 ticks at 20 ticks per second.
        return 560;
    }

    /** The moon's world position: 34 blocks ahead of the caster and 32 up. */
    public static class_243 moonPos(class_243 caster, class_243 fwd) {
        return caster.method_1019(fwd.method_1021(34)).method_1031(0, 32, 0);
    }

    /** When each target's n-th slash lands: targets are staggered by {@link #SLASH_SPACING},
     *  each target's slashes 10 ticks apart. */
    public static int slashTime(int target, int n) {
        // Example: target 2's third slash (n = 2) lands at 56 + 2*3 + 2*10 = 82; with at most 10
        // targets the last slash lands at 56 + 27 + 20 = 103, just before FINAL.
        return STARE + target * SLASH_SPACING + n * 10;
    }

    @Override
    protected boolean activate(class_3218 level, class_3222 player, class_1799 stack, class_1268 hand) {
        class_243 caster = player.method_73189();
        class_243 fwd = player.method_5828(1f).method_18805(1, 0, 1);
        // A straight-up or straight-down look leaves no horizontal direction, so +Z is used
        // instead.
        if (fwd.method_1027() < 1e-4) fwd = new class_243(0, 0, 1); else fwd = fwd.method_1029();
        // Nearest enemies in range become the (up to MAX_TARGETS) slash targets, nearest first.
        List<class_1309> targets = new ArrayList<>(level.method_8390(class_1309.class,
                new class_238(caster, caster).method_1014(RANGE),
                e -> e != player && e.method_5805() && !e.method_7325() && e.method_73189().method_1022(caster) <= RANGE));
        // Sorting by squared distance keeps the nearest-first order without square roots, so the
        // cap below keeps the closest enemies.
        targets.sort(Comparator.comparingDouble(e -> e.method_73189().method_1025(caster)));
        // The sublist is copied so the chosen list does not depend on the full sorted list.
        if (targets.size() > MAX_TARGETS) targets = new ArrayList<>(targets.subList(0, MAX_TARGETS));
        final List<class_1309> chosen = targets;

        // The client builds the visual from these points: the caster, a forward marker, and each target's centre.
        List<class_243> points = new ArrayList<>(List.of(caster, caster.method_1019(fwd)));
        chosen.forEach(e -> points.add(e.method_73189().method_1031(0, e.method_17682() * 0.5, 0)));
        ModNetworking.sendVisual(level, caster, 200, new AbilityFxPayload(VISUAL, points, player.method_5628()));
        // The lock runs 24 ticks past the final hit to cover its aftermath.
        CinematicLock.lockZone(level, player, caster, RANGE, FINAL + 24);

        FxScheduler.play(age -> {
            if (age == 0) {
                Fx.sound(level, caster, ModSounds.MOON, 4f, 0.8f);
                Fx.sound(level, caster, class_3417.field_15163, 2f, 0.4f);
            }
            if (age == RISE) Fx.sound(level, caster, ModSounds.MOON, 4f, 0.6f);           // the second, deeper swell
            if (age == 50) {                                                        // the stare, right before the cuts
                Fx.sound(level, caster, ModSounds.GLITCH, 3f, 0.6f);
                Fx.sound(level, caster, class_3417.field_38068, 4f, 0.7f);
            }
            // Each slash lands only if its target is still alive.
            for (int i = 0; i < chosen.size(); i++) {
                class_1309 e = chosen.get(i);
                for (int n = 0; n < SLASHES; n++) {
                    // Dead targets are skipped, so later slashes and the final hit never hit a
                    // corpse.
                    if (age != slashTime(i, n) || !e.method_5805()) continue;
                    // Clearing the hurt timer lets slashes 10 ticks apart each deal damage.
                    e.field_6008 = 0;
                    e.method_64397(level, level.method_48963().method_48815(player, player), 5f);
                    // Velocity is zeroed and marked for sync, so the target is held in place
                    // rather than knocked back.
                    e.method_18799(class_243.field_1353);
                    e.field_6037 = true;
                    class_243 mid = e.method_73189().method_1031(0, e.method_17682() * 0.6, 0);
                    Fx.radialBurst(level, Fx.glow(BLOOD, CRIMSON, 1), mid, 10, 0.3, level.method_8409());
                    Fx.sound(level, mid, ModSounds.SHING, 2f, 0.8f + level.method_8409().method_43057() * 0.6f);
                }
            }
            // Every tick before FINAL returns false so the schedule keeps running; tick FINAL runs
            // the final hit and ends it.
            if (age != FINAL) return false;
            // The final hit on every surviving target.
            Fx.sound(level, caster, ModSounds.IMPACT, 4f, 1.2f);
            Fx.sound(level, caster, ModSounds.SHING, 4f, 0.5f);
            for (class_1309 e : chosen) {
                if (!e.method_5805()) continue; // killed by a slash above
                e.field_6008 = 0;
                e.method_64397(level, level.method_48963().method_48815(player, player), 12f);
                // 60 ticks is 3 s; amplifier 1 is level II.
                e.method_37222(new class_1293(class_1294.field_5920, 60, 1), player);
                class_243 mid = e.method_73189().method_1031(0, e.method_17682() * 0.6, 0);
                Fx.radialBurst(level, Fx.sparkle(BLOOD, PALE, 1.8f), mid, 30, 0.6, level.method_8409());
                Fx.burst(level, class_2398.field_22248, mid, 30, 0.8, 0.1);
            }
            // The final hit passes a zero colour and zero as the last value, unlike the star
            // impacts.
            ModNetworking.screenFx(level, caster, 40, 2.5f, 14, 0, 0);
            return true;
        });
        return true;
    }

    public void method_7888(class_1799 stack, class_3218 level, class_1297 entity, @Nullable class_1304 slot) {
        if (slot != class_1304.field_6173 || !(entity instanceof class_1657 player)) return;
        // The feet particles only show while the ability is off cooldown, about one tick in four.
        if (player.method_7357().method_7904(stack)) return;
        // Occasional particles rising at the holder's feet while the ability is ready.
        if (level.method_8409().method_43048(4) == 0) {
            class_243 p = player.method_73189().method_1031(level.method_8409().method_43059() * 0.4, 0.15, level.method_8409().method_43059() * 0.4);
            Fx.velocity(level, class_2398.field_22248, p, new class_243(0, 0.02, 0));
        }
    }

    @Override
    public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        super.method_7873(stack, target, attacker);
        if (!(target.method_73183() instanceof class_3218 level)) return;
        class_243 pos = target.method_73189().method_1031(0, target.method_17682() * 0.6, 0);
        Fx.radialBurst(level, Fx.glow(BLOOD, CRIMSON, 0.9f), pos,
                10, 0.3, level.method_8409());
        // Shing + a touch of life-steal.
        Fx.sound(level, pos, ModSounds.SHING, 0.6f, 1.6f);
        // Heals the attacker by 1 health, half a heart, on every melee hit.
        attacker.method_6025(1f);
    }
}
