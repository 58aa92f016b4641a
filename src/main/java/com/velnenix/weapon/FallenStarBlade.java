/*
 * Runs the Starfall ability: activation resolves a lookpoint up to 48 blocks away and asks
 * StarfallTimeline for a sky point. It then plays the cast effect, hands the strike to a scheduled
 * StarfallAbility, locks the zone for StarfallTimeline.END ticks, and sends target and sky to
 * clients. The other hooks draw a ready flourish, idle particles that change while on cooldown,
 * and sparks on melee hits. The two small static helpers jitter sound pitch and clamp values to
 * the 0 to 1 range.
 */
package com.velnenix.weapon;

import com.velnenix.VelneNix;
import com.velnenix.fx.CinematicLock;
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
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3532;

import org.jspecify.annotations.Nullable;

/**
 * Starfall — a rotating double helix and a beam tie you to a point in the sky, from which the
 * starfall (StarfallAbility) comes down onto the lookpoint. Cooldown 12 s.
 */
public class FallenStarBlade extends AbilityWeapon {
    public static final int GOLD = 0xFFD86B; public static final int CYAN = 0x7FF6FF;
    public static final int VIOLET = 0x9B5CFF; public static final int PINK = 0xFF8AE2;
    public static final int WHITE = 0xFFFFFF;
    public static final class_2960 VISUAL = VelneNix.id("starfall");

    private static final double RANGE = 48.0;

    public FallenStarBlade(class_1792.class_1793 properties) { super(properties); }

    @Override public int cooldownTicks() { return 240; }

    @Override protected boolean activate(class_3218 level, class_3222 player, class_1799 stack, class_1268 hand) {
        class_243 target = aimPoint(level, player, RANGE);
        // The sky point depends on the lookpoint, the player's position and their look vector.
        class_243 sky = StarfallTimeline.skyStart(target, player.method_73189(), player.method_5828(1.0F));

        castEffect(level, player, sky);
        FxScheduler.play(new StarfallAbility(level, player, target, sky));
        CinematicLock.lockZone(level, player, target, 14.5, StarfallTimeline.END);
        // The payload points are ordered [target, sky], and clients within 160 blocks of the
        // target are sent the visual.
        ModNetworking.sendVisual(level, target, 160.0, new AbilityFxPayload(VISUAL, List.of(target, sky), player.method_5628()));
        return true;
    }

    /** The cast: gold ring, a burst, a helix climbing around the player — and a beam drawn from
     *  the hand across the gap to the sky-point. */
    private static void castEffect(class_3218 level, class_3222 player, class_243 sky) {
        class_243 feet = player.method_73189();
        Fx.sound(level, feet, class_3417.field_14703, 1.5F, 1.6F);
        Fx.sound(level, feet, class_3417.field_43154, 1.5F, 0.7F);
        Fx.ring(level, Fx.glow(GOLD, 1.0F), feet.method_1031(0.0, 0.1, 0.0), 1.3, 32, 0.0);
        Fx.burst(level, class_2398.field_11215, feet.method_1031(0.0, 1.0, 0.0), 40, 0.6, 0.8);
        // The scheduled cast effect re-reads the player's position every tick so the helix follows
        // them. It stops once age reaches 10, or earlier if the player is removed.
        FxScheduler.play(age -> {
            if (player.method_31481()) return true;
            class_243 base = player.method_73189();
            // The helix height grows from 0 to 2.2 blocks as age/10 goes from 0 to 1.
            double h = Fx.easeOutCubic(age / 10.0) * 2.2;
            Fx.helix(level, Fx.glow(CYAN, 0.5F), Fx.glow(PINK, 0.5F), base, 1.25, h, 10, 1.2, age * 0.5);
            if (age < 7) { // bridge segment reaching out and up to the stars
                // The beam starts 0.6 blocks ahead of the eyes along the look vector and 0.3
                // blocks higher.
                class_243 hand = player.method_33571().method_1019(player.method_5828(1.0F).method_1021(0.6))
                        .method_1031(0.0, 0.3, 0.0);
                // The last argument is the fraction of the line drawn, which grows from 1/7 at age
                // 0 to 7/7 at age 6, so the beam reaches the sky point over seven ticks.
                Fx.line(level, Fx.glow(WHITE, CYAN, 1.1F), hand, sky, 0.7, (age + 1) / 7.0);
            }
            return age >= 10;
        });
    }

    @Override protected void onReady(class_3218 level, class_3222 player) {
        class_243 pos = player.method_73189().method_1031(0.0, 0.15, 0.0);
        Fx.sound(level, pos, class_3417.field_26980, 1.5F, 1.8F);
        Fx.sound(level, pos, class_3417.field_14627, 0.6F, 1.6F);
        Fx.ring(level, Fx.sparkle(GOLD, 1.2F), pos, 1.1, 20, 0.0);
        // Ten motes spaced PI/5 (36 degrees) apart sit on the 1.1-block ring, each given an upward
        // velocity of 0.12.
        for (int i = 0; i < 10; i++)
            Fx.velocity(level, Fx.glow(GOLD, CYAN, 0.8F), Fx.polar(pos, 1.1, i * Math.PI / 5.0), new class_243(0.0, 0.12, 0.0));
    }

    // ── Weapon life ─────────────────────────────────────────────────────────────────
    public void method_7888(class_1799 stack, class_3218 level, class_1297 entity, @Nullable class_1304 slot) {
        if (slot != class_1304.field_6173 || !(entity instanceof class_1657 player)) return;
        // The idle effect runs every second game tick, and only for a player holding the stack in
        // the checked slot.
        if (level.method_75260() % 2L != 0L) return;
        class_243 center = player.method_73189().method_1031(0.0, 1.0, 0.0);
        // While the stack is on cooldown, a roughly one-in-six random roll adds a single violet
        // point near the chest, offset randomly on x and z by a factor of 0.4. The method then
        // returns early.
        if (player.method_7357().method_7904(stack)) {
            // On cooldown: sparse dark sparks over a dead star.
            if (level.method_8409().method_43048(6) == 0)
                Fx.point(level, Fx.glow(VIOLET, 0.5F),
                        center.method_1031(level.method_8409().method_43059() * 0.4, 0.0, level.method_8409().method_43059() * 0.4));
            return;
        }
        double a = level.method_75260() * 0.22;
        // The two points circle 0.85 blocks out on opposite sides, at opposite heights, bobbing up
        // to 0.35 blocks.
        double y = Math.sin(a * 0.7) * 0.35; // bobbing constellation pair
        Fx.point(level, Fx.glow(GOLD, 0.7F), Fx.polar(center.method_1031(0.0, y, 0.0), 0.85, a));
        Fx.point(level, Fx.glow(CYAN, 0.7F), Fx.polar(center.method_1031(0.0, -y, 0.0), 0.85, a + Math.PI));
    }

    @Override public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        super.method_7873(stack, target, attacker);
        if (target.method_73183() instanceof class_3218 level) {
            class_243 pos = target.method_73189().method_1031(0.0, target.method_17682() * 0.6, 0.0);
            Fx.radialBurst(level, Fx.sparkle(WHITE, GOLD, 1.0F), pos, 10, 0.3, level.method_8409());
            Fx.burst(level, class_2398.field_11207, pos, 4, 0.2, 0.08);
            Fx.sound(level, pos, class_3417.field_26982, 1.0F, 1.2F + level.method_8409().method_43057() * 0.6F);
        }
    }

    /**
     * The random float is shifted to span -0.5 to 0.5 and scaled by 0.1, so base 1.0 gives a pitch
     * from 0.95 up to just under 1.05.
     */
    static float pitch(float base, class_3218 level) { return base + (level.method_8409().method_43057() - 0.5F) * 0.1F; }

    /**
     * Values outside 0 to 1 are pinned to the nearest end: 1.3 becomes 1.0 and -0.2 becomes 0.0.
     */
    static double clamp01(double v) { return class_3532.method_15350(v, 0.0, 1.0); }
}
