/*
 * Runs as a scheduled animation driven by tick(age). On age 0 it plays the cast sounds and gives
 * the caster two effects lasting RELEASE ticks. On each later tick below RELEASE it widens a
 * capture sphere, snapshots newly caught entities into the frozen map and pins every stored entity
 * back to its snapshot. At age RELEASE, release() damages and pushes living entities, gives
 * projectiles their stored velocity back, and the animation ends. The frozen map is the only state
 * shared by capture, hold and release. init() must be registered once so mobs tagged at capture
 * are restored if they load again.
 */
package com.velnenix.weapon;

import com.velnenix.fx.Fx;
import com.velnenix.fx.FxScheduler;
import com.velnenix.network.ModNetworking;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_2246;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

/**
 * The time stop ability: a dome spreading out from the center over WAVE
 * ticks freezes every non-player living entity and projectile it reaches.
 * Frozen mobs lose their AI and everything frozen is held exactly in place
 * until RELEASE. Time then resumes in a violent flash that hurts living
 * entities again for the damage they took while frozen and hurls them
 * outward, while frozen projectiles continue at their stored speed.
 */
public class TimeStopAbility implements FxScheduler.Animation {
    /**
     * WAVE is the age at which the capture radius reaches RADIUS. RELEASE is the age at which
     * release fires, and it is also the length of both caster effects.
     */
    public static final int WAVE = 10;
    public static final int RELEASE = 90;
    /**
     * Horizontal reach in blocks. Capture pads the search box by a fixed 8 blocks vertically and
     * then filters by true 3D distance.
     */
    public static final double RADIUS = 16;

    /**
     * Added only to mobs whose method_5977 flag this class set, so they can be restored on load or
     * on release.
     */
    private static final String FROZEN_TAG = "velnenix_frozen";

    private final class_3218 level;
    private final class_3222 caster;
    private final class_243 center;
    /**
     * Snapshot taken at capture time. hold re-applies the position and both angles each tick, and
     * release reads the health and velocity.
     */
    private record Frozen(class_243 pos, float yRot, float xRot,
            float health, class_243 velocity) {}
    /**
     * Keys are entity instances. capture adds each entity at most once and nothing removes
     * entries, so an entity that has died stays in the map and is skipped by the method_5805()
     * checks.
     */
    private final Map<class_1297, Frozen> frozen = new HashMap<>();

    public TimeStopAbility(class_3218 level, class_3222 caster, class_243 center) {
        this.level = level;
        this.caster = caster;
        this.center = center;
    }

    /** Mobs saved while frozen get their AI back when they are loaded again. */
    public static void init() {
        // Only tagged class_1308 entities are touched. Removing the tag after clearing the flag
        // makes the restore happen once per entity.
        ServerEntityEvents.ENTITY_LOAD.register((entity, lvl) -> {
            if (entity.method_5752().contains(FROZEN_TAG)
                    && entity instanceof class_1308 mob) {
                mob.method_5977(false);
                mob.method_5738(FROZEN_TAG);
            }
        });
    }

    @Override
    public boolean tick(int age) {
        // One-time cast on the first tick. Because the effects last RELEASE ticks, they run out at
        // about the same time the release fires.
        if (age == 0) {
            // The signature cast.
            Fx.sound(level, center, class_3417.field_17265, 3f, 0.5f);
            Fx.sound(level, center, class_3417.field_14703, 2f, 0.6f);
            Fx.sound(level, center, class_3417.field_19167, 2f, 0.8f);
            caster.method_6092(new class_1293(class_1294.field_5904, RELEASE, 1));
            caster.method_6092(new class_1293(class_1294.field_5910, RELEASE, 0));
        }
        if (age < RELEASE) {
            // The radius grows linearly until WAVE and then holds. For example, age 5 gives 16 ×
            // 0.5 = 8 blocks, and age 12 gives min(1, 1.2) × 16 = 16.
            double r = RADIUS * Math.min(1, age / (double) WAVE);
            // The dome ring is drawn only while it grows. Its particle count scales with the
            // radius: r = 8 gives 16 + 48 = 64.
            if (age <= WAVE) {
                // the expanding time dome
                Fx.ring(level, Fx.glow(0xFFC857, 0x6FFFE0, 1.3f),
                        center.method_1031(0, 0.2, 0),
                        r, (int) (16 + r * 6), age * 0.1);
            }
            // Capture keeps running at full radius after WAVE, so entities that wander into the
            // sphere later are frozen too.
            capture(r);
            // hold runs after capture so an entity caught this tick is pinned on the same tick.
            hold(age);
            if (age % 10 == 0) {
                // Alternates pitch every 10 ticks: ages 0, 20, 40… use 0.9, and ages 10, 30, 50…
                // use 0.6.
                float pitch = age / 10 % 2 == 0 ? 0.9f : 0.6f;
                Fx.sound(level, center, class_3417.field_14962, 2f, pitch);
            }
        } else if (age == RELEASE) {
            // Fires exactly once, when age equals RELEASE. Returning true stops the scheduler from
            // calling tick again.
            release();
            return true;
        }
        return false;
    }

    private void capture(double r) {
        // The box is a degenerate box at the center, padded by r horizontally and by 8 vertically.
        // The predicate then trims the result to a sphere of radius r.
        class_238 box = new class_238(center, center).method_1009(r, 8, r);
        // Excludes the caster, every class_1657, and entities already in the map. It accepts only
        // class_1309 or class_1676 instances that are within r of the center.
        for (class_1297 e : level.method_8333(null, box,
                e -> e != caster && e.method_5805() && !frozen.containsKey(e)
                        && !(e instanceof class_1657)
                        && (e instanceof class_1309 || e instanceof class_1676)
                        && e.method_73189().method_1022(center) <= r)) {
            // Entities that are not class_1309 store 0 health. That value is never read, because
            // release sends them down the velocity branch.
            float hp = e instanceof class_1309 le ? le.method_6032() : 0f;
            frozen.put(e, new Frozen(e.method_73189(), e.method_36454(), e.method_36455(),
                    hp, e.method_18798()));
            // The flag and tag are set only when method_5987() was false. A mob that already had
            // the flag is left unmarked, so release and init never clear it.
            if (e instanceof class_1308 mob && !mob.method_5987()) {
                mob.method_5977(true);
                mob.method_5780(FROZEN_TAG);
            }
            Fx.ring(level, Fx.sparkle(0xFFC857, 0x6FFFE0, 1f),
                    e.method_73189().method_1031(0, e.method_17682() * 0.5, 0), 0.8, 10, 0);
        }
    }

    /** Holds frozen entities exactly in place. */
    private void hold(int age) {
        // Runs every tick for the whole map. Dead entries return early but stay stored.
        frozen.forEach((e, f) -> {
            if (!e.method_5805()) return;
            e.method_33574(f.pos());
            e.method_36456(f.yRot());
            e.method_36457(f.xRot());
            // Velocity is zeroed every tick so no motion builds up between re-pins.
            e.method_18799(class_243.field_1353);
            e.field_6037 = true;
            if (e instanceof class_1309 le) {
                le.field_6008 = 0; // reset the hit cooldown
            }
            // Every 4th tick only, drawn at mid-height of the stored position.
            if (age % 4 == 0) {
                // each frozen entity shimmers locally — cheap, unmistakably "frozen"
                class_243 p = f.pos().method_1031(0, e.method_17682() * 0.5, 0);
                Fx.ring(level, Fx.glow(0xFFC857, 0xC07A2C, 0.5f), p, 0.75, 8, 0);
            }
        });
    }

    private void release() {
        // Order matters: sounds and the central flash first, then each frozen entity is handled,
        // then one screen effect is sent.
        Fx.sound(level, center, class_3417.field_15081, 3f, 0.5f);
        Fx.sound(level, center, class_3417.field_15081, 3f, 0.8f);
        Fx.sound(level, center, class_3417.field_17265, 3f, 1.2f);
        Fx.sound(level, center, class_3417.field_26942, 3f, 0.6f);
        // the violent release flash
        Fx.radialBurst(level, Fx.sparkle(0xFFC857, 0xFFFFFF, 2f),
                center.method_1031(0, 1, 0), 60, 0.9, level.method_8409());

        frozen.forEach((e, f) -> {
            // Runs before the alive check, so dead tagged mobs are also untagged and have the flag
            // cleared. Untagged mobs keep whatever flag they had.
            if (e.method_5738(FROZEN_TAG) && e instanceof class_1308 mob) {
                mob.method_5977(false);
            }
            if (!e.method_5805()) return;
            class_243 chest = e.method_73189().method_1031(0, e.method_17682() * 0.5, 0);
            if (e instanceof class_1309 le) {
                // damage taken while frozen erupts again at once
                float banked = Math.max(0f, f.health() - le.method_6032());
                // Cleared right before the hit, as hold does every tick, so the release damage is
                // not swallowed.
                le.field_6008 = 0;
                le.method_64397(level, level.method_48963().method_48815(caster, caster), 6f + banked);
                // Horizontal offset from the center with y dropped.
                class_243 away = e.method_73189().method_1020(center).method_18805(1, 0, 1);
                // Under 0.1 blocks horizontally (squared length below 0.01), the push is only the
                // 0.4 upward lift. Otherwise it is normalized. For example, an offset of (3, 0, 4)
                // gives (0.6, 0, 0.8), then (0.42, 0.4, 0.56) after scaling and lift.
                away = away.method_1027() < 1.0E-2 ? class_243.field_1353 : away.method_1029();
                le.method_18799(away.method_1021(0.7).method_1031(0, 0.4, 0));
                le.field_6037 = true;
                Fx.burst(level, new class_2388(class_2398.field_11217,
                        class_2246.field_10033.method_9564()), chest, 30, 0.4, 0.3);
                Fx.radialBurst(level, Fx.sparkle(0x6FFFE0, 0xFFC857, 1.2f),
                        chest, 14, 0.4, level.method_8409());
            } else {
                // projectiles resume at the speed they carry
                e.method_18799(f.velocity());
                e.field_6037 = true;
            }
        });
        ModNetworking.screenFx(level, center, 40, 2.2f, 16, 0xA0FFF0D0, 8);
    }
}
