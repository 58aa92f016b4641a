/*
 * Draws a volley of meteors as staggered copies of one timeline. Meteor i runs on a local time
 * shifted by i * SPACING, and its warning, fall, impact and afterglow phases are all chosen from
 * that local time. points holds pairs in order, launch point at 2i and target at 2i + 1, so it
 * needs at least 2 * COUNT entries. Fall positions come from MeteorMace.meteorPos, and post adds
 * one screen shockwave per impact on the same schedule.
 */
package com.velnenix.client.fx;

import com.velnenix.fx.Fx;
import com.velnenix.weapon.MeteorMace;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/**
 * {@link MeteorMace} の隕石群の演出。15発が3tickずつずれて降り、各発ごとに着弾予告・落下火球・着弾と余韻を描く。
 * {@code points} は発射位置と着弾地点の組を順に並べたもので、先頭の1発だけが大きい。
 */
@Environment(EnvType.CLIENT)
public class MeteorVisual implements ClientVisual {

    private static final int WARN = 14;           // 着弾予告が濃くなっていく長さ
    /**
     * How long, in ticks, each impact's glow and crater marks last.
     */
    private static final int CRATER = 70;

    private final List<class_243> points;
    private final int lifetime;
    private int age;

    public MeteorVisual(List<class_243> points) {
        this.points = points;
        this.lifetime = 128;
    }

    @Override
    public boolean tick() {
        return ++age >= lifetime;
    }

    @Override
    public void render(FxDraw draw, float pt) {
        float t = age + pt;
        for (int i = 0; i < MeteorMace.COUNT; i++) {
            class_243 from = points.get(i * 2);
            class_243 to = points.get(i * 2 + 1);
            // Only the first meteor is scaled up, by 1.8.
            boolean big = i == 0;
            float lt = t - i * MeteorMace.SPACING; // 1発ごとに3tickずらす
            double sc = big ? 1.8 : 1.0;

            // ---- 予告: 着弾地点で脈打つ赤い円 ----
            if (lt > 2 && lt < 2 + WARN) {
                // k ramps over WARN ticks, so the warning circle fades in while shrinking from 1.4
                // to 1.0 times its size. The pulse uses the global t, so all visible warnings
                // throb in step.
                float k = (lt - 2) / WARN;
                float pulse = 0.6f + 0.4f * class_3532.method_15374(t * 1.5f);
                draw.groundQuad(FxRenderTypes.CIRCLE_OUTER, to.method_1031(0, 0.04, 0),
                    2.6 * sc * (1.4 - k * 0.4), t * 0.1, FxDraw.argb(k * pulse, 0xFF2A0A));
                draw.groundQuad(FxRenderTypes.GLOW, to.method_1031(0, 0.03, 0), 3.0 * sc, 0,
                    FxDraw.argb(0.5f * k, 0xFF6A1A));
            }

            // ---- 落下火球: 炎の尾 + 白熱の核 ----
            if (lt >= 0 && lt < MeteorMace.FALL) {
                // The +1 puts the fireball one tick along its path on its first frame, reaching
                // the target at lt = FALL - 1.
                float k = Math.min(1.0f, (lt + 1) / MeteorMace.FALL);
                class_243 meteor = MeteorMace.meteorPos(from, to, k);
                // The tail trails 0.35 of the path behind the head and is clamped at the launch
                // point.
                class_243 tail = MeteorMace.meteorPos(from, to, Math.max(0, k - 0.35));
                draw.beam(tail, meteor, 0.05, 1.6 * sc,
                    FxDraw.argb(0.0f, 0xFF2A0A), FxDraw.argb(0.9f, 0xFF6A1A), -t * 0.9f + i);
                draw.beam(tail.method_35590(meteor, 0.5), meteor, 0.03, 0.8 * sc,
                    FxDraw.argb(0.0f, 0xFFD860), FxDraw.argb(1.0f, 0xFFD860), -t * 1.3f + i);
                draw.billboard(FxRenderTypes.GLOW, meteor, 3.5 * sc, 0, FxDraw.argb(0.8f, 0xFF6A1A));
                draw.billboard(FxRenderTypes.FLARE, meteor, 3.0 * sc, t * 0.1 + i, FxDraw.argb(0.9f, 0xFFF2DC));
            }

            // ---- 着弾・余韻: 衝突の閃光 + クレーター + 残り火 ----
            float impT = lt - MeteorMace.FALL;
            if (impT >= 0 && impT < CRATER) {
                // Ground marks fade linearly over CRATER ticks; the glow colour switches after the
                // first 20.
                float f = 1.0f - impT / CRATER;
                draw.groundQuad(FxRenderTypes.GLOW, to.method_1031(0, 0.05, 0), 3.2 * sc, 0,
                    FxDraw.argb(0.9f * f, impT < 20 ? 0xFFD860 : 0xFF6A1A));
                draw.groundQuad(FxRenderTypes.CIRCLE_INNER, to.method_1031(0, 0.06, 0), 2.2 * sc,
                    t * 0.02 + i, FxDraw.argb(0.7f * f * f, 0xFF2A0A));
                // For 14 ticks, a ring grows toward 7 times the scale while a pillar thins out.
                if (impT < 14) {
                    float r = 1.0f - impT / 14.0f;
                    draw.ring(to.method_1031(0, 0.1, 0), Fx.easeOutCubic(impT / 14.0) * 7.0 * sc,
                        0.8 * r + 0.1, FxDraw.argb(r, 0xFF6A1A), t * 0.3f);
                    draw.beam(to, to.method_1031(0, 10 * sc, 0), 1.2 * sc * r, 0.1,
                        FxDraw.argb(r, 0xFFD860), FxDraw.argb(0.0f, 0xFF6A1A), -t);
                }
                if (impT < 8) {
                    float r = 1.0f - impT / 8.0f;
                    draw.billboard(FxRenderTypes.FLARE, to.method_1031(0, 1, 0), (4 + 12 * r) * sc,
                        impT * 0.1, FxDraw.argb(r, 0xFFF2DC));
                }
            }
        }
    }

    @Override
    public void post(PostFx.Frame frame, float pt) {
        float t = age + pt;
        // 着弾ごとの小さな衝撃波と色収差。先頭の大きな1発だけ強くする。
        for (int i = 0; i < MeteorMace.COUNT; i++) {
            // Uses the same stagger as render, so each shockwave lines up with its meteor's
            // impact.
            float impT = (t - i * MeteorMace.SPACING) - MeteorMace.FALL;
            if (impT >= 0 && impT < 16) {
                float k = impT / 16.0f;
                class_243 to = points.get(i * 2 + 1);
                // The large first meteor gets full strength and twice the shockwave size of the
                // others.
                float strength = i == 0 ? 1.0f : 0.45f;
                frame.shockwave(to.method_1031(0, 1, 0),
                    (float) Fx.easeOutCubic(k) * (i == 0 ? 1.2f : 0.6f), (1 - k) * strength);
                frame.aberration(0.02f * (1 - k) * strength);
            }
        }
    }
}
