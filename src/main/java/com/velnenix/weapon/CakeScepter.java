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
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.jspecify.annotations.Nullable;

/**
 * The Cake Scepter.
 *
 * On activation a rift opens above the aimed point and a cinematic
 * rain-gather-giant-boom cake animation plays there. While held in the main
 * hand and off cooldown, it sheds drifting confetti.
 */
public class CakeScepter extends AbilityWeapon {
    /**
     * Colors are 0xRRGGBB with no alpha.
     */
    public static final int PINK = 0xFF7AC8;
    public static final int CREAM = 0xFFF2D6;
    public static final int MINT = 0x8AFFD8;
    public static final int LEMON = 0xFFE76A;
    public static final int BERRY = 0xE0306A;
    /** Confetti shades. */
    public static final int[] CONFETTI = {
            0xFF7AC8, 0x8AFFD8, 0xFFE76A, 0x8AB8FF, 0xC08AFF, 0xFFFFFF};

    public static final class_2960 VISUAL = VelneNix.id("cake_feast");

    /** Tick at which the rift has opened. */
    public static final int RIFT_OPEN = 18;

    /**
     * RAIN_END is not read by CakeFeast; with 24 cakes the last one starts at tick 47 and lands at
     * 59.
     */
    public static final int RAIN = 24;            // cakes pour from the rift
    public static final int RAIN_END = 60;
    public static final int GATHER = 66;          // landed cakes are pulled back
    public static final int MERGE = 94;           // gather complete
    public static final int BOOM = 118;           // the giant cake bursts
    /**
     * CakeFeast ends at this tick too.
     */
    public static final int END = 150;
    public static final double RANGE = 14;
    public static final double RIFT_HEIGHT = 16;

    public CakeScepter(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public int cooldownTicks() {
        return 520;
    }

    public static class_243 rift(class_243 center) {
        return center.method_1031(0, RIFT_HEIGHT, 0);
    }

    @Override
    protected boolean activate(class_3218 level, class_3222 player,
                               class_1799 stack, class_1268 hand) {
        class_243 center = aimPoint(level, player, 28);
        class_243 caster = player.method_73189();
        class_243 forward = center.method_1020(caster).method_18805(1, 0, 1);
        // When the aim point is within 1 block horizontally, the look direction is used instead,
        // because that offset would give an unreliable heading.
        if (forward.method_1027() < 1) forward = player.method_5828(1f).method_18805(1, 0, 1);
        // Looking straight up or down leaves no horizontal direction, so +Z is used instead of
        // normalizing a zero vector.
        forward = forward.method_1027() < 1e-4 ? new class_243(0, 0, 1) : forward.method_1029();
        ModNetworking.sendVisual(level, center, 200, new AbilityFxPayload(VISUAL,
                List.of(center, caster, caster.method_1019(forward)), player.method_5628()));
        // The zone radius of 18 covers the rain radius (up to 13) plus a margin; it lasts END
        // ticks, the full animation.
        CinematicLock.lockZone(level, player, center, 18.0, END);
        FxScheduler.play(new CakeFeast(level, player, center));
        return true;
    }

    /** Drifting confetti while held in the main hand and ready (1-in-3 per tick). */
    @Override
    public void method_7888(class_1799 stack, class_3218 level, class_1297 entity, @Nullable class_1304 slot) {
        if (slot != class_1304.field_6173 || !(entity instanceof class_1657 player)) return;
        // No confetti while the stack is on cooldown, so the sparkle shows the weapon is ready.
        if (player.method_7357().method_7904(stack)) return;
        // Three independent rolls follow; any single nonzero roll skips the tick, so particles
        // appear on about one tick in three.
        if (level.method_8409().method_43048(3) != 0) return;
        int shade = CONFETTI[level.method_8409().method_43048(CONFETTI.length)];
        class_243 pos = player.method_73189().method_1031(
                level.method_8409().method_43059() * 0.5,
                0.8 + level.method_8409().method_43058() * 0.8,
                level.method_8409().method_43059() * 0.5);
        Fx.velocity(level, Fx.sparkle(shade, 0.5f), pos, new class_243(0, -0.03, 0));
    }
}
