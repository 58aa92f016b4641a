/*
 * Client-side gravity effect tied to a caster and a target center taken from the list. age counts
 * ticks until GravityGauntlet.END. lift turns time into the field's height and is shared by
 * render, post and camera, so the rings, tether, lightning, lens effects and camera target all
 * follow the same rise. Phases switch at GravityGauntlet START and SETTLE: a fade-in before START,
 * the lift until SETTLE, then a release while everything fades. post scales effects by camera
 * distance for non-viewers, and camera acts only for the viewer.
 */
package com.velnenix.client.fx;

import com.velnenix.fx.Fx;
import com.velnenix.weapon.GravityGauntlet;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/**
 * Gravity visual: rings climb over the target point while the field lifts it, a
 * tether of light runs from the caster, and a shockwave releases at the top.
 */
@Environment(EnvType.CLIENT)
public class GravityVisual implements ClientVisual {
    private final class_243 caster;
    private final class_243 center; // target point
    private final class_243 fwd;
    private final class_243 side;
    private final boolean viewer;

    private int age;

    public GravityVisual(List<class_243> points, boolean viewer) {
        caster = points.get(0);
        center = points.get(1);
        class_243 to = center.method_1020(caster).method_18805(1, 0, 1);
        fwd = to.method_1027() < 1.0E-4 ? new class_243(0, 0, 1) : to.method_1029();
        side = new class_243(-fwd.field_1350, 0, fwd.field_1352);
        this.viewer = viewer;
    }

    @Override
    public boolean tick() {
        return ++age >= GravityGauntlet.END;
    }

    /** Height of the lifted field above the center, rising from tick 16 to 56. */
    private double lift(float t) {
        // The clamped fraction is 0 before START and 1 from START + RISE onward, so halfway
        // through the rise the height is LIFT / 2.
        return GravityGauntlet.LIFT * class_3532.method_15363((t - GravityGauntlet.START) / GravityGauntlet.RISE, 0F, 1F);
    }

    @Override
    public void render(FxDraw d, float partialTick) {
        float t = age + partialTick;
        // Fade-in factor reaching 1 at START.
        float k = Math.min(1F, t / GravityGauntlet.START);
        double lift = lift(t);
        // Holds 1 until SETTLE, then reaches 0 twenty ticks later.
        float fade = class_3532.method_15363(1F - (t - GravityGauntlet.SETTLE) / 20F, 0F, 1F);

        // Gravity rings climbing with the lift.
        for (int i = 0; i < 4; i++) {
            // Each ring climbs from 0 to 6 and wraps around; the four rings are spaced 1.5 apart
            // in the cycle, fade as they rise, and shrink 6% per unit, so at the top the radius is
            // 6.5 * 0.64 ≈ 4.16.
            double h = (t * 0.25 + i * 1.5) % 6.0;
            float a = (1 - (float) h / 6F) * k * fade;
            d.groundQuad(
                    FxRenderTypes.CIRCLE_OUTER,
                    center.method_1031(0, 0.1 + h + lift, 0),
                    6.5 * (1 - h * 0.06),
                    t * 0.05 * ((i % 2 == 0) ? 1 : -1),
                    FxDraw.argb(a, i % 2 == 0 ? 0x8A6BFF : 0x5AB8FF));
        }
        d.groundQuad(FxRenderTypes.CIRCLE_INNER, center.method_1031(0, 0.06, 0), 7.0, -t * 0.03, FxDraw.argb(0.8F * k * fade, 0x8A6BFF));

        // Tether from the caster to the lifted field.
        if (t < GravityGauntlet.SETTLE) {
            d.beam(caster.method_1031(0, 1.3, 0), center.method_1031(0, 1.0 + lift, 0), 0.06, 0.4, FxDraw.argb(0.7F * k, 0x5AB8FF), FxDraw.argb(0.5F * k, 0x8A6BFF), -t);
        }

        if (t >= GravityGauntlet.START) {
            // A fixed 6.325 below the lifted field, so this glow and flare rise with it.
            class_243 bottom = center.method_1031(0, lift - 6.324999999999999, 0);
            d.groundQuad(FxRenderTypes.GLOW, bottom, 8.8, 0, FxDraw.argb(0.6F * fade, 0x8A6BFF));
            d.billboard(FxRenderTypes.FLARE, bottom, 4F + 2F * class_3532.method_15374(t * 0.5F), t * 0.05, FxDraw.argb(0.8F * fade, 0xFFFFFF));
            // Lightning from the ground rim up to the lifted field.
            for (int i = 0; i < 8; i++) {
                double a = i * 6.2831855F / 8F + t * 0.02;
                class_243 rim = Fx.polar(center.method_1031(0, 0.2, 0), 6.0, a);
                // The integer division age / 2 changes the bolt seed every two ticks, and adding i
                // keeps the eight bolts different.
                d.lightning(rim, Fx.polar(center.method_1031(0, lift - 1, 0), 3.8499999999999996, a),
                        age / 2 * 31L + i, 0.05, FxDraw.argb(0.7F * fade, 0x5AB8FF), -t);
            }
            d.ring(center.method_1031(0, lift + 0.5, 0), 6.7, 0.4, FxDraw.argb(0.8F * fade, 0x5AB8FF), t * 0.3F);
            // Ground ring bursting outward as the lift begins.
            if (t < 26) {
                // g falls from 1 at START to 0 ten ticks later, while the ring's radius eases out
                // to 14.
                float g = 1 - (t - GravityGauntlet.START) / 10F;
                d.ring(center.method_1031(0, 0.2, 0), Fx.easeOutCubic((t - GravityGauntlet.START) / 10.0) * 14.0, 1.2 * g,
                        FxDraw.argb(g, 0xFFFFFF), t * 0.3F);
            }
        }
    }

    @Override
    public void post(PostFx.Frame fx, float partialTick) {
        float t = age + partialTick;
        double dist = fx.cameraPos().method_1022(center);
        // For non-viewers, full strength within 20, falling to zero at 60; at 40 the value is 0.5.
        float near = viewer ? 1 : (float) class_3532.method_15350(1 - (dist - 20) / 40, 0, 1);
        if (near <= 0) {
            return;
        }

        if (t < GravityGauntlet.SETTLE) {
            float k = Math.min(1F, t / GravityGauntlet.START);
            fx.shockwave(
                    center.method_1031(0, lift(t) + 1, 0),
                    (t % 14F) / 14F * 0.7F,
                    0.35F * k * near);
            fx.vignette(0.3F * k * near);
            fx.tint(0x2A1A60, 0.18F * k * near);
        }
        float s = t - GravityGauntlet.SETTLE;
        // An 18-tick release shockwave centred at the full LIFT height after SETTLE.
        if (s >= 0 && s < 18) {
            float k = s / 18F;
            fx.shockwave(center.method_1031(0, GravityGauntlet.LIFT, 0), (float) Fx.easeOutCubic(k) * 0.9F, (1 - k) * near);
            fx.aberration(0.025F * (1 - k) * near);
        }
    }

    @Override
    public void camera(CinematicCamera.Shot shot, float partialTick) {
        if (!viewer) {
            return;
        }
        float t = age + partialTick;
        // Eases in over 3 ticks and out over the last 10 before END.
        float blend = class_3532.method_15363(Math.min(t / 3F, (GravityGauntlet.END - t) / 10F), 0, 1);
        if (blend <= 0) {
            return;
        }
        blend = blend * blend * (3 - 2 * blend);

        class_243 eye, look;
        if (t < GravityGauntlet.START) {
            eye = caster.method_1020(fwd.method_1021(2.2)).method_1019(side.method_1021(1.3)).method_1031(0, 2.1, 0);
            look = center.method_1031(0, 1, 0);
        } else if (t < GravityGauntlet.SETTLE) {
            // Low view following the field as it lifts.
            eye = center.method_1020(fwd.method_1021(12.5)).method_1019(side.method_1021(3.0)).method_1031(0, 0.8, 0);
            look = center.method_1031(0, lift(t) + 2, 0);
        } else {
            // Wide, high view of the release, drifting sideways.
            double drift = (t - GravityGauntlet.SETTLE) * 0.15;
            eye = center.method_1020(fwd.method_1021(26.0)).method_1019(side.method_1021(12.0 - drift)).method_1031(0, 12, 0);
            look = center.method_1031(0, 13.5, 0);
        }
        shot.set(eye, look, blend);
    }
}
