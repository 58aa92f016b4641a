/*
 * Plays the Judgement Blade effect on the client over a fixed number of ticks. tick only advances
 * an age counter, and render, post and camera each turn that age plus the partial tick into a
 * smooth time t. Each method then picks its phase from boundaries taken from JudgementBlade. All
 * geometry (the sky centre, the horizontal forward and side axes, the sky crack directions) is
 * fixed once in the constructor, so per-frame work only recomputes sizes, alphas and time-driven
 * positions. render draws world geometry, post scales screen effects by the camera's distance from
 * the impact, and camera steers the shot only for the viewer.
 */
package com.velnenix.client.fx;

import com.velnenix.fx.Fx;
import com.velnenix.weapon.JudgementBlade;

import java.util.List;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/**
 * {@link JudgementBlade} の発動演出。空の魔方陣、落ちてくる巨大な剣、着弾の衝撃と地面を走る亀裂を描き、
 * 演者には {@link #camera(CinematicCamera.Shot, float)} でカメラ演出も流す (190tick)。
 * 演者以外にもポスト処理はかかり、着弾地点に近いほど強く染まる。
 */
@Environment(EnvType.CLIENT)
public class JudgementVisual implements ClientVisual {

    // ---- 段取り (age / tick) ----
    private static final float ARISE_END = JudgementBlade.DESCEND;   // 剣が魔方陣から降り始める
    private static final float DRAG_END = JudgementBlade.IMPACT;   // 着弾
    /**
     * The only boundary defined here rather than in JudgementBlade; post ends its white frame here
     * and camera switches from the side shot to the high shot here.
     */
    private static final float IMPACT_END = 105; // 着弾の白フレームが終わる
    private static final float CRATER_END = JudgementBlade.QUAKE_END; // 亀裂の光柱が消え、カメラが周回に移る
    /**
     * tick reports completion at this age, and camera fades out over the 14 ticks before it.
     */
    private static final int DURATION = JudgementBlade.END;

    private final class_243 caster;   // 詠唱位置
    private final class_243 ground;   // 着弾地点
    private final class_243 sky;      // 真上の魔方陣の中心
    /**
     * The vertical part of the aim is dropped before normalizing, so the sword, fissures and
     * camera offsets all stay level even when caster and target heights differ.
     */
    private final class_243 fwd;      // 正面(水平, 詠唱位置→着弾地点)
    /**
     * Built as (-z, 0, x) from fwd, for example fwd (1, 0, 0) gives side (0, 0, 1).
     */
    private final class_243 side;     // 正面の右
    private final boolean viewer;
    /**
     * Filled once so the sky cracks keep the same pattern on every frame.
     */
    private final class_243[] crackDirs = new class_243[9]; // 空に刻まれる亀裂の向き
    private int age;

    /**
     * Expects points to hold at least two entries: index 0 is the caster, index 1 the impact
     * point.
     */
    public JudgementVisual(List<class_243> points, boolean viewer) {
        this.caster = points.get(0);
        this.ground = points.get(1);
        this.sky = ground.method_1031(0, JudgementBlade.SKY_HEIGHT, 0);
        class_243 aim = ground.method_1020(caster);
        this.fwd = new class_243(aim.field_1352, 0, aim.field_1350).method_1029();
        this.side = new class_243(-fwd.field_1350, 0, fwd.field_1352);
        this.viewer = viewer;
        // Seeding from the impact coordinates makes every client that sees the same impact
        // generate the same crack pattern.
        Random r = new Random(Double.doubleToLongBits(ground.field_1352 * 3 + ground.field_1350));
        for (int i = 0; i < crackDirs.length; i++) {
            // The nine base angles are a full turn apart divided by nine (about 0.698 rad), and
            // the jitter adds at most 0.4 rad, so neighbouring cracks never swap order.
            double a = i * 6.2831855F / crackDirs.length + r.nextDouble() * 0.4;
            // These vectors are left unnormalized with a slight vertical tilt; render scales them
            // to the crack length.
            crackDirs[i] = new class_243(Math.cos(a), r.nextGaussian() * 0.05, Math.sin(a));
        }
    }

    @Override
    public boolean tick() {
        // Pre-increment: the first call makes age 1, and the call that reaches DURATION returns
        // true.
        return ++age >= DURATION;
    }

    /** 剣の先端の高さ。降下開始までは魔方陣の上に隠れ、そこから加速しながら地面へ落ちる。 */
    private double tipY(float t) {
        // The sword is drawn from ARISE_END - 10, so during those ten fade-in ticks it sits 30
        // above the circle.
        if (t < ARISE_END) return sky.field_1351 + 30.0; // まだ魔方陣の中
        // u runs from 0 to 1 over 40 ticks after descent starts, then clamps so the tip rests 6
        // below ground.
        double u = Math.min(1.0, (t - ARISE_END) / 40.0);
        // The 2.4 power makes the fall start slowly and accelerate: at u = 0.5 only about 19% of
        // the drop is covered.
        return class_3532.method_16436(Math.pow(u, 2.4), sky.field_1351 - 2.0, ground.field_1351 - 6.0);
    }

    @Override
    public void render(FxDraw draw, float partialTick) {
        // Adding partialTick keeps every animation smooth between ticks.
        float t = age + partialTick;
        // Growth is capped once t reaches 30, so the circle stops growing after that.
        float open = (float) Fx.easeOutBack(Math.min(1.0, t / 30.0)); // 魔方陣の展開 (消える側には使わない)
        // skyA is 1 until t = 140 and reaches 0 at t = 170; for example, t = 155 gives 0.5.
        float skyA = class_3532.method_15363((170 - t) / 30.0f, 0.0f, 1.0f); // 終盤で空の陣を消す

        // ---- 1) 空の魔方陣 ----
        class_243 up = new class_243(0, 1, 0);
        // The layers spin at different rates (0.01, -0.015, 0.02 per tick), and the reticle turns
        // the opposite way.
        draw.disc(FxRenderTypes.GLOW, sky, up, 48 * open, 0, FxDraw.argb(0.35f * skyA, 0xFFC93A));
        draw.disc(FxRenderTypes.CIRCLE_OUTER, sky, up, 34 * open, t * 0.01, FxDraw.argb(0.95f * skyA, 0xFFF2C0));
        draw.disc(FxRenderTypes.RETICLE, sky, up, 26 * open, -t * 0.015, FxDraw.argb(0.9f * skyA, 0xFFFFFF));
        draw.disc(FxRenderTypes.CIRCLE_INNER, sky, up, 20 * open, t * 0.02, FxDraw.argb(0.9f * skyA, 0xFFC93A));

        // ---- 2) 上空の稲妻 x3 (着弾まで絶えず落ち続ける = 断罪の前兆) ----
        if (t > 10 && t < DRAG_END) {
            for (int i = 0; i < 3; i++) {
                // age / 3 is integer division, so each bolt holds its shape for three ticks and
                // then jumps. Using age instead of t stops the partial tick from reshuffling it,
                // and i * 101 keeps the three bolts apart.
                long seed = (age / 3) * 13L + i * 101L;
                Random r = new Random(seed);
                // Bolts start 60 to 90 above the impact point, scattered around it with a Gaussian
                // spread of 40.
                class_243 a = ground.method_1031(r.nextGaussian() * 40, 60 + r.nextDouble() * 30, r.nextGaussian() * 40);
                class_243 b = a.method_1031(r.nextGaussian() * 25, -r.nextDouble() * 15, r.nextGaussian() * 25);
                draw.lightning(a, b, seed, 0.3, FxDraw.argb(0.8f, 0xA8D8FF), -t);
            }
        }
        // ---- 3) 空に刻まれる陣の亀裂 + 神降ろしの気柱 (舞台) ----
        if (t >= JudgementBlade.CRACK) {
            // crackT ramps over 14 ticks, growing each crack from 10 to 48 long.
            float crackT = Math.min(1.0f, (t - JudgementBlade.CRACK) / 14.0f);
            for (int i = 0; i < crackDirs.length; i++) {
                class_243 end = sky.method_1019(crackDirs[i].method_1021(10 + 38 * crackT));
                // Fixed seeds 7000 + i keep each crack's jagged shape steady, unlike the
                // reshuffling bolts.
                draw.lightning(sky, end, 7000 + i, 0.5 * crackT, FxDraw.argb(skyA, 0xFFFFFF), -t);
            }
            for (int i = 0; i < 10; i++) {
                // Ten pillars drift 0.004 rad per tick, and the ground end is turned 0.3 rad
                // further so each pillar leans.
                double a = i * 6.2831855F / 10 + t * 0.004;
                // The i % 3 and i % 4 radius steps vary each pillar's top and bottom radii
                // differently.
                class_243 skyPt = Fx.polar(sky, 14 + (i % 3) * 5, a);
                class_243 groundPt = Fx.polar(ground, 10 + (i % 4) * 5, a + 0.3);
                draw.beam(skyPt, groundPt, 0.8, 2.5,
                    FxDraw.argb(0.25f * crackT * skyA, 0xFFF2C0), FxDraw.argb(0.0f, 0xFFC93A), -t * 0.2f);
            }
        }

        // ---- 4) 落ちてくる剣 (着弾後は消えていく) ----
        float swordA = t < DRAG_END ? Math.min(1.0f, (t - ARISE_END + 10) / 10.0f)
                                    : class_3532.method_15363(1.0f - (t - DRAG_END) / 30.0f, 0, 1);
        // Before impact, swordA rises from 0 at ARISE_END - 10 to 1 at ARISE_END. After impact it
        // falls to 0 over 30 ticks, and this check skips drawing once it is spent.
        if (t >= ARISE_END - 10 && swordA > 0) {
            double tipY = tipY(t);
            class_243 tip = new class_243(ground.field_1352, tipY, ground.field_1350);
            // The blade spans 33 from tip to hilt, and the glow sits near its middle.
            class_243 hilt = tip.method_1031(0, 33, 0);
            draw.billboard(FxRenderTypes.GLOW, tip.method_1031(0, 16, 0), 34, 0, FxDraw.argb(0.3f * swordA, 0xFFC93A));
            draw.beam(tip, hilt, 0.3, 3.2,
                FxDraw.argb(0.8f * swordA, 0xFFC93A), FxDraw.argb(0.8f * swordA, 0xFFC93A), -t * 0.6f);
            draw.beam(tip, hilt, 0.1, 1.4,
                FxDraw.argb(swordA, 0xFFFFFF), FxDraw.argb(swordA, 0xFFFFFF), -t);
            // The crossguard spans 14 across the side axis, so it faces the viewer's forward
            // direction.
            class_243 gL = hilt.method_1020(side.method_1021(7));
            class_243 gR = hilt.method_1019(side.method_1021(7));
            draw.beam(gL, gR, 0.9, 0.9,
                FxDraw.argb(swordA, 0xFFC93A), FxDraw.argb(swordA, 0xFFC93A), -t);
            draw.beam(hilt, hilt.method_1031(0, 7, 0), 0.6, 0.6, // 柄
                FxDraw.argb(swordA, 0xFFF2C0), FxDraw.argb(swordA, 0xFFF2C0), -t);
            draw.billboard(FxRenderTypes.FLARE, hilt.method_1031(0, 8, 0), 6, t * 0.05, FxDraw.argb(swordA, 0xFFFFFF));
            draw.billboard(FxRenderTypes.FLARE, hilt, 5, -t * 0.05, FxDraw.argb(swordA, 0xA8D8FF));
        }

        // ---- 5) 着弾: 白い閃光、衝撃リング、光の壁 ----
        float u = t - DRAG_END; // 着弾後 0..30t
        // Every impact piece lives for the 30 ticks after DRAG_END, and f shrinks their size and
        // alpha together.
        if (u >= 0 && u < 30) {
            float f = 1.0f - u / 30.0f; // 小物の寿命
            if (u < 12) { // 白い閃光
                float h = 1.0f - u / 12.0f;
                // The flash size falls quadratically from 90 to 20; for example, u = 6 gives h =
                // 0.5 and a size of 37.5.
                draw.billboard(FxRenderTypes.FLARE, ground.method_1031(0, 2, 0), 20 + 70 * h * h, u * 0.03,
                    FxDraw.argb(h, 0xFFFFFF));
            }
            for (int i = 0; i < 3; i++) { // 衝撃リング
                // Rings start 3 ticks apart; until its start a ring has r < 0 and is skipped. Each
                // ring aims at a radius of 30, 36 or 42.
                float r = u - i * 3;
                if (r < 0) continue;
                double radius = Fx.easeOutCubic(r / 20.0) * (30 + i * 6);
                draw.ring(ground.method_1031(0, 0.3, 0), radius, 2.0f * f + 0.3,
                    FxDraw.argb(f, i == 1 ? 0xFFC93A : 0xFFFFFF), t * 0.3f);
            }
            // The wall's radius grows toward 24 over its first 18 ticks while its height shrinks
            // from 9.
            draw.wall(ground, Fx.easeOutCubic(u / 18.0) * 24, 9.0f * f,
                FxDraw.argb(0.6f * f, 0xFFF2C0), FxDraw.argb(0.0f, 0xFFC93A), t * 0.4f);
        }

        // ---- 6) 穿った亀裂の見送り (地面を走る金の道の余韻) ----
        if (t > DRAG_END + 3) {
            // The visible fissure grows at 1.6 times FISSURE_SPEED per tick, capped at
            // FISSURE_LENGTH.
            double reach = Math.min(JudgementBlade.FISSURE_LENGTH, (t - DRAG_END - 3) * JudgementBlade.FISSURE_SPEED * 1.6);
            // Stays fully visible until CRATER_END + 20 and is gone at CRATER_END + 50.
            float fadeOut = class_3532.method_15363((CRATER_END + 50 - t) / 30.0f, 0, 1);
            for (int i = 0; i < JudgementBlade.FISSURES; i++) {
                class_243 dir = JudgementBlade.fissureDir(fwd, i);
                class_243 sideI = new class_243(-dir.field_1350, 0, dir.field_1352);
                class_243 prev = null;
                // Samples every 1 unit, starting 5 out from the centre. The sine offset of up to
                // 0.8 makes the zigzag, and the phase i makes each fissure differ.
                for (double dd = 0; dd <= reach; dd += 1.0) {
                    class_243 p = ground.method_1019(dir.method_1021(5.0 + dd))
                        .method_1019(sideI.method_1021(Math.sin(dd * 0.6 + i) * 0.8))
                        .method_1031(0, 0.1, 0);
                    // The first sample only seeds prev, so a reach below 1 draws no segment but
                    // still gets the tip beam.
                    if (prev != null) {
                        draw.groundLine(prev, p, 0.5, FxDraw.argb(0.9f * fadeOut, 0xFFC93A), -t);
                        draw.groundLine(prev, p, 0.2, FxDraw.argb(fadeOut, 0xFFFFFF), -t * 1.5f);
                    }
                    prev = p;
                }
                if (prev != null && t < CRATER_END) {
                    draw.beam(prev, prev.method_1031(0, 14, 0), 1.2, 0.2,
                        FxDraw.argb(0.8f, 0xFFF2C0), FxDraw.argb(0.0f, 0xFFC93A), -t);
                }
            }
        }
    }

    @Override
    public void post(PostFx.Frame frame, float partialTick) {
        float t = age + partialTick;
        double d = frame.cameraPos().method_1022(ground);
        // For viewers other than the caster's, strength is full within 50 of the impact and falls
        // linearly to 0 at 110; for example, a distance of 80 gives 0.5.
        float near = viewer ? 1.0f : (float) class_3532.method_15350(1.0 - (d - 50.0) / 60.0, 0.0, 1.0);
        if (near <= 0) return;
        // 着弾まで画面を暗い青に沈め、色を抜いて縁を絞る。着弾後に解ける
        float authority = t < DRAG_END ? Math.min(1.0f, t / 20.0f)
            : class_3532.method_15363(1.0f - (t - DRAG_END) / 20.0f, 0.0f, 1.0f);
        // authority ramps in over the first 20 ticks and releases over the 20 ticks after impact.
        frame.tint(0x1A2238, 0.4f * authority * near);
        frame.desaturate(0.3f * authority * near);
        frame.vignette(0.45f * authority * near);
        if (t >= JudgementBlade.CRACK && t < 46) // 空に亀裂が走る瞬間の歪み
            frame.aberration(0.03f * near);
        // 剣の落下に合わせて集中線と色収差を強める
        if (t >= DRAG_END - 40 && t < DRAG_END) {
            // prep runs from 0 to 1 over the 40 ticks before impact; squaring it keeps the speed
            // lines faint until just before the hit.
            float prep = (t - (DRAG_END - 40)) / 40.0f;
            frame.speedLines(prep * prep * near);
            frame.aberration(0.012f * prep * near);
        }
        // 着弾の白フレーム
        if (t >= IMPACT_END - 5 && t < IMPACT_END)
            frame.impactFrame(near, 0xFFFFFF, t >= IMPACT_END - 2.5f);
        // 着弾後の衝撃波
        float wu = t - DRAG_END - 5;    // 着弾から5tick遅らせる
        // The wave starts 5 ticks after impact and lasts 30 ticks. Its colour aberration falls off
        // with the square of the remaining time, so it settles quickly.
        if (wu >= 0 && wu < 30) {
            float k = wu / 30.0f;
            frame.shockwave(ground.method_1031(0, 2, 0), (float) Fx.easeOutCubic(k) * 1.5f, (1 - k) * near);
            frame.aberration(0.04f * (1 - k) * (1 - k) * near); // 炸裂時の色収差 → すぐ収まる
            frame.tint(0xFFE6A0, 0.2f * (1 - k) * near);        // 金の残光
        }
    }

    /**
     * 演者にだけ流すカメラ: 詠唱者の背後から空を仰ぐ → 魔方陣を見上げる → 地面すれすれから落ちてくる剣を仰ぐ →
     * 着弾を真横から → 高所から着弾地点を見下ろす → 地点の周りを回って終わる。
     */
    @Override
    public void camera(CinematicCamera.Shot shot, float partialTick) {
        // Only the viewer gets camera control; everyone else keeps their own view.
        if (!viewer) return;
        float t = age + partialTick;
        // weight ramps in over 4 ticks and out over the last 14; for example, t = 183 gives 0.5,
        // and smoothstep keeps it at 0.5.
        float weight = class_3532.method_15363(Math.min(t / 4.0f, (DURATION - t) / 14.0f), 0.0f, 1.0f);
        if (weight <= 0.0f) return;
        weight = weight * weight * (3.0f - 2.0f * weight); // smoothstep で入りと抜けを滑らかにする
        class_243 eye, look;
        // The shot boundaries follow the same phases as render, so each cut lands on a visual
        // beat.
        if (t < ARISE_END - 20) { // 詠唱者の背後から空を仰ぐ
            eye = caster.method_1020(fwd.method_1021(5)).method_1019(side.method_1021(1.5)).method_1031(0, 1.0, 0);
            look = caster.method_1031(0, 2.0, 0).method_35590(sky, 0.55);
        } else if (t < DRAG_END - 40) { // 魔方陣を下から見上げる
            eye = ground.method_1020(fwd.method_1021(22)).method_1019(side.method_1021(6)).method_1031(0, 55, 0);
            look = sky;
        } else if (t < DRAG_END) { // 地面すれすれから、落ちてくる剣を仰ぐ
            eye = ground.method_1020(fwd.method_1021(24)).method_1019(side.method_1021(7)).method_1031(0, 1.2, 0);
            // The look point stays 10 above the falling tip but never below 4 above ground, so the
            // shot tracks the sword down.
            look = new class_243(ground.field_1352, Math.max(ground.field_1351 + 4, tipY(t) + 10), ground.field_1350);
        } else if (t < IMPACT_END) { // 着弾を真横から
            eye = ground.method_1020(side.method_1021(34)).method_1031(0, 9, 0);
            look = ground.method_1031(0, 12, 0);
        } else if (t < CRATER_END) { // 高所から着弾地点を見下ろす
            eye = ground.method_1020(fwd.method_1021(42)).method_1019(side.method_1021(20)).method_1031(0, 32, 0);
            look = ground;
        } else { // 地点の周りを回る
            // atan2 of -fwd starts the orbit on the caster's side of the impact, 20 out, and it
            // then turns 0.025 rad per tick.
            double a = Math.atan2(-fwd.field_1350, -fwd.field_1352) + (t - CRATER_END) * 0.025;
            eye = ground.method_1031(Math.cos(a) * 20, 3, Math.sin(a) * 20);
            look = ground.method_1031(0, 17, 0);
        }
        // Passing weight blends this shot with the player's normal camera during the fade in and
        // out.
        shot.set(eye, look, weight);
    }
}
