/*
 * Builds one client-side effect from three world points: a center, the caster position and a third
 * point that only sets the facing direction. A single tick counter drives it. render, post and
 * camera each turn age plus partialTick into a fractional time and choose their phase by comparing
 * it with CakeScepter timing constants and fixed tick numbers. The facing vectors, the rift anchor
 * and the jag table are fixed in the constructor and shared by the three passes, so world drawing,
 * screen effects and the caster's camera shots stay in step.
 */
package com.velnenix.client.fx;

import com.velnenix.fx.Fx;
import com.velnenix.weapon.CakeScepter;

import java.util.List;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/**
 * Visuel du Sceptre-Gâteau : cercles tracés au sol, faille dentelée qui s'ouvre
 * au-dessus, mur qui se resserre, cœur qui bat puis explosion de confettis, avec
 * des plans de caméra pour le lanceur.
 */
@Environment(EnvType.CLIENT)
public class CakeVisual implements ClientVisual {
    /**
     * Number of segments across the rift: each edge holds TEETH + 1 vertices, so 16 gives 17
     * vertices and 16 lip segments per edge.
     */
    private static final int TEETH = 16;

    private final class_243 center;
    private final class_243 caster;
    private final class_243 fwd;
    /**
     * Horizontal perpendicular to fwd, e.g. fwd (1, 0, 0) gives side (0, 0, 1); its length equals
     * fwd's horizontal length, so it is unit only when fwd has no vertical part.
     */
    private final class_243 side;
    private final class_243 rift;
    private final boolean viewer;
    /**
     * Per-vertex height factor for the jagged edges, filled once in the constructor and read every
     * frame.
     */
    private final double[] jag = new double[TEETH + 1];
    private int age;

    public CakeVisual(List<class_243> points, boolean viewer) {
        this.center = points.get(0);
        this.caster = points.get(1);
        this.fwd = points.get(2).method_1020(caster).method_1029();
        this.side = new class_243(-fwd.field_1350, 0, fwd.field_1352);
        this.rift = CakeScepter.rift(center);
        this.viewer = viewer;
        // The seed depends only on the center (x * 7 + z), so every instance built at the same
        // center gets the same jagged outline; center x 10, z 3 seeds from the bits of 73.0.
        Random r = new Random(Double.doubleToLongBits(center.field_1352 * 7 + center.field_1350));
        // nextDouble is in [0, 1), so each factor lies in [0.55, 1.0).
        for (int i = 0; i <= TEETH; i++) this.jag[i] = 0.55 + r.nextDouble() * 0.45;
    }

    @Override
    public boolean tick() {
        // Pre-increment: the effect reports it is finished on the call where age first reaches
        // END.
        return ++age >= CakeScepter.END;
    }

    private float riftOpen(float t) {
        // Opening ramps from 0 to 1 over 14 ticks, starting 6 ticks before RIFT_OPEN; one tick
        // after RIFT_OPEN the easing input is 7 / 14 = 0.5.
        float open = (float) Fx.easeOutBack(class_3532.method_15363((t - CakeScepter.RIFT_OPEN + 6) / 14f, 0, 1));
        // Closing factor stays 1 until t = 88, is 0.5 at t = 95 and reaches 0 at t = 102; the
        // product of the two gives the rift's overall openness.
        float close = class_3532.method_15363((102 - t) / 14f, 0, 1);
        return Math.max(0f, open * close);
    }

    @Override
    public void render(FxDraw d, float partialTick) {
        // Fractional time keeps motion smooth between ticks; every phase below is measured against
        // it.
        float t = age + partialTick;

        // cercles au sol : tracé progressif puis extinction
        float circle = class_3532.method_15363(t / 14f, 0, 1) * class_3532.method_15363((122 - t) / 10f, 0, 1);
        // Factor rises over the first 14 ticks and falls between t = 112 and 122, e.g. 0.5 at t =
        // 7 and at t = 117; at zero nothing is drawn.
        if (circle > 0) {
            class_243 g = center.method_1031(0, 0.06, 0);
            // Three concentric quads with radii 14, 8.68 (14 × 0.62) and 4.9 (14 × 0.35), all
            // scaled by circle; each spins at its own rate and the middle one turns the other way.
            d.groundQuad(FxRenderTypes.CIRCLE_OUTER, g, 14.0 * circle, t * 0.02, FxDraw.argb(0.8f * circle, 0xFF7AC8));
            d.groundQuad(FxRenderTypes.CIRCLE_INNER, g, 8.68 * circle, -t * 0.035, FxDraw.argb(0.7f * circle, 0xFFE76A));
            d.groundQuad(FxRenderTypes.CIRCLE_OUTER, g, 4.8999999999999995 * circle, t * 0.05, FxDraw.argb(0.6f * circle, 0x8AFFD8));
        }

        // la faille
        renderRift(d, t);

        // [66-98] un mur se resserre autour du centre
        if (t >= CakeScepter.GATHER && t < 98) {
            // Progress reaches 1 after 28 ticks; the 1.4 power makes the start slow, e.g. 14 ticks
            // in gives 0.5^1.4 ≈ 0.38 and a radius of about 11.2 between 15 and 5.
            float k = (float) Math.pow((t - CakeScepter.GATHER) / 28f, 1.4);
            double r = class_3532.method_16436(k, 15, 5);
            // Alpha is the smaller of a 6-tick fade-in after GATHER and a 6-tick fade-out before t
            // = 98.
            float a = class_3532.method_15363(Math.min((t - CakeScepter.GATHER) / 6f, (98 - t) / 6f), 0, 1);
            d.wall(center, r, 2.4, FxDraw.argb(0.7f * a, 0xFF7AC8), FxDraw.argb(0, 0xFFF2D6), -t * 0.2f);
            d.ring(center.method_1031(0, 0.1, 0), r, 0.35, FxDraw.argb(a, 0xFFF2D6), t * 0.3f);
        }

        // [88-118] le cœur bat de plus en plus vite, l'éclat grandit
        if (t >= 88 && t < CakeScepter.BOOM) {
            // Stays 0 until t = 102 and reaches 1 at t = 118; it raises the beat frequency from
            // 0.4 to 1.9 radians per tick and enlarges and brightens the heart.
            float shake = class_3532.method_15363((t - 102) / 16f, 0, 1);
            // Pulse swings between 0.6 and 1.0.
            float pulse = 0.8f + 0.2f * class_3532.method_15374(t * (0.4f + shake * 1.5f));
            class_243 heart = center.method_1031(0, 2.2, 0);
            d.billboard(FxRenderTypes.GLOW, heart, 9f * pulse * (1 + shake * 0.4), 0, FxDraw.argb(0.45f + 0.4f * shake, 0xFF7AC8));
            d.billboard(FxRenderTypes.FLARE, heart, 4f + 6f * shake, t * 0.1, FxDraw.argb(0.3f + 0.7f * shake, 0xFFF2D6));
            // Ring radius oscillates between 4.8 and 5.6.
            d.ring(center.method_1031(0, 0.12, 0), 5.2 + 0.4 * class_3532.method_15374(t * 0.8f), 0.25, FxDraw.argb(0.8f, 0xFFE76A), t * 0.4f);
        }

        // [118-148] explosion finale : flash, anneaux, mur et disques de confettis
        float b = t - CakeScepter.BOOM;
        // b counts ticks since BOOM; the burst lasts 30 ticks and g falls linearly, e.g. b = 15
        // gives g = 0.5.
        if (b >= 0 && b < 30) {
            float g = 1f - b / 30f;
            class_243 heart = center.method_1031(0, 2, 0);
            d.billboard(FxRenderTypes.FLARE, heart, 6f + 30f * (float) Fx.easeOutCubic(b / 6f) * g, b * 0.1, FxDraw.argb(g, 0xFFFFFF));
            d.billboard(FxRenderTypes.GLOW, heart, 4 + 26f * g, 0, FxDraw.argb(0.8f * g, 0xFF7AC8));
            // Two rings spin in opposite directions and expand to 22 and 28 blocks over 18 and 24
            // ticks.
            d.ring(center.method_1031(0, 0.2, 0), 22 * Fx.easeOutCubic(b / 18f), 1.2 * g, FxDraw.argb(g, 0xFF7AC8), t * 0.4f);
            d.ring(center.method_1031(0, 0.25, 0), 28 * Fx.easeOutCubic(b / 24f), 0.6 * g, FxDraw.argb(g, 0x8AFFD8), -t * 0.4f);
            d.wall(center, 16 * Fx.easeOutCubic(b / 14f), 6f * g, FxDraw.argb(0.7f * g, 0xFFF2D6), FxDraw.argb(0, 0xFF7AC8), t * 0.3f);
            for (int i = 0; i < 6; i++) {
                // Angles step by 1.05 radians, spreading six tilted disc axes around the heart
                // with vertical parts between 0.3 and 0.9; CONFETTI must hold at least six colors.
                class_243 axis = new class_243(Math.cos(i * 1.05), 0.6 + 0.3 * Math.sin(i * 2.1), Math.sin(i * 1.05));
                d.disc(FxRenderTypes.CIRCLE_OUTER, heart, axis, 4 + b * 0.9, b * 0.06 + i, FxDraw.argb(0.7f * g, CakeScepter.CONFETTI[i]));
            }
        }
    }

    private void renderRift(FxDraw d, float t) {
        float o = riftOpen(t);
        // A nearly closed rift (openness 0.01 or less) is skipped entirely.
        if (o <= 0.01f) return;

        // Height axis of the rift: up minus 0.85 × fwd, normalized, so it leans back along -fwd.
        class_243 up = new class_243(0, 0.55, 0).method_1020(fwd.method_1021(0.85)).method_1029();
        // Length reaches its full 14 once openness is at least 1 / 1.2 ≈ 0.83, while width keeps
        // growing with openness.
        double length = 14.0 * Math.min(1, o * 1.2);
        double width = 2.6 * o;
        class_243[] top = new class_243[TEETH + 1];
        class_243[] bottom = new class_243[TEETH + 1];
        for (int i = 0; i <= TEETH; i++) {
            // x spans from -length / 2 at i = 0 to +length / 2 at i = TEETH.
            double x = (i / (double) TEETH - 0.5) * length;
            // Lens-shaped profile: 1 at the middle, 0 at both ends, e.g. x = length / 4 gives
            // 0.75^0.7 ≈ 0.82; the max keeps rounding from producing a negative base.
            double profile = Math.pow(Math.max(0, 1 - Math.pow(2 * x / length, 2)), 0.7);
            // The time term makes each vertex shimmer between 92 and 100 percent of its height.
            double h = width * profile * jag[i] * (0.92 + 0.08 * Math.sin(t * 0.5 + i));
            class_243 base = rift.method_1019(side.method_1021(x));
            top[i] = base.method_1019(up.method_1021(h));
            // The lower edge uses the mirrored jag entry and 0.8 to 1.0 of the height, so the two
            // lips never match.
            bottom[i] = base.method_1020(up.method_1021(h * (0.8 + 0.2 * jag[TEETH - i])));
        }
        // l'intérieur de la faille, aux teintes qui dérivent
        for (int i = 0; i <= TEETH; i++) {
            // Integer division shifts the palette by one step every 3 ticks.
            int color = CakeScepter.CONFETTI[(i + age / 3) % CakeScepter.CONFETTI.length];
            // Each inner column is 70 percent as wide as the spacing between vertices, leaving
            // gaps.
            d.beam(top[i], bottom[i], length / TEETH * 0.7, length / TEETH * 0.7, FxDraw.argb(0.35f * o, color), FxDraw.argb(0.35f * o, 0xFF7AC8), -t * 0.3f + i);
        }
        // lueur au cœur de la faille
        d.billboard(FxRenderTypes.GLOW, rift, length * 0.75, 0, FxDraw.argb(0.55f * o, 0xFF7AC8));
        d.billboard(FxRenderTypes.CIRCLE_INNER, rift, width * 1.4, t * 0.15, FxDraw.argb(0.7f * o, 0xFFF2D6));
        d.billboard(FxRenderTypes.FLARE, rift, width * 2.2, -t * 0.08, FxDraw.argb(0.9f * o, 0xFFFFFF));
        // les deux lèvres de la faille
        for (int i = 0; i < TEETH; i++) {
            d.beam(top[i], top[i + 1], 0.32, 0.32, FxDraw.argb(0.7f * o, 0xFF7AC8), FxDraw.argb(0.7f * o, 0xFF7AC8), t);
            d.beam(top[i], top[i + 1], 0.09, 0.09, FxDraw.argb(o, 0xFFFFFF), FxDraw.argb(o, 0xFFFFFF), t);
            d.beam(bottom[i], bottom[i + 1], 0.32, 0.32, FxDraw.argb(0.7f * o, 0xFF7AC8), FxDraw.argb(0.7f * o, 0xFF7AC8), t);
            d.beam(bottom[i], bottom[i + 1], 0.09, 0.09, FxDraw.argb(o, 0xFFFFFF), FxDraw.argb(o, 0xFFFFFF), t);
        }
        // quatre éclairs aux extrémités pendant l'ouverture
        if (t < 30) {
            // Cracks fade from full at t = 20 to nothing at t = 30, further scaled by openness.
            float crack = class_3532.method_15363((30 - t) / 10f, 0, 1) * o;
            // age / 2 changes only every second tick, so the bolts reshape at half the tick rate.
            long seed = age / 2;
            for (int i = 0; i < 4; i++) {
                // i = 0 and 1 pick the top and bottom vertex at the left end, i = 2 and 3 those at
                // the right end.
                class_243 end = (i % 2 == 0 ? top : bottom)[i < 2 ? 0 : TEETH];
                // The tip goes outward along side by 3 to 6 blocks and 2.5 blocks up for top edges
                // or down for bottom edges.
                class_243 tip = end.method_1019(side.method_1021((i < 2 ? -1 : 1) * (3 + i))).method_1019(up.method_1021((i % 2 == 0 ? 1 : -1) * 2.5));
                d.lightning(end, tip, seed * 31 + i, 0.07, FxDraw.argb(crack, 0xFF7AC8), t);
            }
        }
    }

    @Override
    public void post(PostFx.Frame frame, float partialTick) {
        float t = age + partialTick;
        double dist = frame.cameraPos().method_1022(center);
        // The caster always gets full strength; others get full strength within 30 blocks, fading
        // to zero at 70, e.g. 50 blocks gives 0.5.
        float near = viewer ? 1f : (float) class_3532.method_15350(1 - (dist - 30) / 40, 0, 1);
        if (near <= 0) return;
        // Envelope fades in over the first 10 ticks and out over the last 16 before END.
        float env = class_3532.method_15363(Math.min(t / 10f, (CakeScepter.END - t) / 16f), 0, 1);
        frame.tint(0xFFB8E8, 0.16f * env * near);
        frame.vignette(0.3f * env * near);

        float o = riftOpen(t);
        // ouverture de la faille : onde de choc
        if (t >= 12 && t < 34) {
            // k starts at the same moment as the rift's opening ramp (RIFT_OPEN − 6) and grows by
            // 1/22 per tick.
            float k = (t - CakeScepter.RIFT_OPEN + 6) / 22f;
            frame.shockwave(rift, (float) Fx.easeOutCubic(k) * 0.9f, (1 - k) * near);
            frame.aberration(0.025f * (1 - k) * near);
        } else if (o > 0.3f) {
            frame.aberration(0.006f * o * near);
        }
        // lignes de vitesse pendant que le mur se resserre
        if (t >= CakeScepter.GATHER && t < CakeScepter.MERGE) frame.speedLines(0.55f * near * class_3532.method_15363((t - CakeScepter.GATHER) / 8f, 0, 1));
        // Ramps from 0 at BOOM − 10 to 0.02 × near just before BOOM.
        if (t >= 108 && t < CakeScepter.BOOM) frame.aberration(0.02f * (t - CakeScepter.BOOM + 10) / 10f * near);
        // The final argument turns true for the last part of the impact window, from t = 120.5.
        if (t >= CakeScepter.BOOM && t < 123) frame.impactFrame(near, 0xFF7AC8, t >= 120.5f);
        if (t >= 121 && t < 142) {
            // k starts 3 ticks after BOOM and spans 21 ticks.
            float k = (t - CakeScepter.BOOM - 3) / 21f;
            frame.shockwave(center.method_1031(0, 2, 0), (float) Fx.easeOutCubic(k) * 1.3f, (1 - k) * near);
            frame.aberration(0.035f * (1 - k) * near);
        }
    }

    @Override
    public void camera(CinematicCamera.Shot shot, float partialTick) {
        // Only the caster's client moves its camera.
        if (!viewer) return;
        float t = age + partialTick;
        // Blend rises over 5 ticks and falls over the last 14 before END.
        float blend = class_3532.method_15363(Math.min(t / 5f, (CakeScepter.END - t) / 14f), 0, 1);
        if (blend <= 0) return;
        // Smoothstep 3b² − 2b³ eases both ends, e.g. 0.25 becomes about 0.16 while 0.5 stays 0.5.
        blend = blend * blend * (3 - 2 * blend);

        class_243 eye, look;
        if (t < 24) {
            // derrière le lanceur ; le regard bascule vers la faille
            double tilt = class_3532.method_15350((t - 8) / 12.0, 0, 1);
            tilt = tilt * tilt * (3 - 2 * tilt);
            // Eye sits 5 blocks behind the caster, 1.6 to the side and 1 up.
            eye = caster.method_1020(fwd.method_1021(5)).method_1019(side.method_1021(1.6)).method_1031(0, 1, 0);
            look = caster.method_1019(fwd.method_1021(6)).method_1031(0, 4.5, 0).method_35590(rift, tilt * 0.8);
        } else if (t < CakeScepter.GATHER) {
            // plan latéral large, regard vers le haut
            eye = center.method_1019(side.method_1021(19)).method_1020(fwd.method_1021(2)).method_1031(0, 3, 0);
            look = center.method_1031(0, 8, 0);
        } else if (t < CakeScepter.BOOM) {
            // orbite lente qui se rapproche et descend
            double k = (t - CakeScepter.GATHER) / 52.0;
            double angle = k * 1.2;
            // The direction starts along side and swings toward -fwd as the angle grows.
            class_243 dir = side.method_1021(Math.cos(angle)).method_1019(fwd.method_1021(-Math.sin(angle)));
            double r = class_3532.method_16436(k, 22, 17);
            eye = center.method_1019(dir.method_1021(r)).method_1031(0, class_3532.method_16436(k, 14, 9), 0);
            look = center.method_1031(0, 1.8, 0);
        } else {
            // plan de recul pour l'explosion
            eye = center.method_1020(fwd.method_1021(24)).method_1019(side.method_1021(-5)).method_1031(0, 6, 0);
            look = center.method_1031(0, 2.5, 0);
        }
        // Shot.set keeps only the highest-blend request among all active visuals.
        shot.set(eye, look, blend);
    }
}
