package com.velnenix.client.fx;

import java.util.List;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/**
 * The Thousand Cuts. A blade line of light crosses from the first point to the second, then
 * every victim is struck by bursts of slashes, landing in sequence.
 *
 * The points list holds the line start, the line end, and then the victim positions.
 */
@Environment(EnvType.CLIENT)
public class ThousandCutsVisual implements ClientVisual {

    private static final int SLASH_LIFE = 8;
    private static final int EXTRA_CUTS = 4;

    private final class_243 start, end, dir;
    private final List<class_243> victims; // victim positions
    private final class_243[][] slashAxis; // [victim][slash] fixed random orientation
    private final double[][] slashAngle;
    private final int lifetime;
    private final boolean ownCast;
    private int age;

    public ThousandCutsVisual(List<class_243> points, boolean ownCast) {
        this.ownCast = ownCast;
        // Lift the blade line one block off the ground.
        this.start = points.get(0).method_1031(0.0, 1.0, 0.0);
        this.end = points.get(1).method_1031(0.0, 1.0, 0.0);
        class_243 d = end.method_1020(start);
        // A near-zero line falls back to +Z so normalizing never divides by zero length.
        this.dir = d.method_1027() < 1.0E-4 ? new class_243(0, 0, 1) : d.method_1029();
        // This is a view of the caller's list, not a copy.
        this.victims = points.subList(2, points.size());

        int cuts = 30;
        slashAxis = new class_243[victims.size()][cuts];
        slashAngle = new double[victims.size()][cuts];
        // Seeded from the line start so every client draws the same slashes.
        Random rnd = new Random(Double.doubleToLongBits(start.field_1352 + start.field_1350 * 7));
        for (int v = 0; v < victims.size(); v++) {
            for (int c = 0; c < cuts; c++) {
                slashAxis[v][c] = new class_243(rnd.nextGaussian(), rnd.nextGaussian(), rnd.nextGaussian()).method_1029();
                // The float cast only rounds 2π. Angles still cover one full turn.
                slashAngle[v][c] = rnd.nextDouble() * (float) (Math.PI * 2);
            }
        }
        // 48 ticks covers the last burst, which starts at 12 + 10 + 1.6 = 23.6, plus SLASH_LIFE 8,
        // and the freeze, which ends at 28.
        lifetime = 48;
    }

    @Override
    public boolean tick() {
        return ++age >= lifetime;
    }

    @Override
    public void render(FxDraw d, float partialTick) {
        float t = age + partialTick;
        // The blade line: zips out from the start to the end over five ticks, then burns and decays.
        if (t < 19) {
            float k = Math.min(1f, t / 5f);
            // The line holds full strength until t = 5, then fades to zero at t = 19.
            float f = class_3532.method_15363(1f - (t - 5) / 14f, 0f, 1f);
            class_243 head = start.method_35590(end, k); // zip extends along the aimed floor line
            // The tail trails at most 2.5 blocks behind the start, so the drawn segment begins
            // near the start.
            class_243 tail = start.method_1019(dir.method_1021(Math.min(2.5, start.method_1022(head))));
            d.beam(tail, head, 0.05, 0.9, FxDraw.argb(0f, 0x5CFFC8), FxDraw.argb(0.8f * f, 0xBFF8FF), -t * 2f);
            d.beam(tail, head, 0.02, 0.3, FxDraw.argb(0f, 0xFFFFFF), FxDraw.argb(f, 0xFFFFFF), -t * 3f);
            // Rings are placed every 2.5 blocks from 3.5 onward, but only where the zipping head
            // has already passed.
            for (double s = 3.5; s < start.method_1022(end) * k; s += 2.5) { // rings along the line
                // Each ring fades over 10 ticks starting when the head reaches it, which happens
                // at t equal to the line fraction times 5.
                float ring = class_3532.method_15363(1f - (t - (float) (s / start.method_1022(end)) * 5) / 10f, 0f, 1f);
                if (ring <= 0) continue;
                d.disc(FxRenderTypes.CIRCLE_OUTER, start.method_1019(dir.method_1021(s)), dir,
                        1.2 + (1 - ring) * 1.5, t * 0.2, FxDraw.argb(0.6f * ring * f, 0xBFF8FF));
            }
        }

        // Each victim answers with its own flurry of slash marks.
        for (int v = 0; v < victims.size(); v++) {
            class_243 pos = victims.get(v);
            for (int c = 0; c < slashAxis[v].length; c++) {
                // Slashes come in dense bursts of five, one burst every two ticks.
                int hit = c / 5; // burst index (6 bursts of 5 across 30 cuts)
                // For example, cut 12 sits in burst 2, slot 2, and appears at 12 + 4 + 0.8 = 16.8.
                float appear = 12 + hit * 2 + (c % 5) * 0.4f; // 5 slashes packed into ~2 ticks
                float u = t - appear;
                if (u < 0 || u > SLASH_LIFE) continue;
                float f = 1f - u / SLASH_LIFE;
                double size = 1.3 + 0.5 * (c % 3) + u * 0.08;
                // The final burst is drawn larger, as a heavier closing swipe.
                boolean last = c / 5 == 5;
                d.disc(FxRenderTypes.SLASH, pos, slashAxis[v][c], size * (last ? 1.8 : 1.0), slashAngle[v][c] + u * 0.15,
                        FxDraw.argb(f, (c % 2 == 0) ? 0xFFFFFF : 0xBFF8FF));
                // The first cut of every burst also draws a blade line through the body - a thin
                // white line with a wider dark one behind, swinging out over the first ticks.
                if (c % 5 == 0) {
                    class_243 axis = slashAxis[v][c].method_1036(new class_243(0, 1, 0));
                    // A slash axis close to vertical gives a near-zero cross product, so it falls
                    // back to +X.
                    axis = axis.method_1027() < 1.0E-4 ? new class_243(1, 0, 0) : axis.method_1029();
                    double reach = last ? 4.5 : 2.6; // the closing rake reads far longer
                    double sweep = Math.min(1f, u / 2f);
                    d.beam(pos.method_1020(axis.method_1021(reach * sweep)), pos.method_1019(axis.method_1021(reach * sweep)), 0.02, 0.02,
                            FxDraw.argb(f, 0xFFFFFF), FxDraw.argb(f, 0xFFFFFF), 0);
                    d.beam(pos.method_1020(axis.method_1021(reach * sweep)), pos.method_1019(axis.method_1021(reach * sweep)), 0.12, 0.12,
                            FxDraw.argb(0.5f * f, 0x5CFFC8), FxDraw.argb(0.5f * f, 0x5CFFC8), 0);
                }
            }
            float burst = t - 22f;
            if (burst >= 0 && burst < 10) {
                float f = 1f - burst / 10f;
                d.billboard(FxRenderTypes.FLARE, pos, 2f + 6f * f, burst * 0.2, FxDraw.argb(f, 0xFFFFFF));
            }
        }
    }

    @Override
    public void camera(CinematicCamera.Shot shot, float partialTick) {
        // With no victims there is nothing to frame.
        if (!ownCast || victims.isEmpty()) return;
        float t = age + partialTick;
        // A side-on look back along the blade line from beyond its end, off to the blade's flank.
        float in = (t - 5) / 3f;
        // The camera fades in over t = 5 to 8 and out over t = 34 to 42, before the lifetime ends.
        float out = (lifetime - 6 - t) / 8f;
        float blend = class_3532.method_15363(Math.min(in, out), 0f, 1f);
        if (blend <= 0) return;
        blend = blend * blend * (3 - 2 * blend);

        // This is the horizontal perpendicular of dir in the XZ plane.
        class_243 side = new class_243(-dir.field_1350, 0, dir.field_1352); // perpendicular to the blade
        class_243 eye = end.method_1019(dir.method_1021(4.5)).method_1019(side.method_1021(1.8)).method_1031(0.0, 0.6, 0.0);
        class_243 look = end.method_35590(start, 0.45); // aim down the blade's path
        shot.set(eye, look, blend);
    }

    @Override
    public void post(PostFx.Frame frame, float partialTick) {
        float t = age + partialTick;
        // A cold freeze: desaturation and vignette ramp in over t 9-12, then fade over 16 ticks.
        float freeze = t - 9;
        if (freeze >= 0) {
            // The freeze ramps to full over 3 ticks, then decays to zero by t = 28.
            float k = freeze < 3 ? freeze / 3f : Math.max(0, 1f - (freeze - 3) / 16f);
            frame.desaturate(k);
            frame.vignette(0.5f * k);
        }
        float burst = t - 22f;
        if (burst >= 0 && burst < 12) {
            frame.aberration(0.03f * (1f - burst / 12f)); // decaying chromatic kick
        }
    }
}
