/*
 * Implements a weapon ability that, on activation, picks up to twelve living targets ahead of the
 * caster and sends one visual payload listing their positions. It then gives FxScheduler a
 * per-tick callback that runs the whole timeline from a single age counter. Before age SHATTER the
 * callback pins each chosen target in place. Around CRACK it only plays sounds at the glass point.
 * At SHATTER each target still alive takes damage, debris and a horizontal knockback, and the
 * callback ends at END. A separate per-tick method spawns idle sparkles near a player holding the
 * item.
 */
package com.velnenix.weapon;

import com.velnenix.VelneNix;
import com.velnenix.fx.CinematicLock;
import com.velnenix.fx.Debris;
import com.velnenix.fx.Fx;
import com.velnenix.fx.FxScheduler;
import com.velnenix.network.AbilityFxPayload;
import com.velnenix.network.ModNetworking;
import com.velnenix.registry.ModSounds;

import java.util.ArrayList;
import java.util.Comparator;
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
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

import org.jspecify.annotations.Nullable;

/**
 * Mirror Blade — C.D. 440.
 *
 * Freezes the living targets in front of the caster while a pane of glass cracks ahead of them.
 * Then the glass SHATTERS outward: shard debris bursts, every target is blown away and takes a
 * devastating hit, and a screen effect washes the view.
 */
public class MirrorBlade extends AbilityWeapon {

    // blade tints (0xRRGGBB)
    public static final int SILVER = 0xD8E8FF;
    public static final int ICE = 0x8AC8FF;

    public static final class_2960 VISUAL = VelneNix.id("mirror");

    /** Timeline (ticks): crack, shatter, end. */
    public static final int CRACK = 16;
    /**
     * Ages are counted from the first callback run, so the freeze covers ages 0 to 45 and the
     * shatter lands on age 46, thirty ticks before END at 76.
     */
    public static final int SHATTER = 46;
    public static final int END = 76;

    /**
     * Used as the radius of the search box, as the distance cap in the target filter, and as the
     * zone size passed to CinematicLock.
     */
    public static final double RANGE = 18.0;
    /** Cap on simultaneously frozen targets. */
    public static final int MAX_TARGETS = 12;

    public MirrorBlade(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public int cooldownTicks() {
        // 440 ticks, matching the figure in the class comment.
        return 440;
    }

    /** Where the mirror glass hangs — 5 blocks out in front, hovering 1.8 blocks up. */
    public static class_243 mirror(class_243 caster, class_243 fwd) {
        return caster.method_1019(fwd.method_1021(5.0)).method_1031(0.0, 1.8, 0.0);
    }

    @Override
    protected boolean activate(class_3218 level, class_3222 player, class_1799 stack, class_1268 hand) {
        class_243 caster = player.method_73189();
        class_243 look = player.method_5828(1.0F).method_18805(1.0, 0.0, 1.0);
        // When the flattened look is near zero, as when the caster looks straight up or down, it
        // cannot be normalized usefully, so forward falls back to the fixed direction (0, 0, 1).
        class_243 fwd = look.method_1027() < 1.0e-4 ? new class_243(0.0, 0.0, 1.0) : look.method_1029();

        // Living targets in range that are in front of the caster (or very close), nearest first.
        List<class_1309> targets = new ArrayList<>(level.method_8390(class_1309.class,
                new class_238(caster, caster).method_1014(RANGE), e -> {
                    if (e == player || !e.method_5805() || e.method_7325()) return false;
                    class_243 to = e.method_73189().method_1020(caster);
                    double d = to.method_1033();
                    // A candidate within 5 blocks passes in any direction. Farther out, its
                    // flattened bearing must score above 0.35 against fwd, which for unit vectors
                    // is about 70 degrees either side of forward.
                    return d <= RANGE
                            && (d < 5.0 || to.method_18805(1.0, 0.0, 1.0).method_1029().method_1026(fwd) > 0.35);
                }));
        targets.sort(Comparator.comparingDouble(e -> e.method_5858(player)));
        // Keeps the twelve nearest after the sort; the sublist is copied so the trimmed list is
        // not a view onto the larger one.
        if (targets.size() > MAX_TARGETS) targets = new ArrayList<>(targets.subList(0, MAX_TARGETS));
        // targets is reassigned above, so this final reference is what the scheduled lambda
        // captures.
        final List<class_1309> chosen = targets;

        // ---- visual payload: caster, forward point and every chosen target
        List<class_243> points = new ArrayList<>(List.of(caster, caster.method_1019(fwd)));
        // Each target point is raised to 0.55 of its height, so the list holds the caster, a point
        // one block forward, then one point per chosen target in nearest-first order.
        chosen.forEach(e -> points.add(e.method_73189().method_1031(0.0, e.method_17682() * 0.55, 0.0)));
        ModNetworking.sendVisual(level, caster, 160.0,
                new AbilityFxPayload(VISUAL, points, player.method_5628()));

        // Lasts END ticks, the same length as the scheduled timeline below.
        CinematicLock.lockZone(level, player, caster, RANGE, END);
        class_243 glass = mirror(caster, fwd);

        // Returning true ends the timeline; each branch keys off exact age values, so changing
        // CRACK, SHATTER or END moves the matching events.
        FxScheduler.play(age -> {
            if (age == 0) {
                Fx.sound(level, caster, ModSounds.SHING, 3.0F, 1.3F);
                Fx.sound(level, caster, ModSounds.GLITCH, 2.0F, 0.6F);
                Fx.sound(level, caster, class_3417.field_43154, 3.0F, 0.5F);
            }

            // ---- the freeze: pinned in time until the glass shatters
            if (age < SHATTER) {
                for (class_1309 e : chosen) {
                    // The chosen list is fixed at cast time, so targets that die during the freeze
                    // stay in it and are skipped here rather than removed.
                    if (!e.method_5805()) continue;
                    // Velocity is zeroed on every tick before SHATTER rather than once, so motion
                    // gained since the previous tick is cleared again.
                    e.method_18799(class_243.field_1353);
                    e.field_6037 = true;
                    if (age == 0) {
                        // Applied only on age 0, with a duration of SHATTER ticks and amplifier 9,
                        // so it lasts exactly as long as the freeze loop.
                        e.method_37222(new class_1293(class_1294.field_5909, SHATTER, 9, false, false), player);
                    }
                }
            }

            // ---- the crack propagates across the glass
            if (age == CRACK) {
                Fx.sound(level, glass, class_3417.field_15081, 3.0F, 1.7F);
                Fx.sound(level, glass, ModSounds.CRYSTAL, 3.0F, 1.4F);
            }
            // Two follow-up cracks at ages 28 and 38, rising in pitch: 1.2 + 12 × 0.01 = 1.32,
            // then 1.2 + 22 × 0.01 = 1.42.
            if (age == CRACK + 12 || age == CRACK + 22) {
                Fx.sound(level, glass, class_3417.field_15081, 2.5F, 1.2F + (age - CRACK) * 0.01F);
            }
            // Age 40, six ticks before the shatter.
            if (age == SHATTER - 6) {
                Fx.sound(level, caster, class_3417.field_38068, 4.0F, 1.2F);
            }

            // ---- shatter: the payoff
            if (age == SHATTER) {
                Fx.sound(level, glass, class_3417.field_15081, 5.0F, 0.5F);
                Fx.sound(level, glass, class_3417.field_15081, 5.0F, 0.8F);
                Fx.sound(level, caster, ModSounds.IMPACT, 4.0F, 1.5F);
                Fx.sound(level, caster, ModSounds.SHING, 4.0F, 0.6F);
                // The same four block states feed the large burst at the glass and the smaller
                // burst at each target.
                class_2680[] shards = {
                        class_2246.field_10033.method_9564(),
                        class_2246.field_10087.method_9564(),
                        class_2246.field_10271.method_9564(),
                        class_2246.field_27115.method_9564()
                };
                Debris.burst(level, glass, shards, 22, 0.8, SILVER);
                for (class_1309 e : chosen) {
                    if (!e.method_5805()) continue;
                    e.field_6008 = 0;
                    // Deals 18 with a damage source built from the caster for both arguments.
                    e.method_64397(level, level.method_48963().method_48815(player, player), 18.0F);
                    e.method_37222(new class_1293(class_1294.field_5919, 50, 0), player);
                    class_243 mid = e.method_73189().method_1031(0.0, e.method_17682() * 0.55, 0.0);
                    Debris.burst(level, mid, shards, 7, 0.55, SILVER);
                    Fx.radialBurst(level, Fx.sparkle(0xFFFFFF, SILVER, 1.2F), mid, 24, 0.6, level.method_8409());
                    // knocked horizontally away from the caster
                    class_243 out = e.method_73189().method_1020(caster).method_18805(1.0, 0.0, 1.0);
                    // Falls back to (0, 0, 1) when the target is almost directly above or below
                    // the caster, where the flattened offset is near zero.
                    out = out.method_1027() < 1.0e-4 ? new class_243(0.0, 0.0, 1.0) : out.method_1029();
                    // Horizontal speed 0.8 along that direction plus a fixed 0.5 upward.
                    e.method_18800(out.field_1352 * 0.8, 0.5, out.field_1350 * 0.8);
                }
                ModNetworking.screenFx(level, caster, 40.0, 2.5F, 14, 0x80FFFFFF, 8);
            }

            // True from age 76 on, ending the timeline.
            return age >= END;
        });
        return true;
    }

    /**
     * Spawns a slow-rising sparkle at a random offset around the player only when all of these
     * hold: slot is field_6173, the entity is a player, method_7904 on the player's method_7357 is
     * false for this stack, and method_43048(4) returns 0.
     */
    public void method_7888(class_1799 stack, class_3218 level, class_1297 entity, @Nullable class_1304 slot) {
        if (slot != class_1304.field_6173 || !(entity instanceof class_1657 player)) return;
        if (player.method_7357().method_7904(stack)) return;
        if (level.method_8409().method_43048(4) == 0) {
            class_243 p = player.method_73189().method_1031(
                    level.method_8409().method_43059() * 0.5, 0.6 + level.method_8409().method_43058(),
                    level.method_8409().method_43059() * 0.5);
            Fx.velocity(level, Fx.sparkle(SILVER, ICE, 0.45F), p, new class_243(0.0, 0.01, 0.0));
        }
    }
}
