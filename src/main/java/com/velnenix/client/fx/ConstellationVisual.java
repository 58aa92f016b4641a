/*
 * Draws a timed strike effect from a list of points: a random star field and seven sky stars
 * joined by lines, which light one by one, form a ringed pattern above the target, then fall as
 * streaks onto seven ground points with impact bursts. tick advances an integer age until
 * Constellation.END. render, post and camera each work from the fractional time t = age +
 * partialTick and pick phases by comparing it with Constellation timing constants. The path list
 * must hold at least 17 points: caster, target, a forward point, seven ground points and seven sky
 * points. Screen effects fade with camera distance unless viewer is set, and camera shots run only
 * for the viewer.
 */
package com.velnenix.client.fx;

import com.velnenix.fx.Fx;
import com.velnenix.weapon.Constellation;

import java.util.List;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;

/**
 * Constellation strike: draws a constellation in the sky, lights its stars, then drops
 * them onto the ground.
 */
@Environment(EnvType.CLIENT)
public class ConstellationVisual implements ClientVisual {

    /**
     * Number of background stars; sizes both field arrays.
     */
    private static final int FIELD = 260;

    private final class_243 caster;
    private final class_243 target;
    private final class_243 forward;
    private final class_243 side;
    /**
     * Index 0 of ground and sky is the heart star, drawn larger when lit and when falling.
     */
    private final class_243[] ground = new class_243[7];
    private final class_243[] sky = new class_243[7];
    private final class_243 skyCenter;
    private final class_243[] field = new class_243[FIELD];
    private final float[] fieldSize = new float[FIELD];
    /**
     * When true, post effects ignore camera distance and camera() drives the cinematic shot.
     */
    private final boolean viewer;
    private final long seed;
    private int age;

    public ConstellationVisual(List<class_243> path, boolean viewer) {
        this.caster = path.get(0);
        this.target = path.get(1);
        this.forward = path.get(2).method_1020(this.caster).method_1029();
        // Horizontal perpendicular to forward, (-z, 0, x); e.g. forward (1,0,0) gives side
        // (0,0,1).
        this.side = new class_243(-this.forward.field_1350, 0, this.forward.field_1352);
        for (int i = 0; i < 7; i++) {
            // Path points 3 to 9 are the ground points, each lifted 0.05 blocks.
            this.ground[i] = path.get(3 + i).method_1031(0, 0.05, 0);
            this.sky[i] = path.get(10 + i);
        }
        this.skyCenter = this.sky[0];
        this.viewer = viewer;
        // Built from the target position, so the same target always yields the same seeded star
        // field.
        this.seed = Double.doubleToLongBits(this.target.field_1352 * 31 + this.target.field_1350);
        Random random = new Random(this.seed);
        for (int i = 0; i < FIELD; i++) {
            // The y component is at least 0.15 before normalising, so every field star lies above
            // the point 25 blocks over the target, at 110 to 160 blocks from it.
            class_243 direction = new class_243(random.nextGaussian(),
                    0.15 + Math.abs(random.nextGaussian()) * 0.9, random.nextGaussian()).method_1029();
            this.field[i] = this.target.method_1031(0, 25, 0)
                    .method_1019(direction.method_1021(110 + random.nextDouble() * 50));
            // The product of two uniform floats favours small values, so most stars stay near 0.6
            // and none reaches 3.0.
            this.fieldSize[i] = 0.6F + random.nextFloat() * random.nextFloat() * 2.4F;
        }
    }

    @Override
    public boolean tick() {
        // Returns true once the effect is over; the pre-increment makes the first tick see age 1.
        return ++this.age >= Constellation.END;
    }

    /** Star i lights at a fixed interval after the previous one. */
    private float lightTime(int star) {
        return Constellation.LIGHT_START + star * Constellation.LIGHT_SPACING;
    }

    @Override
    public void render(FxDraw d, float partialTick) {
        float t = this.age + partialTick;
        // Ramps in over the first 10 ticks and out over the 20 before t = 216; t = 5 and t = 206
        // both give 0.5.
        float skyFade = class_3532.method_15363(Math.min(t / 10f, (216f - t) / 20f), 0, 1);
        // Faint twinkling star field filling the sky.
        for (int i = 0; i < FIELD; i++) {
            // Ranges 0.1 to 1.0; the per-index phase keeps stars from pulsing together.
            float twinkle = 0.55f + 0.45f * class_3532.method_15374(t * 0.3f + i * 1.7f);
            // Every fifth star is tinted instead of white.
            d.billboard(FxRenderTypes.FLARE, this.field[i], this.fieldSize[i] * 2.2, i,
                    FxDraw.argb(skyFade * twinkle, i % 5 == 0 ? 0x3FE0D0 : 0xFFFFFF));
        }
        // Constellation lines drawn in sequence as the constellations appear.
        for (int l = 0; l < Constellation.LINES.length; l++) {
            // Line start times are spread evenly over 28 ticks after TRACE_START, and each line
            // grows over 3.5 ticks.
            float start = Constellation.TRACE_START + l * 28f / Constellation.LINES.length;
            float progress = class_3532.method_15363((t - start) / 3.5f, 0, 1);
            // Lines not yet started are skipped, and all lines vanish after t = 146.
            if (progress <= 0 || t > 146) {
                continue;
            }
            class_243 a = this.sky[Constellation.LINES[l][0]];
            // The end point slides from the first star toward the second as progress goes 0 to 1.
            class_243 b = a.method_35590(this.sky[Constellation.LINES[l][1]], progress);
            // Lines brighten and widen once the constellation activates.
            float glow = t < Constellation.ACTIVATE ? 0.55f : 1f;
            double w = t < Constellation.ACTIVATE ? 0.25 : 0.6;
            // A wide faint tinted beam first, then a white core at a third of its width.
            d.beam(a, b, w * 3, w * 3, FxDraw.argb(0.35f * glow * skyFade, 0x4BFFB0), FxDraw.argb(0.35f * glow * skyFade, 0x4BFFB0), -t);
            d.beam(a, b, w, w, FxDraw.argb(glow * skyFade, 0xFFFFFF), FxDraw.argb(glow * skyFade, 0xFFFFFF), -t);
            // Leading star of the line being drawn.
            if (progress < 1) {
                d.billboard(FxRenderTypes.FLARE, b, 4, t * 0.3, FxDraw.argb(1f, 0xFFFFFF));
            }
        }
        // Stars.
        for (int i = 0; i < 7; i++) {
            int fallStart = Constellation.fallStart(i);
            // A star stops drawing here once its fall begins; the falling streak takes over.
            if (t >= fallStart) {
                continue;
            }
            boolean lit = t >= lightTime(i);
            // Unlit stars are size 3, lit ones 7 and the heart 10, all scaled by skyFade.
            float size = (lit ? (i == 0 ? 10f : 7f) : 3f) * skyFade;
            d.billboard(FxRenderTypes.GLOW, this.sky[i], size * 1.4, 0, FxDraw.argb(lit ? 0.8f : 0.3f, lit ? 0xFFD46B : 0x3FE0D0));
            d.billboard(FxRenderTypes.FLARE, this.sky[i], size * 1.8, t * 0.02 + i, FxDraw.argb(lit ? 1f : 0.5f, 0xFFFFFF));
            // Lock-on pulse as the stars light.
            if (lit) {
                // The lock-on pulse lasts 16 ticks after lighting, growing as f fades from 1 to 0.
                float u = t - lightTime(i);
                if (u < 16) {
                    float f = 1 - u / 16f;
                    d.billboard(FxRenderTypes.RETICLE, this.sky[i], 4 + u * 0.9, u * 0.1, FxDraw.argb(f, 0xFFFFFF));
                    d.billboard(FxRenderTypes.CIRCLE_OUTER, this.sky[i], 6 + u * 1.4, -u * 0.08, FxDraw.argb(0.7f * f, 0x4BFFB0));
                }
            }
        }
        // Whole sky formed above the target.
        if (t >= Constellation.ACTIVATE && t < 116) {
            // k ramps 0 to 1 over 8 ticks after ACTIVATE; fade stays 1 until FALL_START, then
            // drops to 0 over 10 ticks.
            float k = Math.min(1, (t - Constellation.ACTIVATE) / 8f);
            float fade = class_3532.method_15363(1 - (t - Constellation.FALL_START) / 10f, 0, 1);
            class_243 up = new class_243(0, 1, 0);
            d.disc(FxRenderTypes.RETICLE, this.skyCenter, up, 30 * Fx.easeOutBack(k), t * 0.02, FxDraw.argb(0.9f * fade, 0xFFFFFF));
            d.disc(FxRenderTypes.CIRCLE_OUTER, this.skyCenter, up, 46 * Fx.easeOutBack(k), -t * 0.012, FxDraw.argb(0.7f * fade, 0xFFD46B));
            d.disc(FxRenderTypes.CIRCLE_INNER, this.skyCenter, up, 18 * k, t * 0.03, FxDraw.argb(0.8f * fade, 0x4BFFB0));
            for (int i = 1; i < 7; i++) {
                d.beam(this.skyCenter, this.sky[i], 0.3, 0.3, FxDraw.argb(0.8f * fade, 0xFFFFFF), FxDraw.argb(0.8f * fade, 0xFFFFFF), -t);
            }
            if (t < 86) {
                // g is 1 at ACTIVATE, so the flash starts at size 45 and shrinks toward 10 as g
                // falls.
                float g = 1 - (t - Constellation.ACTIVATE) / 10f;
                d.billboard(FxRenderTypes.FLARE, this.skyCenter, 10 + 35 * g * g, t * 0.01, FxDraw.argb(g, 0xFFFFFF));
            }
            // Ground lines of the same sky.
            for (int[] line : Constellation.LINES) {
                // Reuses the sky line pairs, so the ground pattern mirrors the sky one.
                d.groundLine(this.ground[line[0]], this.ground[line[1]], 0.5 * k, FxDraw.argb(0.8f * k * fade, 0x4BFFB0), -t * 0.5f);
            }
        }
        // Lightning streaking across the sky above the target.
        if (t >= Constellation.DUO_START && t < Constellation.FALL_START) {
            // Fades in over 3 ticks after DUO_START and out over the 3 before FALL_START.
            float f = class_3532.method_15363(Math.min((t - Constellation.DUO_START) / 3f, (Constellation.FALL_START - t) / 3f), 0, 1);
            // Spans from 80 blocks to one side of the target to 80 to the other, rising from 28 to
            // 34 blocks up; seed plus age gives a new shape each tick.
            d.lightning(this.target.method_1020(this.side.method_1021(80)).method_1031(0, 28, 0),
                    this.target.method_1019(this.side.method_1021(80)).method_1031(0, 34, 0),
                    this.seed + this.age, 0.6 * f, FxDraw.argb(f, 0xFFFFFF), -t);
        }
        // The rain of fallen stars, the heart star largest.
        for (int i = 0; i < 7; i++) {
            // Ticks since this star's fall began; negative before it.
            float u = t - Constellation.fallStart(i);
            boolean heart = i == 0;
            double scale = heart ? 1.6 : 1.0;
            // Ground target ring a moment before landing.
            if (u > -15 && u < 0 && t > Constellation.ACTIVATE) {
                float w = (u + 15) / 15f;
                d.groundQuad(FxRenderTypes.RETICLE, this.ground[i].method_1031(0, 0.05, 0), (6 - 2 * w) * scale, t * 0.1, FxDraw.argb(w, 0xFFD46B));
            }
            // Falling star streak from the sky to the ground.
            if (u >= 0 && u < Constellation.FALL_TIME) {
                // Starts at 1/12 so the streak already has length on its first frame, and stops at 1
                // on the ground point over the last tick's partial frames; squaring gives an
                // accelerating fall.
                double k = Math.min(1.0, (u + 1) / 12.0);
                // Example: u = 0 gives k = 1/12 and about 0.7% of the way down, u = 5 gives k =
                // 0.5 and a quarter, and from u = 11 the head sits on the ground.
                class_243 pos = this.sky[i].method_35590(this.ground[i], k * k);
                // The tail trails 0.35 of the sky-to-ground distance behind the head, clamped to
                // the sky point early on.
                class_243 back = this.sky[i].method_35590(this.ground[i], Math.max(0, k * k - 0.35));
                // Both beams run from transparent at the tail to opaque at the head.
                d.beam(back, pos, 0.1, 3.2 * scale, FxDraw.argb(0, 0x4BFFB0), FxDraw.argb(0.9f, 0xFFD46B), -t * 1.5f);
                d.beam(back.method_35590(pos, 0.5), pos, 0.05, 1.4 * scale, FxDraw.argb(0, 0xFFFFFF), FxDraw.argb(1, 0xFFFFFF), -t * 2f);
                d.billboard(FxRenderTypes.GLOW, pos, 14 * scale, 0, FxDraw.argb(0.8f, 0xFFD46B));
                d.billboard(FxRenderTypes.FLARE, pos, 12 * scale, t * 0.1, FxDraw.argb(1, 0xFFFFFF));
            }
            // Impact column + shockwave.
            float c = u - Constellation.FALL_TIME;
            // c counts ticks since landing; the glow lasts 70 ticks and turns from gold to teal
            // after 20.
            if (c >= 0 && c < 70) {
                float heat = 1 - c / 70f;
                d.groundQuad(FxRenderTypes.GLOW, this.ground[i], 9 * scale, 0, FxDraw.argb(0.7f * heat, c < 20 ? 0xFFD46B : 0x4BFFB0));
                if (c < 24) {
                    float f = 1 - c / 24f;
                    // Ring and wall spread outward with easeOutCubic; the heart's ring reaches 1.6
                    // times the others.
                    d.ring(this.ground[i].method_1031(0, 0.2, 0), Fx.easeOutCubic(c / 18.0) * 26 * scale, 2 * f + 0.2, FxDraw.argb(f, 0xFFD46B), t * 0.3f);
                    d.wall(this.ground[i], Fx.easeOutCubic(c / 18.0) * 20 * scale, 6 * f, FxDraw.argb(0.6f * f, 0x4BFFB0), FxDraw.argb(0, 0xFFD46B), t * 0.4f);
                    d.beam(this.ground[i], this.ground[i].method_1031(0, 40, 0), 4 * f * scale, 0.5, FxDraw.argb(f, 0xFFFFFF), FxDraw.argb(0, 0xFFD46B), -t);
                }
                if (c < 10) {
                    float g = 1 - c / 10f;
                    // A bright flash 2 blocks up for the first 10 ticks after landing.
                    d.billboard(FxRenderTypes.FLARE, this.ground[i].method_1031(0, 2, 0), (10 + 40 * g * g) * scale, c * 0.05, FxDraw.argb(g, 0xFFFFFF));
                }
            }
        }
    }

    @Override
    public void post(PostFx.Frame frame, float partialTick) {
        float t = this.age + partialTick;
        // Distance to whichever of target or caster is nearer.
        double dist = Math.min(frame.cameraPos().method_1022(this.target), frame.cameraPos().method_1022(this.caster));
        // For other players: full strength within 60 blocks, 0.5 at 90, none from 120.
        float near = this.viewer ? 1f : (float) class_3532.method_15350(1 - (dist - 60) / 60, 0, 1);
        if (near <= 0) {
            return;
        }
        // Night tint rises over 12 ticks and fades over the 25 before END.
        float night = class_3532.method_15363(Math.min(t / 12f, (Constellation.END - t) / 25f), 0, 1);
        // Night tint, deepest until the stars start falling.
        float depth = t < Constellation.FALL_START ? 0.5f : (t < Constellation.AFTERMATH ? 0.22f : 0.1f);
        frame.tint(0x081030, depth * night * near);
        frame.vignette((t < Constellation.FALL_START ? 0.45f : 0.25f) * night * near);
        if (t >= Constellation.DUO_START && t < Constellation.FALL_START) {
            float f = class_3532.method_15363(Math.min((t - Constellation.DUO_START) / 2f, (Constellation.FALL_START - t) / 2f), 0, 1);
            frame.duotone(f * near, 1f, 0x062A24, 0xFFE7A0);
        }
        if (t >= Constellation.ACTIVATE && t < Constellation.DUO_START) {
            frame.aberration(0.03f * (1 - (t - Constellation.ACTIVATE) / 12f) * near);
        }
        for (int i = 0; i < 7; i++) {
            // Each impact gives a 22-tick shockwave; the heart star hits at full power, the rest
            // at 0.6.
            float c = t - Constellation.impactTime(i);
            if (c >= 0 && c < 22) {
                float k = c / 22f;
                float power = i == 0 ? 1f : 0.6f;
                frame.shockwave(this.ground[i].method_1031(0, 1, 0), (float) Fx.easeOutCubic(k) * 1.3f, (1 - k) * power * near);
                frame.aberration(0.03f * (1 - k) * power * near);
            }
        }
    }

    @Override
    public void camera(CinematicCamera.Shot shot, float partialTick) {
        if (!this.viewer) {
            return;
        }
        float t = this.age + partialTick;
        // Blends in over 3 ticks and out over the 12 before END; the smoothstep below eases both
        // ends.
        float blend = class_3532.method_15363(Math.min(t / 3f, (Constellation.END - t) / 12f), 0, 1);
        if (blend <= 0) {
            return;
        }
        blend = blend * blend * (3 - 2 * blend);
        class_746 player = class_310.method_1551().field_1724;
        // Falls back to the caster point when no local player exists.
        class_243 me = player != null ? player.method_30950(partialTick) : this.caster;
        class_243 eye;
        class_243 look;
        // Opening shot sits 1.5 blocks behind the player's head, looking up at a point rising
        // toward the sky centre.
        if (t < Constellation.SHOT_2) {
            eye = me.method_1031(0, 1.7, 0).method_1020(this.forward.method_1021(1.5));
            look = this.skyCenter.method_1031(0, -10 + t * 0.2, 0);
        } else if (t < Constellation.ACTIVATE) {
            // Smoothstep glide from above the player to a spot 24 below and 10 back from the sky
            // centre.
            double k = (t - Constellation.SHOT_2) / 36.0;
            k = k * k * (3 - 2 * k);
            eye = me.method_1031(0, 2, 0).method_35590(this.skyCenter.method_1020(this.forward.method_1021(10)).method_1031(0, -24, 0), k);
            look = this.skyCenter;
        } else if (t < Constellation.DUO_START) {
            // Close view from under the sky centre, off to one side.
            eye = this.skyCenter.method_1031(0, -20, 0).method_1019(this.side.method_1021(9)).method_1020(this.forward.method_1021(4));
            look = this.skyCenter;
        } else if (t < Constellation.FALL_START) {
            double drift = (t - Constellation.DUO_START) * 0.15;
            // High above the target, sinking 0.15 blocks per tick while looking down at it.
            eye = this.target.method_1031(0, 58 - drift, 0).method_1020(this.forward.method_1021(30));
            look = this.target;
        } else if (t < Constellation.AFTERMATH) {
            double drift = (t - Constellation.FALL_START) * 0.08;
            // Side view of the impacts, sliding 0.08 blocks per tick along side.
            eye = this.target.method_1020(this.forward.method_1021(42)).method_1019(this.side.method_1021(18 - drift)).method_1031(0, 16, 0);
            look = this.target.method_1031(0, 4, 0);
        } else {
            // Aftermath sweep: k grows by 1 every 50 ticks, swinging the eye across and lowering
            // it.
            double k = (t - Constellation.AFTERMATH) / 50.0;
            eye = this.target.method_1020(this.forward.method_1021(34 - 8 * k)).method_1019(this.side.method_1021(-24 + 40 * k)).method_1031(0, 24 - 6 * k, 0);
            look = this.target;
        }
        shot.set(eye, look, blend);
    }
}
