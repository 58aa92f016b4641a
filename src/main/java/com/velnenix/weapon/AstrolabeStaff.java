package com.velnenix.weapon;

import com.velnenix.VelneNix;
import com.velnenix.fx.CinematicLock;
import com.velnenix.fx.Debris;
import com.velnenix.fx.Fx;
import com.velnenix.fx.FxScheduler;
import com.velnenix.fx.Terrain;
import com.velnenix.network.AbilityFxPayload;
import com.velnenix.network.ModNetworking;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1268;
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
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_6880;

import org.jspecify.annotations.Nullable;

/**
 * Fallen Constellation — a {@link AbilityWeapon}. Seven stars fall one by one around the aim point,
 * each cratering the ground and blasting nearby creatures away; the centre star lands biggest. The
 * whole beat is one server-timed cinematic, and the impact zone is locked for its duration.
 */
public class AstrolabeStaff extends AbilityWeapon {

    public static final int GOLD    = 0xFFD46B;
    public static final int EMERALD = 0x4BFFB0;
    public static final int TEAL    = 0x3FE0D0;
    public static final int WHITE   = 0xFFFFFF;
    /** Duotone pair for the constellation primitives. */
    public static final int DUO_DARK  = 0x062A24;
    public static final int DUO_LIGHT = 0xFFE7A0;

    public static final class_2960 VISUAL = VelneNix.id("fallen_constellation");

    public AstrolabeStaff(class_1792.class_1793 properties) {
        super(properties);
    }

    /** ~45 s. */
    @Override
    public int cooldownTicks() {
        // 900 ticks at 20 ticks per second.
        return 900;
    }

    /**
     * Press: the beat aims at a spot ~48 blocks out; sounds, star falls and impacts all run from one
     * server tick scheduler.
     */
    @Override
    protected boolean activate(class_3218 level, class_3222 player, class_1799 stack, class_1268 hand) {
        class_243 caster = player.method_73189();
        class_243 target = aimPoint(level, player, 48.0);
        class_243 toTarget = target.method_1020(caster).method_18805(1, 0, 1);
        class_243 look = player.method_5828(1f).method_18805(1, 0, 1);
        // Face the aim point; fall back to the look direction when it is too close.
        class_243 forward = toTarget.method_1027() > 4 ? toTarget.method_1029()
                : (look.method_1027() < 1e-4 ? new class_243(0, 0, 1) : look.method_1029());

        // Seven stars: ground positions snapped to the surface, sky positions on a wider ring 90 blocks up.
        class_243[] ground = new class_243[7];
        class_243[] sky    = new class_243[7];
        for (int i = 0; i < 7; i++) {
            class_243 g = Constellation.place(target, forward, i, Constellation.GROUND_SCALE);
            // Only the height is replaced by the terrain surface at the floored column, so each
            // star lands on the ground under its ring position.
            ground[i] = new class_243(g.field_1352, Terrain.surface(level, (int) Math.floor(g.field_1352), (int) Math.floor(g.field_1350)), g.field_1350);
            sky[i]    = Constellation.place(target, forward, i, Constellation.SKY_SCALE).method_1031(0, Constellation.SKY_HEIGHT, 0);
        }
        // Payload order is fixed: caster, target, a forward marker one block ahead, then the seven
        // ground points, then the seven sky points, 17 points in all.
        List<class_243> points = new ArrayList<>(List.of(caster, target, caster.method_1019(forward)));
        points.addAll(List.of(ground));
        points.addAll(List.of(sky));
        ModNetworking.sendVisual(level, target, 220, new AbilityFxPayload(VISUAL, points, player.method_5628()));
        // Lock the impact zone for the whole beat.
        CinematicLock.lockZone(level, player, target, Constellation.ZONE, Constellation.END);
        FxScheduler.play(age -> {
            if (age == 0) both(level, caster, target, class_3417.field_14703, 3f, 0.5f);
            // Wind-up chimes every 4 ticks from tick 8 to 36, eight notes in all, the pitch
            // climbing 0.03 per tick of age: 0.7 at tick 8 up to 1.54 at tick 36.
            if (age >= Constellation.TRACE_START && age <= Constellation.TRACE_END && (age - Constellation.TRACE_START) % 4 == 0) {
                both(level, caster, target, class_3417.field_26980, 3f, 0.7f + (age - Constellation.TRACE_START) * 0.03f);
            }
            // One rising note per star, every 5 ticks.
            int light = age - Constellation.LIGHT_START;
            // Ticks 42, 47, ... 72 give seven notes, one per star; integer light / 5 runs 0..6, so
            // the pitch steps 0.8, 1.0 ... 2.0.
            if (light >= 0 && light % Constellation.LIGHT_SPACING == 0 && light / Constellation.LIGHT_SPACING < 7) {
                both(level, caster, target, class_3417.field_14725, 3f, 0.8f + light / Constellation.LIGHT_SPACING * 0.2f);
            }
            if (age == Constellation.ACTIVATE) {
                both(level, caster, target, class_3417.field_14891, 4f, 0.5f);
                both(level, caster, target, class_3417.field_14981, 2f, 1.2f);
                both(level, caster, target, class_3417.field_38831, 3f, 0.8f);
            }
            if (age == Constellation.DUO_START) {
                both(level, caster, target, class_3417.field_14865, 3f, 1.6f);
                both(level, caster, target, class_3417.field_14879, 3f, 0.5f);
            }
            if (age > Constellation.DUO_START && age < Constellation.FALL_START && age % 3 == 0) {
                both(level, caster, target, class_3417.field_19344, 1.5f, 2f);
            }
            // Each star's sound the instant it drops, then its impact.
            for (int i = 0; i < 7; i++) {
                if (age == Constellation.fallStart(i)) {
                    Fx.sound(level, ground[i], class_3417.field_14717, 6f, 0.5f);
                }
                // Star 0 is the centre star and gets the larger impact.
                if (age == Constellation.impactTime(i)) impact(level, player, ground[i], i == 0);
            }
            if (age == Constellation.AFTERMATH) {
                both(level, caster, target, class_3417.field_19344, 3.0f, 0.5f);
            }
            // Returning true at tick 226 ends the schedule, matching the 226-tick zone lock.
            return age >= Constellation.END;
        });
        return true;
    }

    /** A sound at {@code from}; a second copy at {@code to} only if that point is more than 16 blocks away. */
    private static void both(class_3218 level, class_243 from, class_243 to, class_3414 id,
                             float volume, float pitch) {
        Fx.sound(level, from, id, volume, pitch);
        // The second copy is only played when the two points are far apart, so a nearby target
        // does not hear the sound twice.
        if (from.method_1022(to) > 16.0) Fx.sound(level, to, id, volume, pitch);
    }

    /** Holder overload. */
    private static void both(class_3218 level, class_243 from, class_243 to, class_6880<class_3414> id,
                             float volume, float pitch) {
        Fx.sound(level, from, id, volume, pitch);
        if (from.method_1022(to) > 16.0) Fx.sound(level, to, id, volume, pitch);
    }

    /** One star's landing hit: sounds, particles, debris, a crater, damage and knockback to everything
     *  in range, and a screen flash nearby — the centre star lands bigger. */
    private static void impact(class_3218 level, class_3222 caster, class_243 at, boolean centre) {
        double radius = centre ? 10 : 7;
        Fx.sound(level, at, class_3417.field_15152, 8f, centre ? 0.4f : 0.6f);
        Fx.sound(level, at, class_3417.field_14865, 6f, centre ? 0.5f : 0.8f);
        Fx.sound(level, at, class_3417.field_26942, 4f, 0.5f);
        Fx.radialBurst(level, Fx.sparkle(GOLD, EMERALD, 2.4f), at.method_1031(0, 1, 0),
                centre ? 120 : 60, 1.1, level.method_8409());
        Fx.burst(level, class_2398.field_11221, at.method_1031(0, 1, 0), centre ? 3 : 1, 2.0, 0);
        Fx.burst(level, class_2398.field_11237, at.method_1031(0, 2, 0), centre ? 60 : 25, 3.0, 0.05);
        Debris.explode(level, at, centre ? 30 : 14, 1.5, radius * 0.7, centre ? 1.5 : 1.2, EMERALD);
        Terrain.crater(level, at, centre ? 8 : 5.5, Terrain.STAR, centre ? 2.2 : 1.2);
        for (class_1309 e : level.method_8390(class_1309.class, new class_238(at, at).method_1014(radius),
                e -> e != caster && e.method_5805() && e.method_73189().method_1022(at) <= radius)) {
            double d = e.method_73189().method_1022(at);
            // Clearing the hurt timer lets this hit land even if the entity was just hit by a
            // neighbouring star.
            e.field_6008 = 0;
            // Damage falls off linearly to 40% at the rim: the centre star deals 30 at distance 0,
            // and 30 * (1 - 10/10 * 0.6) = 12 at 10 blocks.
            e.method_64397(level, level.method_48963().method_48815(caster, caster), (centre ? 30f : 20f) * (float) (1 - d / radius * 0.6));
            class_243 away = e.method_73189().method_1020(at).method_18805(1, 0, 1);
            // An entity standing on the impact point gets no horizontal push, only the upward
            // component.
            away = away.method_1027() < 0.01 ? class_243.field_1353 : away.method_1029();
            e.method_18799(away.method_1021(1.4).method_1031(0, 0.9, 0));
            // Marks the velocity change so it is sent to the client.
            e.field_6037 = true;
        }
        ModNetworking.screenFx(level, at, 90, centre ? 3.2f : 1.8f,
                centre ? 26 : 12, centre ? 0xA0FFF4D0 : 0x40FFF4D0, 8);
    }

    public void method_7888(class_1799 stack, class_3218 level, class_1297 entity, @Nullable class_1304 slot) {
        if (slot != class_1304.field_6173 || !(entity instanceof class_1657 player)) return;
        // One tip of the seven-point star lights at a time, walking around the holder's feet.
        if (level.method_75260() % 3 != 0 || player.method_7357().method_7904(stack)) return;
        // Advances one tip per 3 ticks, so a full lap of the seven tips takes 21 ticks; tip 0
        // shows in gold.
        int tip = (int) ((level.method_75260() / 3) % 7);
        class_243 o = player.method_73189().method_1031(0, 0.12, 0);
        class_243 tipAt = Constellation.place(o, new class_243(0, 0, 1), tip, 0.35);
        Fx.point(level, Fx.sparkle(tip == 0 ? GOLD : EMERALD, 0.7f), tipAt);
    }

    @Override
    public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        super.method_7873(stack, target, attacker);
        if (!(target.method_73183() instanceof class_3218 level)) return;
        class_243 pos = target.method_73189().method_1031(0, target.method_17682() * 0.6, 0);
        Fx.radialBurst(level, Fx.sparkle(GOLD, EMERALD, 1f), pos,
                12, 0.3, level.method_8409());
        Fx.sound(level, pos, class_3417.field_26980, 1, 1.6f);
    }
}
