/*
 * Defines a held weapon whose activation starts a ground-targeted beam run by a per-tick callback
 * handed to FxScheduler. activate takes the first point from OrbitalBeam.aim and sends it to
 * clients. On each tick the callback moves a shared position toward the current aim with
 * OrbitalBeam.follow. Before OrbitalBeam.CHARGE it only draws a charge ring; after that it spawns
 * particles and, every fourth tick, damages living entities in a vertical cylinder. The callback
 * stops at OrbitalBeam.DURATION or when the wielder is removed, dead or no longer passes holding.
 */
package com.velnenix.weapon;

import com.velnenix.VelneNix;
import com.velnenix.fx.Fx;
import com.velnenix.fx.FxScheduler;
import com.velnenix.network.AbilityFxPayload;
import com.velnenix.network.ModNetworking;

import java.util.List;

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
 * Celestial Eye — a solar beam. Right-click calls down a beam on the aimed ground point, which
 * follows your aim, charges briefly and then burns everything within a small radius for up to
 * 5.5s while the eye stays in hand. 18s cooldown.
 */
public class CelestialEye extends AbilityWeapon {

    // Sunlight — gold, white core, pale halo, and a hot scorch for what it burns.
    public static final int SUN = 0xFFE08A;
    public static final int CORE = 0xFFFFFF;
    public static final int HALO = 0x7FD8FF;
    public static final int SCORCH = 0xFF6A20;

    /**
     * Identifier carried in the AbilityFxPayload so clients can pick the matching visual.
     */
    public static final class_2960 VISUAL = VelneNix.id("orbital_beam");

    /**
     * Horizontal radius of the burn area; used both to size the search box and as the horizontal
     * distance limit.
     */
    private static final double BURN_RADIUS = 2.8;

    public CelestialEye(final class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public int cooldownTicks() {
        // At the standard 20 ticks per second, 360 ticks is 18 seconds.
        return 360;
    }

    /**
     * Checks only the stack from method_6047, and gives false for any entity that is not a
     * class_1309; the beam callback calls it every tick to decide whether to stop.
     */
    public static boolean holding(final class_1297 entity) {
        return entity instanceof class_1309 living && living.method_6047().method_7909() instanceof CelestialEye;
    }

    @Override
    protected boolean activate(final class_3218 level, final class_3222 player, final class_1799 stack, final class_1268 hand) {
        // Only class_1268.field_5808 proceeds; any other hand returns false without starting
        // anything.
        if (hand != class_1268.field_5808) {
            return false;
        }
        class_243 start = OrbitalBeam.aim(level, player, 1.0F);
        Fx.sound(level, player.method_73189(), class_3417.field_14891, 2.0F, 0.6F);
        Fx.sound(level, start, class_3417.field_14880, 3.0F, 0.5F);
        // Clients within 200 blocks receive the start point and the wielder's id.
        ModNetworking.sendVisual(level, start, 200.0, new AbilityFxPayload(VISUAL, List.of(start), player.method_5628()));

        // A one-element array lets the lambda replace the tracked position while the captured
        // variable stays effectively final.
        class_243[] current = {start};
        FxScheduler.play(age -> {
            // The check runs before the position moves, so the fizzle sound plays at the last
            // tracked point; returning true ends the callback.
            if (age >= OrbitalBeam.DURATION || player.method_31481() || !player.method_5805() || !CelestialEye.holding(player)) {
                // Beam ran its course or the wielder lost it: fizzle out.
                Fx.sound(level, current[0], class_3417.field_19344, 3.0F, 0.6F);
                return true;
            }
            // Following from the previous position means a fast change of aim is tracked over
            // several ticks instead of jumping at once.
            current[0] = OrbitalBeam.follow(current[0], OrbitalBeam.aim(level, player, 1.0F));
            class_243 p = current[0];
            if (age < OrbitalBeam.CHARGE) {
                // Charging: a shrinking, turning ring of heat on the ground.
                if (age % 4 == 0) {
                    // The radius shrinks by 0.06 and the rotation grows by 0.2 each tick, so age 0
                    // gives radius 2.5 and age 20 gives 1.3.
                    Fx.ring(level, Fx.glow(SCORCH, 0xFF2020, 0.8F), p.method_1031(0.0, 0.1, 0.0), 2.5 - age * 0.06, 16, age * 0.2);
                }
                return false;
            }
            // Fires once, on the exact tick the charge ends.
            if (age == OrbitalBeam.CHARGE) {
                Fx.sound(level, p, class_3417.field_15152, 4.0F, 0.5F);
                Fx.sound(level, p, class_3417.field_14703, 3.0F, 0.5F);
                Fx.sound(level, p, class_3417.field_14865, 2.0F, 0.6F);
                ModNetworking.screenFx(level, p, 50.0, 2.4F, 16, 0x60FFF4C0, 6);
            }
            // Sustained: a column of light and rising sparks, searing everything inside.
            Fx.burst(level, class_2398.field_11240, p.method_1031(0.0, 0.3, 0.0), 6, 1.2, 0.08);
            Fx.burst(level, class_2398.field_11239, p, 1, 0.8, 0.1);
            for (int i = 0; i < 3; i++) {
                class_243 edge = p.method_1031(level.method_8409().method_43059() * 1.2, 0.2, level.method_8409().method_43059() * 1.2);
                Fx.velocity(level, Fx.sparkle(SUN, SCORCH, 1.4F), edge, new class_243(level.method_8409().method_43059() * 0.1, 0.35, level.method_8409().method_43059() * 0.1));
            }
            if (age % 4 == 0) {
                // The box reaches BURN_RADIUS sideways and 6 up and down; the hypot filter trims
                // its corners to a cylinder, so an entity at horizontal offset (2, 2) is 2.83 away
                // and is skipped.
                for (class_1309 e : level.method_8390(class_1309.class, new class_238(p, p).method_1009(BURN_RADIUS, 6.0, BURN_RADIUS),
                        other -> other != player && other.method_5805() && !other.method_7325()
                                && Math.hypot(other.method_23317() - p.field_1352, other.method_23321() - p.field_1350) <= BURN_RADIUS)) {
                    // Each pass deals 4 damage attributed to the wielder, calls method_5639 with 3
                    // and adds 0.15 upward velocity; the age % 4 gate repeats this every fourth
                    // tick.
                    e.field_6008 = 0;
                    e.method_64397(level, level.method_48963().method_48815(player, player), 4.0F);
                    e.method_5639(3.0F);
                    e.method_18799(e.method_18798().method_1031(0.0, 0.15, 0.0));
                    e.field_6037 = true;
                }
            }
            if (age % 10 == 0) {
                Fx.sound(level, p, class_3417.field_14993, 3.0F, 0.6F);
            }
            // The offset of 4 keeps this sound off the ticks where the every-tenth-tick sound
            // plays.
            if (age % 20 == 4) {
                Fx.sound(level, p, class_3417.field_15045, 3.0F, 0.5F);
            }
            if (age % 6 == 0) {
                ModNetworking.screenFx(level, p, 30.0, 0.5F, 6, 0, 0);
            }
            return false;
        });
        // Returns true as soon as the callback is scheduled; the beam itself plays out over later
        // ticks.
        return true;
    }

    /** Passive: a thin halo of light ticking around the wielder's feet. */
    public void method_7888(final class_1799 stack, final class_3218 level, final class_1297 entity, final @Nullable class_1304 slot) {
        // Runs only for slot field_6173, for class_1657 holders, on every third value of
        // method_75260, and not while method_7357().method_7904(stack) is true.
        if (slot != class_1304.field_6173 || !(entity instanceof class_1657 player) || level.method_75260() % 3 != 0L || player.method_7357().method_7904(stack)) {
            return;
        }
        // The angle grows 0.1 radian per tick, so one full turn takes about 63 ticks; the second
        // point, shifted by pi, stays opposite the first.
        double a = level.method_75260() * 0.10;
        Fx.point(level, Fx.glow(SUN, HALO, 0.6F), Fx.polar(player.method_73189().method_1031(0.0, 0.15, 0.0), 1.0, a));
        Fx.point(level, Fx.glow(SUN, HALO, 0.6F), Fx.polar(player.method_73189().method_1031(0.0, 0.15, 0.0), 1.0, a + Math.PI));
    }

    /** Hit FX: a small burst of sunlit sparkles. */
    @Override
    public void method_7873(final class_1799 stack, final class_1309 target, final class_1309 attacker) {
        super.method_7873(stack, target, attacker);
        if (!(target.method_73183() instanceof class_3218 level)) {
            return;
        }
        // Effects are centred at 60% of the target's method_17682 above its position.
        class_243 pos = target.method_73189().method_1031(0.0, target.method_17682() * 0.6, 0.0);
        Fx.radialBurst(level, Fx.sparkle(SUN, CORE, 1.0F), pos, 12, 0.3, level.method_8409());
        Fx.sound(level, pos, class_3417.field_14891, 0.5F, 2.0F);
    }
}
