/*
 * An item whose activation picks an aim point up to 32 blocks away, broadcasts a visual payload
 * and sounds, picks nine spike sites, and then hands one lambda to FxScheduler that runs every
 * tick until age reaches DURATION. That lambda shares center, random and the spike list captured
 * at activation. It widens a field over 12 ticks, spawns swirling particles, calls
 * Structures.freeze once, reapplies freeze time, a status effect and periodic damage to class_1309
 * entities inside the current radius, and raises one ice spike every third tick from SPIKES_START.
 * Holding the item drips particles, and a melee hit adds freeze time.
 */
package com.velnenix.weapon;

import com.velnenix.VelneNix;
import com.velnenix.fx.Fx;
import com.velnenix.fx.FxScheduler;
import com.velnenix.fx.Structures;
import com.velnenix.network.AbilityFxPayload;
import com.velnenix.network.ModNetworking;
import com.velnenix.registry.ModSounds;

import java.util.ArrayList;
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
import net.minecraft.class_5819;

import org.jspecify.annotations.Nullable;

/**
 * ETERNAL WINTER — đóng băng cả vùng quanh điểm ngắm.
 *
 * Công thức FX: vùng băng lan rộng dần, gai băng trồi lên từ mặt đất,
 * bông tuyết xoáy trong vùng.
 */
public class FrostLance extends AbilityWeapon {
    public static final int ICE = 0xBFF4FF, DEEP = 0x4AA8FF, WHITE = 0xFFFFFF;
    public static final class_2960 VISUAL = VelneNix.id("eternal_winter");

    /**
     * Full field radius, reached at age 12. It is also the radius of the activation scan and the
     * radius passed to Structures.freeze.
     */
    public static final double RADIUS = 12.0;
    /**
     * Nine spikes at one per 3 ticks rise at ages 14, 17, …, 38, all well before DURATION.
     */
    public static final int SPIKES_START = 14;
    public static final int DURATION = 80;

    public FrostLance(class_1792.class_1793 properties) { super(properties); }

    @Override public int cooldownTicks() { return 320; }            // 16 giây

    @Override protected boolean activate(class_3218 level, class_3222 player, class_1799 stack, class_1268 hand) {
        class_243 center = aimPoint(level, player, 32);
        class_5819 random = level.method_8409();
        ModNetworking.sendVisual(level, center, 160, new AbilityFxPayload(
                VISUAL, List.of(center), player.method_5628()));
        Fx.sound(level, center, ModSounds.FREEZE, 4f, 0.8f);
        Fx.sound(level, center, class_3417.field_27851, 3f, 0.5f);
        Fx.sound(level, player.method_73189(), ModSounds.WHOOSH, 2f, 1.4f);

        // Up to six of these sites are positions of entities near the center. Random points then
        // fill the rest, so entity sites always come first.
        List<class_243> spikes = new ArrayList<>();
        for (class_1309 e : level.method_8390(class_1309.class,
                new class_238(center, center).method_1014(RADIUS),
                e -> e != player && e.method_5805() && e.method_73189().method_1022(center) <= RADIUS)) {
            if (spikes.size() < 6) spikes.add(e.method_73189());
        }
        // Each candidate lies 2 to 12 blocks from center at a random angle. Candidates within 4
        // blocks of the player are dropped and redrawn until nine sites exist.
        while (spikes.size() < 9) {
            class_243 p = Fx.polar(center, 2.0 + random.method_43058() * 10.0, random.method_43058() * (float) (Math.PI * 2));
            if (p.method_1022(player.method_73189()) > 4) spikes.add(p);
        }

        FxScheduler.play(age -> {
            // The radius grows linearly and then holds: age 0 gives 0, age 6 gives 6, and age 12
            // or later gives 12.
            double r = RADIUS * Math.min(1.0, age / 12.0);
            // bông tuyết + hơi buốt xoáy trong vùng
            for (int i = 0; i < 14; i++) {
                // Each particle gets a random angle and distance inside r, at a height 0.5 to 6.5
                // above center. Swirl (-sin a, cos a) is tangent to that angle, so particles
                // circle the center while drifting down slightly.
                double a = random.method_43058() * (float) (Math.PI * 2), rr = random.method_43058() * r;
                class_243 p = Fx.polar(center.method_1031(0, 0.5 + random.method_43058() * 6, 0), rr, a);
                class_243 swirl = new class_243(-Math.sin(a), -0.05, Math.cos(a)).method_1021(0.4);
                // i = 0, 3, 6, 9, 12 gives 5 of the 14 particles the glow; the rest use
                // field_28013.
                Fx.velocity(level, i % 3 == 0 ? Fx.glow(ICE, WHITE, 0.9f) : class_2398.field_28013, p, swirl);
            }
            // The single freeze call uses the full RADIUS, while r is only 10 at this age.
            if (age == 10) Structures.freeze(level, center, RADIUS);
            // Every 5 ticks, entities within the current r are hit. At age 0 r is 0, so only an
            // entity exactly at center qualifies.
            if (age % 5 == 0) {
                for (class_1309 e : level.method_8390(class_1309.class,
                        new class_238(center, center).method_1009(r, 6, r),
                        e -> e != player && e.method_5805() && e.method_73189().method_1022(center) <= r)) {
                    // cộng dồn thời gian đóng băng, có giới hạn trên
                    e.method_32317(Math.min(e.method_32315() + 120, e.method_32312() + 25));
                    e.method_37222(new class_1293(class_1294.field_5909, 40, 3), player);
                    // Only ages that are multiples of 10 deal the 2.0 damage, so ages 0 to 80 give
                    // at most nine hits. Zeroing field_6008 first lets each repeated hit land.
                    if (age % 10 == 0) {
                        e.field_6008 = 0;
                        e.method_64397(level, level.method_48963().method_48815(player, player), 2.0f);
                    }
                }
            }
            // k picks which spike this tick raises. For example, age 20 gives k = 2, the third
            // site. The age check runs first, so negative k before SPIKES_START is never used.
            int k = (age - SPIKES_START) / 3;
            if (age >= SPIKES_START && (age - SPIKES_START) % 3 == 0 && k < spikes.size()) {
                class_243 base = spikes.get(k);
                // Height is 6 to 11 blocks and width is 1.6 to 2.6, with a small random lean.
                int height = 6 + random.method_43048(6);
                class_243 lean = new class_243(random.method_43059() * 0.06, 0, random.method_43059() * 0.06);
                Structures.grow(level, Structures.iceSpike(level, base, height, 1.6 + random.method_43058(), lean), 30);
                Fx.sound(level, base, ModSounds.FREEZE, 2.5f, 1.2f);
                Fx.sound(level, base, class_3417.field_15081, 2.0f, 1.4f);
                Fx.radialBurst(level, Fx.sparkle(ICE, DEEP, 1.4f), base.method_1031(0, 1, 0), 24, 0.5, random);
                // The box is 2.2 wide and 3 tall with no distance filter, so entities near its
                // corners, up to about 3.1 blocks away horizontally, are also hit. Each takes 12
                // damage and has 1.0 added to its upward velocity.
                for (class_1309 e : level.method_8390(class_1309.class,
                        new class_238(base, base).method_1009(2.2, 3, 2.2), e -> e != player && e.method_5805())) {
                    e.field_6008 = 0;
                    e.method_64397(level, level.method_48963().method_48815(player, player), 12f);
                    e.method_18799(e.method_18798().method_1031(0, 1.0, 0));
                    e.field_6037 = true;
                }
            }
            return age >= DURATION;
        });
        return true;
    }

    @Override public void method_7888(class_1799 stack, class_3218 level, class_1297 entity, @Nullable class_1304 slot) {
        // Returns at once unless the slot is field_6173, the entity is a class_1657, and
        // method_7904 is false for this stack.
        if (slot != class_1304.field_6173 || !(entity instanceof class_1657 player) || player.method_7357().method_7904(stack)) return;
        // One call in three, on average, spawns a falling particle near the holder.
        if (level.method_8409().method_43048(3) == 0) {
            class_243 p = player.method_73189().method_1031(level.method_8409().method_43059() * 0.5, 0.2 + level.method_8409().method_43058(), level.method_8409().method_43059() * 0.5);
            Fx.velocity(level, class_2398.field_28013, p, new class_243(0, -0.02, 0));
        }
    }

    @Override public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        super.method_7873(stack, target, attacker);
        if (target.method_73183() instanceof class_3218 level) {
            // Adds 60 freeze time, capped at method_32312 + 60. This runs only when the target's
            // method_73183 is a class_3218.
            target.method_32317(Math.min(target.method_32315() + 60, target.method_32312() + 60));
            Fx.radialBurst(level, Fx.sparkle(ICE, DEEP, 0.9f), target.method_73189().method_1031(0, 1, 0), 12, 0.3, level.method_8409());
            Fx.sound(level, target.method_73189(), ModSounds.FREEZE, 0.8f, 1.6f);
        }
    }
}
