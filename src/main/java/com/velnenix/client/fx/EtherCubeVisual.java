/*
 * Draws a timed client-side effect around a fixed center. tick() advances age, and render and post
 * add the partial tick pt to it to get the time t that every phase is keyed on. Before FOLD_END,
 * render builds eight rotated corners through corners() and draws edges, corner flares, faces and
 * a core glow. From FOLD_END it draws a 30-tick burst of flares, a ring and two crossed discs.
 * post adds a screen tint, aberration and a shockwave on the same timeline, scaled by camera
 * distance.
 */
package com.velnenix.client.fx;

import com.velnenix.fx.Fx;
import com.velnenix.weapon.EtherStaff;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/**
 * Ether cube: a wireframe cube forms around the center, turns slowly, is crushed in its last
 * beat and then bursts into an expanding ring with crossed discs.
 */
@Environment(EnvType.CLIENT)
public class EtherCubeVisual implements ClientVisual {
    private static final int FOLD_END = EtherStaff.SHATTER;
    /**
     * tick() returns true once age reaches this value, so the rupture branch in render runs for u
     * from 0 to just under 30, matching its 30-tick fade divisor.
     */
    private static final int LIFETIME = FOLD_END + 30;

    /** Vertex indices: bit0 = x, bit1 = z, bit2 = y. */
    private static final int[][] EDGES = {
            {0, 1}, {1, 3}, {3, 2}, {2, 0},   // y = -1 face
            {4, 5}, {5, 7}, {7, 6}, {6, 4},   // y = +1 face
            {0, 4}, {1, 5}, {2, 6}, {3, 7}
    };
    /**
     * Each row holds four corners that share one bit, listed around the loop so that neighbours
     * share an edge; render relies on f[0] and f[2] being opposite corners to find the face
     * middle.
     */
    private static final int[][] FACES = {
            {0, 1, 3, 2}, {4, 6, 7, 5},   // y faces
            {0, 4, 5, 1}, {2, 3, 7, 6},   // z faces
            {0, 2, 6, 4}, {1, 5, 7, 3}    // x faces
    };

    private final class_243 center;
    private int age;

    public EtherCubeVisual(class_243 center) {
        this.center = center;
    }

    @Override
    public boolean tick() {
        return ++age >= LIFETIME;
    }

    /**
     * Builds corner i from its bits as ±half on each axis, rotates x and z by yaw about the
     * vertical axis, then offsets by center plus jitter; with yaw 0 and half 2, i = 5 gives an
     * offset of (2, 2, -2).
     */
    private class_243[] corners(double half, double yaw, class_243 jitter) {
        class_243[] c = new class_243[8];
        double cs = Math.cos(yaw);
        double sn = Math.sin(yaw);
        for (int i = 0; i < 8; i++) {
            double x = (i & 1) == 0 ? -half : half;
            double z = (i & 2) == 0 ? -half : half;
            double y = (i & 4) == 0 ? -half : half;
            c[i] = center.method_1019(jitter)
                    .method_1031(x * cs - z * sn, y, x * sn + z * cs);
        }
        return c;
    }

    @Override
    public void render(FxDraw d, float pt) {
        float t = age + pt;

        if (t < FOLD_END) {
            // ---- The cube ------------------------------------------------------------------
            double half = EtherStaff.HALF * EtherStaff.scale(t);
            // Ramps from 0 at CRUSH to 1 eighteen ticks later; 9 ticks past CRUSH gives 0.5.
            double crush = class_3532.method_15363((t - EtherStaff.CRUSH) / 18f, 0, 1); // terminal strain in the last beat
            // Slow base spin of 0.012 rad per tick, plus up to 2.5 rad that accelerates with crush
            // squared; crush 0.5 adds 0.625 rad.
            double yaw = t * 0.012 + crush * crush * 2.5;
            // Three sines at different rates shake the cube on all axes with amplitude up to 0.12
            // at full crush; before the crush the offset is the zero vector.
            class_243 jitter = crush > 0
                    ? new class_243(class_3532.method_15374(t * 9.1f), class_3532.method_15374(t * 7.3f),
                    class_3532.method_15374(t * 8.7f)).method_1021(0.12 * crush)
                    : class_243.field_1353;
            class_243[] c = corners(half, yaw, jitter);

            float form = class_3532.method_15363(t / EtherStaff.FORM, 0, 1); // wireframe hardens into the cube
            float pulse = 0.8f + 0.2f * class_3532.method_15374(t * 0.5f);

            // wireframe edges: bloom + white core
            for (int[] e : EDGES) {
                class_243 a = c[e[0]];
                // Each edge grows from its first corner toward the second as form goes from 0 to
                // 1.
                class_243 b = a.method_35590(c[e[1]], form);
                // Thickens from 0.14 to 0.34 as crush goes from 0 to 1; the wide translucent blue
                // pass at 2.5 times this width sits under the opaque white core.
                double w = 0.14 + 0.2 * crush;
                d.beam(a, b, w * 2.5, w * 2.5, FxDraw.argb(0.5f * pulse, 0x4FA8FF),
                        FxDraw.argb(0.5f * pulse, 0x4FA8FF), -t * 0.4f);
                d.beam(a, b, w, w, FxDraw.argb(1f, 0xFFFFFF), FxDraw.argb(1f, 0xFFFFFF), -t * 0.7f);
            }
            for (class_243 corner : c) {
                d.billboard(FxRenderTypes.FLARE, corner, 1.6 + crush, t * 0.1,
                        FxDraw.argb(form, 0xB8F4FF));
            }
            // translucent faces seal the shape
            if (t > 9.6) {
                // Fades in over 6.4 ticks after t = 9.6, with a base of 0.35 that rises to 0.85 at
                // full crush, times pulse; t = 12.8 with no crush and pulse 1 gives 0.175.
                float faceAlpha = (float) class_3532.method_15350((t - 9.6) / 6.4, 0, 1) * (0.35f + 0.5f * (float) crush) * pulse;
                for (int[] f : FACES) {
                    d.quad(FxRenderTypes.CUBE_FACE, c[f[0]], c[f[1]], c[f[2]], c[f[3]],
                            FxDraw.argb(faceAlpha, 0x4FA8FF));
                    // f[0] and f[2] are diagonal, so their average is the face middle; the disc
                    // normal points from the unjittered center out through it.
                    class_243 mid = c[f[0]].method_1019(c[f[2]]).method_1021(0.5);
                    class_243 normal = mid.method_1020(center);
                    d.disc(FxRenderTypes.CIRCLE_INNER, mid, normal, half * 0.45, t * 0.05,
                            FxDraw.argb(faceAlpha * 1.4f, 0xB8F4FF));
                }
            }
            // glow at the core
            d.billboard(FxRenderTypes.GLOW, center.method_1019(jitter), 3.0 + 3.0 * crush, 0,
                    FxDraw.argb(0.5f + 0.4f * (float) crush, 0x1F3CFF));
            // During forming, a white flare at the center shrinks from size 7 to 1 and fades out
            // as form reaches 1.
            if (t < EtherStaff.FORM) {
                d.billboard(FxRenderTypes.FLARE, center, 6f * (1 - form) + 1, t * 0.1,
                        FxDraw.argb(1 - form, 0xFFFFFF));
            }
        } else {
            // ---- Rupture (30 ticks) --------------------------------------------------------
            float u = t - FOLD_END;
            float f = 1 - u / 30f;
            // A flash for the first 12 ticks; squaring g makes the flare drop quickly from size 30
            // toward 4.
            if (u < 12) {
                float g = 1 - u / 12f;
                d.billboard(FxRenderTypes.FLARE, center, 4 + 26 * g * g, u * 0.06, FxDraw.argb(g, 0xFFFFFF));
                d.billboard(FxRenderTypes.GLOW, center, 3 + 10 * g, 0, FxDraw.argb(g, 0x4FA8FF));
            }
            // The ring radius follows the eased value of u/18 scaled by 14; the discs below use
            // 80% of it.
            double r = Fx.easeOutCubic(u / 18.0) * 14.0;
            d.ring(center, r, 1.4 * f + 0.2, FxDraw.argb(f, 0x4FA8FF), t * 0.3f);
            // Normals along x and z stand the two discs upright, crossing at right angles and
            // spinning in opposite directions.
            d.disc(FxRenderTypes.CIRCLE_OUTER, center, new class_243(1, 0, 0), r * 0.8, u * 0.1,
                    FxDraw.argb(0.7f * f, 0xB8F4FF));
            d.disc(FxRenderTypes.CIRCLE_OUTER, center, new class_243(0, 0, 1), r * 0.8, -u * 0.1,
                    FxDraw.argb(0.7f * f, 0xB8F4FF));
        }
    }

    @Override
    public void post(PostFx.Frame frame, float pt) {
        float t = age + pt;
        double dist = frame.cameraPos().method_1022(center);
        // 1 within 10 blocks of the camera, falling linearly to 0 at 60; 35 blocks away gives 0.5.
        float near = (float) class_3532.method_15350(1.0 - (dist - 10) / 50.0, 0, 1);
        if (t >= EtherStaff.FORM && t < FOLD_END) {
            // A sphere of 1.2 times HALF decides between the stronger inside tint and the faint
            // outside one.
            boolean inside = dist < EtherStaff.HALF * 1.2;
            frame.tint(0x7FB8FF, (inside ? 0.35f : 0.12f) * near);
            if (t >= EtherStaff.CRUSH) {
                frame.aberration(0.015f * (t - EtherStaff.CRUSH) / 18f * near);
            }
        }
        float u = t - FOLD_END;
        // The shockwave and aberration last 22 of the 30 rupture ticks; aberration decays with (1
        // - k) squared from 0.03.
        if (u >= 0 && u < 22) {
            float k = u / 22f;
            frame.shockwave(center, (float) Fx.easeOutCubic(k) * 1.2f, (1 - k) * near);
            frame.aberration(0.03f * (1 - k) * (1 - k) * near);
        }
    }
}
