/*
 * Gives players who wear a complete meteorite set three server-side effects, and fullSet, which
 * checks the four worn slots for MeteoriteArmorItem, gates all of them. init must run once to
 * register three handlers: the end-of-tick handler for the refreshed effect and the trail, the
 * after-damage handler for the riposte, and the stop handler. The static RIPOSTE map holds the
 * riposte timer and is shared by the damage and stop handlers. cooldown lets other code shorten
 * ability timers for set wearers.
 */
package com.velnenix.gear;

import com.velnenix.VelneNix;
import com.velnenix.fx.Fx;
import com.velnenix.network.ModNetworking;
import com.velnenix.registry.ModSounds;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_10191;
import net.minecraft.class_10394;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1741;
import net.minecraft.class_1792;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_7924;
import net.minecraft.class_8051;

/**
 * The ember plate. A full set of it grants the wearer Fire Resistance, an ember
 * trail, and a Riposte: taking a hit of at least 3 damage releases a burning
 * shockwave against nearby entities, at most once every 3 seconds.
 */
public final class MeteoriteArmor {

    /**
     * Packed RGB colours. The trail and the riposte rings pass MAGMA then EMBER to Fx.glow, and
     * the riposte sparkles use MAGMA alone.
     */
    public static final int EMBER = 0xFF7A1A, MAGMA = 0xFFD86B;

    public static final class_5321<class_10394> ASSET =
        class_5321.method_29179(class_10191.field_55214, VelneNix.id("meteorite"));
    public static final class_6862<class_1792> REPAIR =
        class_6862.method_40092(class_7924.field_41197, VelneNix.id("repairs_meteorite_armor"));

    /**
     * REPAIR and ASSET are declared above this field because static initializers run in textual
     * order; if they were moved below it, both would still be null when this constructor runs.
     */
    public static final class_1741 MATERIAL = new class_1741(
        42,
        Map.of(
            class_8051.field_41937, 3,
            class_8051.field_41936, 6,
            class_8051.field_41935, 8,
            class_8051.field_41934, 3,
            class_8051.field_48838, 11
        ),
        18,
        class_3417.field_21866,
        3.5F, 0.15F,
        REPAIR,
        ASSET
    );

    /**
     * Counted in server ticks, so at 20 ticks per second this gives the 3-second gap between
     * ripostes.
     */
    private static final int RIPOSTE_COOLDOWN = 60;
    /**
     * Keyed by player UUID, holding the server tick at which the next riposte may fire. Entries
     * are kept while the server runs, so a returning player keeps their stored tick; they are
     * dropped when it stops, since the next world's server counts its ticks from 0 again.
     */
    private static final Map<UUID, Integer> RIPOSTE = new HashMap<>();

    private MeteoriteArmor() {}

    public static boolean fullSet(class_1309 entity) {
        // A slot holding any other item, or nothing, fails the instanceof and returns false at
        // once, so three pieces out of four grant nothing.
        for (class_1304 slot : new class_1304[]{
            class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166
        }) {
            if (!(entity.method_6118(slot).method_7909() instanceof MeteoriteArmorItem)) {
                return false;
            }
        }
        return true;
    }

    /** Full set: ability cooldowns shortened by 25%. */
    public static int cooldown(class_1657 player, int ticks) {
        // Integer division rounds down: 100 becomes 75, 10 becomes 7 (30 / 4), and 1 becomes 0.
        return fullSet(player) ? ticks * 3 / 4 : ticks;
    }

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            int now = server.method_3780();
            for (class_3222 player : server.method_3760().method_14571()) {
                if (!fullSet(player) || player.method_7325()) continue;
                class_3218 level = player.method_51469();

                // Steady warmth.
                if (now % 20 == 0) {
                    // This is applied every 20th tick with a length of 80, so it is renewed long
                    // before it runs out and still has 60 to 80 ticks left when the set comes off.
                    player.method_6092(new class_1293(class_1294.field_5918, 80, 0, true, false, true));
                }
                // Ember trail underfoot.
                if (now % 3 == 0 && player.method_24828() && player.method_18798().method_37268() > 0.002) {
                    // Every third tick, while the player is on the ground and moving, a point at
                    // the feet is shifted sideways by random values scaled by 0.2 and raised 0.05.
                    // A glow then drifts upward from that point at 0.03.
                    class_243 foot = player.method_73189().method_1031(
                        level.method_8409().method_43059() * 0.2, 0.05,
                        level.method_8409().method_43059() * 0.2);
                    Fx.velocity(level, Fx.glow(MAGMA, EMBER, 0.5F), foot, new class_243(0, 0.03, 0));
                    // About one trail point in four also gets the extra class_2398 particle.
                    if (level.method_8409().method_43048(4) == 0) {
                        Fx.point(level, class_2398.field_27783, foot);
                    }
                }
            }
        });

        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, base, taken, blocked) -> {
            if (!(entity instanceof class_3222 player)) return;
            // The threshold is read from taken, not base, so a hit whose taken value is 2.5 never
            // triggers, whatever base was.
            if (taken < 3.0F || !fullSet(player)) return;
            int now = player.method_51469().method_8503().method_3780();
            // A missing entry reads as 0, so a player's first qualifying hit always fires. After a
            // riposte at tick 1000, the stored 1060 blocks hits through tick 1059 and lets one
            // through at 1060.
            if (now < RIPOSTE.getOrDefault(player.method_5667(), 0)) return;
            // The next allowed tick is stored before riposte runs, so if the riposte's own damage
            // leads back to this player, the check above already rejects it.
            RIPOSTE.put(player.method_5667(), now + RIPOSTE_COOLDOWN);
            riposte(player);
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> RIPOSTE.clear());
    }

    private static void riposte(class_3222 player) {
        class_3218 level = player.method_51469();
        class_243 at = player.method_73189().method_1031(0, 0.2, 0);
        Fx.sound(level, at, ModSounds.IMPACT, 1.6F, 1.4F);
        Fx.sound(level, at, class_3417.field_15013, 1.2F, 0.7F);
        for (int i = 0; i < 3; i++) {
            // The three rings stack upward: i = 0, 1, 2 gives heights of 0, 0.3 and 0.6 above at,
            // radii of 1.2, 2.3 and 3.4, and 24, 32 and 40 particles.
            Fx.ring(level, Fx.glow(MAGMA, EMBER, 1.0F), at.method_1031(0, i * 0.3, 0), 1.2 + i * 1.1, 24 + i * 8, i * 0.4);
        }
        Fx.radialBurst(level, Fx.sparkle(MAGMA, 0.8F), at.method_1031(0, 1, 0), 20, 0.45, level.method_8409());
        Fx.burst(level, class_2398.field_11239, at.method_1031(0, 0.5, 0), 8, 0.6, 0.2);
        // The box reaches 4.5 blocks each way and has no distance filter, so an entity near one of
        // its corners, up to about 7.8 blocks away, is still hit.
        for (class_1309 e : level.method_8390(class_1309.class,
            new class_238(at, at).method_1014(4.5), o -> o != player && o.method_5805() && !o.method_7325())) {
            class_243 out = e.method_73189().method_1020(at).method_18805(1, 0, 1);
            // Only the horizontal offset is kept. When it is near zero, for an entity straight
            // above or below, the push falls back to +x instead of normalizing a zero vector.
            out = out.method_1027() < 1.0E-4 ? new class_243(1, 0, 0) : out.method_1029();
            e.method_64397(level, level.method_48963().method_48815(player, player), 4.0F);
            e.method_5639(3.0F);
            e.method_18800(out.field_1352 * 1.1, 0.45, out.field_1350 * 1.1);
            e.field_6037 = true;
        }
        ModNetworking.screenFx(level, at, 10.0, 0.8F, 6, 0x50FF8A2A, 5);
    }
}
