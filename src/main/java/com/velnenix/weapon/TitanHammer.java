/*
 * Defines an AbilityWeapon whose activate() launches the player, then schedules a per-tick lambda
 * that follows the flight. The lambda forces a single dive once upward speed has dropped. On the
 * first grounded tick after age 3, or at age 40, it starts a FractureAbility and sends the
 * fracture visual. The horizontal direction chosen at activation is captured by the lambda and
 * reused for the leap, the dive and the fracture. A one-element array carries the dive flag
 * between ticks. method_7888 and method_7873 add particles and sound on top of the superclass
 * behaviour.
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
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

import org.jspecify.annotations.Nullable;

/**
 * Titan Hammer ability: the wielder leaps forward along the look direction,
 * dives back down, and on landing sends a fracture running ahead across the
 * ground. While held and off cooldown, the hammer sheds rising rune motes.
 */
public class TitanHammer extends AbilityWeapon {
    /**
     * RGB colours handed to Fx.glow.
     */
    public static final int RUNE = 0xFF8A2A;
    public static final int LAVA = 0xFF3D12;
    public static final int GOLD = 0xFFC24A;
    public static final int WHITE = 0xFFF4E0;

    /**
     * Identifier carried in the AbilityFxPayload sent on landing.
     */
    public static final class_2960 VISUAL = VelneNix.id("fracture");

    public TitanHammer(class_1792.class_1793 props) {
        super(props);
    }

    @Override
    public int cooldownTicks() {
        // Returned to the superclass as the ability's cooldown length.
        return 200;
    }

    @Override
    protected boolean activate(class_3218 level, class_3222 player,
                               class_1799 stack, class_1268 hand) {
        // The look vector is flattened onto the horizontal plane.
        class_243 look = player.method_5828(1.0f).method_18805(1, 0, 1);
        // Looking almost straight up or down (squared length under 1e-4) falls back to +Z instead
        // of normalizing a near-zero vector.
        class_243 dir = look.method_1027() < 1.0E-4 ? new class_243(0, 0, 1) : look.method_1029();
        // leap upward along the look direction
        player.method_18799(dir.method_1021(0.7).method_1031(0, 1.15, 0));
        player.field_6037 = true;
        player.method_38785();

        class_243 feet = player.method_73189();
        Fx.sound(level, feet, class_3417.field_14785, 1.2f, 0.5f);
        Fx.sound(level, feet, class_3417.field_33438, 2f, 0.7f);
        Fx.burst(level, class_2398.field_11204, feet, 16, 0.6, 0.08);
        Fx.ring(level, Fx.glow(RUNE, LAVA, 1.2f), feet.method_1031(0, 0.1, 0), 1.5, 28, 0.0);

        // An array because the lambda can capture only effectively final locals. It holds whether
        // the dive has already happened.
        boolean[] dived = {false};
        FxScheduler.play(age -> {
            // Stops without a fracture if the player is removed or method_5805() is false.
            if (player.method_31481() || !player.method_5805()) {
                return true;
            }
            player.method_38785();
            class_243 p = player.method_73189();
            Fx.point(level, Fx.glow(RUNE, LAVA, 1.2f), p.method_1031(0, 0.1, 0));
            Fx.burst(level, class_2398.field_11240, p, 2, 0.25, 0.01);
            // past the top of the leap: dive back down
            if (!dived[0] && age >= 6 && player.method_18798().field_1351 < 0.25) {
                dived[0] = true;
                // Dive impulse: 0.5 along dir and 1.6 downward.
                player.method_18799(dir.method_1021(0.5).method_1031(0, -1.6, 0));
                player.field_6037 = true;
                Fx.sound(level, p, class_3417.field_14806, 1.5f, 0.6f);
            }
            // The age > 3 guard keeps the grounded check from firing on the first ticks before the
            // leap has left the ground. Age 40 forces a landing even if the player never touches
            // down.
            boolean splashdown = age > 3 && player.method_24828();
            if (splashdown || age >= 40) {
                // The landing point comes from Fx.ground, started half a block above the player.
                class_243 rest = Fx.ground(level, player.method_73189().method_1031(0, 0.5, 0));
                // A point 19 blocks ahead along dir. It is only sent in the payload, after rest.
                class_243 blast = rest.method_1019(dir.method_1021(19.0));
                // Hands off to a separately scheduled FractureAbility. Returning true ends this
                // flight animation.
                FxScheduler.play(new FractureAbility(level, player, rest, dir));
                ModNetworking.sendVisual(level, rest, 160, new AbilityFxPayload(
                        VISUAL, List.of(rest, blast), player.method_5628()));
                return true;
            }
            return false;
        });
        return true;
    }

    /** Idle anima: rune motes rising around the wielder while the hammer is held and ready. */
    public void method_7888(class_1799 stack, class_3218 level, class_1297 entity,
                            @Nullable class_1304 slot) {
        // Only acts for slot field_6173 and when the holder is a class_1657.
        if (slot != class_1304.field_6173 || !(entity instanceof class_1657 player)) {
            return;
        }
        // No motes while method_7904 reports the stack, which the javadoc calls cooling down.
        if (player.method_7357().method_7904(stack)) {
            return;
        }
        // A one-in-five chance per call.
        if (level.method_8409().method_43048(5) == 0) {
            // A random horizontal jitter scaled by 0.4, 0.2 blocks above the feet, drifting up at
            // 0.04.
            class_243 p = player.method_73189()
                    .method_1031(level.method_8409().method_43059() * 0.4,
                            0.2,
                            level.method_8409().method_43059() * 0.4);
            Fx.velocity(level, Fx.glow(RUNE, LAVA, 0.6f), p, new class_243(0, 0.04, 0));
        }
    }

    /** Every hit throws out a burst of rune light and embers. */
    @Override
    public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        // The superclass runs first. The effects are added only when the target is in a class_3218
        // level.
        super.method_7873(stack, target, attacker);
        if (target.method_73183() instanceof class_3218 level) {
            class_243 chest = target.method_73189().method_1031(0, target.method_17682() * 0.5, 0);
            Fx.radialBurst(level, Fx.glow(RUNE, LAVA, 1.0f), chest, 12, 0.3, level.method_8409());
            Fx.burst(level, class_2398.field_11239, chest, 3, 0.2, 0.1);
            Fx.sound(level, chest, class_3417.field_14833, 0.6f, 1.4f);
        }
    }
}
