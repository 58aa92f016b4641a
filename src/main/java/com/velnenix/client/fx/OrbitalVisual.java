/*
 * Drives a client-side sky strike through three phases: a wind-up, the strike itself, and scorch
 * marks that fade afterwards. On each tick, while the caster is found and holding the weapon,
 * tick() steers the impact point toward the caster's aim. After the charge period it also records
 * each point in the trail. When those conditions fail, it freezes everything by setting endAge.
 * render() and post() read the shared age, endAge, position and trail state, together with the
 * partial tick, to draw geometry and request screen effects. The visual reports itself finished
 * SCORCH_LIFE ticks after the strike ends, which gives the scorches time to fade.
 */
package com.velnenix.client.fx;

import com.velnenix.fx.Fx;
import com.velnenix.weapon.CelestialEye;
import com.velnenix.weapon.OrbitalBeam;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;

/** Orbital beam: a sky strike that follows the caster's aim and leaves scorch marks behind. */
@Environment(EnvType.CLIENT)
public class OrbitalVisual implements ClientVisual {
    /**
     * Serves three roles: the cap on trail length, how many ticks the visual lingers after ending,
     * and the divisor in the scorch heat formula.
     */
    private static final int SCORCH_LIFE = 80;
    private final int casterId;
    private final boolean ownCast;
    /**
     * tick() trims this deque to at most SCORCH_LIFE entries by dropping the oldest.
     */
    private final Deque<class_243> trail = new ArrayDeque<>(); // impact points, newest first
    /**
     * Both positions start at the same point, so the first frames show no jump.
     */
    private class_243 previous;
    private class_243 current;
    private int age;
    /**
     * A value of -1 means the strike is still running. Otherwise this holds the age at which it
     * stopped; it is set once and never cleared.
     */
    private int endAge = -1;

    public OrbitalVisual(class_243 start, int casterId, boolean ownCast) {
        this.current = start;
        this.previous = start;
        this.casterId = casterId;
        this.ownCast = ownCast;
    }

    /**
     * Returns null when field_1687 is null; otherwise returns whatever method_8469 gives for
     * casterId.
     */
    private class_1297 caster() {
        class_310 mc = class_310.method_1551();
        return mc.field_1687 == null ? null : mc.field_1687.method_8469(casterId);
    }

    @Override
    public boolean tick() {
        age++;
        if (endAge < 0) {
            class_1297 caster = caster();
            // The strike continues only while all three conditions hold. Losing the caster, the
            // weapon, or running out of duration ends it on this tick.
            if (caster != null && CelestialEye.holding(caster) && age < OrbitalBeam.DURATION) {
                previous = current;
                current = OrbitalBeam.follow(current,
                    OrbitalBeam.aim(caster.method_73183(), caster, 1f));
                // Positions from the wind-up ticks are never added, so scorches begin where the
                // strike first lands.
                if (age >= OrbitalBeam.CHARGE) trail.addFirst(current);
            } else {
                // Recorded only once. Later ticks skip this whole branch, so current and previous
                // stay frozen at the last strike position.
                endAge = age;
            }
        }
        while (trail.size() > SCORCH_LIFE) trail.removeLast();
        // Finished once more than SCORCH_LIFE ticks have passed since the end. For example, endAge
        // 50 finishes on age 131.
        return endAge >= 0 && age - endAge > SCORCH_LIFE;
    }

    /**
     * The value is 0 before the charge, then ramps linearly to 1 over 3 ticks. After the end it is
     * scaled down to 0 over 8 ticks. For example, 2 ticks after the end the factor is 1 - 2/8 =
     * 0.75.
     */
    private float power(float t) {
        if (t < OrbitalBeam.CHARGE) return 0f;
        float on = Math.min(1f, (t - OrbitalBeam.CHARGE) / 3f);
        if (endAge >= 0) on *= class_3532.method_15363(1f - (t - endAge) / 8f, 0f, 1f);
        return on;
    }

    @Override
    public void render(FxDraw d, float pt) {
        float t = age + pt;
        // The frame's impact point is derived from previous, current and pt, then lifted 0.05 off
        // the ground.
        class_243 p = previous.method_35590(current, pt).method_1031(0, 0.05, 0);
        boolean active = endAge < 0;

        // scorch marks left where it struck, fading from newest to oldest
        int i = 0;
        for (class_243 s : trail) {
            // Index 0 is the newest point, and every tick after the end adds to the count for all
            // points. For example, i = 20 ten ticks after the end gives 1 - 30/80 = 0.625. Heat
            // only drops as i grows, so breaking at the first non-positive value skips nothing
            // visible.
            float heat = 1f - (i + (endAge >= 0 ? age - endAge : 0)) / (float) SCORCH_LIFE;
            if (heat <= 0f) break;
            // Only every other trail point gets a quad. Points hotter than 0.7 use the brighter
            // colour.
            if (i % 2 == 0) {
                d.groundQuad(FxRenderTypes.GLOW, s.method_1031(0, 0.04, 0), 1.8,
                    0, FxDraw.argb(0.55f * heat, heat > 0.7f ? 0xFFE08A : 0xFF6A20));
            }
            i++;
        }

        // Top of the strike column, OrbitalBeam.SKY blocks above the impact point.
        class_243 sky = p.method_1031(0, OrbitalBeam.SKY, 0);
        // wind-up: lock-on reticle and thin aiming beam
        if (active && t < OrbitalBeam.CHARGE) {
            // k goes from 0 to 1 across the wind-up. The reticle shrinks from 6.0 to 2.5 and the
            // aiming beam widens from 0.05 to 0.2.
            float k = t / OrbitalBeam.CHARGE;
            float blink = 0.7f + 0.3f * class_3532.method_15374(t * 2f);
            d.groundQuad(FxRenderTypes.RETICLE, p.method_1031(0, 0.02, 0), 6.0 - 3.5 * k,
                t * 0.08, FxDraw.argb(blink, 0xFF5A3A));
            d.groundQuad(FxRenderTypes.GLOW, p, 4.0, 0, FxDraw.argb(0.4f * k, 0xFF6A20));
            d.beam(sky, p, 0.05 + 0.15 * k, 0.05 + 0.15 * k,
                FxDraw.argb(0.6f * blink, 0xFF6A4A), FxDraw.argb(0.8f * blink, 0xFFFFFF), -t);
            // circles high above the target
            d.groundQuad(FxRenderTypes.CIRCLE_OUTER, p.method_1031(0, 45, 0),
                9.0 * Fx.easeOutBack(k), t * 0.05, FxDraw.argb(0.8f, 0xFFE08A));
            d.groundQuad(FxRenderTypes.CIRCLE_INNER, p.method_1031(0, 45, 0),
                7.0 * Fx.easeOutBack(k), -t * 0.08, FxDraw.argb(0.8f, 0x7FD8FF));
        }

        // the strike: column from the sky, core and impact bloom below
        float pw = power(t);
        // pw is positive only from the charge point until 8 ticks after the end, so the strike and
        // the wind-up never draw on the same frame.
        if (pw > 0f) {
            float pulse = 0.9f + 0.1f * class_3532.method_15374(t * 1.7f);
            // pulse stays between 0.8 and 1.0, so at full power the column width w wobbles between
            // 2.56 and 3.2.
            double w = 3.2 * pw * pulse;

            d.groundQuad(FxRenderTypes.CIRCLE_OUTER, p.method_1031(0, 45, 0), 9.0, t * 0.05, FxDraw.argb(pw, 0xFFE08A));
            d.groundQuad(FxRenderTypes.CIRCLE_INNER, p.method_1031(0, 45, 0), 7.0, -t * 0.08, FxDraw.argb(pw, 0x7FD8FF));

            // Three nested beams are drawn: a faint wide halo, a gold body, and a white core. Each
            // scrolls at a different speed.
            d.beam(sky, p, w * 2.0, w * 2.2, FxDraw.argb(0.2f * pw, 0x7FD8FF), FxDraw.argb(0.25f * pw, 0x7FD8FF), -t * 0.5f);
            d.beam(sky, p, w, w * 1.1, FxDraw.argb(0.6f * pw, 0xFFE08A), FxDraw.argb(0.65f * pw, 0xFFE08A), -t * 0.9f);
            d.beam(sky, p, w * 0.35, w * 0.45, FxDraw.argb(pw, 0xFFFFFF), FxDraw.argb(pw, 0xFFFFFF), -t * 1.4f);

            // impact bloom and rising wall
            d.groundQuad(FxRenderTypes.GLOW, p, 4.5 * pw, 0, FxDraw.argb(0.6f * pw, 0xFFE08A));
            d.groundQuad(FxRenderTypes.CIRCLE_OUTER, p.method_1031(0, 0.03, 0), 4.2 * pw,
                t * 0.12, FxDraw.argb(0.8f * pw, 0xFF6A20));
            d.billboard(FxRenderTypes.FLARE, p.method_1031(0, 1.0, 0), 5.0f * pw * pulse, t * 0.05, FxDraw.argb(0.8f * pw, 0xFFFFFF));

            d.wall(p, 2.6 * pw, 4.5 * pw, FxDraw.argb(0.4f * pw, 0xFFE08A), FxDraw.argb(0f, 0xFF6A20), t * 0.6f);

            // impact shockwave rings
            for (int r = 0; r < 3; r++) {
                // Each ring repeats every 18 ticks, and the rings are offset by 6 ticks so they
                // stay evenly spaced. As u grows, the radius grows from 1 to 8 while width and
                // alpha fall to 0.
                float u = ((t + r * 6) % 18) / 18f;
                d.ring(p.method_1031(0, 0.1, 0), 1 + u * 7, 0.4 * (1 - u), FxDraw.argb((1 - u) * pw, 0xFFE08A), t * 0.3f);
            }
        }
    }

    @Override
    public void post(PostFx.Frame frame, float pt) {
        float t = age + pt;
        float pw = power(t);
        // Screen effects use the tick position directly, without blending by pt.
        class_243 p = current;
        // shockwave as the strike lands, then aberration while it burns; a wind-up that ended
        // before tick 24 never struck
        if (t >= OrbitalBeam.CHARGE && t < 44f && (endAge < 0 || endAge >= OrbitalBeam.CHARGE)) {
            // k is 0 when the strike lands and grows by 1/20 per tick. The shockwave radius eases
            // out toward 1.2 while its strength 1 - k falls.
            float k = (t - OrbitalBeam.CHARGE) / 20f;
            frame.shockwave(p.method_1031(0, 1, 0), (float) Fx.easeOutCubic(k) * 1.2f, 1 - k);
        }
        if (pw > 0f) {
            frame.aberration(0.010f * pw);
            // The vignette is requested only on the client that cast the strike.
            if (ownCast) frame.vignette(0.30f * pw);
        }
    }
}
