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
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

import org.jspecify.annotations.Nullable;

/**
 * Chrono Blade. Activating it stops time around the wielder; the freeze itself lives in
 * {@link TimeStopAbility}.
 *
 * Passive: four gold motes turn around the wielder's feet while held.
 */
public class ChronoBlade extends AbilityWeapon {

    public static final int GOLD = 0xFFC857;
    public static final int BRONZE = 0xC07A2C;
    public static final int TEAL = 0x6FFFE0;
    public static final int WHITE = 0xFFFFFF;

    public static final class_2960 VISUAL = VelneNix.id("time_stop");

    public ChronoBlade(final class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public int cooldownTicks() {
        // At 20 ticks per second.
        return 360; // 18 seconds
    }

    @Override
    protected boolean activate(final class_3218 level, final class_3222 player, final class_1799 stack, final class_1268 hand) {
        class_243 center = player.method_73189();
        // Clock hands face the wielder's facing direction, flattened to the ground plane.
        class_243 look = player.method_5828(1.0F).method_18805(1.0, 0.0, 1.0);
        // When looking nearly straight up or down the flattened vector is close to zero and cannot
        // be normalized, so it falls back to +Z.
        class_243 forward = look.method_1027() < 1.0e-4 ? new class_243(0.0, 0.0, 1.0) : look.method_1029();
        FxScheduler.play(new TimeStopAbility(level, player, center));
        // Second point is one block ahead along the flat facing, so the payload carries the
        // direction as well as the centre.
        ModNetworking.sendVisual(level, center, 160.0, new AbilityFxPayload(VISUAL, List.of(center, center.method_1019(forward)), player.method_5628()));
        return true;
    }

    /** Passive: four gold motes circle the wielder's feet while the blade is held. */
    public void method_7888(final class_1799 stack, final class_3218 level, final class_1297 entity, final @Nullable class_1304 slot) {
        if (slot != class_1304.field_6173 || !(entity instanceof class_1657 player) || level.method_75260() % 4 != 0 || player.method_7357().method_7904(stack)) {
            return;
        }
        // Negative angle turns the motes the opposite way from the other weapons' halos.
        double a = -level.method_75260() * 0.05;
        class_243 feet = player.method_73189().method_1031(0.0, 0.1, 0.0);
        for (int i = 0; i < 4; i++) {
            // Four motes spaced a quarter turn apart.
            Fx.point(level, Fx.glow(GOLD, BRONZE, 0.6F), Fx.polar(feet, 0.9, a + i * Math.PI / 2.0));
        }
    }

    /** On hit: a small sparkle ring and a chime. */
    @Override
    public void method_7873(final class_1799 stack, final class_1309 target, final class_1309 attacker) {
        super.method_7873(stack, target, attacker);
        if (!(target.method_73183() instanceof class_3218 level)) {
            return;
        }
        class_243 pos = target.method_73189().method_1031(0.0, target.method_17682() * 0.6, 0.0);
        Fx.ring(level, Fx.sparkle(GOLD, TEAL, 0.9F), pos, 0.6, 12, level.method_8409().method_43058());
        Fx.sound(level, pos, class_3417.field_14962, 1.0F, 1.6F);
    }
}
