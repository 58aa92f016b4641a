/*
 * Plays a timed comet strike for one caster at one ground point. Each call to tick(age) picks the
 * phase from age: before CHARGE it draws the summoning circle and pulls nearby entities; for the
 * next FALL ticks it moves the comet from skyStart toward the center along
 * StarfallTimeline.starPos; at IMPACT one burst deals distance-scaled damage and knockback; from
 * then until END the aftermath draws a spreading wave, shards, a fading pillar and shooting stars.
 * The impact and the wave share the hit set of entity ids so nobody takes both blows. waveRadius
 * carries the wave front from one tick to the next.
 */
package com.velnenix.weapon;

import com.velnenix.fx.Debris;
import com.velnenix.fx.Fx;
import com.velnenix.fx.FxScheduler;
import com.velnenix.network.ModNetworking;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_5819;
import net.minecraft.class_9381;

/**
 * 星陨:
 *
 * 蓄力(1.7s):落点地面绽开旋转的星环与六芒星阵,符文柱由下向上升起;高空
 * 星辉在彗星起点旋转扩张;落点附近的生灵被轻推向中心并减速。
 *
 * 下落(0.5s):一颗彗星自高空坠向中心,经过之处留下发光尾迹与双螺旋。
 *
 * 冲击:彗星砸落——巨响、闪光、碎块飞散,按距离造成伤害并击飞。
 *
 * 余波(2.0s):冲击浪扩散,扫过未受冲击者再受一击;碎片升落、流星划过天幕。
 */
public class StarfallAbility implements FxScheduler.Animation {
    /**
     * With StarfallTimeline's values, CHARGE is 34 ticks, FALL 10, IMPACT 44 and END 84, so the
     * aftermath receives t from 0 to 40.
     */
    private static final int CHARGE = StarfallTimeline.CHARGE; // 1.7s 蓄力
    private static final int FALL = StarfallTimeline.FALL; // 0.5s 彗星自高空落下
    private static final int IMPACT = StarfallTimeline.IMPACT; // = CHARGE + FALL:命中
    private static final int END = StarfallTimeline.END; // +2.0s 尾声收束

    private static final double RADIUS = StarfallTimeline.RADIUS; // 星阵半径
    private static final float CORE_DAMAGE = 30.0f; // 中心一击
    private static final float EDGE_DAMAGE = 14.0f; // 冲击边缘一击
    private static final double WAVE_RADIUS = 14.0; // 余波冲击浪最大半径

    private final class_3218 level;
    private final class_3222 caster;
    private final class_243 center;                    // 落点(地面)
    private final class_243 skyStart;                  // 彗星起始位置(高空)
    private final class_5819 random;
    private final class_2680 groundBlock;
    /**
     * Ids of entities already struck by the impact or the wave; the wave checks it, so each entity
     * takes at most one of these two blows.
     */
    private final Set<Integer> hit = new HashSet<>();

    private final class_243[] shardDirs = new class_243[8]; // 余波碎片飞散方向
    /**
     * Radius the wave front reached on the previous aftermath tick; it is read before being
     * overwritten to find the band the front swept.
     */
    private double waveRadius;                    // 余波当前半径

    public StarfallAbility(class_3218 level, class_3222 caster, class_243 center, class_243 skyStart) {
        this.level = level;
        this.caster = caster;
        this.center = center;
        this.random = level.method_8409();
        // Block state under the landing point, used for the block-particle debris in the impact
        // and in the wave rings.
        this.groundBlock = level.method_8320(class_2338.method_49638(center).method_10074());

        this.skyStart = skyStart;
        for (int i = 0; i < shardDirs.length; i++) {
            // Eight directions 45 degrees apart, each jittered by up to 0.3 radians, fixed once so
            // every shard keeps its course for the whole aftermath.
            double a = i * 6.2831855F / shardDirs.length + random.method_43058() * 0.3;
            shardDirs[i] = new class_243(Math.cos(a), 0, Math.sin(a));
        }
    }

    @Override
    public boolean tick(int age) {
        // Charge and fall are exclusive by age; at age 44 impact runs before aftermath(0), so the
        // hit set is already filled when the wave first checks it.
        if (age < CHARGE) invocation(age);
        else if (age < IMPACT) fall(age - CHARGE);

        if (age == IMPACT) impact();
        if (age >= IMPACT) aftermath(age - IMPACT);

        // The flag turns true from age 84, the same call that runs aftermath(40).
        return age >= END;
    }

    // === 蓄力:星阵升起、高空星辉汇聚 ===

    private void invocation(int t) {
        // p grows from 0 at t=0 to 33/34 on the last charge tick and drives pillar height, galaxy
        // size, core size and sound pitch.
        double p = (double) t / CHARGE;
        double spin = t * 0.12;
        // 缓入:星阵约 0.4s 绽开至全径,其后持续转动
        double grow = Fx.easeOutBack(t / 8.0);
        class_243 base = center.method_1031(0, 0.05, 0);

        // 三道星环,转速与方向各不相同
        Fx.ring(level, Fx.glow(0x9B5CFF, 1.3f), base, RADIUS * grow, 56, spin);
        Fx.ring(level, Fx.glow(0x7FF6FF, 1.0f), base, RADIUS * 0.66 * grow, 36, -spin * 1.6);
        Fx.ring(level, Fx.glow(0xFFFFFF, 0.6f), base, RADIUS * 1.12 * grow, 64, spin * 0.5);

        // 地面阵图:六芒星 + 边缘六个符文环
        if (t % 2 == 0) {
            Fx.starPolygon(level, Fx.glow(0xFFD86B, 0.7f), base, RADIUS * 0.66 * grow,
                    6, 2, -spin * 0.5, t / 18.0, 0.45);
        }
        for (int i = 0; i < 6; i++) {
            class_243 rune = Fx.polar(base, RADIUS * grow, spin + i * 6.2831855F / 6.0F);
            Fx.ring(level, Fx.sparkle(0xFF8AE2, 1.0f), rune, 0.45, 6, -spin * 3);  // 小符文环
            // Staggers the rune sparks so each rune bursts on every third tick, runes i and i+3
            // together; at t=4, for example, runes 1 and 4 fire.
            if (t % 3 == i % 3) {
                Fx.burst(level, class_2398.field_11215, rune.method_1031(0, 1.2, 0), 3, 0.2, 0.6);
            }
            // 符文柱:随蓄力由下向上升高
            double top = p * 3.5;
            // At t=17, p=0.5 and top=1.75, so y takes 0, 0.5, 1.0 and 1.5, and each of those
            // points is drawn with even chance.
            for (double y = 0; y < top; y += 0.5) {
                if (random.method_43057() < 0.5f) {
                    Fx.point(level, class_2398.field_11207, rune.method_1031(0, y, 0));
                }
            }
        }

        // 阵内微粒缓缓升起
        for (int i = 0; i < 4; i++) {
            // The square root of a uniform value spreads the motes evenly over the disc's area
            // instead of crowding them at the center.
            class_243 s = Fx.polar(base, Math.sqrt(random.method_43058()) * RADIUS,
                    random.method_43058() * 6.2831855F);
            Fx.velocity(level, class_2398.field_11207, s,
                    new class_243(0, 0.05 + random.method_43058() * 0.12, 0));
        }

        // —— 高空:星辉在彗星起点旋转扩张 ——
        double galaxyR = 1.0 + Fx.easeOutCubic(p * 1.4) * 6.0;
        Fx.galaxy(level, Fx.glow(0x7FF6FF, 0x9B5CFF, 1.6f), skyStart, galaxyR, 3, 14, 0.55, spin * 2.2);
        Fx.galaxy(level, Fx.sparkle(0xFF8AE2, 0xFFFFFF, 1.4f), skyStart, galaxyR * 0.7, 3, 8, 0.55, spin * 2.2 + 0.5);
        Fx.burst(level, class_2398.field_23190, skyStart, 12, galaxyR * 0.4, 0.05);
        // 彗核:随蓄力逐渐变大
        Fx.sphere(level, Fx.glow(0xFFFFFF, 2.0f), skyStart, 0.4 + p * 0.8, 10);
        // 一缕星光连接高空的星辉与落点
        if (t % 2 == 0) {
            Fx.line(level, Fx.glow(0xFFFFFF, 0.7f), skyStart, center, 2.2 - p * 1.5, 1.0);
        }

        // 缓推:落点 9 格内的生灵被轻推向中心,开始时附加减速
        if (t >= FALL) {
            for (class_1309 e : targets(9.0)) {
                class_243 toward = center.method_1020(e.method_73189()).method_18805(1, 0, 1);
                // Entities within 0.5 blocks horizontally (squared length 0.25) are not pushed, so
                // no one is nudged back and forth across the center; each push adds 0.07 toward
                // the center to the current velocity.
                if (toward.method_1027() > 0.25) {
                    e.method_18799(e.method_18798().method_1019(toward.method_1029().method_1021(0.07)));
                    e.field_6037 = true;
                }
                if (t == FALL) {
                    e.method_37222(new class_1293(class_1294.field_5909, 100, 0), caster);
                }
            }
        }

        if (t % 6 == 0) {
            // Pitch rises with p, from 0.6 at t=0 to about 1.75 at t=30, the last multiple of 6 in
            // the charge.
            Fx.sound(level, center, class_3417.field_26980, 2.0f, 0.6f + (float) p * 1.3f);
        }
        if (t == 4) Fx.sound(level, center, class_3417.field_15119, 2.0f, 0.6f);
        if (t == 14) Fx.sound(level, center, class_3417.field_23116, 2.0f, 0.7f);
        if (t == 22) Fx.sound(level, skyStart, class_3417.field_14669, 1.2f, 1.8f);
        if (t == 26) Fx.sound(level, center, class_3417.field_38831, 2.5f, 1.3f);

        // 屏幕效果随蓄力增强
        if (t >= 20 && t % 4 == 0) {
            ModNetworking.screenFx(level, center, 30.0, 0.15f + (float) p * 0.35f, 6, 0, 0);
        }
    }

    /** 给定插值进度,给出彗星在空间的位置(k=1 即落点上方) */
    private class_243 starPos(double k) {
        return StarfallTimeline.starPos(skyStart, center, k);
    }

    // === 下落:彗星自高空砸向中心(按 k² 插值,越落越快)===

    private void fall(int t) {
        // Each fall tick draws the segment from k0 to k1; t=9 ends at k1=1, the point 0.6 above
        // center. Because starPos squares k, the first segment covers 1% of the path and the last
        // 19%, so the comet speeds up.
        double k0 = t / (double) FALL;
        double k1 = (t + 1) / (double) FALL;
        class_243 prev = starPos(k0);
        class_243 pos = starPos(k1);
        // k1 is above k0 and k squared grows with k, so prev and pos differ and dir is normalized
        // from a non-zero vector.
        class_243 dir = pos.method_1020(prev).method_1029();

        // 彗星:核心 + 光晕 + 火花
        Fx.sphere(level, Fx.glow(0xFFFFFF, 2.6f), pos, 0.7, 26);
        Fx.sphere(level, Fx.sparkle(0xFFD86B, 2.2f), pos, 1.25, 22);
        Fx.burst(level, class_2398.field_29644, pos, 8, 0.6, 0.25);

        // 拖尾:本段轨迹全长上的亮线与火花
        double len = prev.method_1022(pos);
        // A trail point every 0.3 blocks, so the longer late segments get more points.
        for (double d = 0; d <= len; d += 0.3) {
            class_243 p = prev.method_1019(dir.method_1021(d));
            Fx.point(level, Fx.glow(0xFFFFFF, 0x9B5CFF, 2.2f), p);
            if (random.method_43057() < 0.35f) {
                Fx.velocity(level, class_2398.field_11248, p, randomVec(0.08));
            }
            if (random.method_43057() < 0.2f) {
                Fx.point(level, class_2398.field_29644, p);
            }
        }

        // 双螺旋尾迹:绕下落方向旋转的两股光点
        class_243 side = dir.method_1036(new class_243(0, 1, 0));
        // If the fall were vertical the cross product with straight up would vanish, so the x axis
        // is used; up then completes a frame perpendicular to dir.
        side = side.method_1027() < 0.0001 ? new class_243(1, 0, 0) : side.method_1029();
        class_243 up = side.method_1036(dir).method_1029();
        for (int i = 0; i < 14; i++) {
            double f = i / 14.0;
            class_243 p = prev.method_1019(dir.method_1021(len * f));
            // The phase uses t+f so the strands carry on from the previous tick's segment instead
            // of restarting; the two strands sit 1.1 blocks out on opposite sides of the path.
            double ho = (t + f) * 2.6;
            class_243 off = side.method_1021(Math.cos(ho)).method_1019(up.method_1021(Math.sin(ho))).method_1021(1.1);
            Fx.point(level, Fx.glow(0x7FF6FF, 1.0f), p.method_1019(off));
            Fx.point(level, Fx.glow(0xFF8AE2, 1.0f), p.method_1020(off));
        }

        // 沿已走过的轨迹散落微粒
        for (int i = 0; i < 20; i++) {
            // Fractions are drawn below k1 and then squared by starPos, so the motes cluster
            // toward the sky end of the path already travelled.
            class_243 p = starPos(random.method_43058() * k1);
            Fx.velocity(level, class_2398.field_11207, p, randomVec(0.03));
        }

        if (t == 0) {
            Fx.sound(level, skyStart, class_3417.field_14717, 4.0f, 0.6f);
            Fx.sound(level, center, class_3417.field_14702, 3.0f, 0.5f);
        }
        if (t == 5) Fx.sound(level, center, class_3417.field_14572, 1.5f, 1.8f);

        // 屏幕效果随彗星逼近增强
        ModNetworking.screenFx(level, center, 36.0, 0.4f + t * 0.08f, 4, 0, 0);
    }

    // === 冲击:撞击 ===

    private void impact() {
        class_243 top = center.method_1031(0, 0.3, 0);

        // 巨响
        Fx.sound(level, top, class_3417.field_14956, 4.0f, 0.8f);
        Fx.sound(level, top, class_3417.field_15152, 4.0f, 0.7f);
        Fx.sound(level, top, class_3417.field_14896, 3.0f, 1.2f);
        Fx.sound(level, top, class_3417.field_26942, 3.0f, 0.5f);
        Fx.sound(level, top, class_3417.field_14891, 3.0f, 0.6f);
        Fx.sound(level, top, class_3417.field_14981, 1.0f, 1.4f);
        Fx.sound(level, top, class_3417.field_14865, 3.0f, 1.1f);

        // 闪光
        Fx.point(level, class_9381.method_58256(class_2398.field_17909, 0xFFFFE9A8), top.method_1031(0, 1.0, 0));
        Fx.point(level, class_9381.method_58256(class_2398.field_17909, 0xFFB98CFF), top.method_1031(0, 2.5, 0));

        Fx.radialBurst(level, class_2398.field_11207, top, 90, 0.9, random);
        Fx.radialBurst(level, class_2398.field_11248, top, 70, 0.6, random);
        Fx.radialBurst(level, Fx.sparkle(0xFFD86B, 0xFFFFFF, 2.8f), top, 60, 1.0, random);

        // 贴地向四方扩散的光环
        for (int i = 0; i < 72; i++) {
            double a = i * 6.2831855F / 72.0F;
            class_243 out = new class_243(Math.cos(a), 0, Math.sin(a));
            Fx.velocity(level, Fx.sparkle(0xFFFFFF, 0x7FF6FF, 2.0f), top.method_1019(out.method_1021(0.8)),
                    out.method_1021(1.1));
            Fx.velocity(level, Fx.glow(0x9B5CFF, 0xFF8AE2, 1.6f),
                    top.method_1031(0, 0.6, 0).method_1019(out.method_1021(0.5)),
                    out.method_1021(0.75).method_1031(0, 0.12, 0));
        }

        // 地表碎块
        Fx.burst(level, new class_2388(class_2398.field_11217, groundBlock), top, 120, 2.5, 0.6);
        Fx.burst(level, class_2398.field_11204, top, 16, 2.0, 0.2);
        Debris.explode(level, center, 36, 6.0, 1.0, 0xFFD86B);

        // 伤害与击飞:越近越重
        for (class_1309 e : targets(7.5)) {
            double d = horizontalDistance(e.method_73189());
            // Damage falls linearly with horizontal distance: q is d/7.5 clamped to 0..1, so d=0
            // gives 30, d=3.75 gives 22 and d=7.5 gives 14.
            double q = FallenStarBlade.clamp01(d / 7.5);
            float damage = class_3532.method_16439((float) q, CORE_DAMAGE, EDGE_DAMAGE);
            e.field_6008 = 0;
            e.method_64397(level, level.method_48963().method_48802(caster), damage);

            class_243 push = e.method_73189().method_1020(center).method_18805(1, 0, 1);
            // An entity within 0.1 blocks of the center gets no outward direction, only the upward
            // part of the knockback.
            push = push.method_1027() < 0.01 ? class_243.field_1353 : push.method_1029();
            // Knockback scales the same way as damage: horizontal 2.0 at the center down to 0.4 at
            // the edge, upward 1.3 down to 0.7.
            e.method_18799(push.method_1021(0.4 + 1.6 * (1.0 - q)).method_1031(0, 0.7 + 0.6 * (1.0 - q), 0));
            e.field_6037 = true;

            e.method_37222(new class_1293(class_1294.field_5909, 60, 1), caster);
            e.method_37222(new class_1293(class_1294.field_5912, 80, 0), caster);
            // Recording the id keeps the later wave from striking this entity again.
            hit.add(e.method_5628());
        }

        // 终幕闪屏
        ModNetworking.screenFx(level, center, 48.0, 3.2f, 26, 0x90FFF4D6, 7);
    }

    // === 余波:冲击浪扩散、碎片升落、流星划过 ===

    private void aftermath(int t) {
        class_243 ground = center.method_1031(0, 0.15, 0);

        // 余波:自落点扩散的白色冲击浪 + 后随的二阶波;扫过且未在冲击中受伤者受一击
        if (t <= 14) {
            double prev = waveRadius;
            waveRadius = WAVE_RADIUS * Fx.easeOutCubic(t / 14.0);
            // Ring density follows the radius: 24 points at radius 0, 136 at the full 14.
            int seg = (int) (24 + waveRadius * 8);
            Fx.ring(level, Fx.glow(0xFFFFFF, 0x7FF6FF, 2.0f), ground, waveRadius, seg, t * 0.1);
            Fx.ring(level, class_2398.field_11204, ground, waveRadius, seg / 3, 0);
            Fx.ring(level, new class_2388(class_2398.field_11217, groundBlock),
                    ground, waveRadius, seg / 2, 0.2);
            // The second wave runs the same curve two ticks late and stops with the first at t=14,
            // before it reaches the full radius.
            if (t >= 2) {   // 二阶波:0.1s 后并行追出
                double waveR2 = WAVE_RADIUS * Fx.easeOutCubic((t - 2) / 14.0);
                Fx.ring(level, Fx.glow(0x9B5CFF, 1.5f), ground.method_1031(0, 0.3, 0),
                        waveR2, seg, -t * 0.1);
            }

            // Searches one block past the front; the band check then keeps only entities between
            // prev-0.5 and waveRadius+0.5, so prev 5 and front 6 admit distances 4.5 to 6.5. Each
            // admitted entity takes 4 damage and is pushed 1.1 outward and 0.45 up, once.
            for (class_1309 e : targets(waveRadius + 1.0)) {
                double d = horizontalDistance(e.method_73189());
                if (hit.contains(e.method_5628())) continue;
                if (d < prev - 0.5 || d > waveRadius + 0.5) continue;   // 扫过前沿时纳入
                hit.add(e.method_5628());
                class_243 push = e.method_73189().method_1020(center).method_18805(1, 0, 1).method_1029();
                e.field_6008 = 0;
                e.method_64397(level, level.method_48963().method_48802(caster), 4.0f);
                e.method_18799(push.method_1021(1.1).method_1031(0, 0.45, 0));
                e.field_6037 = true;
            }
        }

        // 碎片:八道光点向外抛出,升起后落下
        if (t <= 16) {
            // Shards move out along easeOutCubic to 11 blocks while their height follows
            // sin(kπ)*4: zero at t=0, a 4-block peak at t=8 and ground again at t=16, where they
            // splash.
            double k = t / 16.0;
            for (class_243 dir : shardDirs) {
                class_243 pos = ground.method_1019(dir.method_1021(Fx.easeOutCubic(k) * 11.0))
                        .method_1031(0, Math.sin(k * Math.PI) * 4.0, 0);
                Fx.point(level, Fx.sparkle(0xFFD86B, 2.4f), pos);
                Fx.point(level, class_2398.field_11207, pos);
                Fx.velocity(level, class_2398.field_11248, pos, randomVec(0.02));
                if (t == 16) {   // 落尽:溅散
                    Fx.radialBurst(level, Fx.sparkle(0xFFD86B, 0xFFFFFF, 1.2f), pos, 8, 0.15, random);
                }
            }
        }

        // 星柱余辉:逐渐收束变细
        if (t <= 30) {
            // The pillar shrinks linearly: at t=0 it has radius 1.3 and 34 particles per tick, at
            // t=30 radius 0 and 4, spread up to 22 blocks high.
            double fade = 1.0 - t / 30.0;
            double radius = 1.3 * fade;
            int count = (int) (30 * fade) + 4;
            for (int i = 0; i < count; i++) {
                class_243 p = Fx.polar(ground, random.method_43058() * radius,
                        random.method_43058() * 6.2831855F)
                        .method_1031(0, random.method_43058() * 22.0, 0);
                Fx.velocity(level, random.method_43056() ? class_2398.field_11207 : Fx.glow(0xFFFFFF, 1.4f),
                        p, new class_243(0, 0.08, 0));
            }
            Fx.helix(level, Fx.glow(0x7FF6FF, 1.0f), Fx.glow(0xFF8AE2, 1.0f),
                    ground, 1.6 * fade + 0.3, 8.0, 16, 2.0, t * 0.35);
        }

        // 残留的六芒星阵逐渐淡去
        if (t <= 30 && t % 2 == 0) {
            double fade = 1.0 - t / 30.0;
            // The angle -(CHARGE+t)*0.06 matches the charge star's -spin*0.5 = -t*0.06, so the
            // star picks up at the angle where the charge ended, as if the fall ticks had not
            // passed.
            Fx.starPolygon(level, Fx.glow(0xFFD86B, (float) (0.4 + fade * 0.8)),
                    ground, RADIUS * 0.66, 6, 2, -(CHARGE + t) * 0.06, fade, 0.5);
        }

        // 天幕流星:高空划过的光迹
        if (t >= 2 && t <= 36) {
            // Two shooting stars per tick from t=2 to t=36.
            for (int i = 0; i < 2; i++) shootingStar();
            if (t % 5 == 0) {
                Fx.sound(level, center, class_3417.field_26980,
                        1.2f, 1.2f + random.method_43057() * 0.8f);
            }
        }

        if (t == 4) Fx.sound(level, center, class_3417.field_19344, 2.0f, 0.7f);
        if (t == 12) Fx.sound(level, center, class_3417.field_43154, 2.0f, 1.0f);
    }

    /**
     * 天幕流星:从中心四周的高空斜向下划过的光迹,头部后随三枚拖尾微粒。
     */
    private void shootingStar() {
        // The start lies 3 to 13 blocks out from center at angle a and 10 to 18 blocks up; the
        // velocity heads along angle a+2 radians at 0.5 horizontally while dropping 0.9 to 1.3.
        double a = random.method_43058() * 6.2831855F;
        class_243 start = Fx.polar(center, 3 + random.method_43058() * 10, a)
                .method_1031(0, 10 + random.method_43058() * 8, 0);
        class_243 vel = new class_243(Math.cos(a + 2) * 0.5, -0.9 - random.method_43058() * 0.4,
                Math.sin(a + 2) * 0.5);
        class_2394 head = Fx.sparkle(random.method_43056()
                ? 0x7FF6FF : 0xFF8AE2, 0xFFFFFF, 1.8f);
        Fx.velocity(level, head, start, vel);
        for (int j = 1; j <= 3; j++) {
            // Trail motes sit behind the head at 0.35, 0.7 and 1.05 velocity steps and move at 90%
            // of its speed.
            Fx.velocity(level, class_2398.field_11248, start.method_1020(vel.method_1021(j * 0.35)),
                    vel.method_1021(0.9));
        }
    }

    // === 工具 ===

    private List<class_1309> targets(double radius) {
        // The box spans radius horizontally and 4 blocks up and down from center; the filter trims
        // the square to a circle by horizontal distance, drops the caster, and keeps only entities
        // passing method_5805 and failing method_7325.
        class_238 box = new class_238(center, center).method_1009(radius, 4.0, radius);
        return level.method_8390(class_1309.class, box,
                e -> e != caster && e.method_5805() && !e.method_7325()
                        && horizontalDistance(e.method_73189()) <= radius);
    }

    private double horizontalDistance(class_243 pos) {
        // Height is ignored, so damage falloff and wave bands depend only on horizontal spread.
        double dx = pos.field_1352 - center.field_1352;
        double dz = pos.field_1350 - center.field_1350;
        return Math.sqrt(dx * dx + dz * dz);
    }

    private class_243 randomVec(double scale) {
        // Each component is a separate random draw, and all three are multiplied by scale.
        return new class_243(random.method_43059(), random.method_43059(), random.method_43059())
                .method_1021(scale);
    }
}
