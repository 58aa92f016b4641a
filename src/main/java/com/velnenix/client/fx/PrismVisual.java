/*
 * Renders a channelled prism spell for a caster found by entity id. tick() counts age and ends the
 * effect after PrismBeams.CHANNEL ticks, or as soon as the caster is missing or no longer holding
 * the staff. render() rebuilds the scene each frame from the caster's eye and look: a white beam
 * runs from a hand-side tip into the prism point, then each of the BEAMS coloured rays runs to an
 * endpoint from PrismBeams.end. post() adds aberration, plus a vignette on the caster's own
 * client. Once stopped, render() and post() draw nothing.
 */
package com.velnenix.client.fx;

import com.velnenix.weapon.PrismBeams;
import com.velnenix.weapon.PrismStaff;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;

/** Prism staff: a white beam into a prism that splits into seven coloured rays. */
@Environment(EnvType.CLIENT)
public class PrismVisual implements ClientVisual {
    private static final int WHITE = 0xFFFFFF;

    private final int casterId;
    private final boolean ownCast;
    private int age;
    private boolean stopped;

    public PrismVisual(int casterId, boolean ownCast) {
        this.casterId = casterId;
        this.ownCast = ownCast;
    }

    private class_1297 caster() {
        class_310 mc = class_310.method_1551();
        return mc.field_1687 == null ? null : mc.field_1687.method_8469(casterId);
    }

    @Override
    public boolean tick() {
        class_1297 caster = caster();
        // Once set, stopped is never cleared, even if the caster picks the staff back up.
        if (caster == null || !PrismStaff.holding(caster)) stopped = true;
        // Short-circuits on stopped, so age stops advancing once the effect has stopped.
        return stopped || ++age >= PrismBeams.CHANNEL;
    }

    private float strength(float t) {
        // Ramps up over the first 6 ticks and down over the last 6, clamped to the range 0 to 1.
        // For example, t = 3 gives 0.5 and mid-channel gives 1.
        return class_3532.method_15363(Math.min(t / 6f, (PrismBeams.CHANNEL - t) / 6f), 0f, 1f);
    }

    @Override
    public void render(FxDraw d, float pt) {
        class_1297 caster = caster();
        if (caster == null || stopped) return;
        float t = age + pt;
        float s = strength(t);
        class_243 eye = caster.method_5836(pt);
        class_243 look = caster.method_5828(pt);
        class_243 prism = PrismBeams.prism(eye, look);
        class_243 right = look.method_1036(new class_243(0, 1, 0)).method_1029();
        // The tip sits 0.7 forward, 0.35 to the right, and 0.4 below the eye.
        class_243 tip = eye.method_1019(look.method_1021(0.7)).method_1019(right.method_1021(0.35)).method_1031(0, -0.4, 0);
        boolean close = d.cameraPos().method_1022(eye) < 1.0;
        // With the camera within 1 block of the eye, the incoming beam and the prism decorations
        // shrink to 35%. The coloured rays keep their full size.
        float scale = close ? 0.35f : 1f;

        // incoming beam from the casting tip to the prism
        d.beam(tip, prism, 0.06 * scale, 0.1 * scale,
            FxDraw.argb(0.9f * s, WHITE), FxDraw.argb(1f * s, WHITE), -t);
        d.billboard(FxRenderTypes.GLOW, prism, 1.4 * scale, 0, FxDraw.argb(0.7f * s, WHITE));
        d.billboard(FxRenderTypes.FLARE, prism, (2.2 * scale) * (0.9 + 0.1 * class_3532.method_15374(t * 0.8f)),
            t * 0.15, FxDraw.argb(s, WHITE));
        d.disc(FxRenderTypes.CIRCLE_INNER, prism, look, 0.9 * scale, t * 0.25, FxDraw.argb(0.8f * s, WHITE));
        // The outer disc changes colour every 4 ticks, cycling through the first seven entries of
        // COLORS.
        d.disc(FxRenderTypes.CIRCLE_OUTER, prism, look, 1.4 * scale, -t * 0.15,
            FxDraw.argb(0.5f * s, PrismBeams.COLORS[(age / 4) % 7]));

        for (int i = 0; i < PrismBeams.BEAMS; i++) {
            int color = PrismBeams.COLORS[i];
            class_243 end = PrismBeams.end(caster.method_73183(), prism,
                PrismBeams.direction(look, i, t), caster);
            // Adding i to each ray's scroll offset keeps the rays out of phase with one another.
            d.beam(prism, end, 0.20, 0.50, FxDraw.argb(0.9f * s, color),
                FxDraw.argb(0.8f * s, color), -t * 0.9f + i);
            d.beam(prism, end, 0.06, 0.15, FxDraw.argb(1f * s, WHITE),
                FxDraw.argb(0.8f * s, WHITE), -t * 1.3f + i);
            float pulse = 0.8f + 0.2f * class_3532.method_15374(t * 1.3f + i);
            d.billboard(FxRenderTypes.GLOW, end, 1.4 * pulse, 0, FxDraw.argb(0.9f * s, color));
            d.billboard(FxRenderTypes.FLARE, end, 1.8 * pulse, t * 0.2 + i, FxDraw.argb(s, WHITE));
        }
    }

    @Override
    public void post(PostFx.Frame frame, float pt) {
        if (stopped) return;
        float s = strength(age + pt);
        // Aberration follows the channel strength curve, peaking at 0.007.
        frame.aberration(0.007f * s);
        if (ownCast) {
            frame.vignette(0.25f * s);
        }
    }
}
