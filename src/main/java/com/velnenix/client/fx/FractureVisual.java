/*
 * Draws a ground strike from origin toward end. The constructor precomputes a 20-point crack path
 * along the horizontal direction with seeded sideways wobble. tick() advances age, and with the
 * partial tick pt it gives the time t that render and post key on. Early ticks show a mark, shock
 * ring and wall at the origin while the crack head and ember bursts advance one point per tick.
 * From STRIKE_DELAY, a vertical beam, ground circle and ring discharge at end for 30 ticks, and
 * post adds shockwaves at both spots.
 */
package com.velnenix.client.fx;

import com.velnenix.fx.Fx;
import com.velnenix.weapon.FractureAbility;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/**
 * Ground fracture: a mark opens at the origin, a crack runs toward the end point (facing the
 * strike), and at the end a beam discharges.
 */
@Environment(EnvType.CLIENT)
public class FractureVisual implements ClientVisual {
    private static final int STRIKE_DELAY = FractureAbility.FINAL;
    /**
     * The 50 extra ticks cover the 30-tick discharge and the crack fade, which reaches 0 at
     * STRIKE_DELAY + 50.
     */
    private static final int LIFETIME = STRIKE_DELAY + 50;

    private final class_243 origin;
    private final class_243 end;
    private final class_243 dir;
    /**
     * The points are one block apart along dir, so the crack always spans 19 blocks from origin,
     * however far away end is.
     */
    private final class_243[] crack = new class_243[20];
    private int age;

    public FractureVisual(class_243 origin, class_243 end) {
        // Raised 0.06 above the given points so ground quads and lines sit just above the surface.
        this.origin = origin.method_1031(0, 0.06, 0);
        this.end = end.method_1031(0, 0.06, 0);
        // Takes the horizontal direction only: y is zeroed before normalizing, so a higher or
        // lower end still gives a flat crack.
        this.dir = end.method_1020(origin).method_18805(1, 0, 1).method_1029();
        // Deterministic wobble derived from the origin.
        Random random = new Random(Double.doubleToLongBits(origin.field_1352 * 31 + origin.field_1350));
        // dir turned 90 degrees in the horizontal plane, used for sideways offsets.
        class_243 side = new class_243(-dir.field_1350, 0, dir.field_1352);
        for (int i = 0; i < crack.length; i++) {
            // The first point stays exactly on the origin; the others shift up to ±0.55 sideways.
            double jitter = i == 0 ? 0 : (random.nextDouble() - 0.5) * 1.1;
            crack[i] = this.origin.method_1019(dir.method_1021(i)).method_1019(side.method_1021(jitter));
        }
    }

    @Override
    public boolean tick() {
        return ++age >= LIFETIME;
    }

    @Override
    public void render(FxDraw d, float pt) {
        float t = age + pt;
        // 1 until STRIKE_DELAY + 20, then linear down to 0 at STRIKE_DELAY + 50.
        float fade = class_3532.method_15363(1 - (t - STRIKE_DELAY - 20) / 30f, 0, 1);

        // ---- Mark at the origin (0 – 34 ticks) ----------------------------------------------
        if (t < 34) {
            float open = (float) Fx.easeOutBack(t / 6.0);
            float f = 1 - t / 34f;
            d.groundQuad(FxRenderTypes.GLOW, origin, 6f * open, 0, FxDraw.argb(0.7f * f, 0xFF3D12));
            d.groundQuad(FxRenderTypes.CIRCLE_OUTER, origin.method_1031(0, 0.02, 0), 4.5 * open, t * 0.05,
                    FxDraw.argb(f, 0xFF8A2A));
            d.groundQuad(FxRenderTypes.CIRCLE_INNER, origin.method_1031(0, 0.03, 0), 4.5 * open, -t * 0.08,
                    FxDraw.argb(f, 0xFFC24A));
        }

        // ---- Shock ring and wall at the origin -----------------------------------------------
        if (t < 16) {
            float k = t / 16f;
            d.ring(origin.method_1031(0, 0.1, 0), Fx.easeOutCubic(k) * 10, 1.2 * (1 - k) + 0.2,
                    FxDraw.argb(1 - k, 0xFF8A2A), t * 0.3f);
            d.wall(origin, Fx.easeOutCubic(k) * 8, 2.5 * (1 - k) + 0.3,
                    FxDraw.argb(0.8f * (1 - k), 0xFFC24A), FxDraw.argb(0, 0xFF3D12), t * 0.3f);
            if (t < 8) {
                float g = 1 - t / 8f;
                d.billboard(FxRenderTypes.FLARE, origin.method_1031(0, 0.8, 0), 4 + 14 * g, t * 0.1,
                        FxDraw.argb(g, 0xFFF4E0));
            }
        }

        // ---- Crack opening: outer glow + heat-lit core sweeping outward ----------------------
        float reach = Math.min(19, t);
        // The head advances one point per tick and stops after 19 segments; seg draws the head
        // segment partly, so at t = 4.3 segments 0 to 3 are full and segment 4 shows 30% of its
        // length.
        for (int i = 0; i < crack.length - 1 && i < reach; i++) {
            float seg = Math.min(1f, reach - i);
            class_243 a = crack[i];
            class_243 b = a.method_35590(crack[i + 1], seg);
            // A segment starts at full heat when the head reaches it and cools to the 0.35 floor
            // 32.5 ticks later, all times fade.
            float heat = class_3532.method_15363(1 - (t - i) / 50f, 0.35f, 1) * fade;
            d.groundLine(a, b, 0.75, FxDraw.argb(0.9f * heat, 0xFF3D12), -t * 0.4f);
            d.groundLine(a, b, 0.3, FxDraw.argb(heat, 0xFFC24A), -t * 0.6f);
        }
        // Embers bursting up behind the opening head.
        for (int i = 1; i <= 18; i++) {
            // Point i bursts for 16 ticks from when t reaches i, which is when the crack head
            // passes it.
            float u = t - i;
            if (u < 0 || u > 16) {
                continue;
            }
            float f = 1 - u / 16f;
            class_243 p = crack[Math.min(i, crack.length - 1)];
            d.groundQuad(FxRenderTypes.CIRCLE_INNER, p.method_1031(0, 0.04, 0), 1.3 * (float) Fx.easeOutBack(u / 4.0),
                    t * 0.2 + i, FxDraw.argb(f, 0xFF8A2A));
            d.wall(p, 0.8 + u * 0.08, 2.4 * f, FxDraw.argb(0.7f * f, 0xFFC24A), FxDraw.argb(0, 0xFF3D12), t * 0.5f + i);
        }

        // ---- Discharge (22 – 52 ticks) --------------------------------------------------------
        float e = t - STRIKE_DELAY;
        if (e >= 0 && e < 30) {
            float f = 1 - e / 30f;
            // The exponent 1.4 narrows the beam faster than linear; e = 15 gives f = 0.5 and w ≈
            // 1.11.
            double w = 2.4 * Math.pow(f, 1.4) + 0.2; // fast implosion
            // Both beams rise 30 blocks above end and fade to transparent at the top.
            d.beam(end, end.method_1031(0, 30, 0), w * 2, w, FxDraw.argb(0.6f * f, 0xFF3D12),
                    FxDraw.argb(0, 0xFF8A2A), -t * 0.6f);
            d.beam(end, end.method_1031(0, 30, 0), w, w * 0.4, FxDraw.argb(f, 0xFFF4E0), FxDraw.argb(0, 0xFFC24A), -t * 0.9f);
            d.groundQuad(FxRenderTypes.CIRCLE_OUTER, end.method_1031(0, 0.03, 0), 3 + e * 0.12, t * 0.1,
                    FxDraw.argb(f, 0xFF8A2A));
            d.ring(end.method_1031(0, 0.1, 0), Fx.easeOutCubic(e / 14.0) * 8, 0.8 * f + 0.1, FxDraw.argb(f, 0xFFC24A), t * 0.3f);
            if (e < 10) {
                float g = 1 - e / 10f;
                d.billboard(FxRenderTypes.FLARE, end.method_1031(0, 1, 0), 4 + 18 * g * g, e * 0.1, FxDraw.argb(g, 0xFFF4E0));
            }
        }
    }

    @Override
    public void post(PostFx.Frame frame, float pt) {
        float t = age + pt;
        if (t < 20) {
            float k = t / 20f;
            // The origin shockwave lasts 20 ticks, 0.5 above ground, and decays with no distance
            // scaling.
            frame.shockwave(origin.method_1031(0, 0.5, 0), (float) Fx.easeOutCubic(k) * 1.0f, (1 - k) * 0.9f);
            frame.aberration(0.02f * (1 - k) * (1 - k));
        }
        float e = t - STRIKE_DELAY;
        if (e >= 0 && e < 18) {
            float k = e / 18f;
            frame.shockwave(end.method_1031(0, 0.5, 0), (float) Fx.easeOutCubic(k) * 0.9f, (1 - k) * 0.7f);
        }
    }
}
