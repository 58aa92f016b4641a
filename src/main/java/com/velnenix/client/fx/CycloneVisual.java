/*
 * Draws a swaying wind column that moves along a path, then a ground burst where it stops. tick
 * ends the effect at age 94; render and post use t = age + partialTick, place the column base with
 * CycloneHalberd.at clamped at TRAVEL, and scale the column by size(t). axis gives one leaning
 * centre line shared by rings, strands and core so they sway together, and post adds a swirl
 * distortion weighted by camera distance.
 */
package com.velnenix.client.fx;

import com.velnenix.fx.Fx;
import com.velnenix.weapon.CycloneHalberd;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/**
 * Cyclone halberd: a swaying wind column that travels along a path, then bursts where
 * the path ends.
 */
@Environment(EnvType.CLIENT)
public class CycloneVisual implements ClientVisual {

    /**
     * Number of stacked rings.
     */
    private static final int LAYERS = 22;
    private static final int STRANDS = 5;

    private final List<class_243> path;
    private int age;

    public CycloneVisual(List<class_243> path) {
        this.path = path;
    }

    @Override
    public boolean tick() {
        // Runs 94 ticks, past the collapse at 76.
        return ++this.age >= 94;
    }

    /** Column scale: grows for 14 ticks, collapses over the 8 ticks before tick 76. */
    private float size(float t) {
        float grow = (float) Fx.easeOutBack(class_3532.method_15363(t / 14f, 0, 1));
        // Stays 1 until t = 68 and reaches 0 at 76; t = 72 gives 0.5.
        float collapse = class_3532.method_15363((76f - t) / 8f, 0, 1);
        return grow * collapse;
    }

    /** A point on the leaning centre axis of the vortex at height h. */
    private class_243 axis(class_243 base, float t, double h) {
        // Sway grows with height: none at the base, an offset up to 1.6 at full HEIGHT, so the top
        // leans most.
        double sway = (h / CycloneHalberd.HEIGHT);
        return base.method_1031(Math.sin(t * 0.13 + h * 0.25) * sway * 1.6, h, Math.cos(t * 0.11 + h * 0.2) * sway * 1.6);
    }

    @Override
    public void render(FxDraw d, float partialTick) {
        float t = this.age + partialTick;
        // The base stops moving at TRAVEL and holds that point after.
        class_243 base = CycloneHalberd.at(this.path, Math.min(t, CycloneHalberd.TRAVEL));
        float s = size(t);
        if (s > 0.01f) {
            double top = CycloneHalberd.HEIGHT * s;
            // Stacked swaying rings, every third one tinted.
            for (int i = 0; i < LAYERS; i++) {
                // Heights run evenly from the base (i = 0) to the top (i = LAYERS - 1).
                double h = top * i / (LAYERS - 1);
                double r = (0.6 + h * 0.42) * s;
                // Lower rings are more opaque; every third ring takes the teal tint.
                float a = (0.25f + 0.35f * (1 - i / (float) LAYERS)) * s;
                d.ring(this.axis(base, t, h), r, 0.25 + h * 0.02, FxDraw.argb(a, i % 3 == 0 ? 0x5AE8D0 : 0xD8FFF4), t * (0.9f - i * 0.02f));
            }
            // Spiral strands wrapping the column.
            for (int k = 0; k < STRANDS; k++) {
                // Reset per strand so segments never join two strands.
                class_243 prev = null;
                for (int i = 0; i <= 18; i++) {
                    double h = top * i / 18.0;
                    double r = (0.8 + h * 0.45) * s;
                    // Strands start 2π/5 apart and twist half a radian per block of height.
                    double ang = t * 0.45 + k * (2 * (float) Math.PI) / STRANDS + h * 0.5;
                    class_243 c = this.axis(base, t, h);
                    class_243 p = c.method_1031(Math.cos(ang) * r, 0, Math.sin(ang) * r);
                    if (prev != null) {
                        d.beam(prev, p, 0.12, 0.12, FxDraw.argb(0.55f * s, 0xD8FFF4), FxDraw.argb(0.55f * s, 0x5AE8D0), -t * 0.5f + k);
                    }
                    prev = p;
                }
            }
            // Core cylinders + ground imprint.
            d.beam(base, this.axis(base, t, top), 0.5 * s, 2.0 * s, FxDraw.argb(0.35f * s, 0xD8FFF4), FxDraw.argb(0.1f * s, 0x5AE8D0), -t * 0.4f);
            d.groundQuad(FxRenderTypes.CIRCLE_OUTER, base.method_1031(0, 0.08, 0), 4.5 * s, t * 0.15, FxDraw.argb(0.6f * s, 0xD8FFF4));
            d.ring(base.method_1031(0, 0.12, 0), 3.2 * s + 0.4 * class_3532.method_15374(t * 0.7f), 0.6, FxDraw.argb(0.5f * s, 0xC8B89A), t);
        }
        // Ground shockwave where the column stops.
        float c = t - CycloneHalberd.TRAVEL;
        if (c >= 0 && c < 18) {
            float k = c / 18f;
            class_243 at = CycloneHalberd.at(this.path, CycloneHalberd.TRAVEL);
            d.ring(at.method_1031(0, 0.2, 0), Fx.easeOutCubic(k) * 16, 0.8 * (1 - k), FxDraw.argb(1 - k, 0xD8FFF4), t * 0.4f);
            d.wall(at, Fx.easeOutCubic(k) * 10, 6 * (1 - k), FxDraw.argb(0.5f * (1 - k), 0x5AE8D0), FxDraw.argb(0, 0xD8FFF4), t * 0.3f);
            d.billboard(FxRenderTypes.FLARE, at.method_1031(0, 4, 0), 10 * (1 - k), c * 0.2, FxDraw.argb(1 - k, 0xFFFFFF));
        }
    }

    @Override
    public void post(PostFx.Frame frame, float partialTick) {
        float t = this.age + partialTick;
        float s = size(t);
        if (s <= 0.01f) {
            return;
        }
        class_243 base = CycloneHalberd.at(this.path, Math.min(t, CycloneHalberd.TRAVEL));
        double dist = frame.cameraPos().method_1022(base);
        // Strongest at mid range: fades out far away and eases off very close.
        float near = (float) (class_3532.method_15350(1 - (dist - 10) / 40, 0, 1)
                * class_3532.method_15350((dist - 4) / 12, 0.15, 1));
        if (near <= 0) {
            return;
        }
        // The swirl is centred 6.4 blocks above the base.
        frame.swirl(base.method_1031(0, 6.4, 0), 5f * s, 0.4f * s * near);
        if (dist < 8) {
            frame.aberration(0.01f * s);   // extra aberration close to the column
        }
    }
}
