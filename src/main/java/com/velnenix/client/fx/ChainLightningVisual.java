/*
 * Draws a chain of lightning through a list of points: point 0 is the origin and each following
 * point is a target, giving hits = size − 1 links. Link i strikes at i × HOP_TICKS and stays
 * visible for ARC_LIFE ticks. A bolt from the sky then hits the last point at skyStrike and leaves
 * ground marks for 26 ticks, after which tick ends the effect. post repeats the same timing with a
 * short aberration per hop and a shockwave on the final strike.
 */
package com.velnenix.client.fx;

import com.velnenix.fx.Fx;
import com.velnenix.weapon.TempestSpear;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/**
 * Chaîne d'éclairs : l'arc saute de cible en cible, chaque impact flashe, puis une
 * foudre s'abat du ciel sur la dernière cible.
 */
@Environment(EnvType.CLIENT)
public class ChainLightningVisual implements ClientVisual {
    private static final int ARC_LIFE = 12;

    private final List<class_243> points;
    private final int hits;
    private final int skyStrike;
    /**
     * Seed from the local clock, so bolt shapes differ between instances.
     */
    private final long seed = System.nanoTime();
    private int age;

    public ChainLightningVisual(List<class_243> points) {
        this.points = points;
        // A single point gives zero hits, so the sky strike falls on the origin at tick 2.
        this.hits = points.size() - 1;
        // The sky strike comes 2 ticks after the slot the next hop would take, e.g. 3 hits give 3
        // × HOP_TICKS + 2.
        this.skyStrike = hits * TempestSpear.HOP_TICKS + 2;
    }

    @Override
    public boolean tick() {
        // The effect ends once the 26-tick sky-strike phase has played out.
        return ++age >= skyStrike + 26;
    }

    @Override
    public void render(FxDraw d, float partialTick) {
        float t = age + partialTick;
        // Changes every tick, so the bolts are reshaped on each tick.
        long flicker = seed + age;

        // flash au point de départ, masqué quand la caméra en est trop proche
        class_243 origin = points.get(0);
        if (t < 14 && d.cameraPos().method_1022(origin) > 4) {
            // Flash fades linearly over 14 ticks.
            float f = 1 - t / 14f;
            d.billboard(FxRenderTypes.CIRCLE_OUTER, origin, 1.6 * (1 + t * 0.05), t * 0.3, FxDraw.argb(0.8f * f, 0x9FE8FF));
            d.billboard(FxRenderTypes.FLARE, origin, 0.5 + 3 * f, t * 0.2, FxDraw.argb(f, 0xFFFFFF));
        }
        // les arcs de chaîne : chaque lien claque l'un après l'autre (2 ticks d'écart)
        for (int i = 0; i < hits; i++) {
            float appear = i * TempestSpear.HOP_TICKS;
            float u = t - appear;
            // Each link is drawn only during its own ARC_LIFE window.
            if (u < 0 || u > ARC_LIFE) continue;
            float f = 1 - u / ARC_LIFE;
            class_243 a = points.get(i), b = points.get(i + 1);
            // The tip travels from a to b during the first tick (u = 0.5 reaches the midpoint) and
            // then stays on b.
            class_243 tip = u < 1 ? a.method_35590(b, u) : b;
            d.lightning(a, tip, flicker * 31 + i, 0.09 * (0.5 + f), FxDraw.argb(f, 0x9FE8FF), -t);
            // A thinner, darker second bolt with a different seed is drawn for the first 6 ticks
            // only.
            if (u < 6) d.lightning(a, tip, flicker * 17 + i + 99, 0.05, FxDraw.argb(0.6f * f, 0x3D7BFF), -t);
            if (u >= 1) {
                // l'impact sur la cible : flash, lueur, anneau
                float g = class_3532.method_15363(1 - (u - 1) / 8f, 0, 1);
                d.billboard(FxRenderTypes.FLARE, b, 1 + 4 * g, u * 0.3 + i, FxDraw.argb(g, 0xFFFFFF));
                d.billboard(FxRenderTypes.GLOW, b, 1.5 + 2.5 * g, 0, FxDraw.argb(0.8f * g, 0x9FE8FF));
                d.ring(b.method_1031(0, -0.8, 0), 3 * Fx.easeOutCubic((u - 1) / 8.0), 0.3 * g, FxDraw.argb(g, 0x9FE8FF), t * 0.5f);
            }
        }
        // foudre finale venue du ciel sur la dernière cible, puis traces au sol
        float s = t - skyStrike;
        if (s < 0 || s >= 26) return;
        class_243 last = points.get(points.size() - 1);
        float f = 1 - s / 26f;
        // For the first 10 ticks, two bolts fall from 40 blocks above, the second offset by (2,
        // −1) horizontally.
        if (s < 10) {
            float g = 1 - s / 10f;
            d.lightning(last.method_1031(0, 40, 0), last, seed + age * 7, 0.35 * g + 0.08, FxDraw.argb(g, 0x9FE8FF), -t);
            d.lightning(last.method_1031(2, 40, -1), last, seed + age * 13, 0.15 * g, FxDraw.argb(0.7f * g, 0xFFF27A), -t);
            d.billboard(FxRenderTypes.FLARE, last, 4 + 14 * g * g, s * 0.1, FxDraw.argb(g, 0xFFFFFF));
        }
        class_243 floor = last.method_1031(0, -0.9, 0);
        // Ground marks grow linearly while fading over the full 26 ticks.
        d.groundQuad(FxRenderTypes.CIRCLE_OUTER, floor, 2 + s * 0.25, t * 0.15, FxDraw.argb(0.8f * f, 0x9FE8FF));
        d.groundQuad(FxRenderTypes.GLOW, floor, 3 + s * 0.3, 0, FxDraw.argb(0.6f * f, 0x3D7BFF));
        d.ring(floor, 7 * Fx.easeOutCubic(s / 14.0), 0.5 * f + 0.1, FxDraw.argb(f, 0x9FE8FF), t * 0.4f);
    }

    @Override
    public void post(PostFx.Frame frame, float partialTick) {
        float t = age + partialTick;
        // l'écran grésille à chaque saut
        for (int i = 0; i < hits; i++) {
            // Each hop adds 5 ticks of fading aberration, and overlapping hops each add their own
            // call.
            float u = t - i * TempestSpear.HOP_TICKS;
            if (u >= 0 && u < 5) frame.aberration(0.012f * (1 - u / 5f));
        }
        float s = t - skyStrike;
        if (s >= 0 && s < 18) {
            float k = s / 18f;
            frame.shockwave(points.get(points.size() - 1), (float) Fx.easeOutCubic(k) * 0.8f, (1 - k) * 0.7f);
            frame.aberration(0.022f * (1 - k));
        }
    }
}
