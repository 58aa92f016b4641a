package com.velnenix.client;

import com.velnenix.client.fx.CinematicCamera;
import com.velnenix.network.ScreenFxPayload;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/** Screen shake, coloured flash and cinematic letterbox: the whole-screen effects around the
 *  camera and the HUD. */
@Environment(EnvType.CLIENT)
public final class ScreenFx {
    /**
     * Bar height, as a share of the screen height, at a full cinematic blend; 0.12 of each edge
     * leaves roughly a 2.35:1 picture on a 16:9 window.
     */
    private static final float LETTERBOX = 0.12F;
    /**
     * Unseeded, so the jolts differ from run to run.
     */
    private static final Random RANDOM = new Random();

    /**
     * One shake and one flash run at a time, shared by the whole client.
     */
    private static float shake;
    private static int shakeTicks;
    private static int shakeLeft;
    private static int flashArgb;
    private static int flashTicks;
    private static int flashLeft;

    private ScreenFx() {
    }

    /**
     * A new payload starts both effects over with its own values instead of adding to the running
     * ones; the server has already scaled the amplitude and the flash alpha by distance.
     */
    public static void apply(ScreenFxPayload payload) {
        shake = payload.shake();
        shakeTicks = payload.shakeTicks();
        // The ticks left start at the full length, so the fade begins at 1.
        shakeLeft = shakeTicks;
        flashArgb = payload.flashArgb();
        flashTicks = payload.flashTicks();
        flashLeft = flashTicks;
    }

    /** Called at the end of every client tick, so both timers run down even behind a screen. */
    public static void tick() {
        if (shakeLeft > 0) shakeLeft--;
        if (flashLeft > 0) flashLeft--;
    }

    /**
     * @return {@code {yawDelta, pitchDelta}} in degrees, a fresh random jolt each frame scaled down
     *         as the shake runs out, or {@code null} when no shake is running.
     */
    public static float[] cameraOffset() {
        if (shakeLeft <= 0 || shake <= 0.0F) return null;
        float pt = class_310.method_1551().method_61966().method_60637(true);
        float amount = shake * fade(shakeLeft, shakeTicks, pt);
        return new float[]{(RANDOM.nextFloat() * 2.0F - 1.0F) * amount,
                (RANDOM.nextFloat() * 2.0F - 1.0F) * amount};
    }

    /** HUD layer: the flash colour over the whole screen, its alpha fading to 0 with the flash. */
    public static void renderFlash(class_332 context, class_9779 tickCounter) {
        // The unsigned shift keeps an alpha above 127 positive; 0x80FFFFFF gives 128.
        int alpha = flashArgb >>> 24;
        if (flashLeft <= 0 || alpha == 0) return;
        // An alpha of 128 over 5 ticks, with 3 left and a partial tick of 0.5, gives 128 * 2.5 / 5
        // = 64.
        int faded = Math.round(alpha * fade(flashLeft, flashTicks, tickCounter.method_60637(true)));
        if (faded <= 0) return;
        // The colour's RGB is kept and only the alpha is replaced.
        context.method_25294(0, 0, context.method_51421(), context.method_51443(),
                (faded << 24) | (flashArgb & 0xFFFFFF));
    }

    /**
     * HUD layer, added before the flash so it is drawn under it: black bars at the top and bottom
     * that grow with the cinematic camera's blend.
     */
    public static void renderLetterbox(class_332 context, class_9779 tickCounter) {
        float blend = Math.min(1.0F, CinematicCamera.blend());
        int width = context.method_51421();
        int height = context.method_51443();
        // A 240-pixel-high screen at full blend gets bars of round(28.8) = 29 pixels.
        int bar = Math.round(height * LETTERBOX * blend);
        if (bar <= 0) return;
        context.method_25294(0, 0, width, bar, 0xFF000000);
        context.method_25294(0, height - bar, width, height, 0xFF000000);
    }

    /**
     * Share of the effect left, from 1 when it starts to 0 as its last tick ends; the partial tick
     * smooths the fade between client ticks.
     */
    private static float fade(int left, int total, float partialTick) {
        // Callers check left > 0 first. Left starts at total and only falls, so total is above 0
        // whenever this runs.
        return Math.max(0.0F, (left - partialTick) / total);
    }
}
