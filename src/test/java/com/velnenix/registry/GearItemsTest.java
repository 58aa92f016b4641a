package com.velnenix.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnenix.Games;
import com.velnenix.VelneNix;
import com.velnenix.client.CodexScreen;
import com.velnenix.network.CodexPayload;

import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_3417;
import net.minecraft.class_7923;
import net.minecraft.class_9334;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The weapon codex's use, and the ultra core, primordial shard and meteorite block as registered. */
class GearItemsTest {
    private Main game;

    @AfterEach
    void stop() {
        if (game != null) {
            game.stop();
        }
    }

    @Test
    void codexUseSendsItsEntriesAndPlaysThePageSound() throws Exception {
        game = Games.start();
        game.run("give " + class_7923.field_41178.method_10221(ModItems.WEAPON_CODEX));
        game.run("use");
        List<ServerPlayNetworking.Sent> sent = ServerPlayNetworking.sent(game.player).stream()
                .filter(s -> s.payload() instanceof CodexPayload).toList();
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).delivered());
        assertEquals(CodexItem.entries(game.world), ((CodexPayload) sent.get(0).payload()).entries());
        assertTrue(game.world.sounds().stream().anyMatch(s -> s.sound() == class_3417.field_17481
                && s.x() == game.player.method_23317() && s.z() == game.player.method_23321()));
        assertTrue(game.client.field_1755 instanceof CodexScreen);
    }

    @Test
    void coreShardAndMeteoriteBlockCarryTheirRarityGlintAndTooltip() throws Exception {
        game = Games.start();
        class_1792 meteorite = class_7923.field_41178.method_63535(VelneNix.id("meteorite"));
        assertEquals(List.of(class_1814.field_8903, class_1814.field_8904, class_1814.field_8903),
                List.of(ModItems.ULTRA_CORE.getRarity(), ModItems.PRIMORDIAL_SHARD.getRarity(), meteorite.getRarity()));
        assertEquals(Boolean.TRUE, ModItems.ULTRA_CORE.getComponents().get(class_9334.field_49641));
        assertEquals(Boolean.TRUE, ModItems.PRIMORDIAL_SHARD.getComponents().get(class_9334.field_49641));
        assertEquals(Map.of(), meteorite.getComponents());
        assertEquals(List.of("Ultra Core", "The heart of every ultimate weapon."),
                Main.tooltip(new class_1799(ModItems.ULTRA_CORE)));
        assertEquals(List.of("Primordial Shard", "The heart of the mythic weapons."),
                Main.tooltip(new class_1799(ModItems.PRIMORDIAL_SHARD)));
        assertEquals(List.of("Meteorite", "A glowing, blast-proof rock fallen from the sky."),
                Main.tooltip(new class_1799(meteorite)));
    }
}
