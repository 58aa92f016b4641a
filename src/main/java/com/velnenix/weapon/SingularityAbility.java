package com.velnenix.weapon;

import com.velnenix.fx.Debris;
import com.velnenix.fx.Fx;
import com.velnenix.fx.FxScheduler;
import com.velnenix.network.ModNetworking;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_5819;
import net.minecraft.class_9381;

/**
 * "SINGULARITY" — a micro black hole at the core. It opens, then pulls nearby living entities
 * and items inward with a swirl via setDeltaMovement, {@link #COLLAPSE collapses} to a point,
 * and the {@link #EXPLODE release} punches a blast that damages and flings everything within
 * 9 blocks.
 */
public class SingularityAbility implements FxScheduler.Animation {

    /**
     * Phases: opening ticks 0-11, pull ticks 12-85, collapse ticks 86-93, explosion on tick 94,
     * and the animation ends at 120.
     */
    public static final int OPEN = 12;
    public static final int COLLAPSE = 86;
    public static final int EXPLODE = 94;
    public static final int END = 120;

    public static final double HEIGHT = 3.0;
    public static final double PULL_RADIUS = 13.0;
    /**
     * HORIZON is not used in this class.
     */
    public static final double HORIZON = 1.1;

    private final class_3218 level;
    private final class_3222 caster;
    private final class_243 core;
    /** Ground point the debris is drawn from. */
    private final class_243 ground;
    private final class_5819 random;

    public SingularityAbility(class_3218 level, class_3222 caster, class_243 core, class_243 ground) {
        this.level = level;
        this.caster = caster;
        this.core = core;
        this.ground = ground;
        // Uses the level's shared random source.
        this.random = level.method_8409();
    }

    @Override
    public boolean tick(int age) {
        if (age == 0) {
            Fx.sound(level, core, class_3417.field_23118, 2.5F, 0.5F);
            Fx.sound(level, core, class_3417.field_14669, 1.5F, 0.4F);
        }
        if (age < OPEN) {
            opening(age);
        } else if (age < COLLAPSE) {
            pull(age);
        } else if (age < EXPLODE) {
            collapse(age - COLLAPSE);
        }
        // The explosion fires exactly once, on tick EXPLODE; ticks after it only wait for END.
        if (age == EXPLODE) explode();
        return age >= END;
    }

    /** Rays flash out of the core, growing longer as it opens. */
    private void opening(int t) {
        double k = t / (double) OPEN;
        for (int i = 0; i < 5; i++) {
            class_243 dir = new class_243(random.method_43059(), random.method_43059() * 0.6, random.method_43059())
                    .method_1029();
            double dist = 1.0 + k * 3.0;
            Fx.line(level, Fx.glow(0xE04BFF, 0x2A0060, 0.8F), core, core.method_1019(dir.method_1021(dist)), 0.35, 1.0);
        }
        Fx.burst(level, class_2398.field_23190, core, 20, 0.6 + k, 0.1);
    }

    /** The sustained vortex: pull with a controlled falloff, swirl around the core, let rocks fly. */
    private void pull(int age) {
        // The pull strength reaches full power 10 ticks after OPEN.
        float strength = Math.min(1.0F, (age - OPEN) / 10.0F); // ramps in, then holds
        class_238 box = new class_238(core, core).method_1014(PULL_RADIUS);
        for (class_1297 e : level.method_8333(null, box, e -> e != caster && e.method_5805()
                && !e.method_7325() && (e instanceof class_1309 || e instanceof class_1542))) {
            class_243 to = core.method_1020(e.method_73189().method_1031(0.0, e.method_17682() * 0.5, 0.0));
            double d = to.method_1033();
            // Entities at the exact center are skipped to avoid dividing by zero.
            if (d > PULL_RADIUS || d < 1.0e-3) continue;
            class_243 dir = to.method_1021(1.0 / d);
            // falloff: weakest at the rim, strongest up close
            double falloff = 1.0 - (d / PULL_RADIUS);
            // Acceleration goes from 0.05 at the rim to 0.19 at the core; for example, at d = 6.5
            // it is 0.12 at full strength.
            double accel = (0.05 + 0.14 * falloff) * strength;
            // tangential share: the vortex swirls around the core
            class_243 tangent = dir.method_1036(new class_243(0.0, 1.0, 0.0)).method_1021(0.05);
            class_243 move = e.method_18798().method_1019(dir.method_1021(accel)).method_1019(tangent);
            // If speed exceeds about 1.095 (squared 1.2), it is clamped to 1.1.
            if (move.method_1027() > 1.2) move = move.method_1029().method_1021(1.1);
            e.method_18799(move);
            e.field_6037 = true;

            if (e instanceof class_1309 living) {
                // Within 2.7 blocks, a living target takes 3 damage and heavy slowness every 10
                // ticks.
                if (d < 2.7 && age % 10 == 0) {
                    living.field_6008 = 0;
                    living.method_64397(level, level.method_48963().method_48815(caster, caster), 3.0F);
                    living.method_37222(new class_1293(class_1294.field_5909, 30, 2), caster);
                }
            }
        }

        // accretion disk: swirls spiralling inward to the core
        for (int i = 0; i < 12; i++) {
            class_243 dir = new class_243(random.method_43059(), random.method_43059() * 0.35, random.method_43059())
                    .method_1029();
            double r = 4.0 + random.method_43058() * 6.0;
            class_243 p = core.method_1019(dir.method_1021(r));
            class_243 inward = dir.method_1021(-1.0);
            class_243 tangent = dir.method_1036(new class_243(0.0, 1.0, 0.0)).method_1029();
            class_243 vel = inward.method_1021(0.28 + random.method_43058() * 0.12).method_1019(tangent.method_1021(0.22));
            Fx.velocity(level, i % 3 == 0 ? Fx.sparkle(0xE04BFF, 0x2A0060, 1.2F) : Fx.glow(0x8A3CFF, 0x2A0060, 1.1F), p, vel);
        }
        // smoke drawn in toward the core
        for (int i = 0; i < 3; i++) {
            class_243 dir = new class_243(random.method_43059(), random.method_43059() * 0.4, random.method_43059())
                    .method_1029();
            Fx.velocity(level, class_2398.field_11233, core.method_1019(dir.method_1021(6.0)), dir.method_1021(-0.45));
        }
        Fx.burst(level, class_2398.field_23190, core, 6, 1.5, 0.05);

        // the pull rips debris off the ground
        if (age % 3 == 0) Debris.suck(level, core, ground, 2, 8.0, 0x8A3CFF);

        // the vortex rumbles
        if ((age - OPEN) % 20 == 0) Fx.sound(level, core, class_3417.field_38068, 3.0F, 0.6F);
        if ((age - OPEN) % 30 == 5) Fx.sound(level, core, class_3417.field_14802, 2.0F, 0.5F);

        // feel the inward tug within range
        if (age % 5 == 0) ModNetworking.screenFx(level, core, 28.0, 0.25F * strength, 6, 0, 0);
    }

    /** The hole collapses to a point before the release. */
    private void collapse(int t) {
        if (t == 0) {
            Fx.sound(level, core, class_3417.field_19344, 3.0F, 0.5F);
            Fx.sound(level, core, class_3417.field_38831, 3.0F, 0.6F);
        }
        // the vortex shrinks to a crushed point of light
        double r = 6.0 * (1.0 - t / (double) (EXPLODE - COLLAPSE));
        Fx.sphere(level, Fx.glow(0xE04BFF, 0xFFFFFF, 1.4F), core, r, 40);
        ModNetworking.screenFx(level, core, 32.0, 0.6F, 4, 0, 0);
    }

    private void explode() {
        // the antimatter blast
        Fx.sound(level, core, class_3417.field_15152, 4.0F, 0.6F);
        Fx.sound(level, core, class_3417.field_38830, 3.0F, 0.8F);
        Fx.sound(level, core, class_3417.field_26942, 3.0F, 0.4F);

        Fx.point(level, class_9381.method_58256(class_2398.field_17909, 0xFFC27BFF), core);
        Fx.point(level, class_2398.field_38908, core);
        Fx.radialBurst(level, Fx.sparkle(0xE04BFF, 0xFFFFFF, 2.2F), core, 90, 1.0, random);
        Fx.radialBurst(level, Fx.glow(0x8A3CFF, 0x2A0060, 2.0F), core, 70, 0.7, random);
        Fx.radialBurst(level, class_2398.field_11207, core, 50, 0.8, random);
        // debris blown out of the ground
        Debris.explode(level, ground, 30, 6.0, 1.2, 0x8A3CFF);

        for (class_1309 e : level.method_8390(class_1309.class,
                new class_238(core, core).method_1014(9.0), e -> e != caster && e.method_5805())) {
            double d = e.method_73189().method_1022(core);
            // The box check alone would include corners up to about 15.6 blocks away; this limits
            // the blast to a 9-block sphere.
            if (d > 9.0) continue;
            float ratio = (float) (d / 9.0);
            e.field_6008 = 0;
            e.method_64397(level, level.method_48963().method_48815(caster, caster),
                    class_3532.method_16439(ratio, 18.0F, 8.0F));
            class_243 away = e.method_73189().method_1020(core).method_18805(1.0, 0.0, 1.0);
            // An entity directly above or below the core gets no horizontal push, only the
            // vertical lift.
            away = away.method_1027() < 0.01 ? class_243.field_1353 : away.method_1029();
            // The horizontal speed is 2.1 at the core and 0.5 at the edge, and the lift is always
            // 0.8.
            e.method_18799(away.method_1021(1.6 * (1.0F - ratio) + 0.5).method_1031(0.0, 0.8, 0.0));
            e.field_6037 = true;
        }

        // the shockwave's screen effect
        ModNetworking.screenFx(level, core, 48.0, 3.0F, 24, 0xA0D8A8FF, 8);
    }
}
