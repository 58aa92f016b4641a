/*
 * Tests the first thirteen weapons. prepare() turns terrain damage on and places the 250-health
 * mob before any set-up lines. cast() snapshots the blocks, uses the weapon in the main hand and
 * runs a given number of ticks before the test checks health, effects, position or blocks against
 * the weapon's timing constants. assertVisual is stricter than a presence check: exactly one
 * delivered AbilityFxPayload, with the weapon's visual, is allowed. When mobs already exist, for
 * instance after assertOffHandCancels, cast() skips prepare() and the set-up lines passed to it.
 */
package com.velnenix.weapon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnenix.GameTest;
import com.velnenix.network.AbilityFxPayload;
import com.velnenix.registry.ModBlocks;
import com.velnenix.registry.ModItems;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

/** The first 13 weapons registered: each ability, used on a 250-health mob six blocks ahead, gives its result. */
class WeaponAbilitiesTest extends GameTest {
    private static final float HEALTH = 250.0F;

    /**
     * Block snapshot set by cast() just before the use; blocksChanged() and placed() compare
     * against it.
     */
    private Map<class_2338, class_2680> before;

    /** Terrain damage on, a 250-health mob six blocks ahead, then the set-up lines. */
    private void prepare(String... setup) {
        game.run("rule velnenix:terrain_damage true");
        // The default mob always comes before the set-up mobs, so extra mobs are at index 1 and
        // up.
        game.run("mob 0 0 6 " + HEALTH);
        for (String line : setup) {
            game.run(line);
        }
    }

    /** Prepares the game unless a test did, then the weapon in the main hand, one use and the ticks; returns the first mob. */
    private class_1308 cast(class_1792 weapon, int ticks, String... setup) {
        // A non-empty mob list means prepare() already ran; the set-up lines given here are then
        // not used.
        if (game.mobs.isEmpty()) {
            prepare(setup);
        }
        game.run("give " + class_7923.field_41178.method_10221(weapon));
        before = new HashMap<>(game.world.blockMap());
        game.run("use");
        // The ticks run inside cast(), so a test's later tick() calls count on from there.
        tick(ticks);
        return game.mobs.get(0);
    }

    private void tick(int ticks) {
        game.run("tick " + ticks);
    }

    /** The AbilityFxPayloads that reached the player's client. */
    private List<AbilityFxPayload> visuals() {
        // Keeps only delivered payloads, in the order they were sent.
        return ServerPlayNetworking.sent(game.player).stream().filter(ServerPlayNetworking.Sent::delivered)
                .map(ServerPlayNetworking.Sent::payload).filter(p -> p instanceof AbilityFxPayload)
                .map(p -> (AbilityFxPayload) p).toList();
    }

    private void assertVisual(class_2960 visual) {
        // Exactly one delivered AbilityFxPayload, carrying this visual, passes; a second payload
        // of any visual fails.
        assertEquals(List.of(visual), visuals().stream().map(AbilityFxPayload::visual).toList());
    }

    private long blocksChanged() {
        // The first count covers positions now present whose state differs, including new
        // positions, where before.get gives null. The second count adds positions that were in the
        // snapshot but are gone from the map.
        return game.world.blockMap().entrySet().stream().filter(e -> !e.getValue().equals(before.get(e.getKey()))).count()
                + before.keySet().stream().filter(pos -> !game.world.blockMap().containsKey(pos)).count();
    }

    private boolean placed(class_2248 block) {
        // The block is compared by identity, and the state must differ from the snapshot, so a
        // block of this kind that was already there does not count.
        return game.world.blockMap().entrySet().stream()
                .anyMatch(e -> e.getValue().method_26204() == block && !e.getValue().equals(before.get(e.getKey())));
    }

    /** An off-hand use does nothing: no visual and no cooldown on the off-hand stack. */
    private void assertOffHandCancels(class_1792 weapon) throws Exception {
        // One tick after an off-hand use there must be no delivered payload and no cooldown on the
        // off-hand stack. Because this runs prepare(), the later cast() in the same test reuses
        // this mob.
        prepare("offhand " + class_7923.field_41178.method_10221(weapon), "use off", "tick 1");
        assertTrue(visuals().isEmpty());
        assertFalse(game.player.method_7357().method_7904(game.player.method_5998(class_1268.field_5810)));
    }

    @Test
    void fallenStarPullsThenHitsAtTheImpact() throws Exception {
        // The extra mob at x 3 is game.mobs.get(1). At IMPACT no one is hurt yet, but that mob
        // must have moved below x 3.0 and carry field_5909. One tick later both mobs are hurt.
        class_1308 mob = cast(ModItems.FALLEN_STAR, StarfallTimeline.IMPACT, "mob 3 0 6 " + HEALTH);
        class_1308 beside = game.mobs.get(1);
        assertEquals(HEALTH, mob.method_6032());
        assertTrue(beside.method_23317() < 3.0, "pulled toward the impact: x " + beside.method_23317());
        assertTrue(beside.method_6088().containsKey(class_1294.field_5909), "slowed during the pull");
        tick(1);
        assertTrue(mob.method_6032() < HEALTH && beside.method_6032() < HEALTH);
        assertVisual(FallenStarBlade.VISUAL);
    }

    @Test
    void voidReaperPullsTowardTheCoreThenBlasts() throws Exception {
        // At EXPLODE the mob must be above y 65; one tick later its health must be more than 10
        // below the value read before the blast.
        class_1308 mob = cast(ModItems.VOID_REAPER, SingularityAbility.EXPLODE);
        float beforeBlast = mob.method_6032();
        assertTrue(mob.method_23318() > 65.0, "lifted toward the core: y " + mob.method_23318());
        tick(1);
        assertTrue(mob.method_6032() < beforeBlast - 10.0F, "blast: " + beforeBlast + " -> " + mob.method_6032());
        assertVisual(VoidReaper.VISUAL);
    }

    @Test
    void tempestSpearChainsAcrossMobsWithinNine() throws Exception {
        // From the first mob at (0, 6), the mob at (5, 12) is about 7.8 blocks away, inside nine.
        // The one at (20, 24) is about 19.2 blocks from the second and 26.9 from the first, so it
        // stays at full health.
        class_1308 mob = cast(ModItems.TEMPEST_SPEAR, 20, "mob 5 0 12 " + HEALTH, "mob 20 0 24 " + HEALTH);
        assertTrue(mob.method_6032() < HEALTH);
        assertTrue(game.mobs.get(1).method_6032() < HEALTH);
        assertEquals(HEALTH, game.mobs.get(2).method_6032());
        assertTrue(mob.method_6088().containsKey(class_1294.field_5909) && mob.method_6088().containsKey(class_1294.field_5911),
                "slowed and weakened");
        assertVisual(TempestSpear.VISUAL);
    }

    @Test
    void titanHammerLeapsLandsAndCracksTheGround() throws Exception {
        class_1308 mob = cast(ModItems.TITAN_HAMMER, 5);
        // Five ticks in, the player must be above y 65. Thirty-five more, 40 in all, it must be on
        // the ground beyond z 3, with the mob hurt and at least one block changed.
        assertTrue(game.player.method_23318() > 65.0, "leaping: y " + game.player.method_23318());
        tick(35);
        assertTrue(game.player.method_24828() && game.player.method_23321() > 3.0, "landed ahead");
        assertTrue(mob.method_6032() < HEALTH);
        assertTrue(blocksChanged() > 0);
        assertVisual(TitanHammer.VISUAL);
    }

    @Test
    void chronoBladeFreezesThenReleasesWithDamage() throws Exception {
        class_1308 mob = cast(ModItems.CHRONO_BLADE, TimeStopAbility.RELEASE);
        // At RELEASE the mob carries the velnenix_frozen tag, method_5987() is true and health is
        // untouched. One tick later both are cleared and the mob is hurt.
        assertTrue(mob.method_5752().contains("velnenix_frozen") && mob.method_5987());
        assertTrue(game.player.method_6088().containsKey(class_1294.field_5904)
                && game.player.method_6088().containsKey(class_1294.field_5910));
        assertEquals(HEALTH, mob.method_6032());
        tick(1);
        assertFalse(mob.method_5752().contains("velnenix_frozen") || mob.method_5987());
        assertTrue(mob.method_6032() < HEALTH);
        assertVisual(ChronoBlade.VISUAL);
    }

    @Test
    void prismStaffBurnsTheMobAndCancelsFromTheOffHand() throws Exception {
        // Runs first, so the main-hand cast() below reuses the mob that prepare() placed here.
        assertOffHandCancels(ModItems.PRISM_STAFF);
        class_1308 mob = cast(ModItems.PRISM_STAFF, 40);
        assertTrue(mob.method_6032() < HEALTH);
        assertVisual(PrismStaff.VISUAL);
    }

    @Test
    void dragonScepterDivesOntoTheMob() throws Exception {
        // One tick past DIVE_HIT, so the dive's hit has had its tick to land.
        class_1308 mob = cast(ModItems.DRAGON_SCEPTER, DragonPath.DIVE_HIT + 1);
        assertTrue(mob.method_6032() < HEALTH);
        assertVisual(DragonScepter.VISUAL);
    }

    @Test
    void meteorMaceLeavesMeteoriteCratersAndHitsTheMob() throws Exception {
        class_1308 mob = cast(ModItems.METEOR_MACE, 80);
        assertTrue(placed(ModBlocks.METEORITE));
        assertTrue(mob.method_6032() < HEALTH);
        assertVisual(MeteorMace.VISUAL);
    }

    @Test
    void celestialEyeBurnsTheMobOnTheAimedBlockAndCancelsFromTheOffHand() throws Exception {
        assertOffHandCancels(ModItems.CELESTIAL_EYE);
        // Set after the mob exists and before the use, so the cast aims here. No damage is allowed
        // at CHARGE, only one tick later.
        game.run("look 0 15");
        class_1308 mob = cast(ModItems.CELESTIAL_EYE, OrbitalBeam.CHARGE);
        assertEquals(HEALTH, mob.method_6032());
        tick(1);
        assertTrue(mob.method_6032() < HEALTH);
        assertVisual(CelestialEye.VISUAL);
    }

    @Test
    void etherStaffCatchesTheMobThenShatters() throws Exception {
        class_1308 mob = cast(ModItems.ETHER_STAFF, EtherStaff.SHATTER);
        assertTrue(mob.method_6088().containsKey(class_1294.field_5909), "held in the cube");
        float held = mob.method_6032();
        assertTrue(held < HEALTH);
        tick(1);
        // The tick after SHATTER must take exactly 16 health, within 0.01.
        assertEquals(held - 16.0F, mob.method_6032(), 0.01F);
        assertVisual(EtherStaff.VISUAL);
    }

    @Test
    void windKatanaDashesThroughTheMob() throws Exception {
        class_1308 mob = cast(ModItems.WIND_KATANA, 20);
        // Dashed past means the player's z now exceeds the mob's.
        assertTrue(game.player.method_23321() > mob.method_23321(), "dashed past: z " + game.player.method_23321());
        assertTrue(mob.method_6032() < HEALTH);
        assertVisual(WindKatana.VISUAL);
    }

    @Test
    void eclipseBladeFloatsTheCasterAndJudgesTheMob() throws Exception {
        class_1308 mob = cast(ModItems.ECLIPSE_BLADE, EclipseBlade.STRIKE + 1);
        assertTrue(game.player.method_23318() > 67.0, "floating: y " + game.player.method_23318());
        float judged = mob.method_6032();
        assertTrue(judged < HEALTH);
        // The waits add up, so the burst check runs BURST + 1 ticks after the use.
        tick(EclipseBlade.BURST - EclipseBlade.STRIKE);
        assertTrue(mob.method_6032() < judged, "burst");
        assertVisual(EclipseBlade.VISUAL);
    }

    @Test
    void astralAstrolabeDropsSevenStarsWithCratersAndHitsTheMob() throws Exception {
        // impactTime(0) is used as the moment before damage: the mob must be at full health then
        // and hurt one tick later.
        class_1308 mob = cast(ModItems.ASTRAL_ASTROLABE, Constellation.impactTime(0));
        assertEquals(HEALTH, mob.method_6032());
        tick(1);
        assertTrue(mob.method_6032() < HEALTH);
        // Payload points: caster, target, forward marker, then the seven ground points.
        List<class_243> stars = visuals().get(0).points().subList(3, 10);
        // The position for each of the seven points is built from the point's field_1352 and
        // field_1350 at GROUND_Y, and its state must differ from the snapshot.
        for (class_243 star : stars) {
            class_2338 top = class_2338.method_49637(star.field_1352, Main.GROUND_Y, star.field_1350);
            assertNotEquals(before.get(top), game.world.method_8320(top), "crater at " + top);
        }
        assertVisual(AstrolabeStaff.VISUAL);
    }
}
