/*
 * Tests of the whole-screen client effects. ScreenFx shake and flash are driven by a
 * ScreenFxPayload. A Fallen Star cast brings the cinematic camera, the letterbox and the hidden
 * hand. The starfall post pass is checked through its uniform buffer. Fills are recorded at a
 * 427x240 GUI size and the post target is 854x480. Camera state is read from the game renderer
 * after each frame.
 */
package com.velnenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.velnenix.GameTest;
import com.velnenix.client.fx.CinematicCamera;
import com.velnenix.network.AbilityFxPayload;
import com.velnenix.network.ScreenFxPayload;
import com.velnenix.weapon.FallenStarBlade;
import com.velnenix.weapon.StarfallTimeline;

import java.nio.ByteBuffer;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_243;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;

class ScreenEffectsTest extends GameTest {
    /** The player's eye at the start: feet (0.5, 64, 0.5) plus the 1.62 eye height. */
    private static final class_243 EYE = new class_243(0.5, 65.62, 0.5);
    /**
     * Six blocks along z from the player's starting feet.
     */
    private static final class_243 TARGET = new class_243(0.5, 64, 6.5);

    @Test
    void screenFxShakesTheCameraForItsTicksAndFlashesTheScreen() {
        // Shake of 2 degrees for 10 ticks and a white flash at alpha 0x80 for 5 ticks.
        ServerPlayNetworking.send(game.player, new ScreenFxPayload(2.0F, 10, 0x80FFFFFF, 5));
        // On the first frame, at partial tick 0, the fade is (5 - 0) / 5 = 1, so the fill keeps
        // alpha 0x80 over the whole screen. The shake jolt is scaled by 2 * 1.
        game.client.renderFrame(0.0F);
        assertNotEquals(List.of(0.0F, 0.0F), cameraAngles());
        assertEquals(List.of(new class_332.Fill(0, 0, 427, 240, 0x80FFFFFF)), game.client.lastDrawContext().fills());

        // After 10 ticks both timers are 0: cameraOffset returns null and renderFlash returns
        // early, so the angles are back to 0 and nothing is filled.
        game.run("tick 10");
        game.client.renderFrame(0.0F);
        assertEquals(List.of(0.0F, 0.0F), cameraAngles());
        assertEquals(List.of(), game.client.lastDrawContext().fills());
    }

    @Test
    void screenFxWithoutFlashDrawsNoFill() {
        // A flash alpha of 0 makes renderFlash return even while the shake runs, and without a
        // cinematic the letterbox bar is 0.
        ServerPlayNetworking.send(game.player, new ScreenFxPayload(1.0F, 10, 0, 0));
        game.client.renderFrame(0.0F);
        assertEquals(List.of(), game.client.lastDrawContext().fills());
    }

    @Test
    void cinematicCameraMovesTowardTheShotAndTheLetterboxFollows() {
        castFallenStar(30);
        game.client.renderFrame(0.0F);
        // The cinematic has carried the camera more than 10 blocks from the eye and detached it
        // into third person.
        assertTrue(cameraPos().method_1022(EYE) > 10.0, "camera at " + cameraPos());
        assertTrue(cameraDetached());
        // ScreenFx's formula repeated here: at full blend, 240 * 0.12 = 28.8, which rounds to bars
        // of 29.
        int bar = Math.round(240 * 0.12F * Math.min(1.0F, CinematicCamera.blend()));
        assertTrue(bar > 0);
        // Only the two letterbox bars are filled; no flash was sent.
        assertEquals(List.of(new class_332.Fill(0, 0, 427, bar, 0xFF000000),
                new class_332.Fill(0, 240 - bar, 427, 240, 0xFF000000)), game.client.lastDrawContext().fills());
    }

    @Test
    void cinematicCameraDisabledLeavesTheCameraAlone() {
        // ENABLED is static, so the finally block restores it for the other tests of the run.
        CinematicCamera.ENABLED = false;
        try {
            castFallenStar(30);
            game.client.renderFrame(0.0F);
            // With the cinematic disabled, the camera stays exactly at the eye.
            assertEquals(0.0, cameraPos().method_1022(EYE), 1e-6);
            assertFalse(cameraDetached());
        } finally {
            CinematicCamera.ENABLED = true;
        }
    }

    @Test
    void firstPersonHandIsHiddenDuringACinematic() {
        // The hand is drawn before the cast and hidden on a frame after 30 ticks of it.
        game.client.renderFrame(0.0F);
        assertTrue(game.client.field_1773.handDrawnLastFrame());
        castFallenStar(30);
        game.client.renderFrame(0.0F);
        assertFalse(game.client.field_1773.handDrawnLastFrame());
    }

    @Test
    void postPassWritesTheStarfallUniformsAndDrawsTheFullscreenTriangle() {
        // Cast by someone else 16 blocks away: no cinematic for this viewer (over 14.5), full strength (under 20).
        ServerPlayNetworking.send(game.player, new AbilityFxPayload(FallenStarBlade.VISUAL,
                List.of(new class_243(0.5, 64, 16.5), new class_243(0.5, 104, 16.5)), game.player.method_5628() + 1000));
        // Twenty ticks make t = 20 in the vignette value checked below.
        for (int i = 0; i < 20; i++) game.client.tick();
        // Clearing the device log leaves only this frame's passes to count.
        RenderSystem.getDevice().clearLog();
        game.client.renderFrame(0.0F);

        List<RenderPass> passes = RenderSystem.getDevice().renderPasses();
        assertEquals(1, passes.size());
        RenderPass.Draw draw = passes.get(0).draws().get(0);
        // A single draw of 3 vertices from vertex 0, the triangle covering the screen, with the
        // scene bound as InSampler.
        assertEquals(List.of(0, 3), List.of(draw.firstVertex(), draw.vertexCount()));
        assertTrue(draw.textures().containsKey("InSampler"));
        ByteBuffer fx = draw.uniforms().get("StarfallFx").contents();
        // Row 1 (Screen): aberration, vignette (0.45 * t / 34 at t = 20), aspect, 1.
        assertEquals(List.of(0.0F, 0.45F * 20 / 34, 854 / 480F, 1.0F), row(fx, 1));
        // Row 0 (Shockwave): no shock before the landing; row 8 (TexelSize) from the 854x480 target.
        assertEquals(0.0F, row(fx, 0).get(3));
        assertEquals(List.of(1 / 854F, 1 / 480F, 854F, 480F), row(fx, 8));
    }

    /**
     * With no visual asking for it, the frame must run no render pass at all.
     */
    @Test
    void noPostPassWithoutAVisualAskingForIt() {
        RenderSystem.getDevice().clearLog();
        game.client.renderFrame(0.0F);
        assertEquals(List.of(), RenderSystem.getDevice().renderPasses());
    }

    /** The payload the player's Fallen Star sends for a point ahead (target and sky start), then client ticks. */
    private void castFallenStar(int ticks) {
        // The sky start comes from StarfallTimeline.skyStart for the target and the player, as the
        // player's own cast would send it.
        ServerPlayNetworking.send(game.player, new AbilityFxPayload(FallenStarBlade.VISUAL,
                List.of(TARGET, StarfallTimeline.skyStart(TARGET, game.player.method_73189(), game.player.method_5828(1.0F))),
                game.player.method_5628()));
        // Only the client ticks here; the visual advances one step per tick.
        for (int i = 0; i < ticks; i++) game.client.tick();
    }

    /** The camera's position, yaw and pitch after the last frame (no Camera in a signature: JUnit would load it before the mixins). */
    private class_243 cameraPos() {
        return game.client.field_1773.method_19418().method_71156();
    }

    private List<Float> cameraAngles() {
        return List.of(game.client.field_1773.method_19418().getYaw(), game.client.field_1773.method_19418().getPitch());
    }

    private boolean cameraDetached() {
        return game.client.field_1773.method_19418().isThirdPerson();
    }

    /**
     * Each row is 16 bytes, four floats; row 8, for example, is read at bytes 128, 132, 136 and
     * 140. Absolute getFloat leaves the buffer's position alone, so rows can be read in any order.
     */
    private static List<Float> row(ByteBuffer buffer, int row) {
        return List.of(buffer.getFloat(row * 16), buffer.getFloat(row * 16 + 4), buffer.getFloat(row * 16 + 8),
                buffer.getFloat(row * 16 + 12));
    }
}
