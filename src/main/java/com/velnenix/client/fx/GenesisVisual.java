/*
 * Drives a client-side effect anchored on three points from the list: the caster, the ground and
 * the focal point. The constructor builds all random geometry once, from a seed taken from the
 * focal point. tick advances age until GenesisBlade.END. render, post and camera each work out the
 * current phase from age plus partialTick, switching at the GenesisBlade OPEN, SILENCE and BANG
 * thresholds. render draws world geometry, post applies screen effects scaled by camera distance,
 * and camera steers the view only for the viewer.
 */
package com.velnenix.client.fx;

import com.velnenix.fx.Fx;
import com.velnenix.weapon.GenesisBlade;

import java.util.List;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/**
 * Genesis visual: a star field and nebulae fade in around the point while three
 * spiral arms and a swelling core gather there; the core collapses, bursts into an
 * expanding sphere of rings over the ground, and the sky fades out again.
 */
@Environment(EnvType.CLIENT)
public class GenesisVisual implements ClientVisual {
    /**
     * Number of star billboards redrawn every frame while the sky fade is above zero.
     */
    private static final int FIELD = 320;
    private static final int NEBULAE = 22;
    /**
     * Indexed modulo its length everywhere, so any arm, nebula or streak index maps to one of
     * these four colours.
     */
    private static final int[] PALETTE = {0xFF6AD8, 0x5AB8FF, 0x8A4BFF, 0xFFD46B};

    private final class_243 caster;
    private final class_243 ground;
    private final class_243 point;
    private final class_243 fwd;
    private final class_243 side;
    /**
     * When true, post effects run at full strength whatever the distance, and camera is allowed to
     * move the view.
     */
    private final boolean viewer;
    private final class_243[] field = new class_243[FIELD];
    private final class_243[] nebula = new class_243[NEBULAE];
    private final float[] nebulaSize = new float[NEBULAE];
    private final class_243[] sphereAxes = new class_243[9];
    /**
     * Unit directions for the infall streaks; the vertical part is scaled by 0.6 before
     * normalising, so they lean toward the horizontal.
     */
    private final class_243[] streaks = new class_243[40];

    /**
     * Whole ticks elapsed; the drawing methods add partialTick to it for smooth motion between
     * ticks.
     */
    private int age;

    public GenesisVisual(List<class_243> points, boolean viewer) {
        caster = points.get(0);
        // Raised 0.05 so the rings, walls and quads anchored on ground sit just above the given
        // point.
        ground = points.get(1).method_1031(0, 0.05, 0);
        point = points.get(2);
        // Offset from caster to ground with its vertical part zeroed, so fwd stays level.
        class_243 to = ground.method_1020(caster).method_18805(1, 0, 1);
        // When the caster stands almost over the ground point, the squared length falls under
        // 1e-4; a fixed axis is used instead of normalising a near-zero vector.
        fwd = to.method_1027() < 1.0E-4 ? new class_243(0, 0, 1) : to.method_1029();
        // Level vector built from fwd's components, used as the sideways axis for camera offsets.
        side = new class_243(-fwd.field_1350, 0, fwd.field_1352);
        this.viewer = viewer;
        // The seed depends only on the focal point's coordinates, so the same point always yields
        // the same star, nebula and streak layout.
        var rng = new Random(Double.doubleToLongBits(point.field_1352 * 7 + point.field_1350));
        for (int i = 0; i < FIELD; i++) {
            // The absolute Gaussian plus 0.1 keeps the vertical part positive, so stars sit above
            // the point, at a distance of 120 to 180.
            var dir = new class_243(rng.nextGaussian(), Math.abs(rng.nextGaussian()) + 0.1, rng.nextGaussian()).method_1029();
            field[i] = point.method_1019(dir.method_1021(120 + rng.nextDouble() * 60));
        }
        for (int i = 0; i < NEBULAE; i++) {
            // Nebulae keep a vertical part of at least 0.2 before normalising, lie 90 to 130 away
            // and get sizes from 30 to 70.
            var dir = new class_243(rng.nextGaussian(), Math.abs(rng.nextGaussian()) * 0.7 + 0.2, rng.nextGaussian()).method_1029();
            nebula[i] = point.method_1019(dir.method_1021(90 + rng.nextDouble() * 40));
            nebulaSize[i] = 30F + rng.nextFloat() * 40F;
        }
        for (int i = 0; i < sphereAxes.length; i++) {
            // Nine directions from Fx.fibonacci; each one orients two of the burst discs drawn in
            // render.
            sphereAxes[i] = Fx.fibonacci(i, sphereAxes.length);
        }
        for (int i = 0; i < streaks.length; i++) {
            streaks[i] = new class_243(rng.nextGaussian(), rng.nextGaussian() * 0.6, rng.nextGaussian()).method_1029();
        }
    }

    @Override
    public boolean tick() {
        // Returns true from the tick on which age reaches GenesisBlade.END onward.
        return ++age >= GenesisBlade.END;
    }

    /** Fades in over the opening, holds, then fades out after the burst. */
    private float space(float t) {
        if (t < GenesisBlade.BANG) {
            // Ramps linearly over the first 20 ticks; t = 10 gives 0.5.
            return Math.min(1F, t / 20F);
        }
        // Holds 1 for 30 ticks after BANG, then falls to 0 over the next 40; 50 ticks after BANG
        // gives 1 - 20/40 = 0.5.
        return class_3532.method_15363(1F - (t - GenesisBlade.BANG - 30F) / 40F, 0F, 1F);
    }

    @Override
    public void render(FxDraw d, float partialTick) {
        float t = age + partialTick;
        float sp = space(t);

        if (sp > 0) {
            // Twinkling star field and nebulae around the point.
            for (int i = 0; i < FIELD; i++) {
                // The sine swings this between 0.2 and 1.0; adding i gives each star its own
                // twinkle phase.
                float tw = 0.6F + 0.4F * class_3532.method_15374(t * 0.25F + i);
                // Size steps from 1.6 to 4.0 with i % 7, and every ninth star is tinted blue
                // instead of warm white.
                d.billboard(
                        FxRenderTypes.FLARE,
                        field[i],
                        1.6 + (i % 7) * 0.4,
                        i,
                        FxDraw.argb(sp * tw, i % 9 == 0 ? 0x5AB8FF : 0xFFF6E0));
            }
            for (int i = 0; i < NEBULAE; i++) {
                d.billboard(FxRenderTypes.GLOW, nebula[i], nebulaSize[i], 0, FxDraw.argb(0.22F * sp, PALETTE[i % PALETTE.length]));
            }

            // Three spiral arms, collapsing into the core before the burst.
            float g = Math.min(1F, t / GenesisBlade.OPEN) * (t < GenesisBlade.BANG ? 1F : sp);
            for (int arm = 0; arm < 3; arm++) {
                for (int i = 1; i <= 22; i++) {
                    // Points are spaced 1.1 apart and scaled by the growth g; after SILENCE the
                    // radius shrinks by 1/8 per tick, down to a floor of 0.1, so 4 ticks after
                    // SILENCE the arms are at half size.
                    double r = i * 1.1 * g * (t < GenesisBlade.SILENCE ? 1 : Math.max(0.1, 1F - (t - GenesisBlade.SILENCE) / 8F));
                    // Each arm is offset by a third of a turn; r * 0.35 winds the points into a
                    // spiral and t * 0.08 spins the whole pattern.
                    double a = arm * 6.2831855F / 3F + r * 0.35 + t * 0.08;
                    var p = point.method_1031(Math.cos(a) * r, Math.sin(a * 2) * 0.4, Math.sin(a) * r);
                    d.billboard(FxRenderTypes.FLARE, p, 1.4, a, FxDraw.argb(0.9F * g, PALETTE[(arm + i) % PALETTE.length]));
                }
            }
        }

        // --- The core at the point, swelling and then collapsing ---
        if (t < GenesisBlade.BANG) {
            float k = Math.min(1F, t / GenesisBlade.OPEN);
            // Falls linearly from 1 at SILENCE and reaches 0 eight ticks later, shrinking every
            // core element through s.
            float collapse = t >= GenesisBlade.SILENCE ? 1F - (t - GenesisBlade.SILENCE) / 8F : 1F;
            // Grows from 1 at t = 0 to 3 at OPEN, before collapse is applied.
            double s = (1 + 2.0 * k) * collapse;
            var tilt = new class_243(0.3, 1, 0.15);
            d.disc(FxRenderTypes.CIRCLE_OUTER, point, tilt, 5.0 * s, t * 0.12, FxDraw.argb(0.9F, 0xFFD46B));
            d.disc(FxRenderTypes.CIRCLE_INNER, point, tilt, 3.6 * s, -t * 0.2, FxDraw.argb(0.9F, 0xFF6AD8));
            d.billboard(FxRenderTypes.GLOW, point, 6.0 * s, 0, FxDraw.argb(0.8F, 0x8A4BFF));
            d.billboard(FxRenderTypes.FLARE, point, 9.0 * s, t * 0.05, FxDraw.argb(1.0F, 0xFFF6E0));

            if (t >= GenesisBlade.OPEN && t < GenesisBlade.SILENCE) {
                // Infall streaks converging on the core.
                float a = (t - GenesisBlade.OPEN) / 40F;
                for (int i = 0; i < streaks.length; i++) {
                    // Each streak gets its own phase offset of 0.137; as phase runs from 0 toward
                    // 1, the head's distance far drops from 40 toward 0, then wraps back out.
                    double phase = (t * 0.04 + i * 0.137) % 1.0;
                    double far = 40 * (1 - phase);
                    var from = point.method_1019(streaks[i].method_1021(far + 8));
                    var to = point.method_1019(streaks[i].method_1021(far));
                    // Fades from a transparent tail 8 units out to a coloured head; the head's
                    // alpha a grows over the 40 ticks after OPEN.
                    d.beam(from, to, 0.05, 0.25, FxDraw.argb(0, 0xFFF6E0), FxDraw.argb(0.8F * a, PALETTE[i % PALETTE.length]), -t);
                }
            }
        }

        // --- Burst and aftermath ---
        float u = t - GenesisBlade.BANG;
        if (u >= 0 && u < 80) {
            // The burst radius eases out to 42 over the first 40 ticks after BANG, then holds.
            float k = (float) Fx.easeOutCubic(Math.min(1F, u / 40F));
            double r = 42 * k;
            // Stays 1 until 24 ticks after BANG, then fades to 0 at 74.
            float f = class_3532.method_15363(1F - (u - 24) / 50F, 0F, 1F);
            // Colour steps from white to gold at 8 ticks, to pink at 20 and to violet at 32.
            int color = u < 8 ? 0xFFF6E0 : u < 20 ? 0xFFD46B : u < 32 ? 0xFF6AD8 : 0x8A4BFF;
            for (int i = 0; i < sphereAxes.length; i++) {
                d.disc(FxRenderTypes.CIRCLE_OUTER, point, sphereAxes[i], r, i + u * 0.02, FxDraw.argb(0.7F * f, color));
                d.disc(FxRenderTypes.GLOW, point, sphereAxes[i], r * 1.05, 0, FxDraw.argb(0.12F * f, color));
            }
            // Shock ring and wall spreading across the ground.
            d.ring(ground.method_1031(0, 0.3, 0), r * 1.2, 2.5 * f + 0.4, FxDraw.argb(f, 0xFFF6E0), t * 0.3F);
            d.wall(ground, r, 8 * f, FxDraw.argb(0.6F * f, color), FxDraw.argb(0, 0x8A4BFF), t * 0.4F);

            // Flash at the start of the burst.
            if (u < 16) {
                // g drops from 1 to 0 over 16 ticks; the flare size falls off with g squared, so
                // at u = 8, g = 0.5 and the size is 30 + 30 = 60.
                float g = 1 - u / 16F;
                d.billboard(FxRenderTypes.FLARE, point, 30 + 120 * g * g, u * 0.02, FxDraw.argb(g, 0xFFF6E0));
                d.billboard(FxRenderTypes.GLOW, point, 20 + 60 * g, 0, FxDraw.argb(g, 0xFFD46B));
            }

            // Lingering glow over the ground.
            d.groundQuad(FxRenderTypes.GLOW, ground, 18, 0, FxDraw.argb(0.6F * class_3532.method_15363(1F - u / 70F, 0F, 1F), 0x8A4BFF));
        }
    }

    @Override
    public void post(PostFx.Frame fx, float partialTick) {
        float t = age + partialTick;
        // Distance from camera to focal point decides how strongly non-viewers see the screen
        // effects.
        double dist = fx.cameraPos().method_1022(point);
        // For non-viewers, full strength within 60, falling to zero at 120; at 90 the value is
        // 0.5.
        float near = viewer ? 1 : (float) class_3532.method_15350(1 - (dist - 60) / 60, 0, 1);
        if (near <= 0) {
            return;
        }

        float sp = space(t);
        // Tint and vignette follow the same sky fade used by render.
        fx.tint(0x0A0626, 0.5F * sp * near);
        fx.vignette(0.45F * sp * near);

        if (t >= GenesisBlade.OPEN && t < GenesisBlade.SILENCE) {
            float k = (t - GenesisBlade.OPEN) / 40F;
            fx.lens(point, 1.2 + 1.5 * k, 0.4F + 0.5F * k, 1);
            fx.speedLines(k * near);
            fx.aberration(0.02F * k * near);
        }
        if (t >= GenesisBlade.SILENCE && t < GenesisBlade.BANG) {
            // Runs only between SILENCE and BANG; the last argument turns true from t = 85.
            fx.impactFrame(near, 0xFFFFFF, t >= 85);
        }

        float u = t - GenesisBlade.BANG;
        // The screen shockwave expands with an eased radius and fades linearly over the first 40
        // ticks of the burst.
        if (u >= 0 && u < 40) {
            float k = u / 40F;
            fx.shockwave(point, (float) Fx.easeOutCubic(k) * 1.6F, (1 - k) * near);
            fx.aberration(0.05F * (1 - k) * (1 - k) * near);
        }
    }

    @Override
    public void camera(CinematicCamera.Shot shot, float partialTick) {
        if (!viewer) {
            return;
        }
        float t = age + partialTick;
        // Eases in over the first 4 ticks and out over the last 14 before END, whichever is
        // smaller.
        float blend = class_3532.method_15363(Math.min(t / 4F, (GenesisBlade.END - t) / 14F), 0, 1);
        if (blend <= 0) {
            return;
        }
        // Smoothstep, so the blend starts and ends with zero slope.
        blend = blend * blend * (3 - 2 * blend);

        class_243 eye, look;
        if (t < GenesisBlade.OPEN) {
            // Held low behind the caster, looking up at the gathering core.
            eye = caster.method_1020(fwd.method_1021(4.0)).method_1019(side.method_1021(1.5)).method_1031(0, 0.5, 0);
            look = point.method_1031(0, 6, 0);
        } else if (t < GenesisBlade.SILENCE) {
            // Push in from the caster toward the core.
            double k = (t - GenesisBlade.OPEN) / 40.0;
            // Squaring k keeps the push-in slow at first and faster near the core.
            k *= k; // ease in
            eye = caster.method_1031(0, 2, 0)
                    .method_1020(fwd.method_1021(2.0))
                    .method_35590(point.method_1020(fwd.method_1021(7.0)).method_1019(side.method_1021(1.0)), k);
            look = point;
        } else if (t < GenesisBlade.BANG + 50) {
            if (t < GenesisBlade.BANG) {
                // Close on the core as it collapses.
                eye = point.method_1020(fwd.method_1021(3.0)).method_1019(side.method_1021(0.6)).method_1031(0, 0.3, 0);
                look = point;
            } else {
                // Wide, high view of the burst, drifting sideways.
                double drift = (t - GenesisBlade.BANG) * 0.1;
                // The eye slides sideways by 0.1 per tick after BANG.
                eye = ground.method_1020(fwd.method_1021(85.0)).method_1019(side.method_1021(30.0 - drift)).method_1031(0, 38, 0);
                look = ground.method_1031(0, 10, 0);
            }
        } else {
            // Glide down toward the ground for the aftermath.
            double k = (t - GenesisBlade.BANG - 40 - 10) / 42.0;
            k = k * k * (3 - 2 * k);
            eye = ground.method_1020(fwd.method_1021(40.0)).method_1031(0, 30, 0)
                    .method_35590(ground.method_1020(fwd.method_1021(20.0)).method_1019(side.method_1021(9.0)).method_1031(0, 11, 0), k);
            look = ground.method_1031(0, 6, 0);
        }
        // The blend weight is passed along with eye and look so the cinematic view fades in and
        // out.
        shot.set(eye, look, blend);
    }
}
