/*
 * Single-use items that cast one of four effects chosen by Kind. use calls cast only on the
 * server. When cast succeeds, use spawns hand particles, sets a 10-tick item cooldown and consumes
 * one scroll; when it fails, the use fails and nothing is spent. Only blink can fail, when its
 * landing spot is blocked. Each kind sends its own visual payload with the points it needs: blink
 * its start and end, and thunder the caster followed by every strike point.
 */
package com.velnenix.gear;

import com.velnenix.VelneNix;
import com.velnenix.fx.Fx;
import com.velnenix.network.AbilityFxPayload;
import com.velnenix.network.ModNetworking;
import com.velnenix.registry.ModSounds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1538;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3730;

/** Single-use combat scrolls; each kind casts its own effect. */
public class ScrollItem extends class_1792 {

    /**
     * visual is the payload id, and color tints the glow and sparkle particles.
     */
    public enum Kind {
        BLINK("scroll_blink", 0xB08AFF),
        SHOCKWAVE("scroll_shockwave", 0x8AD8FF),
        HEAL("scroll_heal", 0xFFD86B),
        THUNDER("scroll_thunder", 0x9AF0FF);

        public final class_2960 visual;
        public final int color;

        Kind(String id, int color) {
            this.visual = VelneNix.id(id);
            this.color = color;
        }
    }

    private final Kind kind;

    public ScrollItem(class_1792.class_1793 properties, Kind kind) {
        super(properties);
        this.kind = kind;
    }

    @Override
    public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        if (level instanceof class_3218 serverLevel && player instanceof class_3222 serverPlayer) {
            if (cast(serverLevel, serverPlayer)) {
                // The hand point lies 0.6 blocks along the look from eye height, then 0.3 lower.
                class_243 handPos = serverPlayer.method_33571()
                    .method_1019(serverPlayer.method_5828(1.0F).method_1021(0.6))
                    .method_1031(0, -0.3, 0);
                Fx.burst(serverLevel, class_2398.field_22247, handPos, 14, 0.2, 0.02);
                Fx.burst(serverLevel, Fx.glow(kind.color, 0.6F), handPos, 10, 0.2, 0.05);
                Fx.sound(serverLevel, handPos, class_3417.field_17481, 1.0F, 0.6F);

                // The cooldown is set before using up one scroll, so the last scroll still sets
                // it, and all scrolls of this item share it.
                player.method_7357().method_62835(stack, 10);
                stack.method_57008(1, player);
            } else {
                // Failure returns field_5814 before the cooldown or consume calls, so a blocked
                // blink costs nothing.
                return class_1269.field_5814;
            }
        }
        return class_1269.field_5812;
    }

    /** @return false if the scroll couldn't be deployed (e.g. blink path blocked). */
    private boolean cast(class_3218 level, class_3222 player) {
        class_243 at = player.method_73189();
        switch (kind) {
            case BLINK -> {
                class_243 look = player.method_5828(1.0F);
                class_239 hit = player.method_5745(24, 1.0F, false);
                // On a miss (field_1333), the target is 24 blocks along the look from the eyes. On
                // a hit, the target is the hit point backed off 0.6 blocks toward the caster.
                class_243 to = hit.method_17783() == class_239.class_240.field_1333
                    ? player.method_33571().method_1019(look.method_1021(24))
                    : hit.method_17784().method_1020(look.method_1021(0.6));
                to = Fx.ground(level, to.method_1031(0, 0.5, 0));
                // The player's box is shifted by to minus at and tested with method_8587. If the
                // test fails, cast returns false before any visual or sound, and use keeps the
                // scroll.
                if (!level.method_8587(player, player.method_5829().method_997(to.method_1020(at)))) {
                    return false;
                }
                ModNetworking.sendVisual(level, at, 96, new AbilityFxPayload(kind.visual, List.of(at, to), player.method_5628()));
                Fx.sound(level, at, class_3417.field_14879, 1.5F, 0.8F);
                Fx.line(level, Fx.glow(kind.color, 0.6F), at.method_1031(0, 1, 0), to.method_1031(0, 1, 0), 0.5, 1);
                player.method_5859(to.field_1352, to.field_1351, to.field_1350);
                player.field_6017 = 0;
                Fx.sound(level, to, class_3417.field_14879, 1.5F, 1.2F);
                Fx.sound(level, to, ModSounds.WHOOSH, 1.5F, 1.4F);
            }
            case SHOCKWAVE -> {
                ModNetworking.sendVisual(level, at, 96, new AbilityFxPayload(kind.visual, List.of(at), player.method_5628()));
                Fx.sound(level, at, ModSounds.IMPACT, 2.5F, 1.1F);
                Fx.sound(level, at, class_3417.field_49044.comp_349(), 2.0F, 0.6F);
                // Targets are every entity in a 9-block sphere except the caster. Each takes 5
                // damage and is thrown 2.0 horizontally outward and 0.65 up.
                for (class_1309 e : level.method_8390(class_1309.class,
                    new class_238(at, at).method_1014(9), o -> o != player && o.method_5805() && !o.method_7325()
                        && o.method_73189().method_1022(at) <= 9)) {
                    class_243 out = e.method_73189().method_1020(at).method_18805(1, 0, 1);
                    // An entity straight above or below the caster gets the +x fallback instead of
                    // a zero vector.
                    out = out.method_1027() < 1.0E-4 ? new class_243(1, 0, 0) : out.method_1029();
                    e.method_64397(level, level.method_48963().method_48815(player, player), 5);
                    e.method_18800(out.field_1352 * 2.0, 0.65, out.field_1350 * 2.0);
                    e.field_6037 = true;
                }
                ModNetworking.screenFx(level, at, 16, 1.5F, 10, 0x608AD8FF, 6);
            }
            case HEAL -> {
                ModNetworking.sendVisual(level, at, 64, new AbilityFxPayload(kind.visual, List.of(at), player.method_5628()));
                Fx.sound(level, at, class_3417.field_14709, 1.0F, 1.4F);
                Fx.sound(level, at, class_3417.field_43154, 2.0F, 1.6F);
                // Health is set to the method_6063 value. Two effects are then added at amplifier
                // 1, for 200 and 600 ticks, and four effects are removed.
                player.method_6033(player.method_6063());
                player.method_5646();
                player.method_6092(new class_1293(class_1294.field_5924, 200, 1));
                player.method_6092(new class_1293(class_1294.field_5898, 600, 1));
                player.method_6016(class_1294.field_5899);
                player.method_6016(class_1294.field_5920);
                player.method_6016(class_1294.field_5911);
                player.method_6016(class_1294.field_5909);
                Fx.helix(level, Fx.sparkle(kind.color, 0.8F), Fx.glow(0xFFFFFF, 0.6F), at, 1, 3, 40, 2, 0);
            }
            case THUNDER -> {
                List<class_1309> targets = new ArrayList<>(level.method_8390(class_1309.class,
                    new class_238(at, at).method_1014(18), o -> o != player && o.method_5805() && !o.method_7325()
                        && o.method_73189().method_1022(at) <= 18));
                // Sorting by squared distance puts the nearest first; List.sort is stable, so
                // entities at equal distances keep their search order.
                targets.sort(Comparator.comparingDouble(o -> o.method_5858(player)));
                List<class_243> strikes = new ArrayList<>();
                // At most the five nearest get a strike: with eight candidates, only the first
                // five are used, and with two, both are.
                for (int i = 0; i < Math.min(5, targets.size()); i++) {
                    strikes.add(targets.get(i).method_73189());
                }
                // When no one is in range, a single strike lands where the 24-block look trace
                // ends, brought down by Fx.ground, so the scroll still succeeds.
                if (strikes.isEmpty()) {
                    class_239 hit = player.method_5745(24, 1.0F, false);
                    strikes.add(Fx.ground(level, hit.method_17784()));
                }

                // The payload lists the caster's position first, then the strike points in the
                // same order they are struck.
                List<class_243> points = new ArrayList<>();
                points.add(at);
                points.addAll(strikes);
                ModNetworking.sendVisual(level, at, 128, new AbilityFxPayload(kind.visual, points, player.method_5628()));

                for (class_243 strike : strikes) {
                    class_1538 bolt = class_1299.field_6112.method_5883(level, class_3730.field_16461);
                    // If method_5883 returns null, that strike is skipped entirely, including its
                    // area damage.
                    if (bolt == null) continue;
                    bolt.method_24203(strike.field_1352, strike.field_1351, strike.field_1350);
                    bolt.method_6961(player);
                    level.method_8649(bolt);
                    for (class_1309 e : level.method_8390(class_1309.class,
                        new class_238(class_2338.method_49638(strike)).method_1014(1.5), o -> o != player && o.method_5805())) {
                        e.method_64397(level, level.method_48963().method_48815(player, player), 6);
                    }
                }
                Fx.sound(level, at, ModSounds.GLITCH, 1.5F, 1.6F);
            }
        }
        return true;
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 display,
                             Consumer<class_2561> tooltip, class_1836 flag) {
        tooltip.accept(class_2561.method_43471("tooltip.velnenix.single_use")
            .method_27695(class_124.field_1064, class_124.field_1056));
        // As with relics, each newline-separated line of the translated description becomes its
        // own entry, without indentation.
        for (String line : class_2561.method_43471(method_7876() + ".desc").getString().split("\n")) {
            tooltip.accept(class_2561.method_43470(line).method_27692(class_124.field_1080));
        }
    }
}
