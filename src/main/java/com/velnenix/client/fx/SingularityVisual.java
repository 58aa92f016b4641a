/*
 * Draws a singularity that grows, pulses, collapses and explodes, timed only by its own age
 * counter. tick() advances age, and render() and post() turn age plus pt into t and pick a phase
 * by comparing it with SingularityAbility's OPEN, COLLAPSE and EXPLODE. size() gives one scale
 * that the geometry and the screen lens share, so both move together. From EXPLODE on that scale
 * is zero, and both methods switch to impact effects timed by u = t - EXPLODE.
 */
package com.velnenix.client.fx;

import com.velnenix.fx.Fx;
import com.velnenix.weapon.SingularityAbility;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/** Singularity charge → impact lens, avec effets d'écran. */
@Environment(EnvType.CLIENT)
public class SingularityVisual implements ClientVisual {

    /**
     * Four phases in ticks: 12 grow, 74 hold, 8 collapse, 30 impact, so 124 in all; size() and
     * render() share the boundaries OPEN, COLLAPSE and EXPLODE of SingularityAbility.
     */
    private static final int LIFETIME = SingularityAbility.EXPLODE + 30;
    /**
     * Serves as the disc orientation and, normalised, as the jet axis, so the jets follow the same
     * tilt as the discs.
     */
    private static final class_243 TILT = new class_243(0.25, 1.0, 0.12);

    private final class_243 core;
    private int age;

    public SingularityVisual(class_243 core) {
        this.core = core;
    }

    @Override
    public boolean tick() {
        // Pre-increment: with LIFETIME 124, the 124th call is the first to return true.
        return ++age >= LIFETIME;
    }

    private float size(float t) {
        if (t < SingularityAbility.OPEN) return (float) Fx.easeOutBack(t / SingularityAbility.OPEN);
        // Hold: a sine of amplitude 0.06 keeps the scale between 0.94 and 1.06, with one cycle
        // about every 12.6 ticks.
        if (t < SingularityAbility.COLLAPSE) return 1f + 0.06f * class_3532.method_15374(t * 0.5f);
        // Collapse: the scale falls linearly from 1 to 0.05 over 8 ticks; 4 ticks in gives 1 - 0.5
        // * 0.95 = 0.525.
        if (t < SingularityAbility.EXPLODE) return 1f - (t - SingularityAbility.COLLAPSE) / 8f * 0.95f;
        return 0f;
    }

    @Override
    public void render(FxDraw d, float pt) {
        float t = age + pt;
        float s = size(t);

        if (t < SingularityAbility.EXPLODE) {
            // Multiplies every disc spin rate: 1 until COLLAPSE, then up 0.6 per tick, so 4 ticks
            // into the collapse the discs turn 3.4 times as fast.
            float charge = t < SingularityAbility.COLLAPSE ? 1f : 1f + (t - SingularityAbility.COLLAPSE) * 0.6f;
            // Noyau + disques d'accrétion en rotation.
            d.disc(FxRenderTypes.GLOW, core, TILT, 7.5 * s, 0, FxDraw.argb(0.55f, 0x8A3CFF));
            d.disc(FxRenderTypes.CIRCLE_OUTER, core, TILT, 6.0 * s, t * 0.09 * charge, FxDraw.argb(0.9f, 0xFF7A3D));
            d.disc(FxRenderTypes.CIRCLE_OUTER, core, TILT, 4.6 * s, -t * 0.13 * charge, FxDraw.argb(0.8f, 0xE04BFF));
            d.disc(FxRenderTypes.CIRCLE_INNER, core, TILT, 3.4 * s, t * 0.2 * charge, FxDraw.argb(0.9f, 0x8A3CFF));
            d.disc(FxRenderTypes.GLOW, core, TILT, 3.2 * s, 0, FxDraw.argb(0.8f, 0xFF7A3D)); // cœur incandescent
            // Anneaux gravitationnels.
            class_243 flat = core.method_1031(0, -0.05, 0);
            d.ring(flat, 2.2 * s, 0.35 * s, FxDraw.argb(0.9f, 0xFF7A3D), -t * 0.4f);
            d.ring(flat, 3.6 * s, 0.25 * s, FxDraw.argb(0.6f, 0xE04BFF), t * 0.3f);
            // Jets polaires.
            class_243 axis = TILT.method_1029();
            // Zero until OPEN, then ramps to full over 10 ticks and follows the scale; 5 ticks
            // after OPEN with s near 1 it is 0.5, so each jet reaches 7 along the axis.
            float jet = Math.min(1f, Math.max(0, (t - SingularityAbility.OPEN) / 10f)) * s;
            if (jet > 0) {
                d.beam(core, core.method_1019(axis.method_1021(14 * jet)), 0.6 * jet, 0.05,
                        FxDraw.argb(0.8f, 0xE04BFF), FxDraw.argb(0, 0x8A3CFF), -t * 0.7f);
                d.beam(core, core.method_1020(axis.method_1021(14 * jet)), 0.6 * jet, 0.05,
                        FxDraw.argb(0.8f, 0xE04BFF), FxDraw.argb(0, 0x8A3CFF), -t * 0.7f);
            }
            d.billboard(FxRenderTypes.GLOW, core, 2.6 * 1.1 * s, 0, FxDraw.argb(0.7f, 0xFFFFFF));
        }

        if (t >= SingularityAbility.EXPLODE) {
            float u = t - SingularityAbility.EXPLODE;
            // Falls from 1 at the explosion to 0 thirty ticks later, when LIFETIME ends.
            float f = 1f - u / 30f;
            // Flash d'impact.
            if (u < 14) {
                float g = 1f - u / 14f;
                // g falls from 1 to 0 over 14 ticks, and squaring it shrinks the flare fast: u = 7
                // gives 6 + 30 * 0.25 = 13.5.
                d.billboard(FxRenderTypes.FLARE, core, 6 + 30 * g * g, u * 0.05, FxDraw.argb(g, 0xFFFFFF));
                d.billboard(FxRenderTypes.GLOW, core, 3 + 12 * g, 0, FxDraw.argb(g, 0xE04BFF));
            }
            // Ondes de choc concentriques.
            for (int i = 0; i < 3; i++) {
                // Each of the three waves starts 2 ticks after the previous one and lives 20
                // ticks, easing out to radii 14, 17 and 20; the last ends at u = 24.
                float ui = u - i * 2f;
                if (ui < 0 || ui > 20) continue;
                float k = ui / 20f;
                double r = Fx.easeOutCubic(k) * (14 + i * 3);
                d.disc(FxRenderTypes.GLOW, core, TILT, r * 0.4, 0, FxDraw.argb(0.3f * (1 - k), 0x8A3CFF));
                d.ring(core.method_1031(0, -i * 0.3, 0), r, 1.6 * (1 - k) + 0.2, FxDraw.argb(1 - k, i == 1 ? 0xFF7A3D : 0xE04BFF), t * 0.2f);
            }
            // Mur lumineux qui s'efface.
            if (f > 0) {
                d.wall(core.method_1031(0, -3, 0), Fx.easeOutCubic(u / 18.0) * 13, 4f * f,
                        FxDraw.argb(0.7f * f, 0xE04BFF), FxDraw.argb(0, 0x2A0060), t * 0.3f);
            }
        }
    }

    @Override
    public void post(PostFx.Frame f, float pt) {
        float t = age + pt;
        double dist = f.cameraPos().method_1022(core);
        // Distance falloff: 1 within 15 units of core, 0 beyond 75 and linear between, so 45 units
        // gives 1 - 30/60 = 0.5.
        float near = (float) class_3532.method_15350(1.0 - (dist - 15) / 60.0, 0, 1);

        float s = size(t);
        if (t < SingularityAbility.EXPLODE && s > 0.02f) {
            // The lens radius follows the geometry scale; strength is capped at 0.9 because s can
            // exceed 1, as in the hold pulse.
            f.lens(core, SingularityAbility.HORIZON * s, Math.min(1f, s) * 0.9f);
            f.vignette(0.35f * near * Math.min(1f, t / SingularityAbility.OPEN));
        }
        if (t >= SingularityAbility.EXPLODE) {
            float u = t - SingularityAbility.EXPLODE;
            if (u < 24) {
                float k = u / 24f;
                f.shockwave(core, (float) Fx.easeOutCubic(k) * 1.2f, (1f - k) * near);
                // Aberration falls with (1 - k) squared: at u = 12, k = 0.5 gives 0.0075 * near.
                f.aberration(0.03f * (1f - k) * (1f - k) * near);
            }
        }
    }
}
