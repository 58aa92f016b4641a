/*
 * Lifts a disc of terrain as a floating island in four timed phases, driven by a FxScheduler
 * callback. Activation picks an aim point, or a grounded point 9.5 blocks ahead when the aim is
 * too close, then sends the visual, locks the zone and captures shared state: the island map, its
 * display copies, the rider list and the terrain-edit flag. At START, collect fills the map, each
 * block is copied into a display entity and cleared when editing is on, and nearby entities become
 * riders. The displays are moved LIFT upward, the riders are pushed up each tick, and at SETTLE
 * the blocks are rebuilt 18 higher, the displays removed, and the riders hurt and flung outward.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_5819;
import net.minecraft.class_8113;

import org.joml.Quaternionf;
import org.jspecify.annotations.Nullable;

/**
 * 引力甲套 — 捏起一座岛屿，把它抬到空中。
 *
 * <ol>
 *   <li><b>蓄力</b>：地面上浮起引力粒子。</li>
 *   <li><b>捏起</b>：收集圆形范围内的方块，用方块展示实体摹本代替；地貌开关开启时原方块被清空。
 *       范围内的生物成为乘客，一同被托起。</li>
 *   <li><b>升空</b>：摹本由客户端插值升高 {@link #LIFT} 格。</li>
 *   <li><b>归真</b>：地貌开关开启时在高处放回真实方块，底面随机点缀；随后乘客受到伤害并被向外抛出。</li>
 * </ol>
 */
public class GravityGauntlet extends AbilityWeapon {

    public static final int VIOLET = 0x8A6BFF;  // 重力紫
    public static final int BLUE = 0x5AB8FF;    // 星辉蓝
    public static final int WHITE = 0xFFFFFF;

    public static final class_2960 VISUAL = VelneNix.id("gravity_island");

    /**
     * Sets both the disc radius used by collect and the horizontal reach for picking riders.
     */
    public static final double RADIUS = 5.5;
    public static final double LIFT = 18.0;
    public static final int START = 16;   // 收集岛屿的时刻
    public static final int RISE = 40;    // 升空时长
    /**
     * Falls exactly RISE ticks after START, so the rebuild comes when the lift interpolation has
     * finished.
     */
    public static final int SETTLE = 56;  // 放回方块并抛出乘客
    public static final int END = 90;

    /**
     * The cap is checked only in the innermost loop. Once 900 blocks are stored, the remaining
     * columns are still visited but add nothing.
     */
    private static final int MAX_BLOCKS = 900; // 收集方块上限，限制展示实体数量

    public GravityGauntlet(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public int cooldownTicks() {
        return 600;
    }

    @Override
    protected boolean activate(class_3218 level, class_3222 player, class_1799 stack, class_1268 hand) {
        final class_243 caster = player.method_73189();
        // 瞄准点离得太近时，改取视线水平方向 9.5 格处的地面
        class_243 target = aimPoint(level, player, 30.0);
        // When the aim lands within 7.5 blocks, the lifted disc (radius 5.5) would reach the
        // caster. The fallback point is 9.5 blocks ahead, and searching from 2 blocks up lets
        // Fx.ground settle it onto the terrain.
        if (target.method_1022(caster) < 7.5) {
            class_243 look = player.method_5828(1.0F).method_18805(1, 0, 1);
            class_243 f = look.method_1027() < 1.0E-4 ? new class_243(0, 0, 1) : look.method_1029();
            target = Fx.ground(level, caster.method_1019(f.method_1021(9.5)).method_1031(0, 2.0, 0));
        }
        final class_243 center = target;
        ModNetworking.sendVisual(level, center, 200.0, new AbilityFxPayload(
                VISUAL, List.of(caster, center), player.method_5628()));
        // The lock radius comes to 11.5 and it lasts 90 ticks, past the callback's end at age 56.
        CinematicLock.lockZone(level, player, center, RADIUS + 6.0, END);
        Fx.sound(level, caster, ModSounds.CHARGE, 3.0F, 0.6F);
        Fx.sound(level, center, ModSounds.CHARGE, 3.0F, 0.6F);

        final Map<class_2338, class_2680> island = new HashMap<>();
        final List<class_8113.class_8115> displays = new ArrayList<>();
        final List<class_1309> riders = new ArrayList<>();
        final class_5819 random = level.method_8409();
        // Read once at activation, so both the clearing at START and the rebuild at SETTLE follow
        // the same setting even if it changes midway.
        final boolean real = Terrain.enabled(level);

        FxScheduler.play(age -> {
            // ---- Phase 1：蓄力，地面浮起引力粒子 ----
            if (age < START) {
                // Covers ages 0 to 15, placing one grounded particle every second tick at a random
                // point inside the disc.
                if (age % 2 == 0) {
                    class_243 p = Fx.polar(center, random.method_43058() * RADIUS,
                            random.method_43058() * (float) (Math.PI * 2));
                    Fx.velocity(level, Fx.glow(VIOLET, BLUE, 1.0F),
                            Fx.ground(level, p.method_1031(0, 2.0, 0)), new class_243(0, 0.3, 0));
                }
                if (age % 4 == 0) {
                    ModNetworking.screenFx(level, center, 30.0, 0.4F, 5, 0, 0);
                }
                return false;
            }

            // ---- Phase 2：捏起——收集岛屿，换成展示实体 ----
            if (age == START) {
                Fx.sound(level, center, ModSounds.RUMBLE, 5.0F, 0.8F);
                Fx.sound(level, center, class_3417.field_15152, 3.0F, 0.5F);
                collect(level, center, island, random);
                // A copy of the entries is iterated because failed spawns remove keys from island
                // inside this loop.
                for (var entry : List.copyOf(island.entrySet())) {
                    // 在原位置用方块展示实体摹本代替原方块
                    class_8113.class_8115 d = Debris.spawn(level, entry.getValue(),
                            class_243.method_24953(entry.getKey()), 1.0F, -1, 13);
                    // A null display means it was not spawned. That block is then neither lifted
                    // nor removed: it leaves the island, so it is not placed up high either.
                    if (d == null) {
                        island.remove(entry.getKey());
                        continue;
                    }
                    d.method_52526(RISE); // 升空由客户端插值
                    displays.add(d);
                    if (real) {
                        level.method_8652(entry.getKey(), class_2246.field_10124.method_9564(), 2);
                    }
                }
                // Riders are fixed at this single tick from a box 6.5 wide horizontally and 6.0
                // vertically around the centre. Entities that arrive later are not lifted or
                // thrown.
                for (class_1309 e : level.method_8390(class_1309.class,
                        new class_238(center, center).method_1009(RADIUS + 1.0, RADIUS + 0.5, RADIUS + 1.0),
                        e -> e != player && e.method_5805())) {
                    riders.add(e);
                }
                Fx.burst(level, class_2398.field_11204, center, 60, 3.3, 0.15);
                return false;
            }

            if (age == START + 1) {
                // The move is issued one tick after the displays spawn, to a target LIFT above
                // where they spawned.
                for (class_8113.class_8115 d : displays) {
                    Debris.move(d, d.method_73189().method_1031(0, LIFT, 0), new Quaternionf(), 1.0F);
                }
            }

            // ---- Phase 3：升空——岛屿缓缓升起，乘客随之上浮 ----
            if (age < SETTLE) {
                for (class_1309 e : riders) {
                    if (!e.method_5805()) {
                        continue;
                    }
                    e.method_18799(e.method_18798()
                            .method_18805(0.3, 0, 0.3).method_1031(0, 0.54, 0));
                    e.field_6037 = true;
                    e.method_38785();
                }
                // This marks the current island height for the dust. For example, at age 36 it is
                // 18 × 20 / 40 = 9 above the centre, and it reaches 17.55 at age 55.
                double y = center.field_1351 + LIFT * (age - START) / RISE;
                for (int i = 0; i < 4; i++) {
                    class_243 p = Fx.polar(new class_243(center.field_1352, y - 2, center.field_1350),
                            random.method_43058() * RADIUS * 0.8, random.method_43058() * (float) (Math.PI * 2));
                    Fx.point(level, new class_2388(class_2398.field_11206, class_2246.field_10566.method_9564()), p);
                }
                // Plays at ages 26 and 46.
                if ((age - START) % 20 == 10) {
                    Fx.sound(level, center, ModSounds.RUMBLE, 4.0F, 1.1F);
                }
                return false;
            }

            // ---- Phase 4：在高处放回方块，抛出乘客 ----
            if (age == SETTLE) {
                Fx.sound(level, center.method_1031(0, LIFT, 0), class_3417.field_14833, 3.0F, 0.5F);
                Fx.sound(level, center.method_1031(0, LIFT, 0), ModSounds.IMPACT, 4.0F, 1.3F);
                if (real) {
                    for (var entry : island.entrySet()) {
                        // The literal 18 equals LIFT. Cells that Structures.free rejects are
                        // skipped, so the rebuilt island can end up with gaps.
                        class_2338 up = entry.getKey().method_10086(18);
                        if (Structures.free(level, up)) {
                            level.method_8652(up, entry.getValue(), 2);
                        }
                    }
                    // 悬空岛底面随机点缀
                    for (var entry : island.entrySet()) {
                        class_2338 up = entry.getKey().method_10086(18);
                        class_2338 below = up.method_10074();
                        if (!island.containsKey(entry.getKey().method_10074())
                                && level.method_8320(below).method_26215()
                                && random.method_43057() < 0.45F
                                && entry.getValue().method_26206(level, up, class_2350.field_11033)) {
                            level.method_8652(below, class_2246.field_28686.method_9564(), 2);
                        }
                    }
                }
                // Displays are removed only after the real blocks go in, so the island stays
                // visible throughout.
                for (class_8113.class_8115 d : displays) {
                    d.method_31472();
                }
                for (class_1309 e : riders) {
                    if (!e.method_5805()) {
                        continue;
                    }
                    // The throw is horizontal and away from the centre, with (1,0,0) used for a
                    // rider directly above it. Resetting field_6008 first lets the 8 damage land
                    // even when the rider was hit just before.
                    class_243 away = e.method_73189().method_1020(center).method_18805(1, 0, 1);
                    away = away.method_1027() < 0.01 ? new class_243(1, 0, 0) : away.method_1029();
                    e.field_6008 = 0;
                    e.method_64397(level, level.method_48963().method_48815(player, player), 8.0F);
                    e.method_18799(away.method_1021(1.5).method_1031(0, 0.7, 0));
                    e.field_6037 = true;
                }
                ModNetworking.screenFx(level, center, 50.0, 2.2F, 16, 0, 0);
                // When terrain editing is off, nothing is rebuilt, so a particle burst at lift
                // height marks where the island vanishes.
                if (!real) {
                    Fx.burst(level, class_2398.field_11204, center.method_1031(0, LIFT, 0), 80, RADIUS, 0.1);
                }
                return true;
            }
            return false;
        });
        return true;
    }

    /** 收集圆形范围内可编辑的非空气方块，边缘带随机抖动。 */
    private static void collect(class_3218 level, class_243 center, Map<class_2338, class_2680> out,
                                class_5819 random) {
        // With RADIUS 5.5, r is 6, so a 13 × 13 grid of columns is scanned.
        int r = (int) Math.ceil(RADIUS);
        int cx = class_3532.method_15357(center.field_1352);
        int cz = class_3532.method_15357(center.field_1350);
        class_2338.class_2339 cur = new class_2338.class_2339();
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                // The jitter, which is below 0.7, is added only outward, so it roughens the edge.
                // Columns whose true distance is above 4.8 may be dropped, while the centre is
                // always kept.
                double dist = Math.sqrt(dx * dx + dz * dz) + random.method_43058() * 0.7;
                if (dist > RADIUS) {
                    continue;
                }
                int top = Terrain.surface(level, cx + dx, cz + dz);
                // 岛屿有厚度：中心深，边缘薄
                int bottom = top - 1 - (int) Math.round((RADIUS - dist) * 1.15);
                // The scan reaches 12 blocks above the surface, so trees or buildings standing on
                // the disc are lifted too.
                for (int y = bottom; y <= top + 12 && out.size() < MAX_BLOCKS; y++) {
                    cur.method_10103(cx + dx, y, cz + dz);
                    class_2680 s = level.method_8320(cur);
                    // Empty cells and any cell Terrain.editable refuses are left out, so they are
                    // neither cleared nor copied.
                    if (s.method_26215() || !Terrain.editable(level, cur)) {
                        continue;
                    }
                    out.put(cur.method_10062(), s);
                }
            }
        }
    }

    public void method_7888(class_1799 stack, class_3218 level, class_1297 entity, @Nullable class_1304 slot) {
        // Acts only for a class_1657 in slot field_6173, on every third tick, and not while
        // p.method_7357().method_7904(stack) holds.
        if (slot != class_1304.field_6173 || !(entity instanceof class_1657 p) || level.method_75260() % 3L != 0L
                || p.method_7357().method_7904(stack)) {
            return;
        }
        double a = level.method_75260() * 0.12;
        // The particle orbits at radius 1.0, while its height bobs between 0.3 and 0.9 above the
        // feet at half the orbit rate.
        class_243 c = p.method_73189().method_1031(0, 0.6 + Math.sin(a * 0.5) * 0.3, 0);
        Fx.point(level, Fx.glow(VIOLET, BLUE, 0.6F), Fx.polar(c, 1.0, a));
    }

    @Override
    public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        super.method_7873(stack, target, attacker);
        if (target.method_73183() instanceof class_3218 sl) {
            // 被“捏”的手感：敌人被轻托起一下
            target.method_18799(target.method_18798().method_1031(0, 0.6, 0));
            target.field_6037 = true;
            Fx.radialBurst(sl, Fx.glow(VIOLET, BLUE, 0.9F),
                    target.method_73189().method_1031(0, 1.0, 0), 10, 0.3, sl.method_8409());
            Fx.sound(sl, target.method_73189(), class_3417.field_14895, 1.0F, 0.8F);
        }
    }
}
