/*
 * Tests the meteorite armour set by equipping all four pieces, then driving ticks, movement and
 * damage through the GameTest harness. It checks that fire resistance stays on and ember particles
 * appear while the player moves. It also checks the riposte, which is counted through the
 * ScreenFxPayload sends to the player.
 */
package com.velnenix.gear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnenix.GameTest;
import com.velnenix.fx.GlowParticleOptions;
import com.velnenix.network.ScreenFxPayload;
import com.velnenix.registry.ModItems;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_243;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** The meteorite set (MeteoriteArmor.init): fire resistance and embers while worn, and the riposte. */
class MeteoriteArmorTest extends GameTest {
    /** The set-up lines, then all four pieces worn. */
    private void wearFullSet(String... setup) {
        for (String line : setup) {
            game.run(line);
        }
        // Pairs with GEAR indices 7 to 10, so the set's pieces must sit there in head, chest,
        // legs, feet order.
        String[] slots = {"head", "chest", "legs", "feet"};
        for (int i = 0; i < 4; i++) {
            game.run("wear " + slots[i] + " " + class_7923.field_41178.method_10221(ModItems.GEAR.get(7 + i)));
        }
    }

    private long ripostes() {
        // The count assumes each riposte sends exactly one ScreenFxPayload to the player.
        return ServerPlayNetworking.sent(game.player).stream().filter(s -> s.payload() instanceof ScreenFxPayload).count();
    }

    @Test
    void fullSetKeepsFireResistanceUpAndLeavesEmbersWhileMoving() throws Exception {
        wearFullSet();
        for (int n = 0; n < 5; n++) {
            game.run("tick 20");
            // Checked every 20 ticks over 100 ticks, so the effect has to stay present for the
            // whole span, not just appear once.
            assertTrue(game.player.method_6088().containsKey(class_1294.field_5918));
        }
        // Only particles added after this index are inspected, so anything spawned before the
        // player moves cannot pass the check.
        int before = game.world.particles().size();
        game.player.method_18799(new class_243(0.3, 0, 0)); // walking
        game.run("tick 3");
        // Embers are expected 0.05 above the player's feet at y 64, with the exact ember colour.
        assertTrue(game.world.particles().subList(before, game.world.particles().size()).stream()
                .anyMatch(p -> p.effect() instanceof GlowParticleOptions glow && glow.toColor() == MeteoriteArmor.EMBER
                        && Math.abs(p.y() - 64.05) < 1.0E-6), "embers underfoot");
    }

    @Test
    void riposteHurtsBurnsAndThrowsMobsWithin4AndAHalf() throws Exception {
        wearFullSet("mob 2 0 0 40", "mob 0 0 6 40");
        class_1308 near = game.mobs.get(0);
        game.run("hurt 3");
        // Hurt for 3 with the full set on, the mob 2 blocks away, within 4.5, loses 4 of its 40
        // health, while the one 6 away keeps all 40.
        assertEquals(36.0F, near.method_6032());
        assertTrue(near.getFireTicks() > 0, "burning");
        // The near mob stands at +x, so being thrown outward means an x velocity above 1.
        assertTrue(near.method_18798().field_1352 > 1.0, "thrown outward");
        assertEquals(40.0F, game.mobs.get(1).method_6032());
    }

    @Test
    void riposteFiresAtMostOncePer60TicksOfAWorld() throws Exception {
        wearFullSet();
        game.run("hurt 3");
        game.run("tick 30");
        game.run("hurt 3"); // 30 ticks later: taken, but no riposte
        assertEquals(1, ripostes());
        game.run("tick 30");
        game.run("hurt 3"); // 60 ticks after the first
        assertEquals(2, ripostes());
        reopen(); // the next world's ticks start again at 0
        wearFullSet();
        game.run("hurt 3");
        assertEquals(1, ripostes());
    }
}
