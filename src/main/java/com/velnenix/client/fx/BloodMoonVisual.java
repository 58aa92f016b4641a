package com.velnenix.client.fx;

import com.velnenix.fx.Fx;
import com.velnenix.weapon.BloodMoonScythe;

import java.util.List;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/** Blood Moon Scythe visual: a moon rises over the caster while the screen is tinted red and
 *  desaturated; crescent slashes fly from the moon to each target, and a final blast flares on
 *  every target. The cinematic camera is only used for the viewer. */
@Environment(EnvType.CLIENT)
public class BloodMoonVisual implements ClientVisual {
    /**
     * This is how many ticks a crescent flies before it lands at slashTime.
     */
    private static final int SLASH_FLIGHT = 8;
    private final class_243 caster, fwd, side, moon;
    private final List<class_243> targets;
    private final boolean viewer;
    /**
     * Each target gets three random slash axes, stored in order: target i uses indices i*3 to
     * i*3+2.
     */
    private final class_243[] axis; // 3 per target
    private int age;

    public BloodMoonVisual(List<class_243> p, boolean viewer) {
        caster = p.get(0);
        fwd = p.get(1).method_1020(caster).method_1029();
        side = new class_243(-fwd.field_1350, 0, fwd.field_1352);
        moon = BloodMoonScythe.moonPos(caster, fwd);
        targets = p.subList(2, p.size());
        this.viewer = viewer;
        // The seed comes from the caster's x and z. Every client that receives the same caster
        // position gets the same slash axes, so all viewers see the same slashes.
        Random rnd = new Random(Double.doubleToLongBits(
                caster.field_1352 + caster.field_1350 * 3.0));
        axis = new class_243[targets.size() * 3];
        for (int i = 0; i < axis.length; i++)
            axis[i] = new class_243(rnd.nextGaussian(), rnd.nextGaussian() * 0.5,
                    rnd.nextGaussian()).method_1029();
    }

    @Override
    public boolean tick() { return ++age >= BloodMoonScythe.END; }

    /**
     * The size eases in over 40 ticks and then wobbles by ±5%. For example, at t=40 the base size
     * is 1.0, and the sine term sets it anywhere from 0.95 to 1.05.
     */
    private float moonSize(float t) { // rises in, then throbs
        return (float) Fx.easeOutCubic(Math.min(1.0F, t / BloodMoonScythe.RISE))
                * (1.0F + 0.05F * class_3532.method_15374(t * 0.6F));
    }

    @Override
    public void render(FxDraw d, float partialTicks) {
        float t = age + partialTicks;
        // The fade runs over the last 16 ticks: 1 at t=112, 0.5 at t=120, 0 at t=128.
        float fade = class_3532.method_15363((BloodMoonScythe.END - t) / 16.0F, 0, 1);
        float s = moonSize(t);
        // While the moon is rising it starts 14 blocks below its resting spot and reaches that
        // spot at t=40.
        class_243 m = moon.method_1031(0, -14.0F * (1.0F - Math.min(1.0F, t / BloodMoonScythe.RISE)), 0);
        // the hanging moon: a red aura, the moon disc, a glow over it and the outer circle
        d.billboard(FxRenderTypes.GLOW, m, 34.0F * s, 0, FxDraw.argb(0.50F * fade, 0xB0001A));
        d.billboard(FxRenderTypes.MOON, m, 14.0F * s, 0, FxDraw.argb(fade, 0xFF1A2A));
        d.billboard(FxRenderTypes.GLOW, m, 15.0F * s, 0, FxDraw.argb(0.35F * fade, 0xFF1A2A));
        d.billboard(FxRenderTypes.CIRCLE_OUTER, m, 19.0F * s, t * 0.01, FxDraw.argb(0.6F * fade, 0xFF1A2A));
        // the zenith pulse: a reticle and a ring expand out from the moon
        if (t >= 48 && t < 66) {
            // Over the window 48 to 66, u goes from 0 to 1; u=(t-48)/18.
            float u = (t - BloodMoonScythe.STARE + 8.0F) / 18.0F;
            d.billboard(FxRenderTypes.RETICLE, m, 15.0F + u * 30.0F, t * 0.05,
                    FxDraw.argb(1.0F - u, 0xFFD8D8));
            d.billboard(FxRenderTypes.CIRCLE_OUTER, m, 18.0F + u * 45.0F, -t * 0.03,
                    FxDraw.argb(0.8F * (1.0F - u), 0xFF1A2A));
        }

        for (int i = 0; i < targets.size(); i++) {
            class_243 tgt = targets.get(i);
            for (int n = 0; n < 3; n++) {
                float hit = BloodMoonScythe.slashTime(i, n);
                // When u is 0 the slash leaves the moon; when it reaches SLASH_FLIGHT the slash
                // lands at the target at time hit.
                float u = t - (hit - SLASH_FLIGHT);
                class_243 ax = axis[i * 3 + n];
                if (u >= 0 && u < SLASH_FLIGHT) { // the slash flying from the moon to the mark
                    double k = u / SLASH_FLIGHT;
                    // Using k squared makes the slash speed up as it nears the target.
                    class_243 disc = m.method_35590(tgt, k * k);
                    d.disc(FxRenderTypes.SLASH, disc, ax, 3.0, t * 0.8, FxDraw.argb(1, 0xFF1A2A));
                    d.billboard(FxRenderTypes.GLOW, disc, 2.5, 0, FxDraw.argb(0.6F, 0xB0001A));
                    // the trail behind it
                    d.beam(m.method_35590(tgt, Math.max(0, k * k - 0.15)), disc,
                            0.05, 0.5, FxDraw.argb(0, 0xB0001A), FxDraw.argb(0.8F, 0xFF1A2A), -t);
                }
                // Each slash flashes on the target for 10 ticks after it lands.
                float c = t - hit;
                if (c >= 0 && c < 10) { // the flash on the mark: a pale gash over a crimson one
                    float f = 1.0F - c / 10.0F;
                    d.disc(FxRenderTypes.SLASH, tgt, ax, 3.2 + c * 0.25, n * 2.1,
                            FxDraw.argb(f, 0xFFD8D8));
                    d.disc(FxRenderTypes.SLASH, tgt, ax, 3.6 + c * 0.25, n * 2.1 + 0.2,
                            FxDraw.argb(0.7F * f, 0xFF1A2A));
                    class_243 dir = ax.method_1036(new class_243(0, 1, 0));
                    // When the axis is nearly vertical its cross product with up is close to zero,
                    // so the side vector is used in its place to avoid normalising a zero vector.
                    dir = dir.method_1027() < 1e-4 ? side : dir.method_1029();
                    d.beam(tgt.method_1020(dir.method_1021(3.0F * Math.min(1.0F, c / 2.0F))),
                            tgt.method_1019(dir.method_1021(3.0F * Math.min(1.0F, c / 2.0F))),
                            0.04, 0.04, FxDraw.argb(f, 0xFFD8D8), FxDraw.argb(f, 0xFFD8D8), 0);
                }
            }
            // the final blast's flare and ground ring on each target (its screen effects are in post)
            float b = t - BloodMoonScythe.FINAL;
            // The final blast starts at t=104 and lasts 14 ticks on every target.
            if (b >= 0 && b < 14) {
                float g = 1.0F - b / 14.0F;
                d.billboard(FxRenderTypes.FLARE, tgt, 3.0F + 8.0F * g, b * 0.2, FxDraw.argb(g, 0xFF1A2A));
                d.ring(tgt.method_1031(0, -0.8, 0), Fx.easeOutCubic(b / 10.0) * 5.0, 0.4 * g,
                        FxDraw.argb(g, 0xFF1A2A), t * 0.3F);
            }
        }
    }

    @Override
    public void post(PostFx.Frame frame, float partialTicks) {
        float t = age + partialTicks;
        double dist = frame.cameraPos().method_1022(caster);
        // Viewers other than the caster see the screen effects at full strength up to 25 blocks
        // away, fading to none at 65 blocks.
        float near = viewer ? 1.0F : (float) class_3532.method_15350(1.0 - (dist - 25.0) / 40.0, 0, 1);
        if (near <= 0) return;
        // The red tint ramps up over the first 15 ticks and fades over the last 18.
        float red = class_3532.method_15363(
                Math.min(t / 15.0F, (BloodMoonScythe.END - t) / 18.0F), 0, 1);
        frame.tint(0x6A0010, 0.32F * red * near);
        frame.desaturate(0.25F * red * near);
        frame.vignette(0.4F * red * near);
        if (t >= 52 && t < 60) frame.aberration(0.03F * near);
        // The impact frame switches state at 106.5, halfway through its 5-tick window.
        if (t >= BloodMoonScythe.FINAL && t < 109.0F)
            frame.impactFrame(near, 0xFF1A2A, t >= 106.5F);
        if (t >= 109.0F && t < 124.0F) {
            // k goes from 0 to 1 over ticks 109 to 124, where the shockwave is drawn.
            float k = (t - BloodMoonScythe.FINAL - 5.0F) / 15.0F;
            frame.shockwave(caster.method_1019(fwd.method_1021(6)).method_1031(0, 1, 0),
                    (float) Fx.easeOutCubic(k) * 1.2F, (1.0F - k) * near);
        }
    }

    @Override
    public void camera(CinematicCamera.Shot shot, float partialTicks) {
        // Only the caster's camera is moved.
        if (!viewer) return;
        float t = age + partialTicks;
        // The camera blends in over 4 ticks and back out over the last 12, then a smoothstep is
        // applied.
        float blend = class_3532.method_15363(
                Math.min(t / 4.0F, (BloodMoonScythe.END - t) / 12.0F), 0, 1);
        if (blend <= 0) return;
        blend = blend * blend * (3 - 2 * blend); // smoothstep
        class_243 eye, look;
        class_243 head = caster.method_1031(0, 1.6, 0);
        if (t < BloodMoonScythe.RISE) { // over-the-shoulder, up at the moon
            eye = caster.method_1020(fwd.method_1021(5)).method_1019(side.method_1021(1.2))
                    .method_1031(0, 0.4, 0);
            look = head.method_35590(moon, 0.55);
        } else if (t < 62) { // in front of the caster, slowly pulling in
            double push = (t - BloodMoonScythe.RISE) * 0.03;
            eye = caster.method_1019(fwd.method_1021(2.4 - push)).method_1019(side.method_1021(0.3))
                    .method_1031(0, 1.3, 0);
            look = head.method_1019(fwd.method_1021(-1)).method_1031(0, 0.4, 0);
        } else if (t < BloodMoonScythe.FINAL) { // the hunt: high and to the side, over the targets
            // The camera aims at the average of the targets. With no targets it aims 8 blocks
            // ahead, so it never divides by zero.
            class_243 mid = targets.isEmpty() ? caster.method_1019(fwd.method_1021(8))
                    : targets.stream().reduce(class_243.field_1353,
                                    class_243::method_1019)
                            .method_1021(1.0 / targets.size());
            eye = caster.method_1020(fwd.method_1021(6)).method_1019(side.method_1021(11))
                    .method_1031(0, 5, 0);
            look = mid.method_35590(moon, 0.08);
        } else { // the final blast: in front and to one side, looking back past the caster
            eye = caster.method_1019(fwd.method_1021(4)).method_1019(side.method_1021(2))
                    .method_1031(0, 1.1, 0);
            look = caster.method_1019(fwd.method_1021(-6)).method_1031(0, 1.4, 0);
        }
        shot.set(eye, look, blend);
    }
}
