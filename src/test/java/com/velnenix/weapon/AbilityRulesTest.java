/*
 * Each test sends text commands through the shared game harness against a 500-health mob that
 * addTheMob places, then checks one rule that every ability weapon shares: the cooldown and its
 * ready sound, the armour-set reduction, the terrain rule, the cinematic lock and a frozen hit.
 * Time moves only on "tick" commands. Each assertion therefore sits at an exact tick count after
 * the "use".
 */
package com.velnenix.weapon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnenix.GameTest;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3417;
import net.minecraft.class_5134;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules every ability weapon rests on: cooldown, the terrain rule, the cinematic lock and the hit effect. */
class AbilityRulesTest extends GameTest {
    /**
     * Runs before every test, so game.mobs.get(0) in these tests is this 500-health mob at 0 0 6.
     */
    @BeforeEach
    void addTheMob() {
        game.run("mob 0 0 6 500");
    }

    @Test
    void stackOnCooldownDoesNothingAndTheReadyCuePlaysWhenItEnds() {
        game.run("give velnenix:tempest_spear"); // 160 ticks
        game.run("use");
        game.run("tick 1");
        int sent = ServerPlayNetworking.sent(game.player).size();
        class_1799 held = game.player.method_5998(class_1268.field_5808);
        // Calling the item's use directly while the stack cools must not return field_5812, and
        // the "use" command that follows must deliver no packet, so the count taken before it
        // stays the same.
        assertNotEquals(class_1269.field_5812, held.method_7909().method_7836(game.world, game.player, class_1268.field_5808));
        game.run("use");
        assertEquals(sent, ServerPlayNetworking.sent(game.player).size());

        // The checks fall 159 and 160 ticks after the use (1 + 158, then 1 more): the stack still
        // cools at 159 and is free at 160. The ready cue then appears only on the next tick, 161.
        game.run("tick 158");
        assertTrue(coolingDown());
        game.run("tick 1");
        assertFalse(coolingDown());
        assertEquals(0, readyCues());
        game.run("tick 1");
        assertEquals(1, readyCues());
    }

    @Test
    void fullMeteoriteSetCutsTheCooldownByAQuarter() {
        for (String piece : new String[] {"head velnenix:meteorite_helmet", "chest velnenix:meteorite_chestplate",
                "legs velnenix:meteorite_leggings", "feet velnenix:meteorite_boots"}) {
            game.run("wear " + piece);
        }
        game.run("give velnenix:tempest_spear");
        game.run("use");
        // With all four pieces worn, the 160-tick cooldown ends at 120. The checks therefore sit
        // one tick before that boundary and on it.
        game.run("tick 119");
        assertTrue(coolingDown());
        game.run("tick 1"); // 160 * 3 / 4
        assertFalse(coolingDown());
    }

    @Test
    void withTerrainDamageOffNoBlockChangesButTheMobIsHit() {
        game.run("rule velnenix:terrain_damage false");
        // A copy, so the later equality compares against the blocks as they were before the use,
        // whatever blockMap returns afterwards.
        Map<class_2338, class_2680> before = new HashMap<>(game.world.blockMap());
        game.run("give velnenix:meteor_mace");
        game.run("use");
        game.run("tick 200");
        assertEquals(before, game.world.blockMap());
        assertTrue(game.mobs.get(0).method_6032() < 500.0F);
    }

    @Test
    void cinematicLockFreezesTheCasterKeepsItUnhurtAndReleasesOnTime() {
        game.run("give velnenix:fallen_star"); // locks the caster for 84 ticks
        game.run("use");
        // This hurt lands during the lock and must leave health at 20. After 84 ticks in all, the
        // lock has ended and the second hurt of 5 takes 20 down to 15.
        game.run("hurt 5");
        game.run("tick 83");
        // At tick 83 both attribute values must still read exactly zero; the single tick that
        // follows must make the speed positive again.
        assertEquals(0.0, speed());
        assertEquals(0.0, game.player.method_5996(class_5134.field_23728).method_6194());
        assertEquals(20.0F, game.player.method_6032());
        game.run("tick 1");
        assertTrue(speed() > 0.0);
        game.run("hurt 5");
        assertEquals(15.0F, game.player.method_6032());
    }

    @Test
    void aLockLeftInOneWorldIsGoneInTheNext() {
        game.run("give velnenix:fallen_star");
        game.run("use");
        // The lock started before reopen() must not carry into the new world, so this hurt lands
        // in full.
        reopen();
        game.run("hurt 5");
        assertEquals(15.0F, game.player.method_6032());
    }

    @Test
    void frostLanceHitAddsSixtyFrozenTicks() {
        game.run("give velnenix:frost_lance");
        // A single melee hit, not a use, must set the value to exactly 60.
        game.run("hit 1");
        assertEquals(60, game.mobs.get(0).method_32312());
    }

    private boolean coolingDown() {
        // Reads the cooldown for whatever stack is in the main hand when called.
        return game.player.method_7357().method_7904(game.player.method_5998(class_1268.field_5808));
    }

    private long readyCues() {
        // Counts every recorded sound equal to field_26980, so the count grows with each play and
        // is not reset between checks.
        return game.world.sounds().stream().filter(s -> s.sound() == class_3417.field_26980).count();
    }

    /**
     * The value the lock test expects to be zero while frozen and above zero after release.
     */
    private double speed() {
        return game.player.method_5996(class_5134.field_23719).method_6194();
    }
}
