package com.velnenix.weapon;

import com.velnenix.VelneNix;
import com.velnenix.fx.CinematicLock;
import com.velnenix.fx.Debris;
import com.velnenix.fx.Fx;
import com.velnenix.fx.FxScheduler;
import com.velnenix.fx.Structures;
import com.velnenix.network.AbilityFxPayload;
import com.velnenix.network.ModNetworking;
import com.velnenix.registry.ModSounds;

import java.util.ArrayList;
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
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_8113;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * "Sky Breaker" ability sword — a channeled golden-flame cleave that cuts a lane through the terrain
 * as a multi-phase cinematic:
 * <ol>
 *   <li><b>Charge</b> — a ring of debris rises and spins around the caster while glow particles gather.</li>
 *   <li><b>Cleave</b> — a golden wave rolls forward along the look direction; every block it reaches is
 *       scarred, and each entity in its path is hit once and launched.</li>
 *   <li><b>Impact</b> — at the far end the wave raises a rubble mound with a final blast.</li>
 * </ol>
 */
public class SkyBreaker extends AbilityWeapon {

    public static final int GOLD = 0xFFD24A;
    public static final int FLAME = 0xFF7A2A;   // orange paired with GOLD in glow particles
    public static final int WHITE = 0xFFFFFF;
    public static final int SKY = 0x8FE6FF;
    public static final class_2960 VISUAL = VelneNix.id("sky_breaker");

    public static final int IMPACT = 40;        // tick the charge ends and the wave launches
    public static final double LENGTH = 30.0;
    public static final double SPEED = 1.5;     // blocks/tick the cut advances
    public static final int WAVE_END = 60;      // tick the last block is processed
    public static final int END = 86;           // length of the cinematic lock in ticks

    public SkyBreaker(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public int cooldownTicks() {
        return 600;
    }

    /** Half-width of the cut at a given distance — the cut widens the further it goes. */
    public static double halfWidth(double t) {
        // Example: 1.5 at the caster, 3.5 at 10 blocks, 7.5 at the 30-block end.
        return 1.5 + t * 0.2;
    }

    @Override
    protected boolean activate(class_3218 level, class_3222 player, class_1799 stack, class_1268 hand) {
        class_243 caster = player.method_73189();
        class_243 look = player.method_5828(1f).method_18805(1, 0, 1);
        // The look vector is flattened to the horizontal plane. When looking straight up or down
        // it is near zero, so it falls back to +Z rather than normalising a zero vector.
        class_243 fwd = look.method_1027() < 1.0E-4 ? new class_243(0, 0, 1) : look.method_1029();

        // Send the ability visual to nearby clients.
        ModNetworking.sendVisual(
                level, caster, 200.0, new AbilityFxPayload(VISUAL, List.of(caster, caster.method_1019(fwd)), player.method_5628()));
        // Lock the area covered by the cleave for the length of the cinematic.
        CinematicLock.lockZone(level, player, caster.method_1019(fwd.method_1021(LENGTH * 0.5)), 19.0, END);

        // Lift a ring of debris from the ground around the caster; it spins and rises with the charge, then is discarded at impact.
        List<class_8113.class_8115> debris = new ArrayList<>();
        List<Vector3f> debrisAxis = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            double ang = i * 6.2831855F / 14;
            class_243 place = Fx.ground(level, Fx.polar(caster.method_1031(0, 1, 0), 2.2 + level.method_8409().method_43058() * 1.5, ang));
            class_2680 state = level.method_8320(class_2338.method_49638(place).method_10074());
            // Air below a ring point yields no debris; the point is skipped, so the ring can have
            // fewer than 14 pieces.
            if (state.method_26215()) continue;
            class_8113.class_8115 d = Debris.spawn(level, state, place.method_1031(0, 0.2, 0), 0.25f + level.method_8409().method_43057() * 0.30f, GOLD, 12);
            if (d != null) {
                debris.add(d);
                // One random, mostly upward spin axis per piece, kept index-aligned with debris.
                // It is only added when spawn succeeded, so both lists stay the same length.
                debrisAxis.add(new Vector3f(level.method_8409().method_43057() - 0.5f, 1f, level.method_8409().method_43057() - 0.5f).normalize());
            }
        }

        Set<Integer> hit = new HashSet<>();
        int[] removed = {0};
        double[] scarred = {0};

        FxScheduler.play(t -> {
            if (t == 0) Fx.sound(level, caster, ModSounds.CHARGE, 3, 0.8f);
            if (t == 12) Fx.sound(level, caster, ModSounds.RUMBLE, 3, 1.0f);
            if (t == IMPACT - 5) Fx.sound(level, caster, ModSounds.WHOOSH, 3, 0.7f);

            if (t < IMPACT) {
                // CHARGE — the debris ring rises and spins, glow particles circle the caster and the screen shake builds.
                for (int i = 0; i < debris.size(); i++) {
                    class_8113.class_8115 d = debris.get(i);
                    Debris.move(d, d.method_73189().method_1031(0, 0.05, 0), new Quaternionf().rotateAxis(t * 0.08f, debrisAxis.get(i)), 0.4f);
                }
                if (t % 2 == 0) {
                    Fx.velocity(level, Fx.glow(GOLD, FLAME, 1f), Fx.polar(caster.method_1031(0, 0.1, 0), 0.9, t * 0.7), new class_243(0, 0.2, 0));
                    Fx.burst(level, class_2398.field_11240, caster.method_1031(0, 0.5, 0), 3, 0.6, 0.02);
                }
                if (t > 20 && t % 4 == 0) {
                    // Shake intensity ramps by 0.03 every fourth tick after tick 20. Example: t=24
                    // gives 0.42 and t=36 gives 0.78.
                    ModNetworking.screenFx(level, caster, 30, 0.3f + (t - 20) * 0.03f, 5, 0, 0);
                }
                // During charge nothing below runs, so no blocks are cut and no entities are hit
                // before IMPACT.
                return false;
            }

            if (t == IMPACT) {
                Fx.sound(level, caster, ModSounds.SHING, 4, 0.8f);
                Fx.sound(level, caster, ModSounds.IMPACT, 5, 1.0f);
                Fx.sound(level, caster, class_3417.field_15152, 4, 0.5f);
                ModNetworking.screenFx(level, caster, 60, 3.4f, 30, 0, 0);
                // The charge debris is removed at impact so the ring does not linger once the wave
                // starts.
                for (class_8113.class_8115 d : debris) d.method_31472();
                Debris.explode(level, caster.method_1019(fwd.method_1021(3)), 18, 1.0, 3.0, 1.4, GOLD);
            }

            // CLEAVE — the wave advances SPEED blocks per tick.
            double target = Math.min(LENGTH, (t - IMPACT + 1) * SPEED);
            // Catch-up loop: the wave front moves SPEED (1.5) blocks per tick but slices are cut
            // one block apart, so some ticks cut two slices and others one. Example: t=40 gives
            // target 1.5, cutting slices 1 and 2; t=41 gives target 3.0, cutting slice 3. The
            // counter lives in an array so the lambda can update it across ticks.
            while (scarred[0] < target) {
                scarred[0] += 1.0;
                double dist = scarred[0];
                // Each slice is placed one block ahead of its distance, so the scar starts just in
                // front of the caster rather than under their feet.
                class_243 bp = caster.method_1019(fwd.method_1021(dist + 1));
                // Scar the ground under the advancing edge.
                removed[0] += Structures.scarSlice(level, bp, fwd, halfWidth(dist), 2 + (int) (dist * 0.08));
                // Every third slice adds a debris blast and a second particle burst. (int)
                // truncation means whole-number slices 3, 6, 9 ... qualify.
                if ((int) dist % 3 == 0) {
                    Debris.explode(level, bp, 3, 0.5, halfWidth(dist), 1.3, GOLD);
                    Fx.burst(level, class_2398.field_11236, bp.method_1031(0, 1, 0), 2, halfWidth(dist) * 0.5, 0);
                }
                Fx.burst(level, class_2398.field_11204, bp.method_1031(0, 0.5, 0), 6, halfWidth(dist) * 0.6, 0.15);
            }

            // Same clamp as target: the front reaches LENGTH (30) when (t - 39) * 1.5 = 30, at t =
            // 59. WAVE_END (60) is the first tick after that.
            double front = Math.min(LENGTH, (t - IMPACT + 1) * SPEED);
            class_243 edge = caster.method_1019(fwd.method_1021(front));
            // The box covers the whole lane walked so far, from caster to edge. It is wider than
            // the cut by one block and four blocks taller, so entities overlapping the edge are
            // still found; the exact lane test below filters them.
            class_238 box = new class_238(caster, edge).method_1009(halfWidth(front) + 1, 4, halfWidth(front) + 1);
            for (class_1309 e : level.method_8390(class_1309.class, box,
                    candidate -> candidate != player && candidate.method_5805() && !hit.contains(candidate.method_5628()))) {
                class_243 rel = e.method_73189().method_1020(caster);
                double along = rel.method_1026(fwd);
                double side = rel.method_1020(fwd.method_1021(along)).method_18805(1, 0, 1).method_1033();
                // Precise lane test: skip anything behind the caster, beyond the front plus one
                // block, or farther sideways than the local half-width plus 0.8. The side distance
                // is measured horizontally only.
                if (along < 0 || along > front + 1 || side > halfWidth(along) + 0.8) continue;
                // Entity ids are recorded so each target is struck at most once, even though the
                // box is re-queried every tick as the wave grows.
                hit.add(e.method_5628());
                // Reset invulnerability frames before the hit.
                e.field_6008 = 0;
                e.method_64397(level, level.method_48963().method_48802(player), 26.0f);
                e.method_18799(fwd.method_1021(2.4).method_1031(0, 1, 0));
                // Marks the velocity change so it reaches the client.
                e.field_6037 = true;
            }
            if (t % 3 == 0 && t < WAVE_END) {
                Fx.sound(level, edge, class_3417.field_15152, 2, 0.7f + (t - IMPACT) * 0.02f);
            }

            if (t == WAVE_END) {
                // IMPACT — a rubble mound at the far end of the cut, with a final blast.
                class_243 dome = caster.method_1019(fwd.method_1021(LENGTH + 3));
                // The mound grows with the blocks removed along the cut: half the count plus 20,
                // capped at 320. Example: 180 removed gives 110.
                Structures.rubbleMound(level, dome, Math.min(320, removed[0] / 2 + 20));
                Fx.sound(level, dome, ModSounds.IMPACT, 4, 0.7f);
                Fx.sound(level, dome, ModSounds.RUMBLE, 3, 0.8f);
                Debris.explode(level, dome, 16, 1.0, 4.0, 1.2, GOLD);
                Fx.burst(level, new class_2388(class_2398.field_11217, level.method_8320(class_2338.method_49638(dome).method_10074())),
                        dome, 80, 3.0, 0.4);
            }
            // Returning true ends the schedule. The charge branch returns false earlier, so the
            // callback keeps running until tick 60.
            return t >= WAVE_END;
        });
        return true;
    }

    @Override
    public void method_7888(class_1799 stack, class_3218 level, class_1297 entity, @Nullable class_1304 slot) {
        // Ambient particles only while held in the main hand by a player and off cooldown.
        if (slot != class_1304.field_6173 || !(entity instanceof class_1657 player) || player.method_7357().method_7904(stack)) return;
        // About one tick in four emits a particle.
        if (level.method_8409().method_43048(4) == 0) {
            class_243 p = player.method_73189().method_1031(level.method_8409().method_43059() * 0.4, 0.1, level.method_8409().method_43059() * 0.4);
            Fx.velocity(level, Fx.glow(GOLD, FLAME, 0.6f), p, new class_243(0, 0.08, 0));
        }
    }

    @Override
    public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        super.method_7873(stack, target, attacker);
        if (!(target.method_73183() instanceof class_3218 level)) return;
        class_243 pos = target.method_73189().method_1031(0, target.method_17682() * 0.6, 0);
        Fx.radialBurst(level, Fx.sparkle(GOLD, WHITE, 1f), pos, 12, 0.35, level.method_8409());
        Fx.sound(level, pos, class_3417.field_14999, 1, 0.8f);
        class_243 push = target.method_73189().method_1020(attacker.method_73189()).method_18805(1, 0, 1);
        // Skips the knockback when attacker and target stand at nearly the same horizontal spot,
        // where the direction would be undefined.
        if (push.method_1027() > 1.0E-4) {
            target.method_18799(target.method_18798().method_1019(push.method_1029().method_1021(0.8)).method_1031(0, 0.2, 0));
            target.field_6037 = true;
        }
    }
}
