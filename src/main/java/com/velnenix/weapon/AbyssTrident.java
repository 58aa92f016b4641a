/*
 * Rolls a wave out from the caster along their horizontal facing. activate sends the visual
 * payload to clients within 160 blocks, gives the caster a status effect and hands a Wave to
 * FxScheduler, which then calls Wave.tick once per tick with a rising age. The static front and
 * height curves map that age to the wave's distance and height, so the server's damage, push and
 * block changes stay in step with the client visual. Between casts, the held item gives off idle
 * particles while its cooldown is over.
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

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2472;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

import org.jspecify.annotations.Nullable;

/**
 * Raises a single crashing wave that rolls forward from the caster, carrying the mobs it meets
 * along and turning the ground it crosses into seabed with scattered coral and sea pickles.
 * The caster receives a short status effect on cast.
 */
public class AbyssTrident extends AbilityWeapon {
    public static final int DEEP = 0x0A3A8A;
    /**
     * RGB colours passed to Fx.glow for the crest and the idle particles.
     */
    public static final int SEA = 0x2AA8FF;
    public static final int FOAM = 0xE8FAFF;

    /**
     * Identifier that clients receive in the AbilityFxPayload to choose which visual to play.
     */
    public static final class_2960 VISUAL = VelneNix.id("tidal_wave");

    /**
     * Timeline in ticks: the water rises for ages 0 to 15, the front travels from 16 to 56, and
     * the animation finishes at END = 16 + 40 + 14 = 70.
     */
    public static final int RISE = 16;
    public static final int TRAVEL = 40;
    public static final int END = RISE + TRAVEL + 14;
    /**
     * Blocks: the front moves LENGTH beyond its 1.5 start, the face spans HALF_WIDTH to each side,
     * and the crest peaks at HEIGHT.
     */
    public static final double LENGTH = 28.0;
    public static final double HALF_WIDTH = 8.0;
    public static final double HEIGHT = 7.0;

    /**
     * Bed decoration picks one of these at random, at the same odds for each.
     */
    private static final class_2248[] CORALS = {
            class_2246.field_10053, class_2246.field_10079, class_2246.field_10427, class_2246.field_10551,
            class_2246.field_10005, class_2246.field_10448, class_2246.field_10097, class_2246.field_10221,
            class_2246.field_10125, class_2246.field_10618, class_2246.field_10296
    };

    public AbyssTrident(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public int cooldownTicks() {
        // 400 ticks, which the base tooltip shows as 20 seconds; MeteoriteArmor.cooldown may
        // change what the base class actually applies.
        return 400;
    }

    /** Distance of the wave front from the origin: 1.5 until the rise ends, then eases out to 1.5 + LENGTH. */
    public static double front(double t) {
        // k runs from 0 at age 16 to 1 at age 56, so the front eases out fast and then slows. At
        // age 36, k = 0.5 and 1 - 0.5^1.6 ≈ 0.67, which puts the front at about 1.5 + 18.8 = 20.3.
        double k = class_3532.method_15350((t - RISE) / TRAVEL, 0.0, 1.0);
        return 1.5 + LENGTH * (1.0 - Math.pow(1.0 - k, 1.6));
    }

    public static double height(double t) {
        // A smoothstep rise over RISE times a linear fall over ages 46 to 60. At age 8 the height
        // is 3.5, and at age 53 it is also 3.5; from age 60 on it is 0.
        double up = class_3532.method_15350(t / RISE, 0.0, 1.0);
        double down = class_3532.method_15350((60.0 - t) / 14.0, 0.0, 1.0);
        return HEIGHT * up * up * (3.0 - 2.0 * up) * down;
    }

    @Override
    protected boolean activate(class_3218 level, class_3222 player, class_1799 stack, class_1268 hand) {
        class_243 caster = player.method_73189();
        class_243 look = player.method_5828(1.0F);
        // Vertical look is dropped. Looking straight up or down leaves an almost zero vector, so
        // +z is used then instead of normalising it.
        class_243 fwd = new class_243(look.field_1352, 0.0, look.field_1350);
        fwd = fwd.method_1027() < 1.0e-4 ? new class_243(0.0, 0.0, 1.0) : fwd.method_1029();

        // Origin plus a point one block ahead, giving the visual its direction.
        ModNetworking.sendVisual(level, caster, 160.0,
                new AbilityFxPayload(VISUAL, List.of(caster, caster.method_1019(fwd)), player.method_5628()));
        // Effect on the caster for 200 ticks at amplifier 0.
        player.method_6092(new class_1293(class_1294.field_5900, 200, 0));
        FxScheduler.play(new Wave(level, player, caster, fwd));
        // Always true, so every cast spends the cooldown.
        return true;
    }

    /**
     * Per-cast animation state. hit makes sure each mob takes damage only on its first contact.
     * last holds the previous front distance, so each tick's bed call covers only the new strip
     * and leaves no gaps.
     */
    private static final class Wave implements FxScheduler.Animation {
        private final class_3218 level;
        private final class_3222 caster;
        private final class_243 origin;
        private final class_243 fwd;
        private final class_243 side;
        private final class_5819 random;
        private final Set<class_1309> hit = new HashSet<>();
        private double last;

        Wave(class_3218 level, class_3222 caster, class_243 origin, class_243 fwd) {
            this.level = level;
            this.caster = caster;
            this.origin = origin;
            this.fwd = fwd;
            // fwd rotated 90° in the horizontal plane, a unit vector perpendicular to it, used for
            // lateral offsets.
            this.side = new class_243(-fwd.field_1350, 0.0, fwd.field_1352);
            this.random = level.method_8409();
            // front(0) is 1.5, so the seabed starts 1.5 blocks ahead of the origin.
            this.last = front(0);
        }

        @Override
        public boolean tick(int age) {
            if (age == 0) {
                Fx.sound(level, origin, class_3417.field_14756, 4.0F, 0.6F);
                Fx.sound(level, origin, class_3417.field_14717.comp_349(), 3.0F, 0.6F);
            }

            // Water rising behind the caster before the wave sets off.
            if (age < RISE) {
                // Spray 1.5 blocks behind the caster, spread across the full width, at a random
                // height up to the current height(age).
                class_243 back = origin.method_1020(fwd.method_1021(1.5));
                for (int i = 0; i < 6; i++) {
                    class_243 p = back.method_1019(side.method_1021((random.method_43058() - 0.5) * HALF_WIDTH * 2.0))
                            .method_1031(0, random.method_43058() * height(age), 0);
                    Fx.velocity(level, class_2398.field_11202, p, new class_243(0, 0.3, 0));
                    Fx.point(level, class_2398.field_11241, p);
                }
                // Plays at ages 0, 5, 10 and 15.
                if (age % 5 == 0) {
                    Fx.sound(level, back, class_3417.field_15161, 3.0F, 0.6F);
                }
            }
            if (age == RISE) {
                Fx.sound(level, origin, class_3417.field_14737, 5.0F, 0.4F);
                Fx.sound(level, origin, ModSounds.WHOOSH, 4.0F, 0.5F);
                Fx.sound(level, origin, ModSounds.RUMBLE, 4.0F, 1.2F);
            }

            // The wave itself: the front rolls out, carrying what it meets, and the ground
            // behind it turns into seabed.
            if (age >= RISE && age < RISE + TRAVEL + 4) {
                double d = front(age);
                sweep(d);
                bed(last, d);
                last = d;
                if (age % 6 == 0) {
                    Fx.sound(level, origin.method_1019(fwd.method_1021(d)), class_3417.field_14876, 4.0F, 0.5F + random.method_43057() * 0.2F);
                }
            }

            // Age 56, when the front first reaches its full distance.
            if (age == RISE + TRAVEL) {
                class_243 end = origin.method_1019(fwd.method_1021(front(age)));
                Fx.sound(level, end, class_3417.field_14737, 5.0F, 0.6F);
                Fx.sound(level, end, ModSounds.IMPACT, 3.0F, 0.6F);
                ModNetworking.screenFx(level, end, 30.0, 1.6F, 12, 0, 0);
            }
            // True at age 70 ends the animation; ages 60 to 69 do nothing.
            return age >= END;
        }

        /** Water along the wave's face: carries whatever stands in it, and wears a whitecap crest. */
        private void sweep(double d) {
            class_243 center = origin.method_1019(fwd.method_1021(d));
            // The box is only a broad first filter. The check below keeps mobs from 3 blocks
            // behind the front to 1.2 ahead of it and within HALF_WIDTH to either side, and never
            // the caster.
            for (class_1309 e : level.method_8390(class_1309.class,
                    new class_238(center, center).method_1009(HALF_WIDTH + 3.0, HEIGHT + 1.0, HALF_WIDTH + 3.0),
                    e -> e != caster && e.method_5805() && !e.method_7325())) {
                class_243 rel = e.method_73189().method_1020(origin);
                double along = rel.method_1026(fwd);
                double lateral = rel.method_1026(side);
                if (along < d - 3.0 || along > d + 1.2 || Math.abs(lateral) > HALF_WIDTH) {
                    continue;
                }
                // Only on first contact: field_6008 is zeroed, then 7 damage attributed to the
                // caster and a 60-tick effect at amplifier 1 are applied. Later ticks only push.
                if (hit.add(e)) {
                    e.field_6008 = 0;
                    e.method_64397(level, level.method_48963().method_48815(caster, caster), 7.0F);
                    e.method_37222(new class_1293(class_1294.field_5909, 60, 1), caster);
                }
                // Velocity is reset on every tick the mob is in range, so it rides along with the
                // front.
                e.method_18800(fwd.field_1352 * 0.95, 0.28, fwd.field_1350 * 0.95);
                e.field_6037 = true;
                e.method_5646();
            }

            for (int i = 0; i < 8; i++) {
                double x = (random.method_43058() - 0.5) * 2.0 * HALF_WIDTH;
                // Elliptical crest profile: x = 0 gives 7, x = ±4 gives about 6.06, and x = ±8
                // gives 0.
                double h = Math.sqrt(Math.max(0.0, 1.0 - Math.pow(x / HALF_WIDTH, 2.0))) * HEIGHT;
                class_243 crest = center.method_1019(side.method_1021(x)).method_1031(0, h, 0);
                Fx.velocity(level, class_2398.field_11202, crest, fwd.method_1021(0.4).method_1031(0, 0.2, 0));
                Fx.velocity(level, class_2398.field_18306, crest, class_243.field_1353);
                // Only 2 of the 8 crest points also get a glow particle.
                if (i < 2) {
                    Fx.point(level, Fx.glow(FOAM, SEA, 1.0F), crest);
                }
            }
        }

        /** Turns the ground between two front positions into seabed, with scattered decoration on top. */
        private void bed(double from, double to) {
            if (!Terrain.enabled(level)) {
                return;
            }
            // Samples every 0.6 blocks along the strip, with 4 random lateral tries each. Each try
            // is kept only when the roll is at most 0.45, so about 1.8 changes per step.
            for (double along = from; along < to; along += 0.6) {
                for (int k = 0; k < 4; k++) {
                    double lateral = (random.method_43058() - 0.5) * 2.0 * (HALF_WIDTH - 0.5);
                    if (random.method_43057() > 0.45F) {
                        continue;
                    }
                    class_243 p = origin.method_1019(fwd.method_1021(along)).method_1019(side.method_1021(lateral));
                    int x = class_3532.method_15357(p.field_1352);
                    int z = class_3532.method_15357(p.field_1350);
                    // Terrain.surface minus one is taken as the ground block to replace.
                    class_2338 top = new class_2338(x, Terrain.surface(level, x, z) - 1, z);
                    // Skips columns more than 5 blocks above or below the caster's starting
                    // height.
                    if (Math.abs(top.method_10264() - origin.field_1351) > 5.0) {
                        continue; // Will not surface mid-air at a ledge, or dive down a cliff.
                    }
                    class_2680 ground = level.method_8320(top);
                    if (ground.method_26216() && Terrain.editable(level, top)) {
                        float roll = random.method_43057();
                        // Roughly 60%, 25% and 15% for the three bed blocks.
                        class_2680 bed = roll < 0.6F ? class_2246.field_10102.method_9564()
                                : roll < 0.85F ? class_2246.field_10255.method_9564()
                                : class_2246.field_10460.method_9564();
                        if (bed.method_27852(class_2246.field_10102) || bed.method_27852(class_2246.field_10255)) {
                            class_2338 below = top.method_10074();
                            if (!level.method_8320(below).method_26206(level, below, class_2350.field_11036)) {
                                bed = class_2246.field_10460.method_9564(); // No loose block over an unsupported spot.
                            }
                        }
                        class_2338 above = top.method_10084();
                        class_2680 aboveState = level.method_8320(above);
                        // Only a non-air block that Structures.free allows is cleared, so the new
                        // seabed is left uncovered.
                        if (!aboveState.method_26215() && Structures.free(level, above)) {
                            // Clear whatever stands on the new seabed.
                            level.method_8652(above, class_2246.field_10124.method_9564(), 2);
                        }
                        level.method_8652(top, bed, 2);
                        // 18% of placed beds get a decoration. Of those, 40% are 1 to 4 of one
                        // block and the rest a random coral; both have field_12508 set to false.
                        if (random.method_43057() < 0.18F && Structures.free(level, above)) {
                            class_2680 deco = random.method_43057() < 0.4F
                                    ? class_2246.field_10476.method_9564()
                                            .method_11657(class_2472.field_11472, 1 + random.method_43048(4))
                                            .method_11657(class_2741.field_12508, false)
                                    : CORALS[random.method_43048(CORALS.length)].method_9564()
                                            .method_11657(class_2741.field_12508, false);
                            level.method_8652(above, deco, 2);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void method_7888(class_1799 stack, class_3218 level, class_1297 entity, @Nullable class_1304 slot) {
        // Idle particles appear only in the field_6173 slot, only for a player, and only while
        // this stack is off cooldown.
        if (slot != class_1304.field_6173) {
            return;
        }
        if (!(entity instanceof class_1657 player) || player.method_7357().method_7904(stack)) {
            return;
        }
        // nextInt(3) lets about one tick in three through.
        if (level.method_8409().method_43048(3) != 0) {
            return;
        }
        // Gaussian offset of about 0.4 blocks around the feet, plus 0.2 upward.
        class_243 p = player.method_73189().method_1031(level.method_8409().method_43059() * 0.4, 0.2,
                level.method_8409().method_43059() * 0.4);
        Fx.velocity(level, Fx.glow(SEA, FOAM, 0.4F), p, new class_243(0.0, 0.05, 0.0));
    }
}
