package com.velnenix.client.fx;

import com.velnenix.fx.Fx;
import com.velnenix.weapon.StarfallTimeline;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/**
 * The Starfall.
 *
 *   1. Invocation (0-44): layered summoning rings open at the target, a portal opens at the
 *      star's starting point in the sky and a beam of light joins the two.
 *   2. Fall (34-44): the star plunges from the portal down to the target.
 *   3. Annunciation (44 onward): a pillar of light, a flash, staggered shockwaves and a
 *      burning core that fades out last.
 *
 * The cinematic camera is only driven for the caster's own cast.
 */
@Environment(EnvType.CLIENT)
public class StarfallVisual implements ClientVisual {

    private static final int GOLD = 0xFFD86B; // invocation ring rim
    private static final int CYAN = 0x7FF6FF; // arcane ring mid
    private static final int VIOLET = 0x9B5CFF; // arcane ring primary / portal rim
    private static final int PINK = 0xFF8AE2; // star rim
    private static final int WHITE = 0xFFFFFF;
    private static final int LIFETIME = 124;

    private final class_243 center;
    private final class_243 floor;
    private final class_243 skyStart;
    private final boolean ownCast;
    private int age;

    public StarfallVisual(class_243 center, class_243 skyStart, boolean ownCast) {
        this.center = center;
        // The floor sits 0.02 above the target, and every ground layer adds its own small lift on
        // top so that coplanar quads are stacked apart instead of fighting for depth.
        this.floor = center.method_1031(0.0, 0.02, 0.0);
        this.skyStart = skyStart;
        this.ownCast = ownCast;
    }

    @Override
    public boolean tick() {
        // Returns true once the visual has run for LIFETIME ticks (124 = 44 ticks before the
        // landing + 80 ticks of surviving core). Every phase therefore ends before removal.
        return ++age >= LIFETIME;
    }

    /**
     * Star position at normalized progress, clamped to [0, 1] and delegated to the shared timeline.
     */
    private class_243 star(double k) {
        // Callers may pass progress outside [0, 1], for example trail points at k - 0.5 early in
        // the fall. Clamping pins those points to the portal rather than placing them above it.
        return StarfallTimeline.starPos(skyStart, center, class_3532.method_15350(k, 0.0, 1.0));
    }

    @Override
    public void render(FxDraw d, float partialTick) {
        // The render code uses fractional time so motion is smooth between ticks. The phase
        // windows below overlap: invocation and fall both draw during 34-44.
        float t = age + partialTick;
        if (t < StarfallTimeline.IMPACT) {
            invocation(d, t);
        }
        if (t >= StarfallTimeline.CHARGE && t < StarfallTimeline.IMPACT) {
            fall(d, t);
        }
        if (t >= StarfallTimeline.IMPACT) {
            // impact receives time since the landing, so its windows all start from 0.
            impact(d, t - StarfallTimeline.IMPACT);
        }
    }

    /* ---------------- invocation: the sky tears open ---------------- */

    private void invocation(FxDraw d, float t) {
        float k = Math.min(1f, t / StarfallTimeline.CHARGE);
        // easeOutBack overshoots before settling, so the rings briefly grow past full size around
        // t = 10.
        float open = (float) Fx.easeOutBack(t / 10.0); // summoning circles bloom open
        float pulse = 0.8f + 0.2f * class_3532.method_15374(t * 0.6f);
        // Once the star falls, everything accelerates and fades - the invocation consumes itself.
        boolean falling = t >= StarfallTimeline.CHARGE;
        // After the star starts falling, ring rotation runs three times faster.
        float spin = falling ? 3f : 1f;

        // Valley glow: a wide bowl of light seeding the whole summoning field.
        d.groundQuad(FxRenderTypes.GLOW, floor.method_1031(0.0, 0.03, 0.0), 11.049999999999999 * open, 0,
                FxDraw.argb(0.25f + 0.35f * k, VIOLET));

        // Concentric summoning rings at the valley floor - counter-rotating, pulsing as the
        // invocation builds.
        d.groundQuad(FxRenderTypes.CIRCLE_OUTER, floor.method_1031(0.0, 0.06, 0.0), 7.67 * open, t * 0.025 * spin,
                FxDraw.argb(0.9f * pulse, VIOLET));
        d.groundQuad(FxRenderTypes.CIRCLE_OUTER, floor.method_1031(0.0, 0.07, 0.0), 7.67 * open, t * 0.025 * spin,
                FxDraw.argb(0.35f * pulse, CYAN)); // faint halo over the outer ring
        d.groundQuad(FxRenderTypes.CIRCLE_INNER, floor.method_1031(0.0, 0.08, 0.0), 7.67 * open, -t * 0.04 * spin,
                FxDraw.argb(0.95f * pulse, GOLD));

        // Rising rings: smaller circles lifting up out of the field one after another.
        for (int i = 1; i <= 3; i++) {
            float layer = class_3532.method_15363(k * 1.6f - (i - 1) * 0.25f, 0f, 1f);
            // Ring i starts once k * 1.6 passes (i - 1) * 0.25. Ring 1 appears at once, ring 3
            // appears at k = 0.3125 (t is about 10.6), and every ring is full by k = 1.
            if (layer <= 0) continue; // this ring entry has not happened yet
            double h = i * 2.6 * Fx.easeOutCubic(layer);
            // The radius shrinks for higher rings: ring 1 reaches 6.5 * 0.61, about 3.97, and ring
            // 3 reaches 6.5 * 0.33, about 2.15.
            double r = StarfallTimeline.RADIUS * (0.75 - i * 0.14) * Fx.easeOutBack(layer);
            d.groundQuad(i % 2 == 0 ? FxRenderTypes.CIRCLE_OUTER : FxRenderTypes.CIRCLE_INNER,
                    floor.method_1031(0.0, h, 0.0), r, (i % 2 == 0 ? 1 : -1) * t * (0.05 + i * 0.02) * spin,
                    FxDraw.argb(0.7f * layer * pulse, i == 2 ? PINK : CYAN));
        }

        // The sky portal: a ring at the star's starting point that widens as the invocation builds.
        float sky = (float) (2.0 + 6.0 * Fx.easeOutCubic(k));
        d.groundQuad(FxRenderTypes.GLOW, skyStart, sky * 2.2, 0, FxDraw.argb(0.5f, VIOLET));
        d.groundQuad(FxRenderTypes.CIRCLE_OUTER, skyStart, sky, t * 0.12, FxDraw.argb(0.85f, CYAN));
        d.groundQuad(FxRenderTypes.CIRCLE_INNER, skyStart, sky * 0.92, -t * 0.16, FxDraw.argb(0.9f, PINK));
        if (!falling) {
            // The star is still beyond the portal: a point of gathering light at the sky center.
            d.billboard(FxRenderTypes.GLOW, skyStart, 1.5 + 3f * k, 0, FxDraw.argb(0.9f, WHITE));
            d.billboard(FxRenderTypes.FLARE, skyStart, 3f + 9f * k * pulse, t * 0.03, FxDraw.argb(1f, WHITE));
        }

        // Judgement beam of light from the sky through the portal: the target is "seen".
        // It dims away as the star drops - it had been showing the path it was about to take.
        float flicker = 0.85f + 0.15f * class_3532.method_15374(t * 2.3f);
        // The beams fade linearly from full at t = 34 to zero at t = 44, where invocation stops
        // drawing.
        float fade = falling ? 1f - (t - StarfallTimeline.CHARGE) / StarfallTimeline.FALL : 1f;
        double w = 0.05 + 0.3 * k;
        d.beam(skyStart, center, w * 2.5, w * 2.5, FxDraw.argb(0.35f * flicker * fade, CYAN),
                FxDraw.argb(0.5f * flicker * fade, CYAN), -t * 0.3f);
        d.beam(skyStart, center, w, w, FxDraw.argb(0.8f * flicker * fade, WHITE),
                FxDraw.argb(0.9f * flicker * fade, WHITE), -t * 0.5f);
    }

    /* ---------------- downfall: the dying star ---------------- */

    private void fall(FxDraw d, float t) {
        // k runs from 0 to 1 across the 10-tick fall.
        double k = (t - StarfallTimeline.CHARGE) / StarfallTimeline.FALL;
        class_243 pos = star(k);

        // Trail: beams from earlier points on the path to the star, widening toward the star.
        d.beam(star(k - 0.5), pos, 0.05, 2.0, FxDraw.argb(0f, VIOLET), FxDraw.argb(0.9f, WHITE), -t * 0.8f);
        // The trail starts are clamped by star(), so early in the fall these beams begin at the
        // portal.
        d.beam(star(k - 0.25), pos, 0.05, 1f, FxDraw.argb(0f, CYAN), FxDraw.argb(1f, WHITE), -t * 1.2f);
        d.beam(star(0), pos, 0.02, 0.5, FxDraw.argb(0f, PINK), FxDraw.argb(0.5f, PINK), -t); // ultra-thin hot tail tip

        // The falling core: layered light (wide gold corona, white-hot core, spinning flares on top).
        d.billboard(FxRenderTypes.GLOW, pos, 9.0, 0, FxDraw.argb(0.7f, GOLD));
        d.billboard(FxRenderTypes.GLOW, pos, 4.0, 0, FxDraw.argb(1f, WHITE));
        d.billboard(FxRenderTypes.FLARE, pos, 16.0, t * 0.1, FxDraw.argb(1f, WHITE));
        d.billboard(FxRenderTypes.FLARE, pos, 11.0, -t * 0.15 + 0.4, FxDraw.argb(0.8f, CYAN));
    }

    /* ---------------- annunciation: the judgement lands ---------------- */

    private void impact(FxDraw d, float u) {
        float t = u + StarfallTimeline.IMPACT; // animation clock for spins/flicker

        // Pillar of light shooting up from the strike, narrowing as it fades.
        if (u < 32) {
            float f = 1f - u / 32f;
            // At u = 0 the width is 5.25, and it shrinks toward the 0.25 floor at u = 32.
            double w = 5.0 * Math.pow(f, 1.5) + 0.25; // narrows but never vanishes
            class_243 top = floor.method_1031(0.0, 90.0, 0.0);
            d.beam(floor, top, w * 2.2, w * 1.2, FxDraw.argb(0.55f * f, GOLD),
                    FxDraw.argb(0f, VIOLET), -t * 0.6f);
            d.beam(floor, top, w, w * 0.5, FxDraw.argb(f, WHITE), FxDraw.argb(0f, CYAN), -t * 0.9f);
        }

        // The flash: one hard white-out that dies away over the first beat.
        if (u < 14) {
            float f = 1f - u / 14f;
            d.billboard(FxRenderTypes.FLARE, floor.method_1031(0.0, 1.2, 0.0), 6f + 28f * f * f,
                    u * 0.04, FxDraw.argb(f, WHITE));
            d.billboard(FxRenderTypes.GLOW, floor.method_1031(0.0, 1.0, 0.0), 3f + 9f * f, 0,
                    FxDraw.argb(0.8f * f, GOLD));
        }

        // Ground glow: a gold disc spreading out from the strike and fading.
        if (u < 20) {
            d.groundQuad(FxRenderTypes.GLOW, floor.method_1031(0.0, 0.1, 0.0), 4.0 + u * 1.3, 0,
                    FxDraw.argb(1f - u / 20f, GOLD));
        }

        // Triple shockwave: three annular rings at staggered times, widening and dissolving.
        for (int i = 0; i < 3; i++) {
            // Each wave starts 3 ticks after the previous one and lives 18 ticks, so the last one
            // ends at u = 24.
            float wu = u - i * 3;
            if (wu < 0 || wu > 18) continue;
            float f = wu / 18f;
            double r = Fx.easeOutCubic(f) * (16 + i * 4);
            d.ring(floor.method_1031(0.0, 0.15 + i * 0.08, 0.0), r, 1.8 * (1 - f) + 0.2,
                    FxDraw.argb(1f - f, i == 1 ? VIOLET : CYAN), t * 0.2f);
        }

        // Vertical shockwave wall: the same energy expressed perpendicular - a wall of light
        // rising from the point of contact. It spreads and thins inside the first beat.
        if (u < 16) {
            float f = u / 16f;
            d.wall(floor, Fx.easeOutCubic(f) * 15.0, 3.5 * (1 - f) + 0.4,
                    FxDraw.argb(0.85f * (1 - f), CYAN), FxDraw.argb(0f, VIOLET), t * 0.3f);
        }

        // Strike runes: the summoning circles flare outward and burn out.
        if (u < 30) {
            float f = 1f - u / 30f;
            // The rings keep the invocation radius of 7.67 and grow 2.5% per tick, reaching about
            // 13.4 at u = 30.
            double r = 7.67 * (1.0 + u * 0.025);
            d.groundQuad(FxRenderTypes.CIRCLE_OUTER, floor.method_1031(0.0, 0.06, 0.0), r, t * 0.075,
                    FxDraw.argb(0.9f * f, VIOLET));
            d.groundQuad(FxRenderTypes.CIRCLE_INNER, floor.method_1031(0.0, 0.08, 0.0), r, -t * 0.12,
                    FxDraw.argb(0.9f * f, GOLD));
        }

        // Surviving core: a burning point hovers above the strike and is the last element to fade.
        float core = 1f - u / 80f;
        if (core > 0) {
            float pulse = 0.85f + 0.15f * class_3532.method_15374(t * 0.4f);
            d.groundQuad(FxRenderTypes.GLOW, floor.method_1031(0.0, 0.05, 0.0), 3.5, 0, FxDraw.argb(0.8f * core, GOLD));
            class_243 crystal = floor.method_1031(0.0, 1.3 + 0.15 * class_3532.method_15374(t * 0.15f), 0.0);
            d.billboard(FxRenderTypes.GLOW, crystal, 1.6 * pulse, 0, FxDraw.argb(core, WHITE));
            d.billboard(FxRenderTypes.FLARE, crystal, 3.2 * pulse, t * 0.03, FxDraw.argb(core, GOLD));
        }
    }

    /* ---------------- post: the world holds its breath ---------------- */

    @Override
    public void post(PostFx.Frame frame, float partialTick) {
        float t = age + partialTick;
        double dist = frame.cameraPos().method_1022(center);
        // Proximity scaling - the same spectacle when near, subdued from across the map.
        float near = (float) class_3532.method_15350(1.0 - (dist - 20.0) / 60.0, 0.0, 1.0);
        if (near <= 0) return;

        // One vignette shape: it tightens over the invocation, then relaxes away after the landing.
        float vignette = t < StarfallTimeline.IMPACT
                ? 0.45f * Math.min(1f, t / StarfallTimeline.CHARGE)
                : Math.max(0, 0.45f - (t - StarfallTimeline.IMPACT) / 25f);
        frame.vignette(vignette * near);

        if (t >= StarfallTimeline.IMPACT) {
            float u = t - StarfallTimeline.IMPACT;
            // Shockwave ring of screen-space distortion + a chromatic kick - follows the
            // world-space shockwave out across the ground.
            if (u < 26) {
                float f = u / 26f;
                // The shockwave is anchored one block above the target and grows to radius 1.3
                // over 26 ticks.
                frame.shockwave(center.method_1031(0.0, 1.0, 0.0), (float) Fx.easeOutCubic(f) * 1.3f, (1f - f) * near);
            }
            if (u < 22) {
                frame.aberration(0.03f * (1f - u / 22f) * (1f - u / 22f) * near);
            }
        } else if (t >= StarfallTimeline.CHARGE) {
            // A small aberration builds during the fall, then gives way to the larger kick at the
            // landing.
            frame.aberration(0.006f * (t - StarfallTimeline.CHARGE) / StarfallTimeline.FALL * near);
        }
    }

    /* ---------------- camera: invocation gaze -> descent -> dive -> strike ---------------- */

    @Override
    public void camera(CinematicCamera.Shot shot, float partialTick) {
        if (!ownCast) return;
        float t = age + partialTick;
        float blend;
        if (t < 14) blend = 0;
        else if (t < 24) blend = (t - 14) / 10f;
        else if (t < 62) blend = 1f;
        else blend = 1f - (t - StarfallTimeline.IMPACT - 18) / 12f;
        blend = class_3532.method_15363(blend, 0f, 1f);
        if (blend <= 0) return;
        // Smoothstep gives eased entry and exit of the camera blend.
        blend = blend * blend * (3 - 2 * blend);

        // Horizontal direction from the target toward the sky point, rotated sideways to stage
        // the camera off-axis.
        class_243 toSky = skyStart.method_1020(center).method_18805(1, 0, 1).method_1029();
        double angle = Math.toRadians(80) + (t - 14) * 0.004; // slight slow orbit during hold
        class_243 side = new class_243(toSky.field_1352 * Math.cos(angle) - toSky.field_1350 * Math.sin(angle), 0,
                toSky.field_1352 * Math.sin(angle) + toSky.field_1350 * Math.cos(angle));

        // Distance pulls in hard after the strike.
        double distance = t < StarfallTimeline.IMPACT
                ? 34.0
                : 34.0 - 15.0 * Fx.easeOutCubic((t - StarfallTimeline.IMPACT) / 16.0);
        // The eye sits to the side at 34 blocks, 6 blocks toward the sky point and 7 blocks up.
        // After the strike it closes to 19 blocks by t = 60.
        class_243 eye = center.method_1019(side.method_1021(distance)).method_1019(toSky.method_1021(6))
                .method_1031(0.0, 7.0, 0.0);

        class_243 look;
        if (t < StarfallTimeline.CHARGE) {
            // Frame the target+portal region: the look point is offset toward the sky and rises
            // slowly over the invocation.
            look = center.method_1019(toSky.method_1021(6)).method_1031(0.0, 9 + 4 * t / StarfallTimeline.CHARGE, 0.0);
        } else if (t < StarfallTimeline.IMPACT) {
            // The dive: follow the falling star, framed partway between it and the target.
            look = center.method_35590(star((t - StarfallTimeline.CHARGE) / StarfallTimeline.FALL), 0.4).method_1031(0.0, 3.0, 0.0);
        } else {
            // The look height eases from 5 down to 3 blocks over the 16 ticks after the strike.
            look = center.method_1031(0.0, 3f + 2f * Math.max(0f, 1f - (t - StarfallTimeline.IMPACT) / 16f), 0.0);
        }
        shot.set(eye, look, blend);
    }
}
