package com.velnenix.weapon;

import com.velnenix.fx.Fx;
import com.velnenix.fx.FxScheduler;
import com.velnenix.gear.MeteoriteArmor;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1675;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3468;
import net.minecraft.class_3966;

import org.jspecify.annotations.Nullable;

/**
 * Base for a weapon with a right-click active ability and a cooldown.
 * Subclasses implement {@link #activate}; this class handles the cooldown,
 * the ready-cue once it has elapsed, and the description tooltip.
 */
public abstract class AbilityWeapon extends class_1792 {
    protected AbilityWeapon(class_1792.class_1793 properties) {
        super(properties);
    }

    /** Spell cooldown in ticks. */
    public abstract int cooldownTicks();

    /** Runs the ability. Return false to cancel without spending the cooldown (e.g. no target). */
    protected abstract boolean activate(class_3218 level, class_3222 player, class_1799 stack, class_1268 hand);

    /** Override to mark the weapon mythic (adds a mythic tier line to the tooltip). */
    protected boolean mythic() {
        return false;
    }

    public boolean isMythic() {
        return mythic();
    }

    /** Called once the cooldown has elapsed, if the player is still present and alive.
     *  Default is a ready-cue sound and sparkle ring. */
    protected void onReady(class_3218 level, class_3222 player) {
        class_243 pos = player.method_73189().method_1031(0, 0.15, 0);
        level.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, class_3417.field_26980, player.method_5634(), 1.2F, 1.6F);
        Fx.ring(level, Fx.sparkle(0xFFFFFF, 1.0F), pos, 1.0, 16, 0);
    }

    @Override
    public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // A stack still on cooldown passes without running the ability or starting another
        // cooldown.
        if (player.method_7357().method_7904(stack)) {
            return class_1269.field_5814;
        }
        // The ability runs only on the server; the client returns success straight away, so the
        // use is still shown locally.
        if (level instanceof class_3218 serverLevel && player instanceof class_3222 serverPlayer) {
            if (!activate(serverLevel, serverPlayer, stack, hand)) {
                return class_1269.field_5814;
            }
            // The armor may change the base cooldown, and this changed value drives both the item
            // cooldown and the ready-cue delay, so the two stay in step.
            int cooldown = MeteoriteArmor.cooldown(player, cooldownTicks());
            player.method_7357().method_62835(stack, cooldown);
            player.method_7259(class_3468.field_15372.method_14956(this));
            // Ready-cue once the cooldown has elapsed.
            FxScheduler.after(cooldown, () -> {
                if (!serverPlayer.method_31481() && serverPlayer.method_5805()) {
                    onReady(serverPlayer.method_51469(), serverPlayer);
                }
            });
        }
        return class_1269.field_5812;
    }

    /** Ability name and description on the tooltip, read from {@code <item key>.ability} and {@code .ability.desc}. */
    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 display,
            Consumer<class_2561> tooltip, class_1836 flag) {
        String key = method_7876() + ".ability";
        if (mythic()) {
            tooltip.accept(class_2561.method_43471("tooltip.velnenix.mythic")
                    .method_27695(class_124.field_1076, class_124.field_1067));
        }
        tooltip.accept(class_2561.method_43470("✦ ").method_27692(class_124.field_1065)
                .method_10852(class_2561.method_43471(key).method_27695(class_124.field_1065, class_124.field_1067)));
        // A description can span several lines: each newline in the translated text becomes its
        // own indented tooltip line.
        for (String line : class_2561.method_43471(key + ".desc").getString().split("\n")) {
            tooltip.accept(class_2561.method_43470("  " + line).method_27692(class_124.field_1080));
        }
        tooltip.accept(class_2561.method_43469("tooltip.velnenix.cooldown",
                formatSeconds(cooldownTicks())).method_27692(class_124.field_1062));
        tooltip.accept(class_2561.method_43471("tooltip.velnenix.use")
                .method_27695(class_124.field_1063, class_124.field_1056));
    }

    /** Ground point under the crosshair (targeted mob, hit block, or full range) so shockwaves
     *  travel on the ground, not the eye line. */
    protected static class_243 aimPoint(class_3218 level, class_3222 player, double range) {
        class_243 look = player.method_5828(1.0F);
        class_1309 target = aimEntity(player, range, 1.0);
        class_243 point;
        if (target != null) {
            point = target.method_73189().method_1031(0, 0.5, 0);
        } else {
            class_239 blockHit = player.method_5745(range, 1.0F, false);
            // On a block hit, the point is pulled 0.2 back along the look vector so it stays on
            // the caster's side of the block face; on a miss, it is the eye point at full range.
            point = blockHit.method_17783() != class_239.class_240.field_1333
                    ? blockHit.method_17784().method_1020(look.method_1021(0.2))
                    : player.method_33571().method_1019(look.method_1021(range));
        }
        // The point is snapped to the ground under it and raised 0.05 so effects sit just above
        // the surface.
        return Fx.ground(level, point).method_1031(0, 0.05, 0);
    }

    /** Living entity under the crosshair within range, not past the first block hit. */
    protected static @Nullable class_1309 aimEntity(class_3222 player, double range, double inflate) {
        class_243 eye = player.method_33571();
        class_243 look = player.method_5828(1.0F);
        class_239 blockHit = player.method_5745(range, 1.0F, false);
        // The entity search stops at the first block hit, so no mob behind a wall can be aimed at.
        double maxDist = blockHit.method_17783() == class_239.class_240.field_1333 ? range : blockHit.method_17784().method_1022(eye);
        class_243 end = eye.method_1019(look.method_1021(maxDist));
        class_3966 hit = class_1675.method_18075(player, eye, end,
                new class_238(eye, end).method_1014(inflate),
                e -> e instanceof class_1309 && e.method_5863() && !e.method_7325(), maxDist * maxDist);
        return hit != null ? (class_1309) hit.method_17782() : null;
    }

    private static String formatSeconds(int ticks) {
        float s = ticks / 20.0F;
        // Whole seconds print with no decimal, for example 400 ticks gives "20"; others keep one
        // place, for example 30 ticks gives "1.5".
        return s == (int) s ? String.valueOf((int) s) : String.format("%.1f", s);
    }
}
