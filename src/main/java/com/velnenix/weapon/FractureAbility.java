package com.velnenix.weapon;

import com.velnenix.fx.Debris;
import com.velnenix.fx.Fx;
import com.velnenix.fx.FxScheduler;
import com.velnenix.fx.Terrain;
import com.velnenix.network.ModNetworking;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

/**
 * FRACTURE — một cú đấm đập xuống đất; một đường nứt bùng vỡ lan theo hướng dir,
 * kết thúc bằng một vụ nổ ở cuối đường nứt.
 */
public class FractureAbility implements FxScheduler.Animation {

    /**
     * A new segment breaks each tick from 1 to LENGTH, so 18 segments; tick then goes quiet until
     * FINAL, and the finale aims at origin + dir*19, one past the last segment at origin +
     * dir*(18+1).
     */
    public static final int LENGTH = 18;             // ticks để vỡ lan hết
    /** Tick 22 (1.1s): finale. */
    public static final int FINAL = 22;
    /** Tổng thời lượng (tick). */
    private static final int END = 48;

    private final class_3218 level;
    private final class_3222 caster;
    private final class_243 origin, dir;
    private final Set<Integer> hit = new HashSet<>();

    public FractureAbility(class_3218 level, class_3222 caster, class_243 origin, class_243 dir) {
        this.level = level;
        this.caster = caster;
        this.origin = origin;
        this.dir = dir;
    }

    /**
     * Ticks 0, 1..LENGTH and FINAL are disjoint branches, so each stage runs once; the animation
     * ends at END, well after the finale, leaving time for lingering effects.
     */
    @Override public boolean tick(int age) {
        if (age == 0) {
            slam();
        } else if (age <= LENGTH) {
            erupt(age);
        } else if (age == FINAL) {
            finale();
        }
        return age >= END;
    }

    /** Cú đấm — tiếng va đập, mảnh vỡ bắn ra. */
    private void slam() {
        Fx.sound(level, origin, class_3417.field_14833, 2.5f, 0.5f);
        Fx.sound(level, origin, class_3417.field_15152, 3.0f, 0.7f);
        Fx.sound(level, origin, class_3417.field_14742, 2.0f, 0.5f);
        Fx.burst(level, new class_2388(class_2398.field_11217, groundState(origin)),
                origin, 80, 2.0, 0.5);                                       // mảnh vỡ bắn ra
        Fx.ring(level, class_2398.field_11204, origin.method_1031(0, 0.2, 0), 2.5, 24, 0);
        Fx.radialBurst(level, Fx.glow(0xFF8A2A, 0xFF3D12, 1.6f), origin.method_1031(0, 0.5, 0), 50, 0.6, level.method_8409());
        Debris.explode(level, origin, 16, 2.4, 3.5, 1.1, 0xFF8A2A);
        // An entity standing almost exactly on the origin has no usable horizontal direction, so
        // it is pushed along dir instead of being normalised from a near-zero vector.
        for (class_1309 e : around(origin, 4.5)) {
            class_243 away = e.method_73189().method_1020(origin).method_18805(1, 0, 1);
            away = away.method_1027() < 0.01 ? dir : away.method_1029();
            damage(e, 8f, away.method_1021(1.0).method_1031(0, 0.6, 0));
        }
        caster.method_38785();
        // Hiệu ứng màn hình khi đập xuống đất
        ModNetworking.screenFx(level, origin, 40, 2.6f, 18, 0x70FF9A40, 6);
    }

    /** Vỡ — đường nứt lan thêm một bloc theo hướng dir mỗi tick. */
    private void erupt(int i) {
        // Segment i lands at distance i+1 from the origin, keeping the first crack one block ahead
        // of the slam point; the 1.5 lift lets Fx.ground search downward from above the surface.
        class_243 p = Fx.ground(level, origin.method_1019(dir.method_1021(i + 1)).method_1031(0, 1.5, 0));     // dịch +1
        Debris.explode(level, p, 2, 1.3, 0.9, 0xFF8A2A);
        // Đào rãnh dọc đường nứt, 4 đoạn đầu nhỏ hơn
        Terrain.trench(level, p, dir, i < 4 ? 0 : 1, i < 4 ? 1 : 2);
        Fx.burst(level, new class_2388(class_2398.field_11217, groundState(p)), p,
                25, 0.6, 0.4);                                               // đất vỡ
        Fx.burst(level, class_2398.field_11239, p, 3, 0.3, 0.2);
        Fx.burst(level, class_2398.field_11240, p.method_1031(0, 0.5, 0), 10, 0.4, 0.08);
        for (int k = 0; k < 6; k++) {
            Fx.velocity(level, Fx.glow(0xFFC24A, 0xFF3D12, 1.3f),
                    p.method_1031(level.method_8409().method_43059() * 0.4, 0.2, level.method_8409().method_43059() * 0.4),
                    new class_243(0, 0.25 + level.method_8409().method_43058() * 0.35, 0));   // bay lên
        }
        // Entities near several consecutive segments are hit on each tick they are in range;
        // repeats are weakened in damage(), not skipped.
        for (class_1309 e : around(p, 2.2)) {
            damage(e, 13f, dir.method_1021(0.3).method_1031(0, 1.05, 0));
        }
        // Sounds play on even segments only, with pitch rising 0.02 per segment, e.g. 0.94 at i=2
        // and 1.26 at i=18.
        if (i % 2 == 0) {
            Fx.sound(level, p, class_3417.field_15152, 1.0f, 0.9f + i * 0.02f);
            Fx.sound(level, p, class_3417.field_28973, 1.5f, 0.6f);
        }
        // hiệu ứng màn hình nhỏ khi nứt theo
        if (i % 3 == 0) ModNetworking.screenFx(level, p, 24, 0.6f, 5, 0, 0);
    }

    /** Chặng cuối — nổ ở cuối đường nứt. */
    private void finale() {
        // Distance 19 equals LENGTH+1, the spot right after the final erupt segment; changing
        // LENGTH without this leaves the blast detached from the crack.
        class_243 p = Fx.ground(level, origin.method_1019(dir.method_1021(19)).method_1031(0, 1.5, 0));             // cuối đường nứt (dịch +1)
        Fx.sound(level, p, class_3417.field_15152, 3.0f, 0.6f);
        Fx.sound(level, p, class_3417.field_14970, 2.0f, 0.5f);
        Fx.sound(level, p, class_3417.field_14576, 2.0f, 0.6f);
        Debris.explode(level, p, 22, 3.5, 1.4, 0xFF8A2A);
        Terrain.crater(level, p, 3.5, Terrain.LAVA_ROCK, 0);
        Fx.radialBurst(level, Fx.sparkle(0xFFC24A, 0xFF3D12, 2.0f), p.method_1031(0, 0.5, 0), 70, 0.8, level.method_8409());
        Fx.burst(level, class_2398.field_11239, p, 20, 1.0, 0.3);
        for (class_1309 e : around(p, 4.5)) {
            class_243 away = e.method_73189().method_1020(p).method_18805(1, 0, 1);
            away = away.method_1027() < 0.01 ? dir : away.method_1029();
            damage(e, 12f, away.method_1021(0.9).method_1031(0, 0.9, 0));
        }
        // Chớp cháy cuối — 14 tick
        ModNetworking.screenFx(level, p, 36, 2.0f, 14, 0x60FF8A30, 5);
    }

    private void damage(class_1309 e, float amount, class_243 launch) {
        // Clearing the hurt-cooldown lets consecutive erupt ticks land; otherwise the
        // invulnerability window after the slam would swallow the first crack hits.
        e.field_6008 = 0;        // nhiều đòn trong vòng tick — xuyên invul
        // The first hit on an entity for this cast deals full damage; every later hit deals 40%,
        // e.g. 13 becomes 5.2. hit lives as long as this animation instance.
        e.method_64397(level, level.method_48963().method_48802(caster),
                hit.add(e.method_5628()) ? amount : amount * 0.4f);    // đã đánh rồi thì yếu hơn
        e.method_18799(launch);
        e.field_6037 = true;
        e.method_37222(new class_1293(class_1294.field_5909, 40, 1), caster);
    }

    /**
     * Tìm người dính đòn — so khoảng cách phẳng (XZ) trong bán kính, cho phép lệch ±3 bloc theo Y.
     */
    private Iterable<class_1309> around(class_243 p, double radius) {
        // The query box is radius wide horizontally and ±3 vertically, then trimmed to a
        // horizontal circle, so a tall or jumping target is still caught while corners of the box
        // are excluded.
        return level.method_8390(class_1309.class, new class_238(p, p).method_1009(radius, 3.0, radius),
                e -> e != caster && e.method_5805() && !e.method_7325()
                        && Math.hypot(e.method_23317() - p.field_1352, e.method_23321() - p.field_1350) <= radius);
    }

    /**
     * Reads the block one below the given point so debris particles use the ground material rather
     * than the air at the point.
     */
    private class_2680 groundState(class_243 p) {
        return level.method_8320(class_2338.method_49638(p).method_10074());
    }
}
