/*
 * Tests relic and scroll items by using them from the main hand in the GameTest world. Each test
 * checks mobs' health, position and effects, the player's own state, the item's cooldown and the
 * AbilityFxPayload visual sent to the player. The use helper gives two items, so one use can be
 * seen to consume exactly one, and it steps ticks to the exact edge of the cooldown. Timed effects
 * are then traced by counting further ticks on from that point.
 */
package com.velnenix.gear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnenix.GameTest;
import com.velnenix.network.AbilityFxPayload;
import com.velnenix.registry.ModItems;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1538;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** Relics (RelicItem.use) and scrolls (ScrollItem.use), used from the hand as the game does. */
class RelicsAndScrollsTest extends GameTest {
    /** Set-up lines, two of the item in hand, one use: one must be used up and the item cool down for {@code cooldown} ticks. */
    private void use(class_1792 item, int cooldown, String... setup) {
        for (String line : setup) {
            game.run(line);
        }
        // Two are given so that consuming one leaves a count of 1 rather than an empty hand.
        game.run("give " + class_7923.field_41178.method_10221(item) + " 2");
        game.run("use");
        class_1799 held = game.player.method_5998(class_1268.field_5808);
        assertEquals(1, held.method_7947());
        // Still cooling after cooldown-1 ticks and not one tick later pins the exact length; for
        // cooldown 20 that means checks at ticks 19 and 20.
        game.run("tick " + (cooldown - 1));
        assertTrue(game.player.method_7357().method_7904(held));
        game.run("tick 1");
        assertFalse(game.player.method_7357().method_7904(held));
    }

    private void assertVisualSent(class_2960 visual) {
        // Only delivered sends count, so a payload that was not delivered fails the check.
        assertTrue(ServerPlayNetworking.sent(game.player).stream().anyMatch(s -> s.delivered()
                && s.payload() instanceof AbilityFxPayload fx && fx.visual().equals(visual)), "visual " + visual);
    }

    private boolean has(net.minecraft.class_1309 entity, class_1291 effect) {
        return entity.method_6088().containsKey(effect);
    }

    @Test
    void cycloneLiftsMobsWithin8AndFlingsThemWithDamageAtTick42() throws Exception {
        // The effect's age runs one behind the ticks since the use: 20 ticks inside use plus 22
        // more here is 42 ticks, which is age 41.
        use(ModItems.RELIC_CYCLONE, 20, "mob 3 0 0 40", "mob 0 0 12 40");
        assertVisualSent(RelicItem.Kind.CYCLONE.visual);
        class_1308 near = game.mobs.get(0);
        game.run("tick 22"); // the effect's age 41
        // The mob 3 blocks away is within 8, so it is lifted above y 70 but takes no damage before
        // the fling.
        assertTrue(near.method_23318() > 70, "lifted");
        assertEquals(40.0F, near.method_6032());
        game.run("tick 1"); // age 42: the fling
        // The fling costs 8 of the mob's 40 health.
        assertEquals(32.0F, near.method_6032());
        assertTrue(near.method_18798().method_37268() > 1.0, "flung");
        // The mob 12 away is outside 8, so its health and its y of 64 are untouched.
        assertEquals(40.0F, game.mobs.get(1).method_6032());
        assertEquals(64.0, game.mobs.get(1).method_23318());
    }

    @Test
    void mirrorHurtsAndBlindsMobsWithin12AtTick22() throws Exception {
        use(ModItems.RELIC_MIRROR, 20, "mob 3 0 0 40", "mob 0 0 13 40");
        assertVisualSent(RelicItem.Kind.MIRROR.visual);
        class_1308 near = game.mobs.get(0);
        game.run("tick 2"); // age 21
        assertEquals(40.0F, near.method_6032());
        game.run("tick 1"); // age 22
        // At age 22 the mirror deals 10 to the mob 3 away; the one 13 away is beyond 12, so it is
        // neither hurt nor given the effect.
        assertEquals(30.0F, near.method_6032());
        assertTrue(has(near, class_1294.field_5919));
        assertEquals(40.0F, game.mobs.get(1).method_6032());
        assertFalse(has(game.mobs.get(1), class_1294.field_5919));
    }

    @Test
    void abyssBuffsTheUserAndItsRingPushesMobsOut() throws Exception {
        use(ModItems.RELIC_ABYSS, 20, "mob 3 0 0 40");
        assertVisualSent(RelicItem.Kind.ABYSS.visual);
        assertTrue(has(game.player, class_1294.field_5923) && has(game.player, class_1294.field_5900)
                && has(game.player, class_1294.field_5924));
        // The mob starts 3 blocks out on x and must end up beyond 8.
        assertTrue(game.mobs.get(0).method_23317() > 8, "pushed out");
    }

    @Test
    void blinkTeleportsThePlayer24AheadOntoTheGround() throws Exception {
        use(ModItems.SCROLL_BLINK, 10);
        assertVisualSent(ScrollItem.Kind.BLINK.visual);
        // The player starts at x 0.5, z 0.5 facing +z, so a 24-block blink lands at z 24.5,
        // standing on the ground at y 64.
        assertEquals(List.of(0.5, 64.0, 24.5), List.of(game.player.method_23317(), game.player.method_23318(),
                game.player.method_23321()));
    }

    @Test
    void blinkWithNoRoomAtTheTargetFailsWithNothingUsed() throws Exception {
        // Looking down at the ground ten blocks ahead, under a block at head height there.
        game.run("block 0 1 9 minecraft:stone");
        game.run("look 0 9.2");
        game.run("give " + class_7923.field_41178.method_10221(ModItems.SCROLL_BLINK) + " 2");
        class_1799 held = game.player.method_5998(class_1268.field_5808);
        // The item's method_7836 is called directly, not through "use", so its returned class_1269
        // can be compared with class_1269.field_5814.
        assertEquals(class_1269.field_5814, ModItems.SCROLL_BLINK.method_7836(game.world, game.player, class_1268.field_5808));
        // A failed blink must leave both items, start no cooldown and keep the player at z 0.5.
        assertEquals(2, held.method_7947());
        assertFalse(game.player.method_7357().method_7904(held));
        assertEquals(0.5, game.player.method_23321());
    }

    @Test
    void shockwaveHurtsAndThrowsMobsWithin9() throws Exception {
        use(ModItems.SCROLL_SHOCKWAVE, 10, "mob 3 0 0 40", "mob 0 0 10 40");
        assertVisualSent(ScrollItem.Kind.SHOCKWAVE.visual);
        // The shockwave deals 5 to the mob 3 away and throws it past x 10; the mob 10 away is
        // beyond 9, so its health and z stay unchanged.
        assertEquals(35.0F, game.mobs.get(0).method_6032());
        assertTrue(game.mobs.get(0).method_23317() > 10, "thrown");
        assertEquals(40.0F, game.mobs.get(1).method_6032());
        assertEquals(10.5, game.mobs.get(1).method_23321());
    }

    @Test
    void healRestoresFullHealthWithRegenerationAndAbsorption() throws Exception {
        // The player is hurt for 12 first, so the heal has health to restore back up to 20.
        use(ModItems.SCROLL_HEAL, 10, "hurt 12");
        assertVisualSent(ScrollItem.Kind.HEAL.visual);
        assertEquals(20.0F, game.player.method_6032());
        assertTrue(has(game.player, class_1294.field_5924) && has(game.player, class_1294.field_5898));
    }

    @Test
    void healRemovesPoisonWitherWeaknessAndSlowness() throws Exception {
        List<class_1291> bad = List.of(class_1294.field_5899, class_1294.field_5920, class_1294.field_5911,
                class_1294.field_5909);
        // All four effects are applied before a single use, and that use must clear every one of
        // them.
        bad.forEach(effect -> game.player.method_6092(new class_1293(effect, 600, 0)));
        game.run("give " + class_7923.field_41178.method_10221(ModItems.SCROLL_HEAL));
        game.run("use");
        assertTrue(bad.stream().noneMatch(effect -> has(game.player, effect)));
    }

    @Test
    void thunderStrikesTheFiveNearestMobsWithin18() throws Exception {
        // Seven mobs stand at distances 3, 3, 5, 5, 9, 12 and 19. The five nearest are each struck
        // for 6. The mob at 12 is within 18 but not among the five, and the one at 19 is out of
        // range, so both keep 40.
        for (String at : List.of("3 0 0", "-3 0 0", "0 0 5", "0 0 -5", "0 0 -9", "0 0 12", "0 0 19")) {
            game.run("mob " + at + " 40");
        }
        game.run("give " + class_7923.field_41178.method_10221(ModItems.SCROLL_THUNDER) + " 2");
        game.run("use");
        assertVisualSent(ScrollItem.Kind.THUNDER.visual);
        // Exactly five class_1538 entities must exist, one for each strike.
        assertEquals(5, game.world.entities().stream().filter(e -> e instanceof class_1538).count());
        assertEquals(List.of(34.0F, 34.0F, 34.0F, 34.0F, 34.0F, 40.0F, 40.0F),
                game.mobs.stream().map(class_1308::method_6032).toList());
        class_1799 held = game.player.method_5998(class_1268.field_5808);
        assertEquals(1, held.method_7947());
        assertTrue(game.player.method_7357().method_7904(held));
    }

    @Test
    void theLastRelicOrScrollStillCoolsTheItemDown() throws Exception {
        for (class_1792 item : List.of(ModItems.RELIC_MIRROR, ModItems.SCROLL_HEAL)) {
            String id = class_7923.field_41178.method_10221(item).toString();
            game.run("give " + id + " 1");
            game.run("offhand " + id);
            game.run("use");
            // The cooldown is checked on a new stack of the item, since the only stack in hand was
            // the one used.
            assertTrue(game.player.method_7357().method_7904(new class_1799(item)));
        }
    }
}
