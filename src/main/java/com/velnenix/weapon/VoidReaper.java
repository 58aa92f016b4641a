/*
 * Defines an AbilityWeapon whose activate() picks a ground point with aimPoint up to 32 blocks
 * away and raises it by SingularityAbility.HEIGHT to get the core. It then plays cast effects,
 * draws a particle line toward the core, schedules a SingularityAbility with both points and sends
 * the singularity visual keyed on the core. It schedules no per-tick lambda of its own, so
 * everything after the cast is left to SingularityAbility. The held and on-hit hooks only add
 * particles and sound.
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
 * Void Reaper ability: Singularity. Opens a singularity a few blocks above
 * the aimed ground point. While held and off cooldown, rift motes orbit
 * the wielder.
 */
public class VoidReaper extends AbilityWeapon {
    /**
     * RGB colours handed to Fx.glow.
     */
    public static final int VOID = 0x8A3CFF;
    public static final int ABYSS = 0x2A0060;
    public static final int EMBER = 0xFF7A3D;
    public static final int MAGENTA = 0xE04BFF;
    public static final int WHITE = 0xFFFFFF;

    public static final class_2960 VISUAL = VelneNix.id("singularity");

    public VoidReaper(class_1792.class_1793 props) {
        super(props);
    }

    @Override
    public int cooldownTicks() {
        // Returned to the superclass as the cooldown length; the longest of the weapons here.
        return 300;
    }

    @Override
    protected boolean activate(class_3218 level, class_3222 player,
                               class_1799 stack, class_1268 hand) {
        // aimPoint comes from AbilityWeapon; 32.0 is passed as its distance limit.
        class_243 ground = aimPoint(level, player, 32.0);
        class_243 core = ground.method_1031(0, SingularityAbility.HEIGHT, 0);
        class_243 feet = player.method_73189();
        Fx.sound(level, feet, class_3417.field_14588, 1f, 0.5f);
        Fx.sound(level, feet, class_3417.field_23060, 2f, 0.6f);
        Fx.ring(level, Fx.glow(VOID, ABYSS, 1.2f), feet.method_1031(0, 0.1, 0), 1.4, 28, 0.0);
        // claw thrown out at the rift
        class_243 handPos = player.method_33571().method_1019(
                player.method_5828(1f).method_1021(0.8));
        Fx.line(level, Fx.glow(MAGENTA, ABYSS, 0.9f),
                handPos.method_1019(player.method_5828(1f).method_1021(2.0)), core, 0.6, 1.0);

        // The core and ground point are both handed to the scheduled ability; only the core goes
        // into the payload.
        FxScheduler.play(new SingularityAbility(level, player, core, ground));
        ModNetworking.sendVisual(level, core, 160, new AbilityFxPayload(
                VISUAL, List.of(core), player.method_5628()));
        return true;
    }

    /** While held and ready, two rift motes orbit the wielder. */
    public void method_7888(class_1799 stack, class_3218 level, class_1297 entity,
                            @Nullable class_1304 slot) {
        if (slot != class_1304.field_6173 || !(entity instanceof class_1657 player)) {
            return;
        }
        // Works only on even values of method_75260(), halving the mote rate.
        if (level.method_75260() % 2L != 0L) {
            return;
        }
        if (player.method_7357().method_7904(stack)) {
            return;
        }
        // The angle falls by 0.18 per unit of method_75260(), so one orbit takes about 35 units.
        // The sine also bobs the height by ±0.3.
        double ang = level.method_75260() * -0.18;
        class_243 c = player.method_73189().method_1031(0, 0.6 + Math.sin(ang) * 0.3, 0);
        Fx.point(level, Fx.glow(VOID, ABYSS, 0.6f), Fx.polar(c, 0.9, ang));
        // The second mote sits half a turn away (ang + π), 0.6 higher, on a tighter 0.7 radius.
        Fx.point(level, Fx.glow(MAGENTA, ABYSS, 0.5f),
                Fx.polar(c.method_1031(0, 0.6, 0), 0.7, ang + Math.PI));
    }

    /** Every blow drinks the target in a swirl of rift light. */
    @Override
    public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        super.method_7873(stack, target, attacker);
        if (target.method_73183() instanceof class_3218 level) {
            class_243 chest = target.method_73189().method_1031(0, target.method_17682() * 0.6, 0);
            Fx.radialBurst(level, Fx.glow(MAGENTA, ABYSS, 0.9f), chest, 12, 0.25, level.method_8409());
            Fx.burst(level, class_2398.field_23114, chest, 3, 0.3, 0.02);
            // Pitch is 0.8 plus 0.4 times a random value from method_43057().
            Fx.sound(level, chest, class_3417.field_23060, 1f,
                    0.8f + level.method_8409().method_43057() * 0.4f);
        }
    }
}
