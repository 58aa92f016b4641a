package com.velnenix.weapon;

import com.velnenix.VelneNix;
import com.velnenix.fx.Debris;
import com.velnenix.fx.Fx;
import com.velnenix.fx.FxScheduler;
import com.velnenix.network.AbilityFxPayload;
import com.velnenix.network.ModNetworking;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3532;

import org.jspecify.annotations.Nullable;

/**
 * Infinity Ether Staff — an ice-crystal cube forms at your lookpoint, swallows every enemy
 * inside it, slows and crushes them, and shatters in a 7-block burst.
 * Duration ≈ 4.5 s, cooldown 18 s.
 */
public class EtherStaff extends AbilityWeapon {
    public static final int ETHER = 0x4FA8FF; public static final int DEEP = 0x1F3CFF;
    public static final int ICE = 0xB8F4FF; public static final int WHITE = 0xFFFFFF;
    public static final class_2960 VISUAL = VelneNix.id("ether_cube");

    public static final double HALF = 4.5;   // cube half-width, blocks
    public static final int FORM = 16;      // tick the cube captures
    public static final int CRUSH = 70;     // tick the crush begins
    public static final int SHATTER = 88;   // tick the cube shatters

    private static final class_2680[] SHARDS = {
            class_2246.field_10271.method_9564(), class_2246.field_10060.method_9564(),
            class_2246.field_10248.method_9564(), class_2246.field_10033.method_9564()};

    public EtherStaff(class_1792.class_1793 properties) { super(properties); }

    @Override public int cooldownTicks() { return 360; }

    /** Cube scale over the ritual — full size until the crush, then shrinking toward the shatter. */
    public static double scale(double t) {
        if (t < FORM) return 1.0;
        if (t < CRUSH) return 1.0;
        double k = class_3532.method_15350((t - CRUSH) / (SHATTER - CRUSH), 0.0, 1.0);
        return 1.0 - 0.9 * k * k;
    }

    @Override protected boolean activate(class_3218 level, class_3222 player, class_1799 stack, class_1268 hand) {
        // Raised half a cube above the lookpoint (the cube is 9 blocks across); prisoners are whoever
        // is inside it at the moment of capture.
        class_243 center = aimPoint(level, player, 32.0).method_1031(0.0, HALF, 0.0);

        Fx.sound(level, center, class_3417.field_14703, 3.0F, 0.7F);
        Fx.sound(level, center, class_3417.field_23116, 3.0F, 0.6F);
        ModNetworking.sendVisual(level, center, 160.0, new AbilityFxPayload(VISUAL, List.of(center), player.method_5628()));

        // Prisoners are captured only once, at FORM, so anyone entering the cube later is never
        // held.
        Set<class_1309> prisoners = new HashSet<>();
        FxScheduler.play(age -> {
            double half = HALF * scale(age);
            if (age == FORM) {
                Fx.sound(level, center, class_3417.field_43154, 3.0F, 0.5F);
                // The capture box is the full cube at scale 1; there is no distance trim, so the
                // corners count too.
                prisoners.addAll(level.method_8390(class_1309.class,
                        new class_238(center, center).method_1014(HALF),
                        e -> e != player && e.method_5805() && !e.method_7325()));
            }
            if (age >= FORM && age < SHATTER) {
                // CAPTURED — clamp inside the cube, slowness sustained, grind damage every half second.
                prisoners.removeIf(e -> !e.method_5805());
                for (class_1309 e : prisoners) hold(level, player, e, center, half, age);
                if (age % 20 == 0) Fx.sound(level, center, class_3417.field_15045, 3.0F, 0.7F);
            }
            if (age == CRUSH) {
                Fx.sound(level, center, class_3417.field_15228, 3.0F, 0.4F);
                Fx.sound(level, center, class_3417.field_38831, 3.0F, 0.9F);
            }
            if (age >= CRUSH && age < SHATTER && age % 4 == 0)
                ModNetworking.screenFx(level, center, 30.0, 0.5F + (age - CRUSH) * 0.05F, 5, 0, 0);
            if (age == SHATTER) { shatter(level, player, center, prisoners); return true; }
            return false;
        });
        return true;
    }

    /** Keeps a prisoner inside the cube, slows it and bleeds it. */
    private static void hold(class_3218 level, class_3222 caster, class_1309 e, class_243 center, double half, int age) {
        class_243 pos = e.method_73189();
        // The horizontal inset keeps a 0.4 margin from the walls but never drops below 0.3, even
        // when the cube has shrunk to 0.45.
        double h = Math.max(0.3, half - 0.4);
        class_243 clamped = new class_243(class_3532.method_15350(pos.field_1352, center.field_1352 - h, center.field_1352 + h),
                class_3532.method_15350(pos.field_1351, center.field_1351 - half, center.field_1351 + h - e.method_17682()),
                class_3532.method_15350(pos.field_1350, center.field_1350 - h, center.field_1350 + h));
        // The CRUSH drags them toward the cube's core.
        if (age >= CRUSH) clamped = clamped.method_35590(center.method_1023(0.0, e.method_17682() * 0.5, 0.0), 0.25);
        // Teleporting only when the clamp actually moved the entity avoids resetting position on
        // every tick.
        if (!clamped.equals(pos)) e.method_33574(clamped);

        e.method_18799(e.method_18798().method_18805(0.5, 0.0, 0.5).method_1031(0.0, 0.04, 0.0));
        e.field_6037 = true;
        // A slowness of 10 ticks renewed each tick lasts exactly as long as the hold, then falls
        // off about half a second after it.
        e.method_37222(new class_1293(class_1294.field_5909, 10, 3), caster);
        if (age % 10 == 0) {
            e.field_6008 = 0; // ignore the hurt cooldown so the grind always lands
            // The grind lands every 10 ticks: 1.5 before the crush, then 4 during it.
            e.method_64397(level, level.method_48963().method_48815(caster, caster), age >= CRUSH ? 4.0F : 1.5F);
            Fx.radialBurst(level, Fx.glow(ICE, ETHER, 0.8F), e.method_73189().method_1031(0.0, e.method_17682() * 0.5, 0.0),
                    8, 0.2, level.method_8409());
        }
    }

    private static void shatter(class_3218 level, class_3222 caster, class_243 center, Set<class_1309> prisoners) {
        Fx.sound(level, center, class_3417.field_15081, 4.0F, 0.5F);
        Fx.sound(level, center, class_3417.field_15081, 4.0F, 0.8F);
        Fx.sound(level, center, class_3417.field_26942, 3.0F, 0.5F);
        Fx.sound(level, center, class_3417.field_15152, 3.0F, 1.2F);
        Debris.burst(level, center, SHARDS, 48, 1.1, ETHER); // the cube given away as broken light
        Fx.radialBurst(level, Fx.sparkle(ICE, ETHER, 2.0F), center, 80, 1.0, level.method_8409());
        Fx.burst(level, class_2398.field_11207, center, 30, 1.0, 0.4);
        double radius = 7.0;
        // Prisoners take the full shatter hit; bystanders a glancing 7. (prisoners is kept current
        // by the ritual loop.)
        List<class_1309> crowd = level.method_8390(class_1309.class,
                new class_238(center, center).method_1014(radius), e -> e != caster && e.method_5805());
        for (class_1309 target : crowd) {
            boolean trapped = prisoners.contains(target);
            // Prisoners are hit wherever they stand, even outside the 7-block sphere; anyone else
            // must be within it.
            if (!trapped && target.method_73189().method_1022(center) > radius) continue;
            target.field_6008 = 0;
            target.method_64397(level, level.method_48963().method_48815(caster, caster), trapped ? 16.0F : 7.0F);
            class_243 away = target.method_73189().method_1020(center);
            // A target at the exact center is launched straight up, because there is no direction
            // to push it along.
            away = away.method_1027() < 0.01 ? new class_243(0.0, 1.0, 0.0) : away.method_1029();
            target.method_18799(away.method_1021(1.3).method_1031(0.0, 0.5, 0.0));
            target.field_6037 = true;
        }
        ModNetworking.screenFx(level, center, 44.0, 2.6F, 16, 0x90C0E8FF, 7); // cold shockwave
    }

    // ── Weapon life — ice eyes orbiting ─────────────────────────────────────────────────
    public void method_7888(class_1799 stack, class_3218 level, class_1297 entity, @Nullable class_1304 slot) {
        if (slot != class_1304.field_6173 || !(entity instanceof class_1657 player)) return;
        if (level.method_75260() % 3L != 0L || player.method_7357().method_7904(stack)) return;
        double angle = level.method_75260() * 0.08;
        class_243 feet = player.method_73189().method_1031(0.0, 0.12, 0.0);
        for (int i = 0; i < 4; i++)
            Fx.point(level, Fx.glow(ETHER, ICE, 0.6F), Fx.polar(feet, 0.9, angle + i * Math.PI / 2.0));
    }

    /** Melee hits burst into ice sparkles on the target. */
    @Override public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        super.method_7873(stack, target, attacker);
        if (target.method_73183() instanceof class_3218 level) {
            class_243 pos = target.method_73189().method_1031(0.0, target.method_17682() * 0.6, 0.0);
            Fx.radialBurst(level, Fx.sparkle(ICE, ETHER, 0.9F), pos, 12, 0.3, level.method_8409());
            Fx.sound(level, pos, class_3417.field_26982, 1.0F, 0.8F);
        }
    }
}
