package com.velnenix.client.fx;

import com.velnenix.fx.Fx;
import com.velnenix.weapon.TimeStopAbility;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/**
 * Time stop effect: a brass clock hangs in front of the zone and another floats above it,
 * with a brief expanding cage at the start and a release wave at the end.
 * The screen is drained and tinted while time is stopped via {@link PostFx}.
 */
@Environment(EnvType.CLIENT)
public class TimeStopVisual implements ClientVisual {

    /**
     * Tick count after which tick() reports the visual finished; the render and post phases below
     * are timed against this 120-tick span.
     */
    private static final int LIFETIME = 120;
    private final class_243 center;
    private final class_243 forward;
    private final class_243 side;
    private int age;

    public TimeStopVisual(class_243 center, class_243 facing) {
        this.center = center.method_1031(0.0, 0.05, 0.0);
        // Direction from the zone toward the facing point, flattened to the horizontal plane and
        // normalised, so the clock always hangs level in front of the zone.
        this.forward = facing.method_1020(center).method_18805(1.0, 0.0, 1.0).method_1029();
        // Horizontal perpendicular to forward, (z, 0, -x); with the vertical axis it spans the
        // clock's face plane.
        this.side = new class_243(forward.field_1350, 0.0, -forward.field_1352);
    }

    /** A point on the clock face at the given angle and radius, in the face plane. */
    private class_243 onClock(class_243 clock, double angle, double radius) {
        // Angle 0 points straight up and grows toward side, so a hand at angle a sits at
        // side*sin(a) plus up*cos(a) from the centre.
        return clock.method_1019(side.method_1021(Math.sin(angle) * radius)).method_1031(0.0, Math.cos(angle) * radius, 0.0);
    }

    @Override
    public boolean tick() {
        return ++age >= LIFETIME;
    }

    @Override
    public void render(FxDraw d, float pt) {
        // Partial tick keeps animation smooth between game ticks.
        float t = age + pt;
        float grow = (float) Fx.easeOutBack(t / TimeStopAbility.WAVE);

        /* ----- Opening: a ring and a wall expand outward, then fade. ----- */
        if (t < 18.0F) {
            float form = Math.min(1.0F, t / TimeStopAbility.WAVE);                       // expansion over the first 10 ticks
            // Reaches zero at t = 18, which is exactly when the opening block stops drawing.
            float sink = 1.0F - Math.max(0.0F, t - TimeStopAbility.WAVE) / 8.0F;         // ...then fades over 8 ticks
            d.ring(center.method_1031(0.0, 0.1, 0.0), TimeStopAbility.RADIUS * form, 1.0, FxDraw.argb(sink, 0xFFC857), t * 0.2F);
            d.wall(center, TimeStopAbility.RADIUS * form, 4.0F * sink,
                FxDraw.argb(0.6F * sink, 0x6FFFE0), FxDraw.argb(0.0F, 0xFFC857), t * 0.3F);
        }
        // Time is held stopped for 90 ticks; the remaining 30 up to LIFETIME play the release.
        if (t < TimeStopAbility.RELEASE) {
            float pulse = 0.85F + 0.15F * class_3532.method_15374(t * 0.3F);

            /* ----- Ground glow and inner ring. ----- */
            d.groundQuad(FxRenderTypes.GLOW, center, 10.0F * grow, 0.0, FxDraw.argb(0.3F, 0xC07A2C)); // light on the floor
            d.ring(center.method_1031(0.0, 0.1, 0.0), 3.5 * grow, 0.25, FxDraw.argb(0.7F * pulse, 0xFFC857), -t * 0.2F);

            /* ----- The clock hanging in front of the zone. ----- */
            class_243 clock = center.method_1019(forward.method_1021(13.0)).method_1031(0.0, 5.2, 0.0);
            double face = 5.5 * grow;
            d.disc(FxRenderTypes.GLOW, clock, forward, face * 1.6, 0.0, FxDraw.argb(0.35F, 0xC07A2C));  // halo
            d.disc(FxRenderTypes.CLOCK, clock, forward, face, 0.0, FxDraw.argb(0.95F * pulse, 0xFFC857)); // main face
            d.disc(FxRenderTypes.CIRCLE_OUTER, clock, forward, face * 1.18, -t * 0.01, FxDraw.argb(0.5F, 0x6FFFE0)); // bezel
            // Angle grows with t squared, so the spin speeds up: at t = 20 the minute hand is at
            // -1 radian, at t = 60 at -9.
            double minute = -t * t * 0.0025;                              // hands spin backwards, accelerating
            double hour = minute / 12.0;
            d.beam(clock, onClock(clock, minute, face * 0.82), 0.22, 0.08, FxDraw.argb(1.0F, 0xFFC857), FxDraw.argb(0.9F, 0xFFFFFF), -t * 0.5F); // minute hand
            d.beam(clock, onClock(clock, hour, face * 0.55), 0.35, 0.15, FxDraw.argb(1.0F, 0xC07A2C), FxDraw.argb(0.9F, 0xFFC857), -t * 0.5F);   // hour hand
            d.billboard(FxRenderTypes.FLARE, clock, 2.0, t * 0.05, FxDraw.argb(1.0F, 0xFFFFFF));
            // Four gears around the rim, alternating size and spin direction.
            for (int i = 0; i < 4; i++) {
                // Gears sit on the diagonals at 45, 135, 225 and 315 degrees.
                double a = Math.PI / 4 + i * Math.PI / 2;
                double rg = (i % 2 == 0 ? 2.6 : 1.9) * grow;
                // Pushed out by about half the gear radius so each gear overlaps the bezel rather
                // than the face.
                class_243 g = onClock(clock, a, face + rg * 0.55);
                d.disc(FxRenderTypes.GEAR, g, forward, rg, (i % 2 == 0 ? 1 : -1) * t * 0.04, FxDraw.argb(0.9F, i % 2 == 0 ? 0xFFC857 : 0xC07A2C));
            }
            // A second clock face floating above the zone.
            class_243 sky = center.method_1031(0.0, 14.0, 0.0);
            d.groundQuad(FxRenderTypes.CLOCK, sky, 8.0F * grow, t * 0.01, FxDraw.argb(0.7F, 0x6FFFE0));
            d.groundQuad(FxRenderTypes.GLOW, sky, 12.0F * grow, 0.0, FxDraw.argb(0.3F, 0x6FFFE0));
        } else {

            /* ----- Release: the clock flies off and a ring expands outward. ----- */
            float out = t - TimeStopAbility.RELEASE;
            // Falls from 1 to 0 over the 30 release ticks, ending as LIFETIME is reached.
            float vanish = 1.0F - out / 30.0F;
            class_243 clock = center.method_1019(forward.method_1021(13.0)).method_1031(0.0, 5.2, 0.0);
            // The clock moves away, growing and spinning.
            d.disc(FxRenderTypes.CLOCK, clock.method_1019(forward.method_1021(out * 0.3)), forward, 5.5 * (1.0 + out * 0.06), out * 0.08, FxDraw.argb(0.9F * vanish, 0xFFC857));
            d.ring(center.method_1031(0.0, 0.2, 0.0), Fx.easeOutCubic(out / 16.0) * 22.0, 1.5 * vanish + 0.2, FxDraw.argb(vanish, 0x6FFFE0), t * 0.3F);
            if (out < 12.0F) {
                // A single flash at the centre.
                float flash = 1.0F - out / 12.0F;
                d.billboard(FxRenderTypes.FLARE, center.method_1031(0.0, 1.5, 0.0), 4.0F + 24.0F * flash * flash, out * 0.06, FxDraw.argb(flash, 0xFFFFFF));
            }
        }
    }

    @Override
    public void post(PostFx.Frame frame, float pt) {
        float t = age + pt;
        double dist = frame.cameraPos().method_1022(center);
        // Full strength within 26 blocks of the centre, fading linearly to none at 66 blocks.
        float near = (float) class_3532.method_15350(1.0 - (dist - TimeStopAbility.RADIUS - 10.0) / 40.0, 0.0, 1.0); // fades out with camera distance
        if (near <= 0.0F) return;
        if (t < TimeStopAbility.RELEASE) {
            // While time is stopped: color drains out, the air tints gold, edges darken.
            float form = Math.min(1.0F, t / TimeStopAbility.WAVE);
            frame.desaturate(0.92F * form * near);
            frame.tint(0xFFD9A0, 0.35F * form * near);
            frame.vignette(0.3F * form * near);
        } else {
            float out = t - TimeStopAbility.RELEASE;
            if (out < 14.0F) {
                float back = 1.0F - out / 14.0F;
                // Squared falloff lets colour return quickly at first, then ease out over 14
                // ticks.
                frame.desaturate(0.92F * back * back * near); // color returns
            }
            if (out < 22.0F) {
                float s = out / 22.0F;
                // The shockwave outlives the desaturation: 22 ticks against 14.
                frame.shockwave(center.method_1031(0.0, 1.0, 0.0), (float) Fx.easeOutCubic(s) * 1.3F, (1.0F - s) * near);
                frame.aberration(0.025F * (1.0F - s) * (1.0F - s) * near);
            }
        }
    }
}
