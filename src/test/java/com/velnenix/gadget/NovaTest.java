package com.velnenix.gadget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnenix.GameTest;
import com.velnenix.client.NovaScreen;
import com.velnenix.client.fx.ClientVisuals;
import com.velnenix.client.fx.NovaBlastVisual;
import com.velnenix.network.NovaActionPayload;
import com.velnenix.network.NovaListPayload;
import com.velnenix.registry.ModBlocks;
import com.velnenix.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_238;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_8113;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NovaTest extends GameTest {
    @BeforeEach
    void holdTheTriggerAndCharges() {
        game.run("offhand velnenix:nova_trigger");
        game.run("give velnenix:nova_charge 4");
    }

    private class_1799 trigger() {
        return game.player.method_5998(class_1268.field_5810);
    }

    /** The trigger's loaded, unarmed charges, in number order. */
    private List<class_8113.class_8122> charges() {
        List<class_8113.class_8122> list = NovaCharges.linked(NovaCharges.frequency(trigger()));
        list.sort((a, b) -> NovaCharges.number(a) - NovaCharges.number(b));
        return list;
    }

    private String lastMessage() {
        List<class_2561> messages = game.player.messages();
        return messages.get(messages.size() - 1).getString();
    }

    private static String text(String key) {
        return class_2561.method_43471(key).getString();
    }

    private List<NovaListPayload> grids() {
        return ServerPlayNetworking.sent(game.player).stream().map(ServerPlayNetworking.Sent::payload)
                .filter(p -> p instanceof NovaListPayload).map(p -> (NovaListPayload) p).toList();
    }

    @Test
    void placeOnBlockLinksAndDropsWhenTheBlockBreaks() {
        game.run("use_on_block 0 -1 3 up");
        class_8113.class_8122 charge = charges().get(0);
        assertTrue(charge.method_5752().contains("velnenix_nova"));
        assertEquals(1, NovaCharges.number(charge));
        assertEquals(text("message.velnenix.nova.placed_linked"), lastMessage());
        assertEquals(3, game.player.method_5998(class_1268.field_5808).method_7947());

        game.world.method_8652(new class_2338(0, 63, 3), class_2246.field_10124.method_9564(), 3);
        game.run("tick 10");
        assertTrue(charge.method_31481());
        assertEquals(1, game.world.method_8390(class_1542.class, new class_238(-2, 60, 1, 3, 66, 6),
                e -> e.method_6983().method_31574(ModItems.NOVA_CHARGE)).size());
    }

    @Test
    void placeOnMobRidesItAndAnchorsWhereItDies() {
        game.run("mob 0 0 8 20");
        game.run("use_on_mob 1");
        class_8113.class_8122 charge = charges().get(0);
        var mob = game.mobs.get(0);
        mob.method_5814(5.5, 64, 10.5);
        game.run("tick 1");
        assertEquals(5.5, charge.method_23317(), 0.01);
        assertEquals(10.5 - 0.32, charge.method_23321(), 0.01);
        assertTrue(charge.method_23318() > 65);

        mob.method_64397(game.world, game.world.method_48963().method_48815(null, null), 100);
        game.run("tick 21");
        assertTrue(mob.method_31481());
        assertFalse(charge.method_31481());
        assertEquals(64.0, charge.method_23318(), 0.01);
        game.world.method_8652(new class_2338(5, 63, 10), class_2246.field_10124.method_9564(), 3);
        game.run("tick 10");
        assertTrue(charge.method_31481());
    }

    @Test
    void armBlowsNearestFirstHurtsTheHostAndSparesTerrainWhenTheRuleIsOff() {
        game.run("use off");
        assertEquals(text("message.velnenix.nova.none"), lastMessage());
        assertFalse(game.player.method_7357().method_7904(trigger()));

        game.run("rule velnenix:terrain_damage false");
        game.run("mob 0 0 -14 200");
        var host = game.mobs.get(0);
        List<Float> hostHits = new ArrayList<>();
        ServerLivingEntityEvents.AFTER_DAMAGE.register((e, source, base, taken, blocked) -> {
            if (e == host) {
                hostHits.add(base);
            }
        });
        game.run("use_on_mob 1");
        game.run("use_on_block 0 -1 11 up");
        UUID onMob = charges().get(0).method_5667();
        UUID onBlock = charges().get(1).method_5667();
        game.run("use off");
        assertTrue(game.player.method_7357().method_7904(trigger()));
        game.run("tick 16");
        assertNull(NovaCharges.get(onBlock));
        assertNotNull(NovaCharges.get(onMob));
        game.run("tick 4");
        assertNull(NovaCharges.get(onMob));
        assertEquals(12.0F, hostHits.get(0));
        assertFalse(game.world.method_8320(new class_2338(0, 63, 11)).method_26215());

        game.run("frame");
        List<Object> visuals = new ArrayList<>();
        ClientVisuals.forEach(visuals::add);
        assertTrue(visuals.stream().anyMatch(v -> v instanceof NovaBlastVisual));
        assertFalse(game.client.lastDrawContext().fills().isEmpty());
    }

    @Test
    void sneakUseOnASightedChargeLinksThenUnlinksIt() {
        game.run("block 0 1 3 minecraft:stone");
        class_1799 trigger = trigger();
        game.player.method_5673(class_1304.field_6171, class_1799.field_8037);
        game.run("use_on_block 0 1 3 north");
        game.player.method_5673(class_1304.field_6171, trigger);
        game.run("sneak on");
        game.run("use off");
        assertEquals(text("message.velnenix.nova.linked"), lastMessage());
        assertEquals(1, charges().size());
        game.run("use off");
        assertEquals(text("message.velnenix.nova.unlinked"), lastMessage());
        assertTrue(charges().isEmpty());
    }

    @Test
    void gridListsTheChargesAndAppliesTheScreensActions() {
        game.run("block 1 -1 8 velnenix:meteorite");
        game.run("use_on_block 0 -1 8 up");
        game.run("use_on_block 2 -1 8 up");
        game.run("use_on_block -2 -1 8 up");
        game.run("sneak on");
        game.run("use off");
        assertTrue(game.client.field_1755 instanceof NovaScreen);
        List<class_8113.class_8122> charges = charges();
        assertEquals(List.of(1, 2, 3), grids().get(0).entries().stream().map(NovaListPayload.Entry::number).toList());

        ClientPlayNetworking.send(new NovaActionPayload(charges.get(0).method_5667(), NovaActionPayload.RENAME,
                "  Mine\u0007 A  "));
        assertEquals("Mine A", NovaCharges.name(charges.get(0)));
        ClientPlayNetworking.send(new NovaActionPayload(charges.get(0).method_5667(), NovaActionPayload.RENAME,
                "ab".repeat(20)));
        assertEquals("ab".repeat(16), NovaCharges.name(charges.get(0)));
        ClientPlayNetworking.send(new NovaActionPayload(charges.get(0).method_5667(), NovaActionPayload.RENAME, " "));
        assertEquals("", NovaCharges.name(charges.get(0)));

        ClientPlayNetworking.send(new NovaActionPayload(charges.get(0).method_5667(), NovaActionPayload.UNLINK));
        assertNull(NovaCharges.frequency(charges.get(0)));
        ClientPlayNetworking.send(new NovaActionPayload(charges.get(1).method_5667(), NovaActionPayload.DETONATE));
        assertEquals(List.of(charges.get(2)), charges());
        ClientPlayNetworking.send(new NovaActionPayload(NovaActionPayload.NONE, NovaActionPayload.DETONATE_ALL));
        assertTrue(charges().isEmpty());
        game.run("tick 24");
        assertTrue(charges.get(1).method_31481() && charges.get(2).method_31481());
        // Terrain damage is on by default: the blasts clear the dirt, but not the blast-proof meteorite block.
        assertTrue(game.world.method_8320(new class_2338(1, 62, 8)).method_26215());
        assertTrue(game.world.method_8320(new class_2338(1, 63, 8)).method_27852(ModBlocks.METEORITE));
    }

    @Test
    void actionWithoutATriggerInHandIsDropped() {
        game.run("use_on_block 0 -1 8 up");
        class_8113.class_8122 charge = charges().get(0);
        class_1799 trigger = trigger();
        game.player.method_5673(class_1304.field_6171, class_1799.field_8037);
        game.player.method_31548().method_5447(5, trigger);
        ClientPlayNetworking.send(new NovaActionPayload(charge.method_5667(), NovaActionPayload.UNLINK));
        assertEquals(NovaCharges.frequency(trigger), NovaCharges.frequency(charge));
        assertTrue(grids().isEmpty());
    }

    @Test
    void chargeOnAnotherFrequencyIsLeftAlone() {
        game.run("use_on_block 0 -1 8 up");
        class_8113.class_8122 charge = charges().get(0);
        UUID frequency = NovaCharges.frequency(charge);
        game.run("offhand velnenix:nova_trigger");
        ClientPlayNetworking.send(new NovaActionPayload(charge.method_5667(), NovaActionPayload.UNLINK));
        ClientPlayNetworking.send(new NovaActionPayload(charge.method_5667(), NovaActionPayload.DETONATE));
        assertEquals(frequency, NovaCharges.frequency(charge));
        assertNotNull(NovaCharges.get(charge.method_5667()));
        assertEquals(List.of(charge), NovaCharges.linked(frequency));
        assertTrue(grids().isEmpty());
    }

    @Test
    void gridIsSentAgainAfterEachAcceptedAction() {
        game.run("use_on_block 0 -1 8 up");
        game.run("use_on_block 2 -1 8 up");
        UUID first = charges().get(0).method_5667();
        UUID second = charges().get(1).method_5667();
        ClientPlayNetworking.send(new NovaActionPayload(first, NovaActionPayload.RENAME, "A"));
        assertEquals("A", grids().get(0).entries().get(0).name());
        ClientPlayNetworking.send(new NovaActionPayload(first, NovaActionPayload.UNLINK));
        assertEquals(List.of(second), grids().get(1).entries().stream().map(NovaListPayload.Entry::id).toList());
        ClientPlayNetworking.send(new NovaActionPayload(second, NovaActionPayload.DETONATE));
        assertTrue(grids().get(2).entries().isEmpty());
        ClientPlayNetworking.send(new NovaActionPayload(NovaActionPayload.NONE, NovaActionPayload.DETONATE_ALL));
        assertEquals(4, grids().size());
    }

    @Test
    void triggerTooltipShowsItsFrequencyOnceItHasOne() {
        game.run("give velnenix:nova_trigger");
        class_1799 fresh = game.player.method_5998(class_1268.field_5808);
        assertFalse(Main.tooltip(fresh).stream().anyMatch(l -> l.startsWith("Frequency")));
        game.run("use");
        String hex = NovaCharges.frequency(fresh).toString().substring(0, 4).toUpperCase();
        assertEquals(class_2561.method_43469("tooltip.velnenix.nova.frequency", hex).getString(),
                Main.tooltip(fresh).get(Main.tooltip(fresh).size() - 1));
    }
}
