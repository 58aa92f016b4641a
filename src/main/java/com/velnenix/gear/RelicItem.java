/*
 * Consumable items that fire one of three area effects, chosen by Kind. On the server, using one
 * sends the kind's visual payload, runs the matching effect, then sets a 20-tick item cooldown and
 * consumes one relic; the client only returns success. cyclone and abyss pass a per-age callback
 * to FxScheduler.play, and that callback queries nearby entities again through around on every
 * call. mirror instead schedules delayed work with FxScheduler.after.
 */
package com.velnenix.gear;

import com.velnenix.VelneNix;
import com.velnenix.fx.Debris;
import com.velnenix.fx.Fx;
import com.velnenix.fx.FxScheduler;
import com.velnenix.network.AbilityFxPayload;
import com.velnenix.network.ModNetworking;
import com.velnenix.registry.ModSounds;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

/**
 * Consumable relics; each kind unleashes its own area effect when used.
 */
public class RelicItem extends class_1792 {

    /**
     * Measured in ticks. The cyclone releases at age 42 (DURATION - 8), and the mirror shatters 22
     * ticks after use (DURATION - 28).
     */
    public static final int DURATION = 50; // 2.5s

    /**
     * Each kind pairs a namespaced visual id, which is sent in the payload, with the RGB colour
     * used for its sparkles and debris.
     */
    public enum Kind {
        CYCLONE("relic_cyclone", 0xBFFFF0),
        MIRROR("relic_mirror", 0xD8E8FF),
        ABYSS("relic_abyss", 0x3AB8FF);

        public final class_2960 visual;
        public final int color;

        Kind(String id, int color) {
            this.visual = VelneNix.id(id);
            this.color = color;
        }
    }

    private final Kind kind;

    public RelicItem(class_1792.class_1793 properties, Kind kind) {
        super(properties);
        this.kind = kind;
    }

    @Override
    public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // Only a server level with a server player runs an effect or consumes the relic; on the
        // client, use falls through to the same success result.
        if (level instanceof class_3218 serverLevel && player instanceof class_3222 serverPlayer) {
            class_243 at = serverPlayer.method_73189();
            class_243 look = serverPlayer.method_5828(1.0F);
            // The payload carries at and the point one look vector ahead of it, and is sent around
            // at with a radius of 96.
            ModNetworking.sendVisual(serverLevel, at, 96, new AbilityFxPayload(kind.visual,
                List.of(at, at.method_1019(look)), serverPlayer.method_5628()));

            switch (kind) {
                case CYCLONE -> cyclone(serverLevel, serverPlayer, at);
                case MIRROR -> mirror(serverLevel, serverPlayer, at);
                case ABYSS -> abyss(serverLevel, serverPlayer, at);
            }

            Fx.burst(serverLevel, Fx.sparkle(kind.color, 0.8F), serverPlayer.method_33571(),
                20, 0.4, 0.1);
            // Sets a 20-tick cooldown on the item, shared by every stack of it, then consumes one
            // relic: the last one would leave an empty stack, whose cooldown is not the item's.
            player.method_7357().method_62835(stack, 20);
            stack.method_57008(1, player);
        }
        return class_1269.field_5812;
    }

    /**
     * The box gathers candidates, then the distance test trims them to a sphere. With a radius of
     * 8, a box corner lies about 13.9 blocks out and is dropped.
     */
    private static List<class_1309> around(class_3218 level, class_3222 player, class_243 at, double radius) {
        return level.method_8390(class_1309.class,
            new class_238(at, at).method_1014(radius), o -> o != player && o.method_5805() && !o.method_7325()
                && o.method_73189().method_1022(at) <= radius);
    }

    /** Wind relic: spins nearby entities upward, then flings them outward. */
    private static void cyclone(class_3218 level, class_3222 player, class_243 at) {
        Fx.sound(level, at, class_3417.field_49049.comp_349(), 2.5F, 0.5F);
        Fx.sound(level, at, ModSounds.WHOOSH, 2.5F, 0.6F);
        player.method_6092(new class_1293(class_1294.field_5906, 160, 0));
        Debris.suck(level, at.method_1031(0, 8, 0), at, 14, 6, Kind.CYCLONE.color);
        // The callback queries around again on each age, so entities that walk in join the spin,
        // and those beyond 8 blocks drop out.
        FxScheduler.play(age -> {
            for (class_1309 e : around(level, player, at, 8)) {
                // to is the horizontal step from the entity to the centre, and tangent is that
                // step turned a quarter turn, (x, z) becoming (-z, x), then normalized. For an
                // entity 3 blocks along +x, to is (-3, 0, 0) and tangent is (0, 0, -1).
                class_243 to = at.method_1020(e.method_73189()).method_18805(1, 0, 1);
                class_243 tangent = new class_243(-to.field_1350, 0, to.field_1352).method_1029();
                if (age < DURATION - 8) {
                    // Before age 42, each entity circles at 0.45 and drifts inward at 0.12. It
                    // rises at 0.32 until it is 7 blocks above at, then at only 0.02, so it hovers
                    // near that height.
                    e.method_18799(tangent.method_1021(0.45)
                        .method_1019(to.method_1029().method_1021(0.12))
                        .method_1031(0, e.method_23318() < at.field_1351 + 7 ? 0.32 : 0.02, 0));
                } else if (age == DURATION - 8) {
                    // Only at age 42 does the velocity flip to 1.4 outward plus 0.4 up and the 8
                    // damage land; from age 43 to 50 the callback only sets the two fields below.
                    e.method_18799(to.method_1029().method_1021(-1.4).method_1031(0, 0.4, 0));
                    e.method_64397(level, level.method_48963().method_48815(player, player), 8);
                }
                e.field_6037 = true;
                e.field_6017 = 0;
            }
            if (age % 8 == 0) {
                // The pitch climbs with age, from 0.8 at age 0 to 1.28 at age 48.
                Fx.sound(level, at, ModSounds.WHOOSH, 1.5F, 0.8F + age * 0.01F);
            }
            return age >= DURATION;
        });
    }

    /** Mirror relic: after a short delay, shatters and hurts everything within 12 blocks. */
    private static void mirror(class_3218 level, class_3222 player, class_243 at) {
        Fx.sound(level, at, ModSounds.GLITCH, 2.0F, 0.8F);
        Fx.sound(level, at, class_3417.field_43154, 2.0F, 0.5F);
        FxScheduler.after(8, () -> Fx.sound(level, at, class_3417.field_15081, 1.5F, 1.4F));
        // This runs 22 ticks after use with at as it was captured at use time, so it hits whoever
        // then stands within 12 blocks of the original spot, wherever the user has moved.
        FxScheduler.after(DURATION - 28, () -> {
            Fx.sound(level, at, class_3417.field_15081, 3.0F, 0.6F);
            Fx.sound(level, at, ModSounds.SHING, 3.0F, 0.7F);
            class_2680[] glass = {
                class_2246.field_10033.method_9564(),
                class_2246.field_10087.method_9564(),
                class_2246.field_10271.method_9564(),
                class_2246.field_27115.method_9564(),
            };
            for (class_1309 e : around(level, player, at, 12)) {
                e.field_6008 = 0;
                e.method_64397(level, level.method_48963().method_48815(player, player), 10);
                e.method_37222(new class_1293(class_1294.field_5919, 60, 0), player);
                e.method_37222(new class_1293(class_1294.field_5912, 100, 0), player);
                // Shards of the four glass states burst from 0.6 times each target's method_17682
                // value above its feet, tinted with the mirror colour.
                Debris.burst(level, e.method_73189().method_1031(0, e.method_17682() * 0.6, 0),
                    glass, 6, 0.5, Kind.MIRROR.color);
            }
            Fx.radialBurst(level, Fx.sparkle(0xFFFFFF, Kind.MIRROR.color, 1.0F),
                at.method_1031(0, 1.2, 0), 40, 0.9, level.method_8409());
        });
    }

    /** Abyss relic: grants the user lasting buffs and pushes an expanding wave outward. */
    private static void abyss(class_3218 level, class_3222 player, class_243 at) {
        Fx.sound(level, at, class_3417.field_14737, 3.0F, 0.6F);
        Fx.sound(level, at, class_3417.field_14756, 2.0F, 0.8F);
        // These three effects go to the user alone, lasting 3600, 600 and 200 ticks; the last is
        // at amplifier 1.
        player.method_6092(new class_1293(class_1294.field_5923, 3600, 0));
        player.method_6092(new class_1293(class_1294.field_5900, 600, 0));
        player.method_6092(new class_1293(class_1294.field_5924, 200, 1));
        player.method_5646();

        // Expanding ring: only entities near its edge get pushed.
        FxScheduler.play(age -> {
            // The radius grows by 0.6 per age: 6 at age 10 and 9.6 at age 16, the first age at
            // which the callback returns true.
            double r = age * 0.6;
            Fx.ring(level, class_2398.field_11202, at.method_1031(0, 0.3, 0), r, (int) (12 + r * 6), age);
            Fx.ring(level, class_2398.field_11241, at.method_1031(0, 0.8, 0), r, (int) (8 + r * 4), -age);
            for (class_1309 e : around(level, player, at, r + 1)) {
                // Only a shell from r - 1.5 to r + 1 is pushed, which is 4.5 to 7 blocks at age
                // 10. The shell is 2.5 wide but moves only 0.6 per age, so an entity it passes can
                // be pushed on several ages. At age 0, everything within 1 block is pushed.
                if (e.method_73189().method_1022(at) < r - 1.5) continue;
                class_243 out = e.method_73189().method_1020(at).method_18805(1, 0, 1);
                // An entity with no horizontal offset gets the +x fallback instead of a zero
                // vector.
                out = out.method_1027() < 1.0E-4 ? new class_243(1, 0, 0) : out.method_1029();
                e.method_18800(out.field_1352 * 1.3, 0.35, out.field_1350 * 1.3);
                e.field_6037 = true;
                e.method_5646();
            }
            return age >= 16;
        });
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 display,
                             Consumer<class_2561> tooltip, class_1836 flag) {
        tooltip.accept(class_2561.method_43471("tooltip.velnenix.relic")
            .method_27695(class_124.field_1075, class_124.field_1067));
        // Unlike the armor tooltip, these lines are added without indentation.
        for (String line : class_2561.method_43471(method_7876() + ".desc").getString().split("\n")) {
            tooltip.accept(class_2561.method_43470(line).method_27692(class_124.field_1080));
        }
    }
}
