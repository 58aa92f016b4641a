/*
 * Plays a client-side cinematic for a charged punch that fires a beam: a charge phase until
 * SkyBreaker.IMPACT, a release flash, then a beam whose front advances at SPEED up to LENGTH and
 * fades after WAVE_END. The constructor fixes the caster, forward and side vectors and seeds
 * ground cracks from the caster position. tick() advances age, and render(), post() and camera()
 * each derive t from age plus pt and branch on the same SkyBreaker constants. viewer switches on
 * the camera shots and full-strength screen effects.
 */
package com.velnenix.client.fx;

import com.velnenix.weapon.SkyBreaker;

import java.util.List;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/** Cinématique du Brise-Ciel (client). Cadrage géré par le Shot. */
@Environment(EnvType.CLIENT)
public class SkyBreakerVisual implements ClientVisual {

    private final class_243 caster;
    private final class_243 fwd;
    private final class_243 side;
    private final boolean viewer;
    private final class_243[][] cracks = new class_243[9][];
    private int age;

    public SkyBreakerVisual(List<class_243> points, boolean viewer) {
        caster = points.get(0);
        fwd = points.get(1).method_1020(caster).method_1029();
        // Derived from two of fwd's components with a zero middle component; used for the sideways
        // offsets of the fist and the camera.
        side = new class_243(-fwd.field_1350, 0, fwd.field_1352);
        this.viewer = viewer;
        // The seed depends only on the caster position, so the same position always yields the
        // same cracks.
        Random r = new Random(Double.doubleToLongBits(caster.field_1352 * 17 + caster.field_1350));
        for (int c = 0; c < cracks.length; c++) {
            // Starting angles are spread evenly around a full turn, 40 degrees apart for nine
            // cracks, plus up to 0.4 radians of random offset.
            double angle = c * 6.2831855F / cracks.length + r.nextDouble() * 0.4;
            cracks[c] = new class_243[7];
            class_243 p = caster.method_1031(0, 0.06, 0);
            for (int i = 0; i < 7; i++) {
                cracks[c][i] = p;
                // Each step turns by up to 0.4 radians either way and advances 0.8, so a crack
                // covers 4.8 units of path over six segments.
                angle += (r.nextDouble() - 0.5) * 0.8;
                p = p.method_1031(Math.cos(angle) * 0.8, 0, Math.sin(angle) * 0.8);
            }
        }
    }

    @Override
    public boolean tick() {
        // Total length is END, 86 ticks: IMPACT, 40 ticks of charging, then the beam; the other
        // methods test against these names.
        return ++age >= SkyBreaker.END;
    }

    private class_243 fist() {
        // A fixed point offset from caster along fwd, side and height; it anchors the charge glow,
        // the reticles and the release flash.
        return caster.method_1019(fwd.method_1021(0.7)).method_1019(side.method_1021(-0.35)).method_1031(0, 1.2, 0);
    }

    @Override
    public void render(FxDraw d, float pt) {
        float t = age + pt;

        // Charge visuals run until 42, two ticks past a 40-tick IMPACT, so they overlap the start
        // of the beam.
        if (t < 42) {
            float k = Math.min(1f, t / 40f);
            // Runes ésotériques + poussière.
            d.wall(caster, 1.3 + 0.1 * class_3532.method_15374(t * 0.9f), 2.8 + k * 1.5,
                    FxDraw.argb(0.5f * k, 0xFFD24A), FxDraw.argb(0, 0xFF7A2A), t * 0.8f);
            d.groundQuad(FxRenderTypes.CIRCLE_OUTER, caster.method_1031(0, 0.05, 0), 2.5 + k * 2, t * 0.15,
                    FxDraw.argb(0.8f * k, 0xFFD24A));
            d.groundQuad(FxRenderTypes.GLOW, caster.method_1031(0, 0.04, 0), 4 * k, 0, FxDraw.argb(0.5f * k, 0xFF7A2A));
            // Fissures qui s'ouvrent.
            int steps = (int) (k * 7);
            for (class_243[] crack : cracks) {
                for (int i = 0; i < steps - 1 && i < crack.length - 1; i++) {
                    d.groundLine(crack[i], crack[i + 1], 0.12, FxDraw.argb(0.9f, 0xFF7A2A), -t);
                }
            }
            // Poing qui s'illumine.
            class_243 fist = fist();
            d.billboard(FxRenderTypes.GLOW, fist, 0.8 + 1.8 * k, 0, FxDraw.argb(k, 0xFFD24A));
            d.billboard(FxRenderTypes.FLARE, fist, 1 + 3 * k * (0.85f + 0.15f * class_3532.method_15374(t * 2)), t * 0.2, FxDraw.argb(k, 0xFFFFFF));
            // Réticule de ciblage pulsé.
            float pulse = (t % 8) / 8f;
            d.disc(FxRenderTypes.RETICLE, fist, fwd, 0.6 + pulse * 2.5 * (0.5 + k), t * 0.3, FxDraw.argb((1 - pulse) * k, 0xFFFFFF));
            d.disc(FxRenderTypes.CIRCLE_OUTER, fist, fwd, 0.4 + (((t + 4) % 8) / 8f) * 3 * (0.5 + k), -t * 0.2,
                    FxDraw.argb((1 - ((t + 4) % 8) / 8f) * k, 0xFFD24A));
        }

        if (t >= SkyBreaker.IMPACT) {
            float u = t - SkyBreaker.IMPACT;
            // The front moves SPEED per tick, one tick ahead of u, and stops at LENGTH.
            double front = Math.min(SkyBreaker.LENGTH, (u + 1) * SkyBreaker.SPEED);
            // 1 until WAVE_END, then falls linearly to 0 over 14 ticks.
            float fade = class_3532.method_15363(1f - (t - SkyBreaker.WAVE_END) / 14f, 0, 1);
            class_243 start = caster.method_1031(0, 1, 0).method_1019(fwd.method_1021(1));
            class_243 head = caster.method_1031(0, 1, 0).method_1019(fwd.method_1021(front));
            // Le tronc du faisceau.
            d.beam(start, head, 1.2, SkyBreaker.halfWidth(front), FxDraw.argb(0.5f * fade, 0xFFD24A), FxDraw.argb(0.8f * fade, 0xFFFFFF), -t * 1.5f);
            d.beam(start, head, 0.4, SkyBreaker.halfWidth(front) * 0.4, FxDraw.argb(fade, 0xFFFFFF), FxDraw.argb(fade, 0xFFFFFF), -t * 2f);
            // Anneaux d'énergie qui parcourent le faisceau (la vitesse se lit).
            for (double s = 2; s <= front; s += 3) {
                float ringAge = (float) (u - s / SkyBreaker.SPEED);
                // Each ring fades over 10 ticks and widens 12 percent per tick: at ringAge 5 it
                // has alpha 0.5 times fade and radius 1.6 times the local half width.
                float f = class_3532.method_15363(1f - ringAge / 10f, 0, 1) * fade;
                if (f <= 0) continue;
                class_243 at = caster.method_1031(0, 1, 0).method_1019(fwd.method_1021(s));
                double r = SkyBreaker.halfWidth(s) * (1 + ringAge * 0.12);
                d.disc(FxRenderTypes.RETICLE, at, fwd, r, s + t * 0.05, FxDraw.argb(f, 0xFFFFFF));
                d.disc(FxRenderTypes.CIRCLE_OUTER, at, fwd, r * 1.3, -s, FxDraw.argb(0.6f * f, 0x8FE6FF));
            }
            // Impact à la tête du faisceau.
            if (t < SkyBreaker.WAVE_END) {
                d.billboard(FxRenderTypes.FLARE, head, 3 + SkyBreaker.halfWidth(front) * 2, t * 0.2, FxDraw.argb(1, 0xFFFFFF));
            }
            // Poing : flash de relâchement.
            if (u < 8) {
                // The release flash lasts 8 ticks; at u = 4, g = 0.5 and the size is 4 + 20 * 0.25
                // = 9.
                float g = 1f - u / 8f;
                d.billboard(FxRenderTypes.FLARE, fist(), 4 + 20 * g * g, u * 0.1, FxDraw.argb(g, 0xFFFFFF));
            }
        }
    }

    @Override
    public void post(PostFx.Frame f, float pt) {
        float t = age + pt;
        double dist = f.cameraPos().method_1022(caster);
        // The viewer always gets full strength; others get 1 within 20 units and 0 beyond 60, so
        // 40 units gives 0.5.
        float near = viewer ? 1f : (float) class_3532.method_15350(1.0 - (dist - 20) / 40.0, 0, 1);
        if (near <= 0) return;

        if (t < SkyBreaker.IMPACT) {
            // Speed lines grow with k squared, so halfway through the charge (t = 20) they are at
            // 0.25 of near.
            float k = t / 40f;
            f.speedLines(k * k * near);
            f.vignette(0.4f * k * near);
            f.aberration(0.008f * k * near);
        } else if (t < SkyBreaker.IMPACT + 5) { // impact du poing : frame figée
            f.impactFrame(near, 0xFFFFFF, t >= SkyBreaker.IMPACT + 2.5f);
        } else if (t < SkyBreaker.WAVE_END) { // onde du faisceau : secousses vers l'avant
            // u runs from 0 to 1 over the 15 ticks after the impact frame.
            float u = (t - SkyBreaker.IMPACT - 5) / 15f;
            f.speedLines((1 - u) * 0.8f * near);
            f.aberration(0.02f * (1 - u) * near);
            // The shockwave centre tracks the beam front, (t - IMPACT) * SPEED ahead of caster.
            f.shockwave(caster.method_1019(fwd.method_1021((t - SkyBreaker.IMPACT) * SkyBreaker.SPEED)).method_1031(0, 1, 0), 0.25f, 0.6f * (1 - u) * near);
        }
    }

    @Override
    public void camera(CinematicCamera.Shot shot, float pt) {
        if (!viewer) return;
        float t = age + pt;
        // Blend eases in over the first 3 ticks and out over the last 10 before END.
        float blend = class_3532.method_15363(Math.min(t / 3f, (SkyBreaker.END - t) / 10f), 0, 1);
        if (blend <= 0) return;
        // Smoothstep 3b² - 2b³ softens both ends: 0.25 becomes 0.15625, while 0.5 stays 0.5.
        blend = blend * blend * (3 - 2 * blend);
        class_243 eye, look;
        if (t < SkyBreaker.IMPACT) { // recul dramatique qui se resserre
            double dist = 3.4 - 1.0 * (t / 40.0);
            eye = caster.method_1019(fwd.method_1021(dist)).method_1019(side.method_1021(1.1)).method_1031(0, 0.7, 0);
            look = caster.method_1031(0, 1.3, 0);
        } else if (t < SkyBreaker.IMPACT + 5) { // le poing s'abat : plan latéral
            eye = caster.method_1019(side.method_1021(-5.5)).method_1019(fwd.method_1021(1.5)).method_1031(0, 1.4, 0);
            look = caster.method_1019(fwd.method_1021(4)).method_1031(0, 1.2, 0);
        } else if (t < 64) { // le faisceau naît : vue plongeante haute, depuis l'arrière
            // The look target tracks 80 percent of the beam front, with the same LENGTH cap as
            // render() but without its extra tick.
            double front = Math.min(SkyBreaker.LENGTH, (t - SkyBreaker.IMPACT) * SkyBreaker.SPEED);
            eye = caster.method_1020(fwd.method_1021(4)).method_1019(side.method_1021(4.5)).method_1031(0, 3.5, 0);
            look = caster.method_1019(fwd.method_1021(front * 0.8)).method_1031(0, 1, 0);
        } else { // vue aérienne large sur le faisceau
            eye = caster.method_1019(side.method_1021(12)).method_1019(fwd.method_1021(4)).method_1031(0, 14, 0);
            look = caster.method_1019(fwd.method_1021(16.5));
        }
        shot.set(eye, look, blend);
    }
}
