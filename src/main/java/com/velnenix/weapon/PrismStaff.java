/*
 * Implements a channelled staff ability. Activation works from the main hand only: it plays
 * sounds, slows the caster for the channel length, sends one visual payload holding the caster's
 * position, and schedules a per-tick callback. Each tick the callback rebuilds the prism point
 * from the current eye and look and asks PrismBeams for all seven beam directions and clipped
 * ends. It spawns particles at those ends and, every fourth tick, runs burn along each beam
 * segment. The callback ends at age CHANNEL, or as soon as the caster is removed, dies or fails
 * holding; two further overrides add idle and melee-hit particles.
 */
package com.velnenix.weapon;

import com.velnenix.VelneNix;
import com.velnenix.fx.Fx;
import com.velnenix.fx.FxScheduler;
import com.velnenix.network.AbilityFxPayload;
import com.velnenix.network.ModNetworking;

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
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

import org.jspecify.annotations.Nullable;

/**
 * Prism Staff — C.D. 280.
 *
 * Channels a chromatic refraction: seven fan-beams of every color splay from a prism floating
 * before your face, and whatever they cross burns.
 *
 * The payload carries the caster's position; the server draws the beam ends and runs the
 * damage ticks on the beam paths.
 */
public class PrismStaff extends AbilityWeapon {

    public static final class_2960 VISUAL = VelneNix.id("refraction");

    /**
     * Damage per burn pass. Over a full channel a beam burns on ages 0, 4, …, 68, which is 18
     * passes, so a target staying on one beam takes up to 45.
     */
    private static final float DAMAGE = 2.5F;

    public PrismStaff(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public int cooldownTicks() {
        // 280 ticks, matching the class comment.
        return 280;
    }

    @Override
    protected boolean activate(class_3218 level, class_3222 player, class_1799 stack, class_1268 hand) {
        // Returns false before any sound, effect or payload when the other hand is used.
        if (hand != class_1268.field_5808) return false; // main hand only

        Fx.sound(level, player.method_73189(), class_3417.field_14891, 2.0F, 1.6F);
        Fx.sound(level, player.method_73189(), class_3417.field_43154, 2.0F, 1.2F);
        // Slowed for the length of the channel.
        player.method_6092(new class_1293(class_1294.field_5909, PrismBeams.CHANNEL, 0));

        ModNetworking.sendVisual(level, player.method_73189(), 160.0,
                new AbilityFxPayload(VISUAL, List.of(player.method_73189()), player.method_5628()));

        FxScheduler.play(age -> {
            // Checked before any beam work, so the closing sound plays once, on the tick the
            // channel stops. The slowing applied at activation keeps its full CHANNEL duration
            // even when the channel ends early.
            if (age >= PrismBeams.CHANNEL || player.method_31481() || !player.method_5805()
                    || !holding(player)) {
                Fx.sound(level, player.method_73189(), class_3417.field_19344, 1.5F, 1.4F);
                return true;
            }

            // Eye and look are re-read every tick, so the fan follows the caster's aim during the
            // channel.
            class_243 eye = player.method_33571();
            class_243 look = player.method_5828(1.0F);
            class_243 prism = PrismBeams.prism(eye, look);
            // the server emits a glow and sparkles where each beam ends
            for (int i = 0; i < PrismBeams.BEAMS; i++) {
                class_243 dir = PrismBeams.direction(look, i, age);
                // Beams start at the prism, not at the eye, and stop at the first block hit or at
                // PrismBeams.RANGE.
                class_243 beamEnd = PrismBeams.end(level, prism, dir, player);
                int color = PrismBeams.COLORS[i];
                Fx.point(level, Fx.glow(color, 0xFFFFFF, 1.2F), beamEnd);
                if (age % 2 == 0) {
                    Fx.velocity(level, Fx.sparkle(color, 1.0F), beamEnd, new class_243(0.0, 0.08, 0.0));
                }
                // Each beam runs its own burn, so a target crossed by two beams on the same tick
                // is hit twice.
                if (age % 4 == 0) burn(level, player, prism, beamEnd);
            }
            if (age % 20 == 0) {
                Fx.sound(level, prism, class_3417.field_15045, 2.0F, 1.6F);
            }
            if (age % 5 == 0) {
                Fx.sound(level, prism, class_3417.field_26980, 1.0F, 1.0F + level.method_8409().method_43057());
            }
            return false;
        });
        return true;
    }

    /** Burn living targets close to the {@code from}→{@code to} beam segment. */
    private static void burn(class_3218 level, class_3222 caster, class_243 from, class_243 to) {
        // The search box spans the segment's two ends, grown by one block on every side; targets
        // inside it still have to pass the distance test below.
        class_238 box = new class_238(from, to).method_1014(1.0);
        double len2 = to.method_1020(from).method_1027();
        for (class_1309 e : level.method_8390(class_1309.class, box,
                e -> e != caster && e.method_5805() && !e.method_7325())) {
            class_243 c = e.method_73189().method_1031(0.0, e.method_17682() * 0.5, 0.0);
            // closest point on the beam segment to the target's center
            double k = len2 < 1.0e-6 ? 0
                    : Math.max(0, Math.min(1, c.method_1020(from).method_1026(to.method_1020(from)) / len2));
            class_243 closest = from.method_1019(to.method_1020(from).method_1021(k));
            // The hit radius is half of method_17681 plus 0.6. With method_17681 at 0.6 the radius
            // is 0.9, so the example center at distance 1 is skipped.
            if (closest.method_1022(c) > e.method_17681() * 0.5 + 0.6) continue;
            e.field_6008 = 0;
            // Each pass deals DAMAGE, credited to the caster, and then calls method_5639 with 2.0.
            e.method_64397(level, level.method_48963().method_48815(caster, caster), DAMAGE);
            e.method_5639(2.0F);
            Fx.burst(level, class_2398.field_11248, closest, 3, 0.1, 0.05);
        }
    }

    public static boolean holding(class_1297 entity) {
        // True for any PrismStaff instance, subclasses included, in the slot that method_6047
        // returns; the channel uses it to stop once that item changes.
        return entity instanceof class_1309 living && living.method_6047().method_7909() instanceof PrismStaff;
    }

    public void method_7888(class_1799 stack, class_3218 level, class_1297 entity, @Nullable class_1304 slot) {
        if (slot != class_1304.field_6173 || !(entity instanceof class_1657 player)) return;
        // Runs only on game-time values divisible by 3, and only while method_7904 is false for
        // this stack.
        if (level.method_75260() % 3 != 0) return;
        if (player.method_7357().method_7904(stack)) return;
        // a rainbow prism floats beside the ready staff
        int color = PrismBeams.COLORS[(int) ((level.method_75260() / 3) % PrismBeams.COLORS.length)];
        // The angle grows by 0.45 between shown sparkles and is passed to Fx.polar with 0.9,
        // around a point 0.15 above the player.
        double a = level.method_75260() * 0.15;
        Fx.point(level, Fx.sparkle(color, 0.7F),
                Fx.polar(player.method_73189().method_1031(0.0, 0.15, 0.0), 0.9, a));
    }

    @Override
    public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        // The base behaviour runs first; the particles follow only when the target's method_73183
        // is a class_3218.
        super.method_7873(stack, target, attacker);
        // every melee hit shatters a handful of colors
        if (target.method_73183() instanceof class_3218 level) {
            class_243 pos = target.method_73189().method_1031(0.0, target.method_17682() * 0.6, 0.0);
            for (int color : PrismBeams.COLORS) {
                // One sparkle per color, with a random horizontal spread and an upward part of 0.5
                // × 0.15 = 0.075.
                Fx.velocity(level, Fx.sparkle(color, 0.9F), pos,
                        new class_243(level.method_8409().method_43059(), 0.5, level.method_8409().method_43059())
                                .method_1021(0.15));
            }
            Fx.sound(level, pos, class_3417.field_26982, 1.0F, 1.5F);
        }
    }
}
