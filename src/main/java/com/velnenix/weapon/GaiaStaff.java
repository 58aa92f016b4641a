/*
 * Activation aims up to 30 blocks away and gathers class_1309 entities within RANGE of that point,
 * keeping at most six. It sends their positions together with the center in one visual payload and
 * grows a cage of four root arcs around each one. A scheduled lambda then runs until DURATION. It
 * pins each caught entity with a status effect and non-positive vertical velocity, deals damage
 * every ten ticks, drops particles, grows a tree at the center at age TREE, and plays rising
 * sounds until age 44. The caught list is fixed at activation, so entities that fail method_5805
 * are skipped but never replaced.
 */
package com.velnenix.weapon;

import com.velnenix.VelneNix;
import com.velnenix.fx.Fx;
import com.velnenix.fx.FxScheduler;
import com.velnenix.fx.Structures;
import com.velnenix.fx.Terrain;
import com.velnenix.network.AbilityFxPayload;
import com.velnenix.network.ModNetworking;
import com.velnenix.registry.ModSounds;

import java.util.ArrayList;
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
import net.minecraft.class_5819;

import org.jspecify.annotations.Nullable;

/**
 * GAIA'S WRATH — ghim tối đa 6 mục tiêu trong bán kính bằng vòm rễ cây
 * mọc lên từ mặt đất, rồi một cây cổ thụ vươn lên ở giữa vùng.
 *
 * Công thức FX: rễ đâm lên bao quanh mục tiêu, cây mọc dần,
 * bụi xanh rơi trong vùng.
 */
public class GaiaStaff extends AbilityWeapon {
    public static final int LEAF = 0x7CFF6A, MOSS = 0x2E9A3A, BLOOM = 0xFFB0E0;
    public static final class_2960 VISUAL = VelneNix.id("gaia_wrath");
    public static final double RANGE = 10.0;
    public static final int TREE = 14;
    public static final int DURATION = 100;

    public GaiaStaff(class_1792.class_1793 properties) { super(properties); }

    @Override public int cooldownTicks() { return 360; }            // 18 giây

    @Override protected boolean activate(class_3218 level, class_3222 player, class_1799 stack, class_1268 hand) {
        class_243 center = aimPoint(level, player, 30);
        class_5819 random = level.method_8409();
        List<class_1309> victims = new ArrayList<>(level.method_8390(class_1309.class,
                new class_238(center, center).method_1014(RANGE),
                e -> e != player && e.method_5805() && e.method_73189().method_1022(center) <= RANGE));
        // Keeps the first six in the order method_8390 returned them, not the nearest six.
        if (victims.size() > 6) victims = new ArrayList<>(victims.subList(0, 6));
        // victims may be reassigned above, so the lambda needs a separate effectively final
        // reference.
        final List<class_1309> caught = victims;
        // The center comes first, so the payload's point list holds the center at index 0 and the
        // targets after it.
        List<class_243> points = new ArrayList<>(List.of(center));
        caught.forEach(e -> points.add(e.method_73189()));
        ModNetworking.sendVisual(level, center, 160, new AbilityFxPayload(
                VISUAL, points, player.method_5628()));
        Fx.sound(level, center, ModSounds.RUMBLE, 3f, 1.3f);
        Fx.sound(level, center, class_3417.field_28601, 3f, 0.5f);

        // Mỗi mục tiêu bị nhốt trong 4 vòm rễ, hai đầu neo xuống mặt đất.
        List<class_243> anchors = new ArrayList<>();
        // Anchors are taken from positions at activation, so a cage stays where its target stood.
        caught.forEach(e -> anchors.add(e.method_73189()));
        for (class_243 a : anchors) {
            List<Structures.Placement> cage = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                // Angles are i·45° for i = 0 to 3, plus up to 0.3 rad of jitter. Each arc runs
                // from +dir to −dir through the anchor, so the eight ends circle it 2.3 blocks
                // out. For example, at about 90° one arc runs from (x, surface, z+2.3) to (x,
                // surface, z−2.3).
                double ang = i * Math.PI / 4.0 + random.method_43058() * 0.3;
                class_243 dir = new class_243(Math.cos(ang), 0, Math.sin(ang)).method_1021(2.3);
                // Each end takes its Y from Terrain.surface at the floored column, so both ends
                // sit on the ground even on uneven terrain.
                class_243 from = new class_243(a.field_1352 + dir.field_1352, Terrain.surface(level, (int) Math.floor(a.field_1352 + dir.field_1352), (int) Math.floor(a.field_1350 + dir.field_1350)), a.field_1350 + dir.field_1350);
                class_243 to = new class_243(a.field_1352 - dir.field_1352, Terrain.surface(level, (int) Math.floor(a.field_1352 - dir.field_1352), (int) Math.floor(a.field_1350 - dir.field_1350)), a.field_1350 - dir.field_1350);
                cage.addAll(Structures.rootArc(level, from, to, 3.2));
            }
            Structures.grow(level, cage, 12);
        }

        FxScheduler.play(age -> {
            for (class_1309 e : caught) {
                if (!e.method_5805()) continue;
                // A 10-tick effect with amplifier 6 is renewed every tick, so it never lapses
                // while the entity stays caught.
                e.method_37222(new class_1293(class_1294.field_5909, 10, 6), player);
                // Keeps only downward vertical motion. For example, (0.3, 0.4, −0.2) becomes (0,
                // 0, 0), while (0.3, −0.5, 0) becomes (0, −0.5, 0).
                e.method_18800(0, Math.min(0, e.method_18798().field_1351), 0);
                e.field_6037 = true;
                // Ages 0, 10, …, 100 give up to eleven 2.5-damage hits. Zeroing field_6008 first
                // lets each repeated hit land.
                if (age % 10 == 0) {
                    e.field_6008 = 0;
                    e.method_64397(level, level.method_48963().method_48815(player, player), 2.5f);
                    Fx.burst(level, class_2398.field_11211, e.method_73189().method_1031(0, 1, 0), 6, 0.5, 0);
                }
            }
            // On even ticks, one particle spawns 1 to 9 blocks above center and up to 7 blocks
            // out. field_43379 and the glow are chosen with equal odds.
            if (age % 2 == 0) {
                class_243 p = Fx.polar(center.method_1031(0, 1 + random.method_43058() * 8, 0), random.method_43058() * 7.0, random.method_43058() * (float) (Math.PI * 2));
                Fx.velocity(level, random.method_43056() ? class_2398.field_43379 : Fx.glow(LEAF, MOSS, 1.0f), p, new class_243(0, -0.03, 0));
            }
            if (age == TREE) {
                // The tree's height is 10 to 12, passed with 22 to Structures.grow.
                Structures.grow(level, Structures.ancientTree(level, center, 10 + random.method_43048(3), random), 22);
                Fx.sound(level, center, ModSounds.RUMBLE, 4f, 0.7f);
                Fx.sound(level, center, class_3417.field_33433, 3f, 0.5f);
                Fx.sound(level, center, class_3417.field_28558, 3f, 0.6f);
                Fx.radialBurst(level, Fx.sparkle(LEAF, BLOOM, 1.6f), center.method_1031(0, 1, 0), 50, 0.6, random);
            }
            // The sounds play at ages 18, 24, 30, 36 and 42, each 0.4 blocks higher per tick past
            // TREE. Age 18 sits 1.6 above center and age 42 sits 11.2 above it.
            if (age > TREE && age < 44 && age % 6 == 0) {
                Fx.sound(level, center.method_1031(0, (age - TREE) * 0.4, 0), class_3417.field_28558, 2f, 0.8f + random.method_43057() * 0.4f);
            }
            return age >= DURATION;
        });
        return true;
    }

    @Override public void method_7888(class_1799 stack, class_3218 level, class_1297 entity, @Nullable class_1304 slot) {
        if (slot != class_1304.field_6173 || !(entity instanceof class_1657 player) || player.method_7357().method_7904(stack)) return;
        // One call in four, on average, drops a particle 1.5 to 2.5 blocks above the holder.
        if (level.method_8409().method_43048(4) == 0) {
            class_243 p = player.method_73189().method_1031(level.method_8409().method_43059() * 0.5, 1.5 + level.method_8409().method_43058(), level.method_8409().method_43059() * 0.5);
            Fx.velocity(level, class_2398.field_43379, p, new class_243(0, -0.02, 0));
        }
    }

    @Override public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        super.method_7873(stack, target, attacker);
        // These effects run only when the target's method_73183 is a class_3218.
        if (target.method_73183() instanceof class_3218 level) {
            Fx.burst(level, class_2398.field_11211, target.method_73189().method_1031(0, 1, 0), 8, 0.4, 0);
            Fx.sound(level, target.method_73189(), class_3417.field_28601, 1f, 1.2f);
            attacker.method_6025(0.5f);
        }
    }
}
