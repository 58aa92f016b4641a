/*
 * Summons a flying dragon effect. activate builds a DragonPath from the caster to an aimed point,
 * sends only the two endpoints to clients, locks a zone around the target, and schedules a server
 * animation that walks the same path tick by tick. While the head is still moving, it sheds
 * particles, hits nearby living entities at most once per 10 ticks each, and plays a sound at each
 * path point. At DIVE_HIT the impact effects play at the target. Melee hits add a small burst of
 * their own.
 */
package com.velnenix.weapon;

import com.velnenix.VelneNix;
import com.velnenix.fx.CinematicLock;
import com.velnenix.fx.Debris;
import com.velnenix.fx.Fx;
import com.velnenix.fx.FxScheduler;
import com.velnenix.network.AbilityFxPayload;
import com.velnenix.network.ModNetworking;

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
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

import org.jspecify.annotations.Nullable;

/**
 * Spirit Dragon: an ethereal dragon summoned from the scepter. It loops around
 * the caster, climbs, dives onto the target and ends with an impact there.
 *
 * <p>The whole body rides one path (see {@link DragonPath}), sent to nearby
 * clients once.</p>
 */
public class DragonScepter extends AbilityWeapon {
    /**
     * Colours fed to Fx.sparkle, Fx.glow and Debris.explode.
     */
    public static final int SPIRIT = 0x5CF2FF;
    public static final int ASTRAL = 0x8A5CFF;
    public static final int EYE = 0xFFD24A;
    public static final int WHITE = 0xFFFFFF;
    public static final class_2960 VISUAL = VelneNix.id("spirit_dragon");

    /** Radius of the zone locked around the target. */
    public static final double ZONE = 12.0;

    public DragonScepter(class_1792.class_1793 properties) { super(properties); }

    @Override public int cooldownTicks() { return 400; }

    @Override
    protected boolean activate(class_3218 level, class_3222 player, class_1799 stack, class_1268 hand) {
        class_243 origin = player.method_73189();
        // Wherever the player looks, within reach.
        class_243 target = aimPoint(level, player, 40.0);

        // The payload carries only the origin and target. The server walks its own DragonPath
        // built from those same two points.
        DragonPath path = new DragonPath(origin, target);

        Fx.sound(level, origin, class_3417.field_14671, 2.0F, 1.3F);
        Fx.sound(level, origin, class_3417.field_14703, 2.0F, 0.8F);

        // The whole body rides one message.
        ModNetworking.sendVisual(level, origin, 200.0, new AbilityFxPayload(VISUAL, List.of(origin, target), player.method_5628()));
        // Lock the zone around the target for most of the flight.
        CinematicLock.lockZone(level, player, target, ZONE, path.duration() - 20);

        // Age of the last hit for each entity, keyed by its method_5628 value and shared across
        // all ticks of this one cast.
        final Map<Integer, Integer> lastHit = new HashMap<>();
        // With 15 points, the duration is (int)(14 × 9 + 23) + 4 = 153 ticks. The head finishes at
        // age 126, and the zone lock lasts 133.
        final int duration = path.duration();
        FxScheduler.play(age -> {
            if (age >= duration) return true;
            // From age 126 this branch is skipped, and since DIVE_HIT has already passed, ticks do
            // nothing until the end.
            if (!path.headFinished(age)) {
                class_243 head = path.head(age);
                // The tangent is the head's own heading.
                class_243 motion = head.method_1020(path.head(age - 1));
                class_243 dir = motion.method_1027() < 1.0E-6 ? class_243.field_1353 : motion.method_1029();

                // Swirl: magic around its own head, trailing behind its motion.
                for (int i = 0; i < 4; i++) {
                    // Each tick, four particles are jittered around the head with Gaussian spread
                    // 0.6 and drift backward along the heading at 0.05, alternating sparkle and
                    // glow.
                    class_243 p = head.method_1031(level.method_8409().method_43059() * 0.6, level.method_8409().method_43059() * 0.6, level.method_8409().method_43059() * 0.6);
                    Fx.velocity(level, i % 2 == 0 ? Fx.sparkle(SPIRIT, ASTRAL, 1.4F) : Fx.glow(ASTRAL, SPIRIT, 1.2F), p, dir.method_1021(-0.05));
                }

                // Wide hitbox: anything near the head.
                class_238 box = new class_238(head, head).method_1014(2.8);
                for (class_1309 e : level.method_8390(class_1309.class, box,
                        t -> t != player && t.method_5805() && !t.method_7325())) {
                    // The 2.8-block box is only a coarse filter. An entity counts as touched when
                    // its mid-height point is within 3 blocks of the head.
                    if (e.method_73189().method_1031(0, e.method_17682() * 0.5, 0).method_1022(head) > 3.0) continue;
                    // The default of −100 lets the first contact always hit. After that the same
                    // entity is skipped until 10 ticks pass: one hit at 40 can hit again no
                    // earlier than 50.
                    int last = lastHit.getOrDefault(e.method_5628(), -100);
                    if (age - last < 10) continue;
                    lastHit.put(e.method_5628(), age);

                    e.field_6008 = 0;
                    // Each hit deals 9 damage from the caster, calls method_5639 with 3, and
                    // pushes along the heading at 1.2 plus 0.55 upward.
                    e.method_64397(level, level.method_48963().method_48815(player, player), 9.0F);
                    e.method_5639(3.0F);
                    e.method_18799(dir.method_1021(1.2).method_1031(0, 0.55, 0));
                    e.field_6037 = true;

                    Fx.radialBurst(level, Fx.sparkle(SPIRIT, WHITE, 1.3F),
                            e.method_73189().method_1031(0, 1.0, 0), 14, 0.4, level.method_8409());
                }

                // Comparing the int age with 9.0 is true on multiples of 9, the ticks at which the
                // head reaches each path point.
                if (age % DragonPath.TICKS_PER_POINT == 0) {
                    Fx.sound(level, head, class_3417.field_14550, 2.0F, 1.2F);
                }
                // Age 54 is path point 6, where the descent toward the target begins.
                if (age == 54) Fx.sound(level, head, class_3417.field_15238, 3.0F, 0.6F);
            }

            // The dive lands.
            if (age == DragonPath.DIVE_HIT) {
                // DIVE_HIT 63 = 7 × 9 is the tick the head reaches point 7, 1.2 blocks above the
                // target.
                Fx.sound(level, target, class_3417.field_15152, 3.0F, 0.8F);
                Fx.sound(level, target, class_3417.field_14671, 2.5F, 0.9F);
                // Crater debris.
                Debris.explode(level, target, 20, 1.5, 4.0, 1.2, SPIRIT);
                Fx.radialBurst(level, Fx.sparkle(SPIRIT, ASTRAL, 2.0F), target.method_1031(0, 1.0, 0), 60, 0.8, level.method_8409());
                Fx.burst(level, class_2398.field_11204, target, 20, 1.5, 0.2);
                ModNetworking.screenFx(level, target, 40.0, 2.4F, 16, 0x7090F8FF, 6);
            }
            return false;
        });
        return true;
    }

    public void method_7888(class_1799 stack, class_3218 level, class_1297 entity, @Nullable class_1304 slot) {
        if (slot != class_1304.field_6173 || !(entity instanceof class_1657 player)) return;
        // Runs only on even world ticks, and is skipped while method_7904 reports the stack on the
        // player's method_7357(). One glow circles the feet at radius 1.0 via Fx.polar; the angle
        // advances 0.24 rad per shown tick and bobs ±0.15 at three times that rate.
        if (player.method_7357().method_7904(stack) || level.method_75260() % 2L != 0L) return;
        double t = level.method_75260() * 0.12;
        class_243 feet = player.method_73189().method_1031(0, 0.2, 0);
        Fx.point(level, Fx.glow(SPIRIT, ASTRAL, 0.7F),
                Fx.polar(feet, 1.0, t).method_1031(0, Math.sin(t * 3.0) * 0.15, 0));
    }

    @Override
    public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        super.method_7873(stack, target, attacker);
        // Effects run only when the target's method_73183 is a class_3218. The burst sits at 60%
        // of the target's method_17682 height.
        if (!(target.method_73183() instanceof class_3218 level)) return;
        class_243 pos = target.method_73189().method_1031(0, target.method_17682() * 0.6, 0);
        Fx.radialBurst(level, Fx.glow(SPIRIT, ASTRAL, 1.0F), pos, 12, 0.3, level.method_8409());
        Fx.sound(level, pos, class_3417.field_14550, 0.6F, 1.8F);
    }
}
