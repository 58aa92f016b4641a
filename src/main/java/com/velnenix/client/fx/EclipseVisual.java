/*
 * Draws an eclipse strike on the client. It shows a ground sigil and a sky orb with flares, aim
 * lines and then laser hits on each target, light converging on the orb, and finally a ring and
 * wall bursting outward. The constructor reads a point list: entry 0 is the centre, 1 is the orb,
 * 2 sets the forward direction, and the rest are targets, so it needs at least three entries.
 * Phases are timed against t = age + partial tick using EclipseBlade's RISE, STRIKE,
 * STRIKE_SPACING, COLLAPSE and BURST, while tick ends the visual at 130. post tints and distorts
 * the screen depending on camera distance, and camera gives viewers a three-stage shot.
 */
package com.velnenix.client.fx;

import com.velnenix.fx.Fx;
import com.velnenix.weapon.EclipseBlade;

import java.util.List;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;

/**
 * 월식 vfx. 지면 문양과 하늘의 일식 구체 → 대상마다 조준 후 레이저 명중 →
 * 빛줄기가 일식 지점으로 수렴 → 중심에서 폭발 링과 벽.
 * 관찰자에게는 전용 카메라 연출.
 */
@Environment(EnvType.CLIENT)
public class EclipseVisual implements ClientVisual {

    private static final int LIFETIME = 130;
    /**
     * Tick at which the camera switches from the orbit shot to the low shot behind the caster.
     */
    private static final int SHOT_2 = 34;

    private final class_243 center;
    private final class_243 eclipse;
    private final class_243 forward;
    private final class_243 side;
    private final List<class_243> targets;
    private final boolean ownCast;
    private final boolean viewer;
    /**
     * Fourteen random unit directions along which flares extend from the orb.
     */
    private final class_243[] prominences = new class_243[14];
    private int age;

    public EclipseVisual(List<class_243> points, boolean ownCast, boolean viewer) {
        this.viewer = viewer;
        this.center = points.get(0);
        this.eclipse = points.get(1);
        // Unlike side, forward keeps any vertical component between the centre and point 2.
        this.forward = points.get(2).method_1020(center).method_1029();
        // Forward turned 90° in the horizontal plane. It is not normalized, so its length is
        // forward's horizontal length.
        this.side = new class_243(-forward.field_1350, 0, forward.field_1352);
        // subList is a view sharing storage with points, not a separate copy.
        this.targets = points.subList(3, points.size());
        this.ownCast = ownCast;
        // The seed comes from the centre's x and z, so the same centre always yields the same
        // flare pattern.
        Random r = new Random(
                Double.doubleToLongBits(center.field_1352 * 13 + center.field_1350));
        for (int i = 0; i < prominences.length; i++) {
            prominences[i] = new class_243(r.nextGaussian(), r.nextGaussian(),
                    r.nextGaussian()).method_1029();
        }
    }

    @Override
    public boolean tick() {
        return ++age >= LIFETIME;
    }

    /** 일식 크기: 오버슛 등장 → 미세한 요동 → 축소 → 소멸. */
    private float size(float t) {
        if (t < EclipseBlade.RISE) {
            return (float) Fx.easeOutBack(t / EclipseBlade.RISE);
        }
        if (t < EclipseBlade.COLLAPSE) {
            return 1f + 0.05f * class_3532.method_15374(t * 0.4f);
        }
        if (t < EclipseBlade.BURST) {
            // Shrinks linearly by 0.7 over 18 ticks after COLLAPSE. Nine ticks in, the size is 1 -
            // 0.35 = 0.65.
            return 1f - 0.7f * (t - EclipseBlade.COLLAPSE) / 18f;
        }
        return 0f;
    }

    /** 시전자 위치: 자신이 시전했으면 플레이어 위치, 아니면 중심에서 서서히 떠오르는 위치. */
    private class_243 casterPos(float pt, float t) {
        // For the local player's own cast, uses their interpolated position. Otherwise the caster
        // rises from the centre by up to LIFT over the RISE ticks.
        if (ownCast && class_310.method_1551().field_1724 != null) {
            return class_310.method_1551().field_1724.method_30950(pt);
        }
        return center.method_1031(0, EclipseBlade.LIFT * Fx.easeOutCubic(Math.min(1f, t / EclipseBlade.RISE)), 0);
    }

    @Override
    public void render(FxDraw d, float pt) {
        float t = age + pt;
        float s = size(t);
        class_243 caster = casterPos(pt, t);

        if (t < EclipseBlade.BURST) {
            // The sigils and tether scale and fade in over the first 15 ticks and are drawn only
            // until BURST.
            float k = Math.min(1f, t / 15f);
            d.groundQuad(FxRenderTypes.CIRCLE_OUTER, center.method_1031(0, 0.05, 0),
                    18f * k, t * 0.006, FxDraw.argb(0.5f * k, 0xFFB347));
            d.groundQuad(FxRenderTypes.CIRCLE_INNER, center.method_1031(0, 0.06, 0),
                    12f * k, -t * 0.01, FxDraw.argb(0.45f * k, 0x9A5CFF));
            d.groundQuad(FxRenderTypes.CIRCLE_INNER, caster.method_1031(0, 0.1, 0),
                    1.8, t * 0.08, FxDraw.argb(0.9f * k, 0xFFB347));
            // Tether from 1 above the caster to the orb. Its far end widens with the orb's size.
            d.beam(caster.method_1031(0, 1.0, 0), eclipse, 0.08, 0.3 * s,
                    FxDraw.argb(0.6f * k, 0x9A5CFF), FxDraw.argb(0.4f * k, 0xFFB347),
                    -t * 0.6f);

            // Skips the orb entirely once its size drops to 0.01 or below.
            if (s > 0.01f) {
                d.billboard(FxRenderTypes.GLOW, eclipse, 16f * s, 0,
                        FxDraw.argb(0.65f, 0xFF6A2A));
                d.billboard(FxRenderTypes.FLARE, eclipse, 26f * s, t * 0.01,
                        FxDraw.argb(0.75f, 0xFFFFFF));
                // 광륜
                d.billboard(FxRenderTypes.CIRCLE_OUTER, eclipse, 9f * s, t * 0.02,
                        FxDraw.argb(0.9f, 0xFFB347));
                d.billboard(FxRenderTypes.CIRCLE_INNER, eclipse, 7f * s, -t * 0.03,
                        FxDraw.argb(0.7f, 0x9A5CFF));
                d.billboard(FxRenderTypes.GLOW, eclipse, 7.5 * s, 0,
                        FxDraw.argb(0.9f, 0xFFB347));
                // 프로미넌스: 길이가 흔들리는 빛줄기
                for (int i = 0; i < prominences.length; i++) {
                    class_243 dir = prominences[i];
                    // Each flare starts 3.4*s out from the orb, and its length swings between 2
                    // and 10, times s, with a per-flare phase.
                    double len = (6f + 4f * class_3532.method_15374(t * 0.15f + i)) * s;
                    d.beam(eclipse.method_1019(dir.method_1021(3.4 * s)),
                            eclipse.method_1019(dir.method_1021(3.4 * s + len)), 0.45 * s, 0.02,
                            FxDraw.argb(0.8f, 0xFFB347), FxDraw.argb(0f, 0xFF6A2A), -t + i);
                }
            }
        }

        // 대상마다 3틱 간격으로 조준 표시 후 레이저 명중
        for (int i = 0; i < targets.size(); i++) {
            class_243 target = targets.get(i);
            // Target i strikes at STRIKE + i*STRIKE_SPACING. During the 8 ticks before, lock rises
            // 0→1 while the reticle shrinks from 1.6 to 1.0. During the 14 ticks after, the laser
            // thins as f falls to 0.
            float u = t - (EclipseBlade.STRIKE + i * EclipseBlade.STRIKE_SPACING);
            if (u > -8 && u < 0) {
                float lock = (u + 8) / 8f;
                d.beam(eclipse, target, 0.04, 0.04, FxDraw.argb(0.6f * lock, 0xFF6A2A),
                        FxDraw.argb(0.8f * lock, 0xFF6A2A), -t);
                d.billboard(FxRenderTypes.CIRCLE_OUTER, target, 1.6 - lock * 0.6,
                        t * 0.2, FxDraw.argb(lock, 0xFF6A2A));
            }
            if (u >= 0 && u < 14f) {
                float f = 1f - u / 14f;
                d.beam(eclipse, target, 0.5 * f + 0.05, 1.3 * f + 0.1,
                        FxDraw.argb(0.7f * f, 0xFFB347), FxDraw.argb(0.9f * f, 0xFFB347),
                        -t * 1.2f);
                d.beam(eclipse, target, 0.15 * f, 0.4 * f, FxDraw.argb(f, 0xFFFFFF),
                        FxDraw.argb(f, 0xFFFFFF), -t * 1.6f);
                d.billboard(FxRenderTypes.FLARE, target, 2f + 5f * f, u * 0.2,
                        FxDraw.argb(f, 0xFFFFFF));
                // The ring sits 0.8 below the target point and grows to radius 4, scaled by
                // easeOutCubic(u/10).
                d.ring(target.method_1031(0, -0.8, 0), Fx.easeOutCubic(u / 10.0) * 4.0,
                        0.4 * f, FxDraw.argb(f, 0xFFB347), t * 0.3f);
            }
        }

        // 빛줄기가 일식 지점으로 수렴
        if (t >= EclipseBlade.COLLAPSE && t < EclipseBlade.BURST) {
            // k rises 0→1 over 18 ticks after COLLAPSE. Ten sources on a circle of radius 18(1-k)
            // around the orb spin at 0.1 rad per tick, bob up to 6(1-k) vertically, and close in
            // while brightening.
            float k = (t - EclipseBlade.COLLAPSE) / 18f;
            for (int i = 0; i < 10; i++) {
                double a = i * (float) (Math.PI * 2) / 10f + t * 0.1;
                class_243 from = eclipse.method_1031(Math.cos(a) * 18.0 * (1f - k),
                        Math.sin(a * 1.7) * 6.0 * (1f - k), Math.sin(a) * 18.0 * (1f - k));
                d.beam(from, eclipse, 0.3, 0.05,
                        FxDraw.argb(0.8f * k, 0xFFFFFF), FxDraw.argb(0f, 0xFFB347), -t);
            }
        }

        // 외부폭발
        float b = t - EclipseBlade.BURST;
        if (b >= 0 && b < 40f) {
            float f = 1f - b / 40f;
            // The burst radius scales to 34 with easeOutCubic(b/24), and the burst lasts 40 ticks.
            // The second ring trails at 92% of the radius, and the wall's height falls from 6 with
            // f.
            double r = Fx.easeOutCubic(b / 24.0) * 34.0;
            d.ring(center.method_1031(0, 0.2, 0), r, 2.2 * f + 0.3, FxDraw.argb(f, 0xFFFFFF),
                    t * 0.3f);
            d.ring(center.method_1031(0, 0.3, 0), r * 0.92, 1.2 * f + 0.2, FxDraw.argb(f, 0xFFB347),
                    -t * 0.3f);
            d.wall(center, r, 6f * f, FxDraw.argb(0.7f * f, 0xFFB347),
                    FxDraw.argb(0f, 0xFF6A2A), t * 0.4f);
            d.groundQuad(FxRenderTypes.CIRCLE_OUTER, center.method_1031(0, 0.05, 0),
                    18.0 + b * 0.8, t * 0.02, FxDraw.argb(0.8f * f, 0xFFB347));
            // For the first 14 ticks, a flash and a wide column from the centre to the orb also
            // shrink with g².
            if (b < 14f) {
                float g = 1f - b / 14f;
                d.billboard(FxRenderTypes.FLARE, eclipse, 10f + 50f * g * g, b * 0.05,
                        FxDraw.argb(g, 0xFFFFFF));
                d.beam(center, eclipse, 4f * g, 6f * g, FxDraw.argb(g, 0xFFFFFF),
                        FxDraw.argb(0.5f * g, 0xFFB347), -t);
            }
        }
    }

    @Override
    public void post(PostFx.Frame fx, float pt) {
        float t = age + pt;
        double dist = fx.cameraPos().method_1022(center);
        // near is 1 within 30 of the centre and falls linearly to 0 at 80. At 55 it is 0.5, and
        // beyond 80 the whole post pass returns early.
        float near = (float) class_3532.method_15350(1.0 - (dist - 30.0) / 50.0, 0.0, 1.0);
        if (near <= 0f) {
            return;
        }
        float dark;
        // Darkening ramps in over 15 ticks, then fades over the 20 ticks after BURST.
        if (t < EclipseBlade.BURST) {
            dark = Math.min(1f, t / 15f);
        } else {
            dark = Math.max(0f, 1f - (t - EclipseBlade.BURST) / 20f);
        }
        fx.tint(0x3A1A60, 0.28f * dark * near);
        fx.desaturate(0.12f * dark * near);
        fx.vignette(0.5f * dark * near);
        float s = size(t);
        if (s > 0.02f) {
            fx.lens(eclipse, 3.2 * s, 0.8f * Math.min(1f, s), 0.12f);
        }
        float b = t - EclipseBlade.BURST;
        // The shockwave above the centre grows over 24 ticks, and its strength and aberration are
        // scaled by near.
        if (b >= 0 && b < 24f) {
            float k = b / 24f;
            fx.shockwave(center.method_1031(0, 1.0, 0), (float) Fx.easeOutCubic(k) * 1.4f,
                    (1f - k) * near);
            fx.aberration(0.035f * (1f - k) * (1f - k) * near);
        }
    }

    @Override
    public void camera(CinematicCamera.Shot shot, float pt) {
        // Runs only when the viewer flag is set, independent of ownCast.
        if (!viewer) {
            return;
        }
        float t = age + pt;
        // Blends in over 4 ticks and out over 12 ticks, reaching 0 at tick 112 (LIFETIME-18). A
        // smoothstep curve follows.
        float blend = class_3532.method_15363(Math.min(t / 4f, (LIFETIME - 18f - t) / 12f), 0f, 1f);
        if (blend <= 0f) {
            return;
        }
        blend = blend * blend * (3f - 2f * blend);

        class_243 caster = casterPos(pt, t);
        class_243 head = caster.method_1031(0, 1.4, 0);
        class_243 eye;
        class_243 look;
        if (t < SHOT_2) {
            // 시전자 주위를 도는 샷
            double a = t * 0.09 + Math.PI;
            // The eye circles at radius 6, 1.8 above the caster, starting at angle π and turning
            // 0.09 rad per tick. The look point sits 4% of the way from the head to the orb.
            eye = caster.method_1031(Math.cos(a) * 6.0, 1.8, Math.sin(a) * 6.0);
            look = head.method_35590(eclipse, 0.04);
        } else if (t < EclipseBlade.COLLAPSE) {
            // 시전자 뒤 낮은 각도
            double drift = (t - SHOT_2) * 0.05;
            // The eye is 11 behind the caster along forward, 1 below, and 2.5 to the side,
            // drifting 0.05 further per tick. The look point sits 32% of the way toward the orb.
            eye = caster.method_1020(forward.method_1021(11.0)).method_1019(side.method_1021(2.5 + drift))
                    .method_1031(0, -1.0, 0);
            look = head.method_35590(eclipse, 0.32);
        } else {
            // 중심 광각
            double drift = (t - EclipseBlade.COLLAPSE) * 0.03;
            // Wide shot from 17 behind the centre, 6 to the side with a slow drift, and 1.6 up. It
            // looks from 3 above the centre 38% of the way toward the orb.
            eye = center.method_1020(forward.method_1021(17.0)).method_1019(side.method_1021(6.0 + drift))
                    .method_1031(0, 1.6, 0);
            look = center.method_1031(0, 3.0, 0).method_35590(eclipse, 0.38);
        }
        shot.set(eye, look, blend);
    }
}
