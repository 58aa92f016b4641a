/*
 * Runs a timed area ability that pulls, freezes and then blasts living entities around a point in
 * front of the caster. On activation it flattens the look direction, moves DISTANCE blocks ahead,
 * snaps that spot to the terrain surface, and puts the core 7 blocks higher. It then sends one
 * visual payload, locks the zone, and gives FxScheduler a per-tick callback that branches on age
 * through the pull, freeze, blast and shockwave phases. The callback keeps its state between ticks
 * in final locals: a set of hit ids and the last shockwave radius. Outside the ability, holding
 * the item draws orbiting particles, and melee hits add a small burst.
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
 * 创世圣剑 — 在视线前方的地表上空凝聚一颗星核，随后大爆。
 *
 * <ol>
 *   <li><b>凝聚</b>：星核把周围的生物吸向自己，碎屑被卷入。</li>
 *   <li><b>静止</b>：范围内所有生物在一瞬间被定住。</li>
 *   <li><b>大爆</b>：星核炸开，地面炸出陨坑并长出一座纪念碑。</li>
 *   <li><b>余波</b>：冲击波向外扩散，命中的单位受到伤害并向外倒飞。</li>
 * </ol>
 */
public class GenesisBlade extends AbilityWeapon {

    // ---- 色板：恒星白 + 圣剑金 + 星云粉蓝紫 ----
    public static final int STAR = 0xFFF6E0;
    public static final int NEBULA_PINK = 0xFF6AD8;
    public static final int NEBULA_BLUE = 0x5AB8FF;
    public static final int NEBULA_VIOLET = 0x8A4BFF;
    public static final int GOLD = 0xFFD46B;
    public static final class_2960 VISUAL = VelneNix.id("big_bang");

    // ---- 时间轴（tick）：凝聚 -> 静止 -> 大爆 -> 余波 ----
    public static final int OPEN = 40;
    public static final int SILENCE = 80;
    public static final int BANG = 88;
    public static final int EXPAND = 40;
    /**
     * Works out to 180 ticks and is used only as the zone-lock length, which is longer than the
     * 128 ticks the scheduled callback runs.
     */
    public static final int END = SILENCE + EXPAND + 60;

    /**
     * Serves three roles: the reach of the pull and freeze, the final shockwave radius, and the
     * distance over which shockwave damage falls off.
     */
    public static final double BLAST = 42.0;
    public static final double DISTANCE = 18.0; // 星核与施法者之间的水平距离

    // 大爆时飞散的碎片方块
    private static final class_2680[] SHARDS = {
            class_2246.field_27115.method_9564(),
            class_2246.field_10399.method_9564(),
            class_2246.field_22423.method_9564(),
            class_2246.field_10471.method_9564(),
            class_2246.field_27159.method_9564()
    };

    public GenesisBlade(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public int cooldownTicks() {
        return 2400; // 两分钟
    }

    @Override
    protected boolean mythic() {
        return true;
    }

    @Override
    protected boolean activate(class_3218 level, class_3222 player, class_1799 stack, class_1268 hand) {
        final class_243 caster = player.method_73189();
        // The Y part is zeroed so the core lands on the ground ahead. Looking almost straight up
        // or down leaves a near-zero vector, so the next line falls back to +Z instead of
        // normalizing it.
        final class_243 look = player.method_5828(1.0F).method_18805(1, 0, 1);
        final class_243 f = look.method_1027() < 1.0E-4 ? new class_243(0, 0, 1) : look.method_1029();

        // 星核落在视线水平方向 DISTANCE 格处的地表上空
        final class_243 focus = caster.method_1019(f.method_1021(DISTANCE));
        final class_243 origin = new class_243(focus.field_1352, Terrain.surface(level,
                class_3532.method_15357(focus.field_1352), class_3532.method_15357(focus.field_1350)), focus.field_1350);
        final class_243 core = origin.method_1031(0, 7.0, 0);

        // 客户端播放大爆演出
        ModNetworking.sendVisual(level, origin, 260.0, new AbilityFxPayload(
                VISUAL, List.of(caster, origin, core), player.method_5628()));
        // 整段演出期间锁定该区域
        CinematicLock.lockZone(level, player, origin, 46.0, END);

        // These are captured by the lambda, so they last across ticks; the one-element array lets
        // the callback change a value that is otherwise final.
        final Set<Integer> hit = new HashSet<>();
        final double[] lastRadius = {0};
        FxScheduler.play(age -> {
            // ---- Phase 1：凝聚 ----
            if (age == 0) {
                Fx.sound(level, caster, ModSounds.MOON, 5.0F, 0.5F);
                Fx.sound(level, caster, class_3417.field_14703, 4.0F, 0.4F);
            }
            if (age == 20) {
                Fx.sound(level, caster, ModSounds.MOON, 5.0F, 0.7F);
            }
            if (age == OPEN) {
                Fx.sound(level, core, ModSounds.CHARGE, 6.0F, 0.5F);
                Fx.sound(level, caster, ModSounds.CHARGE, 4.0F, 0.5F);
                Fx.sound(level, core, ModSounds.RUMBLE, 6.0F, 0.6F);
            }
            if (age >= OPEN && age < SILENCE) {
                // 蓄力：把周围的生物越来越猛地吸向星核
                float k = (age - (float) OPEN) / EXPAND;
                for (class_1309 e : level.method_8390(class_1309.class,
                        new class_238(core, core).method_1014(BLAST),
                        e -> e != player && e.method_5805() && !e.method_7325())) {
                    class_243 toCore = core.method_1020(e.method_73189());
                    double d = toCore.method_1033();
                    // The query box is a cube, so its corners lie farther away than BLAST and are
                    // filtered out here. Entities within 0.5 are also skipped, which avoids
                    // normalizing a near-zero vector.
                    if (d > BLAST || d < 0.5) {
                        continue;
                    }
                    e.method_18799(e.method_18798().method_1021(0.6)
                            .method_1019(toCore.method_1029().method_1021(0.25 + k * 0.5)));
                    e.field_6037 = true;
                    e.method_38785();
                }
                if (age % 2 == 0) {
                    Debris.suck(level, core, origin, 3, 16.0, NEBULA_VIOLET);
                }
                // Fires at ages 40, 50, 60 and 70, with the pitch climbing 0.5, 0.75, 1.0, 1.25 as
                // k grows.
                if ((age - OPEN) % 10 == 0) {
                    Fx.sound(level, core, class_3417.field_38068, 6.0F, 0.5F + k);
                }
                if (age % 4 == 0) {
                    ModNetworking.screenFx(level, core, 70.0, 0.4F + k * 0.8F, 6, 0, 0);
                }
            }

            // ---- Phase 2：静止，随后星核大爆 ----
            if (age >= SILENCE && age < BANG) {
                // Covers ages 80 to 87. Unlike the pull, this filter leaves spectator-mode
                // entities in, and it zeroes every entity's vector on each of those ticks.
                for (class_1309 e : level.method_8390(class_1309.class,
                        new class_238(core, core).method_1014(BLAST),
                        e -> e != player && e.method_5805())) {
                    e.method_18799(class_243.field_1353); // 大爆前一瞬全部定住
                    e.field_6037 = true;
                }
                if (age == BANG - 2) {
                    Fx.sound(level, core, ModSounds.SHING, 3.0F, 2.0F);
                }
            }
            if (age == BANG) {
                Fx.sound(level, core, ModSounds.IMPACT, 10.0F, 0.5F);
                Fx.sound(level, caster, ModSounds.IMPACT, 6.0F, 0.5F);
                Fx.sound(level, core, class_3417.field_15152, 10.0F, 0.4F);
                Fx.sound(level, core, class_3417.field_14865, 8.0F, 0.5F);
                Fx.sound(level, core, class_3417.field_14931, 5.0F, 0.6F);
                Fx.sound(level, core, class_3417.field_14981, 4.0F, 0.8F);
                // 星核炸开：恒星白 + 星云粉蓝紫
                Fx.radialBurst(level, Fx.sparkle(STAR, NEBULA_PINK, 2.6F), core, 160, 1.6, level.method_8409());
                Fx.radialBurst(level, Fx.glow(NEBULA_BLUE, NEBULA_VIOLET, 2.4F), core, 120, 1.2, level.method_8409());
                Fx.burst(level, class_2398.field_11221, core, 6, 4.0, 0.0);
                // 碎片四散
                Debris.burst(level, core, SHARDS, 60, 1.6, NEBULA_VIOLET);
                // 地面炸出陨坑，并长出一座纪念碑
                Terrain.crater(level, origin, 13.0, Terrain.COSMIC, 0.0);
                Structures.grow(level, Structures.monolith(level, origin, 14, level.method_8409()), 12);
                ModNetworking.screenFx(level, core, 120.0, 4.5F, 40, 0xE0FFFFFF, 14);
            }

            // ---- Phase 3：余波——冲击波向外扩散 ----
            if (age >= BANG && age <= BANG + EXPAND) {
                // The literal 40 matches EXPAND, so progress runs from 0 at age 88 to 1 at age
                // 128, and r is BLAST scaled by Fx.easeOutCubic of that progress.
                double r = BLAST * Fx.easeOutCubic((age - BANG) / 40.0);
                for (class_1309 e : level.method_8390(class_1309.class,
                        new class_238(core, core).method_1014(r + 1),
                        e -> e != player && e.method_5805() && !hit.contains(e.method_5628()))) {
                    double d = e.method_73189().method_1022(core);
                    // An entity counts only inside the band from the previous tick's radius minus
                    // 2 to the current radius plus 1. An entity that enters ground the ring has
                    // already passed is never struck; together with the hit set, this means each
                    // entity is damaged at most once.
                    if (d > r + 1 || d < lastRadius[0] - 2) {
                        continue;
                    }
                    hit.add(e.method_5628());
                    e.field_6008 = 0; // 清除无敌时间，保证冲击波必定造成伤害
                    // The damage has a floor of 30. For example, d = 0 gives 90, d = 21 gives 45,
                    // and anything at 28 or beyond gives 30, including past BLAST, where the
                    // formula alone would go negative.
                    e.method_64397(level, level.method_48963().method_48815(player, player),
                            (float) Math.max(30, 90 * (1 - d / BLAST)));
                    class_243 dir = e.method_73189().method_1020(core);
                    // An entity sitting on the core has no outward direction, so it is thrown
                    // straight up.
                    dir = dir.method_1027() < 0.01 ? new class_243(0, 1, 0) : dir.method_1029();
                    e.method_18799(dir.method_1021(2.6).method_1031(0, 1.0, 0));
                    e.field_6037 = true;
                }
                lastRadius[0] = r;
            }
            // Turns true from age 128, the last shockwave tick.
            return age >= BANG + EXPAND;
        });
        return true;
    }

    public void method_7888(class_1799 stack, class_3218 level, class_1297 entity, @Nullable class_1304 slot) {
        // Acts only for a class_1657 in slot field_6173 and only on even game ticks. That halves
        // the particle rate and keeps it in step with the angle below.
        if (slot != class_1304.field_6173 || !(entity instanceof class_1657 p) || level.method_75260() % 2L != 0L) {
            return;
        }
        // 主手持有时：两道星云粒子绕身旋转
        double a = level.method_75260() * 0.09;
        class_243 c = p.method_73189().method_1031(0, 0.9, 0);
        for (int arm = 0; arm < 2; arm++) {
            double b = a + arm * Math.PI;
            Fx.point(level, Fx.sparkle(arm == 0 ? NEBULA_PINK : NEBULA_BLUE, STAR, 0.6F),
                    Fx.polar(c.method_1031(0, Math.sin(b) * 0.2, 0), 1.1, b));
        }
    }

    @Override
    public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        super.method_7873(stack, target, attacker);
        if (target.method_73183() instanceof class_3218 sl) {
            // The burst is centred at 0.6 times target.method_17682() above the target's position.
            class_243 pos = target.method_73189().method_1031(0, target.method_17682() * 0.6, 0);
            Fx.radialBurst(sl, Fx.sparkle(STAR, NEBULA_VIOLET, 1.2F), pos, 16, 0.4, sl.method_8409());
            Fx.sound(sl, pos, class_3417.field_43154, 1.0F, 1.6F);
        }
    }
}
