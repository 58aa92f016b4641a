/*
 * Client tests for the ability visuals and the glow particle. Each payload goes through
 * ServerPlayNetworking to the test's player, and the running visuals are collected through
 * ClientVisuals.forEach. The tests check four things: every visual id makes exactly one visual
 * that draws and ends within 1000 ticks; the Fallen Star directs the camera by caster and
 * distance; an unknown id only logs a warning; and a glow particle changes colour, size and roll
 * on every tick.
 */
package com.velnenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnenix.GameTest;
import com.velnenix.VelneNix;
import com.velnenix.client.fx.CinematicCamera;
import com.velnenix.client.fx.ClientVisuals;
import com.velnenix.client.particle.GlowParticle;
import com.velnenix.fx.GlowParticleOptions;
import com.velnenix.gadget.NovaCharges;
import com.velnenix.gear.RelicItem;
import com.velnenix.gear.ScrollItem;
import com.velnenix.network.AbilityFxPayload;
import com.velnenix.registry.ModItems;
import com.velnenix.weapon.FallenStarBlade;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;

class ClientVisualsTest extends GameTest {
    /** Thirty distinct points ahead of the player, as many as any visual reads (the meteor mace's 15 start/land pairs). */
    private static final List<class_243> POINTS = IntStream.range(0, 30)
            .mapToObj(i -> new class_243(0.5 + (i % 5) * 2 - 4, 64 + (i / 10) * 12, 3.5 + i)).toList();

    @Test
    void everySentVisualIsCreatedDrawnAndRemovedAtTheEndOfItsLife() throws Exception {
        // Each id with the item its caster holds (the prism and orbital visuals follow a caster holding the weapon).
        Map<class_2960, class_1799> visuals = new LinkedHashMap<>();
        // Reflection demands a public static VISUAL field on every weapon class, and getField
        // throws if one lacks it, which is why the test declares Exception.
        for (class_1792 weapon : ModItems.WEAPONS) {
            visuals.put((class_2960) weapon.getClass().getField("VISUAL").get(null), new class_1799(weapon));
        }
        // Nova charges, scrolls and relics are not held weapons, so their caster holds an empty
        // stack. Because the map keys on the id, a duplicate id keeps only the last item put.
        visuals.put(NovaCharges.VISUAL, class_1799.field_8037);
        for (ScrollItem.Kind kind : ScrollItem.Kind.values()) visuals.put(kind.visual, class_1799.field_8037);
        for (RelicItem.Kind kind : RelicItem.Kind.values()) visuals.put(kind.visual, class_1799.field_8037);

        for (Map.Entry<class_2960, class_1799> e : visuals.entrySet()) {
            // The main hand is set before sending, so visuals that follow a caster holding the
            // weapon find it in hand.
            game.player.method_5673(class_1304.field_6173, e.getValue());
            send(e.getKey(), POINTS, game.player.method_5628());
            // Exactly one visual is expected, which also depends on the previous id's visual
            // having been removed by the loop below.
            assertEquals(1, active().size(), e.getKey().toString());
            int mostVertices = 0;
            int ticks = 0;
            // Each step renders one frame and then ticks the client. The 1000-tick cap ends the
            // loop for a visual that never removes itself, and the assertion after the loop
            // reports that case.
            while (!active().isEmpty() && ticks < 1000) {
                game.client.renderFrame(0.5F);
                // The largest count over all frames is kept, because a visual may draw nothing on
                // some frames of its life.
                mostVertices = Math.max(mostVertices, game.client.method_22940().method_23000().totalDrawnVertices());
                game.client.tick();
                ticks++;
            }
            assertTrue(mostVertices > 0, e.getKey() + " drew nothing");
            assertTrue(active().isEmpty(), e.getKey() + " outlived 1000 ticks");
        }
    }

    @Test
    void ownFlagIsTheCasterOrAViewerWithinTheRadius() {
        // The Fallen Star directs the camera only for its own caster or a viewer within 14.5 of p[0].
        int someoneElse = game.player.method_5628() + 1000;
        // Sixty blocks away still directs the camera, because the caster is the player.
        assertTrue(directsCamera(new class_243(0.5, 64, 60.5), game.player.method_5628()));
        // With the player's feet at (0.5, 64, 0.5), this target is 14 blocks away, inside the 14.5
        // radius, while the next one is 15 away and outside it.
        assertTrue(directsCamera(new class_243(0.5, 64, 14.5), someoneElse));
        assertFalse(directsCamera(new class_243(0.5, 64, 15.5), someoneElse));
    }

    @Test
    void unknownVisualIdOnlyLogsAWarning() {
        // System.err is swapped for a buffer to capture the log, and the finally block restores it
        // so later tests do not write into the buffer.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            send(VelneNix.id("no_such_visual"), POINTS, game.player.method_5628());
        } finally {
            System.setErr(err);
        }
        assertTrue(active().isEmpty());
        // The last payload still counts as delivered: an unknown id does not make the packet fail.
        assertTrue(ServerPlayNetworking.sent().get(ServerPlayNetworking.sent().size() - 1).delivered());
        // The log must hold both the WARN level and the full namespaced id.
        assertTrue(log.toString().contains("WARN") && log.toString().contains("velnenix:no_such_visual"), log.toString());
    }

    @Test
    void glowParticleFadesItsColourShrinksAndASparkleSpins() {
        // The server spawns one still sparkle (count 0) near the player; the client makes it through the provider.
        game.world.method_14199(new GlowParticleOptions(0xFF0000, 0x0000FF, 1.0F, GlowParticleOptions.SPARKLE),
                false, false, 0.5, 66, 3.5, 0, 0, 0, 0, 0);
        // The first particle is taken as the sparkle, so no other particle may exist at this
        // point.
        GlowParticle glow = (GlowParticle) game.client.particleManager().particles().get(0);
        int life = glow.getMaxAge();
        // The particle's lifetime is drawn from 12 to 21 ticks.
        assertTrue(life >= 12 && life <= 21, "life " + life);
        float size = glow.method_18132(0);
        float roll = glow.getRoll();
        // On every tick the size must strictly shrink, red falls and blue rises linearly. For
        // example, with a life of 16, age 4 gives red 0.75 and blue 0.25.
        for (int age = 1; age <= life; age++) {
            game.client.tick();
            assertTrue(glow.method_18132(0) < size);
            size = glow.method_18132(0);
            assertEquals(1.0F - age / (float) life, glow.getRed(), 1e-5);
            assertEquals(age / (float) life, glow.getBlue(), 1e-5);
        }
        // At the last age the alpha has reached 0, and the roll must differ from its starting
        // value.
        assertEquals(0.0F, glow.getAlpha(), 1e-5);
        assertNotEquals(roll, glow.getRoll());
        // One tick past its life removes the particle from the manager.
        game.client.tick();
        assertFalse(game.client.particleManager().particles().contains(glow));
    }

    /**
     * Sends a Fallen Star visual with the target and a point 40 blocks above it, then reads
     * whether the camera is directed on the frame after 30 ticks. It runs 130 more ticks before
     * returning, since the three checks share one game.
     */
    private boolean directsCamera(class_243 target, int casterId) {
        send(FallenStarBlade.VISUAL, List.of(target, target.method_1031(0, 40, 0)), casterId);
        game.run("tick 30");
        game.run("frame");
        boolean directed = CinematicCamera.isActive();
        game.run("tick 130");
        return directed;
    }

    /**
     * The caster id travels in the payload, and the visual compares it with the viewing player's
     * id.
     */
    private void send(class_2960 visual, List<class_243> points, int casterId) {
        ServerPlayNetworking.send(game.player, new AbilityFxPayload(visual, points, casterId));
    }

    /**
     * Snapshot of the visuals running at the moment of the call.
     */
    private static List<Object> active() {
        List<Object> active = new ArrayList<>();
        ClientVisuals.forEach(active::add);
        return active;
    }
}
