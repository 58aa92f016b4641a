/*
 * Plays a timed client effect from a point list: the first point is the caster, the second sets
 * the facing, and any further points are targets. The constructor works out the facing and side
 * vectors and asks MirrorBlade.mirror for the glass point. It also builds seeded crack polylines
 * and shard directions once. tick advances age toward MirrorBlade.END, and render, post and camera
 * all read age plus the partial tick. Each of them switches stage on the MirrorBlade CRACK and
 * SHATTER times, so the three stay in step on that one counter.
 */
package com.velnenix.client.fx;

import com.velnenix.fx.Fx;
import com.velnenix.weapon.MirrorBlade;

import java.util.List;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/** Mirror Blade: a pane of glass appears in front of the caster, cracks
 *  radially, bursts into shards, and each target is slashed. */
@Environment(EnvType.CLIENT)
public class MirrorVisual implements ClientVisual {
    /**
     * Number of crack polylines; each one holds eight points, because n is 7 and its array is n +
     * 1 long.
     */
    private static final int CRACKS = 11;
    /**
     * Number of shards; it is also the total passed to Fx.fibonacci, so each index gets its own
     * spread direction.
     */
    private static final int SHARDS = 40;

    private final class_243 caster, fwd, side, glass;
    private final List<class_243> targets;
    /**
     * When true, post skips the distance fade and camera runs the shot; otherwise post fades with
     * distance and camera does nothing.
     */
    private final boolean viewer;
    /** Crack polylines, as world points on the glass plane. */
    private final class_243[][] cracks = new class_243[CRACKS][];
    /**
     * Per-shard flight direction and spin axis, filled once in the constructor and read every
     * frame by render.
     */
    private final class_243[] shardDir = new class_243[SHARDS];
    private final class_243[] shardAxis = new class_243[SHARDS];
    /**
     * Ticks elapsed; every stage timing in render, post and camera compares against this plus the
     * partial tick.
     */
    private int age;

    /**
     * Needs at least two points, or points.get(1) throws; targets is a subList view backed by the
     * given list.
     */
    public MirrorVisual(List<class_243> points, boolean viewer) {
        this.caster = points.get(0);
        this.fwd = points.get(1).method_1020(caster).method_1029();
        this.side = new class_243(-fwd.field_1350, 0, fwd.field_1352);
        this.glass = MirrorBlade.mirror(caster, fwd);
        this.targets = points.subList(2, points.size());
        this.viewer = viewer;

        // A seed taken from the caster's coordinates means any client given the same points draws
        // the same cracks and shard axes.
        var rnd = new Random(Double.doubleToLongBits(caster.field_1352 * 3 + caster.field_1350));
        for (int i = 0; i < CRACKS; i++) {
            // Spreads the cracks evenly around a full turn: with 11 cracks, crack i starts near i
            // × 0.571 radians, plus a small Gaussian jitter.
            double a = i * 6.2831855f / CRACKS + rnd.nextGaussian() * 0.15;
            int n = 7;
            cracks[i] = new class_243[n + 1];
            double r = 0;
            // Each point jitters the angle again, then the radius grows by 0.5 to 1.1, so point 0
            // sits on the glass point and point 7 lies 3.5 to 7.7 out.
            for (int k = 0; k <= n; k++) {
                double ang = a + rnd.nextGaussian() * 0.12;
                // The vertical offset is scaled by 0.75, which gives a flatter spread than
                // sideways.
                cracks[i][k] = plane(Math.cos(ang) * r, Math.sin(ang) * r * 0.75);
                r += 0.5 + rnd.nextDouble() * 0.6;
            }
        }
        for (int i = 0; i < SHARDS; i++) {
            // Combines each fibonacci vector with 0.8 of fwd, so the burst leans in the facing
            // direction.
            shardDir[i] = Fx.fibonacci(i, SHARDS).method_1019(fwd.method_1021(0.8)).method_1029();
            shardAxis[i] = new class_243(rnd.nextGaussian(), rnd.nextGaussian(), rnd.nextGaussian()).method_1029();
        }
    }

    /**
     * Places a crack point on the glass: u is scaled by side and v goes into the middle
     * coordinate.
     */
    private class_243 plane(double u, double v) {
        return glass.method_1019(side.method_1021(u)).method_1031(0, v, 0);
    }

    @Override
    public boolean tick() {
        return ++age >= MirrorBlade.END;
    }

    @Override
    public void render(FxDraw d, float partialTick) {
        float t = age + partialTick;

        // 0-12: opening slashes across the glass
        if (t < 12) {
            // f falls from 1 at t = 0 to 0 at t = 12, fading both slash discs while their size
            // grows 0.2 per tick.
            float f = 1 - t / 12;
            d.disc(FxRenderTypes.SLASH, glass, fwd, 3.5 + t * 0.2, 0.6, FxDraw.argb(f, 0xFFFFFF));
            d.disc(FxRenderTypes.SLASH, glass, fwd, 4.0 + t * 0.2, 0.7, FxDraw.argb(0.7f * f, 0x8AC8FF));
        }

        // 14-46: radial cracks race outward, glowing; the pane holds its shape
        if (t >= 14 && t < MirrorBlade.SHATTER) {
            // Crack growth starts at t = CRACK - 2 and runs over 26 ticks, passed with limits 0
            // and 1.
            float grow = class_3532.method_15363((t - MirrorBlade.CRACK + 2) / 26, 0, 1);
            float pulse = 0.8f + 0.2f * class_3532.method_15374(t * 1.3f);
            for (var crack : cracks) {
                // With eight points there are seven segments: grow 0.5 gives ceil(3.5) = 4
                // segments, and any grow above 0 shows at least one.
                int visible = (int) Math.ceil(grow * (crack.length - 1));
                for (int k = 0; k < visible; k++) {
                    // A narrow bright core is drawn first and a wider faint halo over the same
                    // segment.
                    d.beam(crack[k], crack[k + 1], 0.06, 0.04,
                            FxDraw.argb(pulse, 0xFFFFFF), FxDraw.argb(pulse * 0.8f, 0xD8E8FF), 0);
                    d.beam(crack[k], crack[k + 1], 0.2, 0.12,
                            FxDraw.argb(0.4f * pulse, 0x8AC8FF), FxDraw.argb(0.3f * pulse, 0x8AC8FF), 0);
                }
            }
            d.billboard(FxRenderTypes.FLARE, glass, 2 + grow * 3, t * 0.05, FxDraw.argb(0.9f, 0xFFFFFF));
            d.disc(FxRenderTypes.CIRCLE_OUTER, glass, fwd, 1.5 + grow * 4, t * 0.02,
                    FxDraw.argb(0.5f * grow, 0xD8E8FF));
        }

        // 46-72: the pane explodes — shards burst forward and fall, then each target is slashed
        float b = t - MirrorBlade.SHATTER;
        // b counts ticks since SHATTER; the shards last 26 ticks while g fades from 1 to 0.
        if (b >= 0 && b < 26) {
            float g = 1 - b / 26;
            for (int i = 0; i < SHARDS; i++) {
                // Shards fly 0.45 per tick along their direction while dropping b² × 0.006, so at
                // b = 20 a shard is 9 out and 2.4 down.
                class_243 p = glass.method_1019(shardDir[i].method_1021(b * 0.45))
                        .method_1031(0, -b * b * 0.006, 0); // ballistic drop
                // Four sizes cycle by index: 0.25, 0.37, 0.49 and 0.61.
                double size = 0.25 + (i % 4) * 0.12;
                // The rotation b × 0.3 + i keeps neighbouring shards out of phase, and every third
                // shard takes the other colour.
                d.disc(FxRenderTypes.CUBE_FACE, p, shardAxis[i].method_1031(0, b * 0.05, 0),
                        size, b * 0.3 + i, FxDraw.argb(g, i % 3 == 0 ? 0x8AC8FF : 0xD8E8FF));
            }
            // the glass edge flash as the pane shatters
            d.billboard(FxRenderTypes.FLARE, glass, 4 + 16 * (float) Fx.easeOutCubic(b / 4) * g,
                    b * 0.1, FxDraw.argb(g, 0xFFFFFF));

            // Each target gets two slash discs on opposite side axes with different rotations,
            // plus a flare that shrinks from 4 to 1 as g falls.
            for (var target : targets) {
                d.disc(FxRenderTypes.SLASH, target, side.method_1031(0, 0.6, 0), 2.5 + b * 0.15, 0.3, FxDraw.argb(g, 0xFFFFFF));
                d.disc(FxRenderTypes.SLASH, target, side.method_1021(-1).method_1031(0, 0.8, 0), 2.8 + b * 0.15, 1.9, FxDraw.argb(g * 0.8f, 0x8AC8FF));
                d.billboard(FxRenderTypes.FLARE, target, 1 + 3 * g, b * 0.2, FxDraw.argb(g, 0xD8E8FF));
            }
        }
    }

    @Override
    public void post(PostFx.Frame frame, float partialTick) {
        float t = age + partialTick;
        double dist = frame.cameraPos().method_1022(caster);
        // Non-viewers get the full effect up to distance 20 and nothing from 50; at 35, near is
        // 0.5.
        float near = viewer ? 1 : (float) class_3532.method_15350(1 - (dist - 20) / 30, 0, 1);
        if (near <= 0) return;
        // freeze ramps in over the first 5 ticks and out over the 8 ticks before t = 54; at t = 50
        // it is min(10, 0.5) = 0.5.
        float freeze = class_3532.method_15363(Math.min(t / 5, (54 - t) / 8), 0, 1);
        frame.desaturate(0.85f * freeze * near);
        frame.tint(0xB8D0FF, 0.2f * freeze * near);
        frame.vignette(0.35f * freeze * near);

        if (t >= MirrorBlade.CRACK && t < MirrorBlade.SHATTER) {
            float k = (t - MirrorBlade.CRACK) / 30;
            frame.shatter(glass, (0.08f + 0.24f * k) * near);
        }
        if (t >= MirrorBlade.SHATTER && t < 68) {
            float k = (t - MirrorBlade.SHATTER) / 22;
            // Over 22 ticks the shatter amount climbs from 0.32 to 1 during the first 35% of k,
            // then falls linearly toward 0 as k reaches 1.
            float a = k < 0.35f ? 0.32f + 0.68f * (k / 0.35f) : 1 - (k - 0.35f) / 0.65f;
            frame.shatter(glass, a * near);
            frame.aberration(0.035f * (1 - k) * near);
        }
        // A brief impact frame from SHATTER until t = 49, with its flag set from t = 47.5.
        if (t >= MirrorBlade.SHATTER && t < 49) frame.impactFrame(near, 0xFFFFFF, t >= 47.5f);
    }

    @Override
    public void camera(CinematicCamera.Shot s, float partialTick) {
        if (!viewer) return;
        float t = age + partialTick;
        // blend eases in over 4 ticks and out over the last 10 before END, then 3b² - 2b³ smooths
        // both ends; 0.5 stays 0.5.
        float blend = class_3532.method_15363(Math.min(t / 4, (MirrorBlade.END - t) / 10), 0, 1);
        if (blend <= 0) return;
        blend = blend * blend * (3 - 2 * blend);

        class_243 eye, look, head = caster.method_1031(0, 1.6, 0);
        if (t < MirrorBlade.CRACK) {
            // in front of the caster, looking back at their head
            eye = caster.method_1019(fwd.method_1021(2.4)).method_1019(side.method_1021(0.7))
                    .method_1031(0, 1.5, 0);
            look = head;
        } else if (t < MirrorBlade.SHATTER) {
            // slow dolly toward the glass as it cracks
            double push = (t - MirrorBlade.CRACK) * 0.03;
            eye = caster.method_1020(fwd.method_1021(2.6 - push)).method_1019(side.method_1021(1.1))
                    .method_1031(0, 2.0, 0);
            look = glass.method_1019(fwd.method_1021(3));
        } else {
            // pull back and up to see the burst
            eye = caster.method_1019(side.method_1021(10)).method_1019(fwd.method_1021(5))
                    .method_1031(0, 3, 0);
            look = caster.method_1019(fwd.method_1021(7)).method_1031(0, 1.2, 0);
        }
        s.set(eye, look, blend);
    }
}
