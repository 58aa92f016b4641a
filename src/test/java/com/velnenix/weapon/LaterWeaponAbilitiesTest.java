/*
 * Each test drives one weapon through cast(), which turns terrain damage on, runs the set-up
 * commands and adds the default 250-health mob only when the set-up placed none. cast() then
 * records a block snapshot, uses the weapon once and requires that an AbilityFxPayload with the
 * weapon's visual was delivered. Tests then advance by timing constants exposed by the weapon
 * classes and check health, effects, position and the blocks changed since the snapshot. changes()
 * and placed() read the snapshot that cast() sets, so they are only meaningful after it has run.
 * Successive tick() calls add up, so each check's real time is the sum of the waits before it.
 */
package com.velnenix.weapon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnenix.GameTest;
import com.velnenix.network.AbilityFxPayload;
import com.velnenix.registry.ModItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1538;
import net.minecraft.class_1792;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

/** The weapons registered 14th to 26th: each ability, used on a 250-health mob about six blocks ahead, gives its result. */
class LaterWeaponAbilitiesTest extends GameTest {
    /**
     * Every mob here starts at this value, so health below HEALTH is the test for any damage.
     */
    private static final float HEALTH = 250.0F;

    /**
     * Block snapshot taken by cast() just before the use; it is null until cast() runs.
     */
    private Map<class_2338, class_2680> before;

    /**
     * Terrain damage on, the set-up lines (a 250-health mob six blocks ahead unless they place one), the weapon in
     * hand, then one use; its visual must reach the player. Returns the first mob.
     */
    private class_1308 cast(class_1792 weapon, class_2960 visual, String... setup) {
        game.run("rule velnenix:terrain_damage true");
        for (String line : setup) {
            game.run(line);
        }
        // Set-up lines that place their own mobs suppress the default one, so game.mobs.get(0) is
        // the first mob in the set-up order.
        if (game.mobs.isEmpty()) {
            game.run("mob 0 0 6 " + HEALTH);
        }
        game.run("give " + class_7923.field_41178.method_10221(weapon));
        // Taken after the set-up and the give but before the use, so set-up blocks such as the
        // placed water belong to the baseline.
        before = new HashMap<>(game.world.blockMap());
        game.run("use");
        // Only delivered payloads count; the check passes if any one of them carries this visual,
        // whatever else was sent.
        assertTrue(ServerPlayNetworking.sent(game.player).stream().anyMatch(s -> s.delivered()
                && s.payload() instanceof AbilityFxPayload fx && fx.visual().equals(visual)), "visual " + visual);
        return game.mobs.get(0);
    }

    private void tick(int ticks) {
        game.run("tick " + ticks);
    }

    /** Blocks whose state differs from before the use (air where one was removed). */
    private Map<class_2338, class_2680> changes() {
        Map<class_2338, class_2680> now = game.world.blockMap();
        // The union of both key sets covers positions that appeared and positions that vanished
        // since the snapshot.
        Set<class_2338> positions = new HashSet<>(before.keySet());
        positions.addAll(now.keySet());
        Map<class_2338, class_2680> changes = new HashMap<>();
        for (class_2338 pos : positions) {
            // The state is read from the world rather than from now, so a position absent from the
            // current map still yields a state to compare. A position absent from the snapshot
            // counts as air, so air there is not reported.
            class_2680 state = game.world.method_8320(pos);
            if (!state.equals(before.getOrDefault(pos, class_2246.field_10124.method_9564()))) {
                changes.put(pos, state);
            }
        }
        return changes;
    }

    private boolean placed(class_2248 block) {
        // Only changed positions are searched, so a block of this kind that was already there
        // before the use does not count.
        return changes().values().stream().anyMatch(s -> s.method_27852(block));
    }

    private static boolean has(class_1308 mob, Object effect) {
        // Checks only that the effect is present; its level and duration are not examined.
        return mob.method_6088().containsKey(effect);
    }

    @Test
    void skyBreakerScarsTheLaneHitsTheMobAndLeavesRubble() throws Exception {
        class_1308 mob = cast(ModItems.SKY_BREAKER, SkyBreaker.VISUAL);
        // The rubble mound rises from WAVE_END, forty blocks a tick.
        tick(SkyBreaker.WAVE_END + 20);
        assertTrue(mob.method_6032() < HEALTH);
        // The lane scar is any change at or below ground level short of LENGTH along z. The rubble
        // is a non-air block above ground level beyond LENGTH.
        Map<class_2338, class_2680> changes = changes();
        assertTrue(changes.keySet().stream().anyMatch(p -> p.method_10260() < SkyBreaker.LENGTH
                && p.method_10264() <= Main.GROUND_Y), "lane scarred");
        assertTrue(changes.entrySet().stream().anyMatch(e -> e.getKey().method_10260() > SkyBreaker.LENGTH
                && e.getKey().method_10264() > Main.GROUND_Y && !e.getValue().method_26215()), "rubble at the end");
    }

    @Test
    void gravityGauntletLiftsTheGroundPlacesItBack18UpAndThrowsTheMob() throws Exception {
        class_1308 mob = cast(ModItems.GRAVITY_GAUNTLET, GravityGauntlet.VISUAL);
        tick(GravityGauntlet.START + 2);
        // The mob is closer than 7.5, so the island is centred 9.5 ahead: column (0, 10).
        class_2338 ground = new class_2338(0, Main.GROUND_Y, 10);
        // At START + 2 the ground block in column (0, 10) must be gone, and an entity of type
        // minecraft:block_display must exist.
        assertTrue(game.world.method_8320(ground).method_26215());
        assertTrue(game.world.entities().stream().anyMatch(e -> e.getType().toString().equals("minecraft:block_display")));
        // This brings the total to SETTLE + 2. The same column, LIFT blocks higher, must then hold
        // field_10219 (the int cast drops any fraction of LIFT), and the mob must be above
        // GROUND_Y + 5.
        tick(GravityGauntlet.SETTLE - GravityGauntlet.START);
        assertTrue(game.world.method_8320(ground.method_10086((int) GravityGauntlet.LIFT)).method_27852(class_2246.field_10219));
        assertTrue(mob.method_6032() < HEALTH);
        assertTrue(mob.method_23318() > Main.GROUND_Y + 5);
    }

    @Test
    void bloodMoonScytheSlashesThenFinalHitWithers() throws Exception {
        class_1308 mob = cast(ModItems.BLOOD_MOON_SCYTHE, BloodMoonScythe.VISUAL);
        // At STARE + 30 the slash must have hurt the mob without adding field_5920. The next wait
        // brings the total to FINAL + 30, by which health must drop again and the effect must be
        // present.
        tick(BloodMoonScythe.STARE + 30);
        float slashed = mob.method_6032();
        assertTrue(slashed < HEALTH);
        assertFalse(has(mob, class_1294.field_5920));
        tick(BloodMoonScythe.FINAL - BloodMoonScythe.STARE);
        assertTrue(mob.method_6032() < slashed);
        assertTrue(has(mob, class_1294.field_5920));
    }

    @Test
    void frostLanceFreezesTheMobSpikesHitItAndWaterTurnsToIce() throws Exception {
        // The set-up places water that the final assertion reads back at (2, GROUND_Y, 5). Either
        // field_10295 or field_10225 there passes.
        class_1308 mob = cast(ModItems.FROST_LANCE, FrostLance.VISUAL, "block 2 -1 5 minecraft:water");
        // All three results must hold together at SPIKES_START + 10: method_32315() above zero,
        // field_5909 present and health reduced.
        tick(FrostLance.SPIKES_START + 10);
        assertTrue(mob.method_32315() > 0);
        assertTrue(has(mob, class_1294.field_5909));
        assertTrue(mob.method_6032() < HEALTH);
        class_2680 water = game.world.method_8320(new class_2338(2, Main.GROUND_Y, 5));
        assertTrue(water.method_27852(class_2246.field_10295) || water.method_27852(class_2246.field_10225), water.toString());
    }

    @Test
    void crystalScepterGrowsAmethystHurtsAndLevitatesTheMob() throws Exception {
        class_1308 mob = cast(ModItems.CRYSTAL_SCEPTER, CrystalScepter.VISUAL);
        tick(CrystalScepter.GEODE);
        assertTrue(mob.method_6032() < HEALTH);
        assertTrue(has(mob, class_1294.field_5902));
        assertTrue(placed(class_2246.field_27159));
    }

    @Test
    void gaiaStaffRootsHoldAndHurtTheMobAndATreeGrows() throws Exception {
        class_1308 mob = cast(ModItems.GAIA_STAFF, GaiaStaff.VISUAL);
        tick(GaiaStaff.DURATION);
        assertTrue(mob.method_6032() < HEALTH);
        // 6.5 is the centre of block column z 6, where the mob was placed, so the roots must leave
        // it where it stood, within 0.01.
        assertEquals(6.5, mob.method_23321(), 0.01);
        assertTrue(placed(class_2246.field_10010) && placed(class_2246.field_10035));
    }

    @Test
    void genesisBladePullsTheMobDigsACraterRaisesAMonolithAndHitsWithTheShockwave() throws Exception {
        class_1308 mob = cast(ModItems.GENESIS_BLADE, GenesisBlade.VISUAL);
        tick(GenesisBlade.SILENCE);
        // Beyond 11.5 means the mob has been pulled more than five blocks along z from its 6.5
        // start.
        assertTrue(mob.method_23321() > 6.5 + 5, "pulled toward the core");
        // The waits add up, so these checks run SILENCE + EXPAND + 10 ticks after the use. Any
        // block turned to air counts as the crater.
        tick(GenesisBlade.EXPAND + 10);
        assertTrue(mob.method_6032() < HEALTH);
        assertTrue(changes().values().stream().anyMatch(s -> s.method_26215()), "crater");
        assertTrue(placed(class_2246.field_10540), "monolith");
    }

    @Test
    void judgementBladeCallsCosmeticLightningThenTheSwordLandsAndFissuresHurtTheMob() throws Exception {
        List<class_1297> spawned = new ArrayList<>();
        class_1308 mob = cast(ModItems.JUDGEMENT_BLADE, JudgementBlade.VISUAL);
        // Registered after cast(), so entities loaded during the use command itself are not
        // collected; only those loaded in this world from the first tick on are.
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (world == game.world) {
                spawned.add(entity);
            }
        });
        tick(JudgementBlade.DESCEND);
        List<class_1297> bolts = spawned.stream().filter(e -> e instanceof class_1538).toList();
        assertFalse(bolts.isEmpty());
        // Every bolt must be cosmetic and health still exactly HEALTH at DESCEND, so no damage may
        // come from the lightning.
        assertTrue(bolts.stream().allMatch(b -> ((class_1538) b).isCosmetic()));
        assertEquals(HEALTH, mob.method_6032());
        // This reaches QUAKE_END + 2 in total. More than 100 changed positions are required for
        // the sword and the fissures.
        tick(JudgementBlade.QUAKE_END - JudgementBlade.DESCEND + 2);
        assertTrue(mob.method_6032() < HEALTH);
        assertTrue(changes().size() > 100, "the sword and the fissures");
    }

    @Test
    void cakeScepterRainsCakesOnEachOfThreeMobsAndLeavesCakeBlocks() throws Exception {
        // Three targets 0, 6 and 10 blocks from the aim point: the aimed cakes go round all of them.
        class_1308 mob = cast(ModItems.CAKE_SCEPTER, CakeScepter.VISUAL,
                "mob 0 0 6 " + HEALTH, "mob 6 0 6 " + HEALTH, "mob -6 0 14 " + HEALTH);
        // By RAIN_END every one of the three mobs must be hurt and carry field_5909. The first
        // mob's health is then kept so the final boom by END can be seen as a further drop.
        tick(CakeScepter.RAIN_END);
        for (class_1308 target : game.mobs) {
            assertTrue(target.method_6032() < HEALTH && has(target, class_1294.field_5909), "caked");
        }
        float rained = mob.method_6032();
        tick(CakeScepter.END - CakeScepter.RAIN_END);
        assertTrue(mob.method_6032() < rained, "final boom");
        assertTrue(placed(class_2246.field_10183));
    }

    @Test
    void cycloneHalberdLiftsAndThrowsTheMobAndPutsUprootedBlocksBack() throws Exception {
        class_1308 mob = cast(ModItems.CYCLONE_HALBERD, CycloneHalberd.VISUAL);
        // A fixed 30 ticks, not a weapon constant, for the lift and uproot checks.
        tick(30);
        assertTrue(mob.method_23318() > Main.GROUND_Y + 3, "lifted");
        assertTrue(placed(class_2246.field_10253), "uprooted");
        // The waits add up, so the throw checks run END + 60 ticks after the use. More than 16.5
        // along z is ten blocks beyond the start.
        tick(CycloneHalberd.END + 30);
        assertTrue(mob.method_6032() < HEALTH);
        assertTrue(mob.method_23321() > 6.5 + 10, "thrown");
        // Put back means a changed position above ground level now holding field_10219.
        assertTrue(changes().entrySet().stream().anyMatch(e -> e.getKey().method_10264() > Main.GROUND_Y
                && e.getValue().method_27852(class_2246.field_10219)), "put back");
    }

    @Test
    void mirrorBladeHoldsTheMobThenShattersItWithBlindness() throws Exception {
        class_1308 mob = cast(ModItems.MIRROR_BLADE, MirrorBlade.VISUAL);
        // At CRACK the mob must carry field_5909 and be undamaged. Two ticks past SHATTER it must
        // be hurt and carry field_5919.
        tick(MirrorBlade.CRACK);
        assertTrue(has(mob, class_1294.field_5909));
        assertEquals(HEALTH, mob.method_6032());
        tick(MirrorBlade.SHATTER - MirrorBlade.CRACK + 2);
        assertTrue(mob.method_6032() < HEALTH);
        assertTrue(has(mob, class_1294.field_5919));
    }

    @Test
    void abyssTridentWavePushesAndHurtsTheMobAndLaysASeabed() throws Exception {
        class_1308 mob = cast(ModItems.ABYSS_TRIDENT, AbyssTrident.VISUAL);
        tick(AbyssTrident.END);
        assertTrue(mob.method_6032() < HEALTH);
        // Beyond 11.5 along z, five blocks past the 6.5 start.
        assertTrue(mob.method_23321() > 6.5 + 5, "pushed");
        assertTrue(placed(class_2246.field_10102) || placed(class_2246.field_10255), "seabed");
    }

    @Test
    void tesseractSpinsTheMobRoundTheCoreHitsItThenPixelatesTheGround() throws Exception {
        // Aim on the ground nine ahead with the mob two blocks off the aim line, so the fold swings it round.
        class_1308 mob = cast(ModItems.TESSERACT, Tesseract.VISUAL, "mob 2 0 6 " + HEALTH, "look 0 10");
        tick(Tesseract.FOLD + 30);
        assertTrue(mob.method_23318() > Main.GROUND_Y + 3, "lifted toward the core");
        // The mob starts at x 2.5, z 6.5, the centre of block 2 0 6. Moving more than 1.5 on
        // either axis counts as orbiting.
        assertTrue(Math.abs(mob.method_23317() - 2.5) > 1.5 || Math.abs(mob.method_23321() - 6.5) > 1.5, "orbits");
        assertTrue(mob.method_6032() < HEALTH);
        // FOLD + 30 has already passed, so this wait brings the total to END + 2.
        tick(Tesseract.END - Tesseract.FOLD - 30 + 2);
        assertTrue(changes().size() > 100, "pixelated patch");
    }
}
