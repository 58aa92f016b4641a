/*
 * Draws a dragon strike on the client: a tapering body that trails along a DragonPath, a head with
 * eyes, horns and whiskers, and a ground impact once the dive lands. tick counts age up to the
 * path's duration. render, post and camera all work from the fractional time t = age + partial
 * tick, so they stay in step. The body is up to 47 samples of the path's head position, each taken
 * half a tick further in the past, so the tail replays where the head has been. post adds screen
 * shockwave and aberration, and camera steers a cinematic shot only for the caster's own cast.
 */
package com.velnenix.client.fx;

import com.velnenix.fx.Fx;
import com.velnenix.weapon.DragonPath;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;

/**
 * 용 일격 vfx. 경로를 따라 가늘어지는 몸통, 눈·뿔·수염이 달린 머리, 착탄 지점의 충격파.
 */
@Environment(EnvType.CLIENT)
public class DragonVisual implements ClientVisual {

    private final DragonPath path;
    private final class_243 target;
    /**
     * Horizontal unit direction from origin to target. It is used as the head's fallback heading
     * and to place the cast camera.
     */
    private final class_243 forward;
    private final boolean ownCast;
    private final int duration;
    private int age;

    public DragonVisual(class_243 origin, class_243 target, boolean ownCast) {
        this.path = new DragonPath(origin, target);
        this.target = target;
        class_243 f = target.method_1020(origin).method_18805(1, 0, 1);
        // If the target is almost straight above or below the origin, the flattened vector's
        // squared length is under 1e-4, so it falls back to +Z instead of normalizing a near-zero
        // vector.
        this.forward = f.method_1027() < 1.0E-4 ? new class_243(0, 0, 1) : f.method_1029();
        this.ownCast = ownCast;
        this.duration = path.duration();
    }

    @Override
    public boolean tick() {
        // Returns true on the tick where age reaches duration. If duration is zero or less, the
        // very first tick already returns true.
        return ++age >= duration;
    }

    /**
     * Width profile along the body: k = (i+2)/48. At i=0, k is about 0.042 and the width is about
     * 0.58. The peak is about 1.43 near i=18, where k^0.8 is 0.5. At i=46, k=1, the sine is 0 and
     * only the 0.08 floor remains.
     */
    private static double width(int i) {
        double k = (i + 2) / 48.0;
        return 1.35 * Math.pow(Math.sin(Math.PI * Math.pow(k, 0.8)), 0.7) + 0.08;
    }

    @Override
    public void render(FxDraw d, float pt) {
        float t = age + pt;
        // Fades in over the first 5 ticks and out over the last 12. For example, with duration 60
        // at t=54, min(10.8, 0.5) gives 0.5.
        float fade = class_3532.method_15363(Math.min(t / 5f, (duration - t) / 12f), 0f, 1f);
        if (fade <= 0f) {
            return;
        }
        int n = 47;
        class_243[] spine = new class_243[n];
        int count = 0;
        // Sample i is the head position i*0.5 ticks ago. The loop stops at the first negative
        // time, so entries 0..count-1 are filled without gaps. At t=3, samples 0..6 exist and
        // count is 7.
        for (int i = 0; i <= n - 1; i++) {
            double ti = t - i * 0.5;
            if (ti < 0) {
                break;
            }
            spine[i] = path.head(ti);
            count++;
        }
        // Segments and the head direction need at least spine[0] and spine[1].
        if (count < 2) {
            return;
        }

        for (int i = 0; i < count - 1; i++) {
            // The colour position divides by n-1 rather than count, so each segment keeps the same
            // colour as the body grows instead of the gradient stretching.
            float k = i / (float) (n - 1);
            int color = lerpColor(0x5CF2FF, 0x8A5CFF, k);
            double w0 = width(i);
            double w1 = width(i + 1);
            // Outer beam plus a white core at 35% width. The last argument offsets the scroll by
            // segment index so the pattern travels along the body.
            d.beam(spine[i], spine[i + 1], w0, w1,
                    FxDraw.argb(0.85f * fade, color), FxDraw.argb(0.85f * fade, color),
                    -t * 0.6f + i * 0.3f);
            d.beam(spine[i], spine[i + 1], w0 * 0.35, w1 * 0.35,
                    FxDraw.argb(0.8f * fade, 0xFFFFFF), FxDraw.argb(0.8f * fade, 0xFFFFFF),
                    -t + i * 0.3f);

            // Points from the older sample toward the newer one, toward the head. When two samples
            // coincide, the decorations are skipped, but the beams above are already drawn.
            class_243 tangent = spine[i].method_1020(spine[i + 1]);
            if (tangent.method_1027() < 1.0E-6) {
                continue;
            }
            tangent = tangent.method_1029();

            // A ring disc faces along the body on segments 1, 4, 7 and so on.
            if (i % 3 == 1) {
                d.disc(FxRenderTypes.CIRCLE_INNER, spine[i], tangent,
                        w0 * 1.15, t * 0.08 + i, FxDraw.argb(0.55f * fade, color));
            }
            // Fins sit on segments 2, 6, 10 and so on, but not on the last four segments. up is
            // world up minus its part along the tangent, so it is perpendicular to the body, with
            // +X as the fallback when the body runs vertically.
            if (i % 4 == 2 && i < count - 4) {
                class_243 up = new class_243(0, 1, 0).method_1020(tangent.method_1021(tangent.field_1351));
                up = up.method_1027() < 1.0E-4 ? new class_243(1, 0, 0) : up.method_1029();
                d.beam(spine[i], spine[i].method_1019(up.method_1021(w0 * 1.6))
                                .method_1020(tangent.method_1021(w0 * 0.8)),
                        w0 * 0.25, 0.02,
                        FxDraw.argb(0.9f * fade, color), FxDraw.argb(0f, 0xFFFFFF), -t);
            }
            // A soft glow three times the local width sits on segments 0, 6, 12 and so on.
            if (i % 6 == 0) {
                d.billboard(FxRenderTypes.GLOW, spine[i], w0 * 3.0, 0,
                        FxDraw.argb(0.22f * fade, 0x8A5CFF));
            }
        }

        // Builds the head frame. dir runs from spine[1] to spine[0] and falls back to forward if
        // they coincide. side is dir crossed with world up, and up is recomputed as side crossed
        // with dir so all three are mutually perpendicular.
        class_243 head = spine[0];
        class_243 dir = spine[0].method_1020(spine[1]);
        dir = dir.method_1027() < 1.0E-6 ? forward : dir.method_1029();
        class_243 side = dir.method_1036(new class_243(0, 1, 0));
        side = side.method_1027() < 1.0E-4 ? new class_243(1, 0, 0) : side.method_1029();
        class_243 up = side.method_1036(dir).method_1029();

        d.billboard(FxRenderTypes.GLOW, head, 2.4, 0, FxDraw.argb(0.75f * fade, 0x5CF2FF));
        d.billboard(FxRenderTypes.FLARE, head.method_1019(dir.method_1021(0.6)), 3.4, t * 0.05,
                FxDraw.argb(0.9f * fade, 0xFFFFFF));
        // sgn takes the values -1 and +1, mirroring eyes, horns and whiskers to both sides of the
        // head.
        for (int sgn = -1; sgn <= 1; sgn += 2) {
            class_243 eye = head.method_1019(side.method_1021(0.55 * sgn)).method_1019(up.method_1021(0.35))
                    .method_1019(dir.method_1021(0.3));
            d.billboard(FxRenderTypes.GLOW, eye, 0.7, 0, FxDraw.argb(fade, 0xFFD24A));
            d.billboard(FxRenderTypes.FLARE, eye, 1.1, t * 0.3, FxDraw.argb(fade, 0xFFD24A));
            // The horn starts just above the head and sweeps outward, 1.6 up and 1.8 back,
            // tapering from 0.18 to 0.02.
            d.beam(head.method_1019(side.method_1021(0.4 * sgn)).method_1019(up.method_1021(0.4)),
                    head.method_1019(side.method_1021(0.9 * sgn)).method_1019(up.method_1021(1.6))
                            .method_1020(dir.method_1021(1.8)),
                    0.18, 0.02, FxDraw.argb(0.9f * fade, 0xFFFFFF),
                    FxDraw.argb(0.2f * fade, 0x5CF2FF), -t);
            // Each whisker is six linked beams. Point k lies 0.6+0.35k out to the side and 0.6k
            // behind the head. Its height waves as sin(...)*0.4-0.2, between -0.6 and 0.2.
            class_243 prev = head.method_1019(side.method_1021(0.5 * sgn)).method_1020(up.method_1021(0.2));
            for (int k = 1; k <= 6; k++) {
                class_243 next = head.method_1019(side.method_1021((0.6 + k * 0.35) * sgn))
                        .method_1020(dir.method_1021(k * 0.6))
                        .method_1019(up.method_1021(class_3532.method_15374(t * 0.4f + k * 0.9f) * 0.4 - 0.2));
                d.beam(prev, next, 0.07, 0.05,
                        FxDraw.argb(0.9f * fade, 0x5CF2FF),
                        FxDraw.argb(0.6f * fade, 0x5CF2FF), -t);
                prev = next;
            }
        }

        // Impact effects run for 26 ticks after DragonPath.DIVE_HIT while f falls from 1 to 0. The
        // floor point sits 0.06 above the target.
        float u = t - DragonPath.DIVE_HIT;
        if (u >= 0 && u < 26f) {
            float f = 1f - u / 26f;
            class_243 floor = target.method_1031(0, 0.06, 0);
            d.groundQuad(FxRenderTypes.CIRCLE_OUTER, floor,
                    3.0 + u * 0.3, t * 0.08, FxDraw.argb(f, 0x5CF2FF));
            d.groundQuad(FxRenderTypes.GLOW, floor, 5.0 + u * 0.4, 0,
                    FxDraw.argb(0.6f * f, 0x8A5CFF));
            d.ring(floor.method_1031(0, 0.1, 0), Fx.easeOutCubic(u / 16.0) * 12.0,
                    1.2 * f + 0.2, FxDraw.argb(f, 0x5CF2FF), t * 0.3f);
            // Flash for the first 10 ticks. The g² term shrinks it fast: size 24 at u=0, 9 at u=5.
            if (u < 10f) {
                float g = 1f - u / 10f;
                d.billboard(FxRenderTypes.FLARE, floor.method_1031(0, 1.0, 0),
                        4f + 20f * g * g, u * 0.1, FxDraw.argb(g, 0xFFFFFF));
            }
        }
    }

    /**
     * Interpolates the R, G and B bytes of two 0xRRGGBB values separately and truncates them, with
     * no alpha. At k=0.5 between 0x5CF2FF and 0x8A5CFF, red is 115, green is 167 and blue stays
     * 255.
     */
    private static int lerpColor(int a, int b, float k) {
        int r = (int) class_3532.method_16439(k, a >> 16 & 255, b >> 16 & 255);
        int g = (int) class_3532.method_16439(k, a >> 8 & 255, b >> 8 & 255);
        int bl = (int) class_3532.method_16439(k, a & 255, b & 255);
        return r << 16 | g << 8 | bl;
    }

    @Override
    public void post(PostFx.Frame fx, float pt) {
        float t = age + pt;
        float u = t - DragonPath.DIVE_HIT;
        // After the hit, the shockwave centred 1 above the target grows over 22 ticks. Aberration
        // decays as (1-k)².
        if (u >= 0 && u < 22f) {
            float k = u / 22f;
            fx.shockwave(target.method_1031(0, 1.0, 0), (float) Fx.easeOutCubic(k) * 1.1f, 1f - k);
            fx.aberration(0.025f * (1f - k) * (1f - k));
        }
        // While the head is still flying, aberration rises as the camera comes within 8 of it. At
        // a distance of 2 it is 0.012*0.75 = 0.009.
        if (!path.headFinished(t)) {
            double dist = fx.cameraPos().method_1022(path.head(t));
            if (dist < 8.0) {
                fx.aberration((float) (0.012 * (1.0 - dist / 8.0)));
            }
        }
    }

    @Override
    public void camera(CinematicCamera.Shot shot, float pt) {
        // Applies only to the local player's own cast, and needs a player entity to place the
        // camera.
        if (!ownCast || class_310.method_1551().field_1724 == null) {
            return;
        }
        float t = age + pt;
        // Blends in from t=4 over 10 ticks and out over 14 ticks, reaching 0 at duration-24. The
        // next line applies a smoothstep curve to soften both ends.
        float blend = class_3532.method_15363(Math.min((t - 4f) / 10f, (duration - 24f - t) / 14f), 0f, 1f);
        if (blend <= 0f) {
            return;
        }
        blend = blend * blend * (3f - 2f * blend);
        class_243 player = class_310.method_1551().field_1724.method_5836(pt);
        // Places the eye 5 behind the player along forward, 2.2 up and 1.5 to the side. (-z, 0, x)
        // is forward turned 90° in the horizontal plane.
        class_243 eye = player.method_1020(forward.method_1021(5.0))
                .method_1031(0, 2.2, 0)
                .method_1019(new class_243(-forward.field_1350, 0, forward.field_1352).method_1021(1.5));
        // The look target follows the head but freezes at path time duration-27, and the shot
        // weight is capped at 0.9.
        class_243 look = path.head(Math.min(t, path.duration() - 23.0 - 4.0));
        shot.set(eye, look, blend * 0.9f);
    }
}
