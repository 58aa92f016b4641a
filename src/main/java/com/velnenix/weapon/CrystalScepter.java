/*
 * Implements a weapon whose activation schedules a per-tick callback on FxScheduler. The callback
 * raises one crystal spike per tick along a winding path ahead of the wielder, then a geode
 * eruption. Both stages place their points with spikePos, using the start position, horizontal
 * forward vector and random source captured at activation. Spikes run for ages 0 to SPIKES − 1,
 * each damaging and lifting living entities near it. At age SPIKES + 4 the geode hits everything
 * within 6 blocks and the callback returns true to stop.
 */
package com.velnenix.weapon;

import com.velnenix.VelneNix;
import com.velnenix.fx.Debris;
import com.velnenix.fx.Fx;
import com.velnenix.fx.FxScheduler;
import com.velnenix.fx.Structures;
import com.velnenix.fx.Terrain;
import com.velnenix.network.AbilityFxPayload;
import com.velnenix.network.ModNetworking;
import com.velnenix.registry.ModSounds;

import java.util.List;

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
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_5819;

import org.jspecify.annotations.Nullable;

/**
 * The Crystal Scepter: its spell raises a winding line of crystal spikes ahead of the wielder,
 * launching anyone caught on them, and ends in a geode eruption that throws nearby enemies outward.
 */
public class CrystalScepter extends AbilityWeapon {

    public static final int AMETHYST = 0xC07BFF;
    public static final int PINK = 0xFF9AF0;
    public static final int WHITE = 0xFFFFFF;

    public static final class_2960 VISUAL = VelneNix.id("crystal_eruption");

    /**
     * Number of spikes, and so also the number of ticks the spike stage lasts, one spike per tick.
     */
    public static final int SPIKES = 16;
    /**
     * Forward distance between consecutive spikes.
     */
    public static final double STEP = 1.4;
    public static final int GEODE = 20;

    /**
     * Block states handed to Debris.burst for the shards thrown by the eruption.
     */
    private static final class_2680[] SHARDS = {class_2246.field_27159.method_9564(), class_2246.field_10399.method_9564(), class_2246.field_27114.method_9564(), class_2246.field_10574.method_9564()};

    public CrystalScepter(final class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public int cooldownTicks() {
        // At 20 ticks per second, 280 ticks is 14 seconds.
        return 280;
    }

    /**
     * Side is fwd turned a quarter turn in the horizontal plane, since its dot product with fwd is
     * zero. The path runs 4.5 + i * STEP ahead and sways sin(i * 0.7) * 1.6 sideways. For example,
     * i = 0 sits 4.5 straight ahead; i = 2 sits 7.3 ahead and about 1.58 to the side; the geode's
     * i = 18 sits 29.7 ahead and nearly on the centre line.
     */
    public static class_243 spikePos(final class_243 start, final class_243 fwd, final int i) {
        class_243 side = new class_243(-fwd.field_1350, 0.0, fwd.field_1352);
        return start.method_1019(fwd.method_1021(4.5 + i * STEP)).method_1019(side.method_1021(Math.sin(i * 0.7) * 1.6));
    }

    @Override
    protected boolean activate(final class_3218 level, final class_3222 player, final class_1799 stack, final class_1268 hand) {
        class_243 start = player.method_73189();
        class_243 look = player.method_5828(1.0F).method_18805(1.0, 0.0, 1.0);
        // Flattening removes vertical aim. A nearly straight-up or straight-down look leaves a
        // near-zero vector, so (0, 0, 1) is used instead of normalizing it.
        class_243 fwd = look.method_1027() < 1.0e-4 ? new class_243(0.0, 0.0, 1.0) : look.method_1029();
        class_5819 random = level.method_8409();
        // The second point, one block along fwd, gives clients the direction of the line.
        ModNetworking.sendVisual(level, start, 160.0, new AbilityFxPayload(VISUAL, List.of(start, start.method_1019(fwd)), player.method_5628()));
        Fx.sound(level, start, ModSounds.CRYSTAL, 3.0F, 0.8F);

        FxScheduler.play(age -> {
            if (age < SPIKES) {
                class_243 flat = spikePos(start, fwd, age);
                // The spike stands on the height Terrain.surface returns for the floored x and z,
                // not at the wielder's height.
                class_243 at = new class_243(flat.field_1352, Terrain.surface(level, (int) Math.floor(flat.field_1352), (int) Math.floor(flat.field_1350)), flat.field_1350);
                // Enemy presence is checked in a box 2 wide and 3 high around the spike, excluding
                // the wielder and dead entities.
                boolean enemy = !level.method_8390(class_1309.class, new class_238(at, at).method_1009(2.0, 3.0, 2.0),
                        other -> other != player && other.method_5805()).isEmpty();
                // Near an enemy the spike starts at 5 instead of 2, and later spikes grow taller
                // through age / 5. At age 12 with an enemy, the height is 7 plus the random term.
                int height = (enemy ? 5 : 2) + random.method_43048(3) + age / 5;
                // A thicker spike (1.3 against 0.8) is used when an enemy is near; the 40 is
                // passed to Structures.grow.
                Structures.grow(level, Structures.crystalSpike(level, at, height, enemy ? 1.3 : 0.8, random), 40);
                Fx.sound(level, at, ModSounds.CRYSTAL, 2.0F, 0.9F + random.method_43057() * 0.6F);
                Fx.sound(level, at, class_3417.field_26942, 1.5F, 1.2F);
                Fx.radialBurst(level, Fx.sparkle(AMETHYST, PINK, 1.3F), at.method_1031(0.0, 1.0, 0.0), 18, 0.45, random);
                Fx.burst(level, class_2398.field_11207, at.method_1031(0.0, 1.0, 0.0), 4, 0.4, 0.1);
                // The same box is queried again after the spike is placed. Each entity in it takes
                // 12 damage attributed to the wielder, gains 1.2 upward velocity and gets a
                // class_1294.field_5902 effect with values 20 and 0.
                for (class_1309 e : level.method_8390(class_1309.class, new class_238(at, at).method_1009(2.0, 3.0, 2.0),
                        other -> other != player && other.method_5805())) {
                    e.field_6008 = 0;
                    e.method_64397(level, level.method_48963().method_48815(player, player), 12.0F);
                    e.method_18799(e.method_18798().method_1031(0.0, 1.2, 0.0));
                    e.field_6037 = true;
                    e.method_37222(new class_1293(class_1294.field_5902, 20, 0), player);
                }
            }
            // Ticks SPIKES to SPIKES + 3 do nothing and keep the callback alive. The geode uses
            // path index SPIKES + 2, two steps past where a next spike would go.
            if (age == SPIKES + 4) {
                class_243 flat = spikePos(start, fwd, SPIKES + 2);
                class_243 at = new class_243(flat.field_1352, Terrain.surface(level, (int) Math.floor(flat.field_1352), (int) Math.floor(flat.field_1350)), flat.field_1350);
                Structures.geode(level, at.method_1031(0.0, 1.0, 0.0), 5.5);
                Debris.burst(level, at.method_1031(0.0, 2.0, 0.0), SHARDS, 30, 1.0, AMETHYST);
                Fx.sound(level, at, ModSounds.IMPACT, 3.0F, 1.4F);
                Fx.sound(level, at, ModSounds.CRYSTAL, 4.0F, 0.6F);
                Fx.radialBurst(level, Fx.sparkle(PINK, WHITE, 2.0F), at.method_1031(0.0, 2.0, 0.0), 60, 0.8, random);
                // The box inflated by 6 is trimmed to a sphere by the distance filter, so box
                // corners up to about 10.4 blocks away are skipped.
                for (class_1309 e : level.method_8390(class_1309.class, new class_238(at, at).method_1014(6.0),
                        other -> other != player && other.method_5805() && other.method_73189().method_1022(at) <= 6.0)) {
                    e.field_6008 = 0;
                    e.method_64397(level, level.method_48963().method_48815(player, player), 14.0F);
                    class_243 away = e.method_73189().method_1020(at).method_18805(1.0, 0.0, 1.0);
                    // Within 0.1 block horizontally, normalizing would be unstable, so
                    // class_243.field_1353 is used instead.
                    away = away.method_1027() < 0.01 ? class_243.field_1353 : away.method_1029();
                    // An entity 3 blocks due east receives velocity (1.1, 0.8, 0): outward push
                    // plus lift.
                    e.method_18799(away.method_1021(1.1).method_1031(0.0, 0.8, 0.0));
                    e.field_6037 = true;
                }
                ModNetworking.screenFx(level, at, 30.0, 1.4F, 10, 0, 0);
                // Returning true here ends the scheduled callback.
                return true;
            }
            return false;
        });
        return true;
    }

    /** Passive: faint amethyst embers at the wielder's feet. */
    public void method_7888(final class_1799 stack, final class_3218 level, final class_1297 entity, final @Nullable class_1304 slot) {
        // Runs only for slot field_6173, for class_1657 holders, on every third value of
        // method_75260, and not while method_7357().method_7904(stack) is true.
        if (slot != class_1304.field_6173 || !(entity instanceof class_1657 player) || level.method_75260() % 3 != 0 || player.method_7357().method_7904(stack)) {
            return;
        }
        // One mote circles at radius 0.9, turning 0.1 radian per tick.
        double a = level.method_75260() * 0.10;
        Fx.point(level, Fx.sparkle(AMETHYST, PINK, 0.6F), Fx.polar(player.method_73189().method_1031(0.0, 0.15, 0.0), 0.9, a));
    }

    @Override
    public void method_7873(final class_1799 stack, final class_1309 target, final class_1309 attacker) {
        super.method_7873(stack, target, attacker);
        // Hit effects are spawned only when the target's method_73183 is a class_3218.
        if (target.method_73183() instanceof class_3218 level) {
            Fx.radialBurst(level, Fx.sparkle(AMETHYST, PINK, 0.9F), target.method_73189().method_1031(0.0, 1.0, 0.0), 12, 0.3, level.method_8409());
            Fx.sound(level, target.method_73189(), ModSounds.CRYSTAL, 0.8F, 1.6F);
        }
    }
}
