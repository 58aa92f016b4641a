/*
 * Draws a timed explosion at a fixed position for 46 ticks. The constructor searches once for the
 * ground below that position. Ground rings and the wall use that ground point, while the fireball,
 * flares and tilted rings use the position itself. render stages effects by age plus partial tick,
 * and post adds an impact frame, shockwave and aberration scaled by camera distance.
 */
package com.velnenix.client.fx;

import com.velnenix.fx.Fx;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_638;

/** Client-side nova blast: fireball column, ground shockwaves, rings,
 *  and a short full-frame impact flash. */
@Environment(EnvType.CLIENT)
public class NovaBlastVisual implements ClientVisual {
    private static final int LIFE = 46;

    private final class_243 pos;
    private final class_243 ground;
    private int age;

    public NovaBlastVisual(class_243 pos) {
        this.pos = pos;
        // The ground point is raised by 0.1.
        this.ground = groundBelow(pos).method_1031(0.0, 0.1, 0.0);
    }

    /**
     * Walks down from the cell containing p for at most 10 steps; p is returned unchanged when
     * level is null or no cell passes the check.
     */
    private static class_243 groundBelow(class_243 p) {
        class_638 level = class_310.method_1551().field_1687;
        if (level == null) {
            return p;
        }
        class_2338.class_2339 cursor = class_2338.method_49638(p).method_25503();
        for (int i = 0; i < 10; i++) {
            class_2338 below = cursor.method_10074();
            if (!level.method_8320(below).method_26220(level, below).method_1110()) {
                return new class_243(p.field_1352, cursor.method_10264(), p.field_1350);
            }
            // The cursor is mutable, so below is recomputed from its new position on each pass.
            cursor.method_10100(0, -1, 0);
        }
        return p;
    }

    @Override
    public boolean tick() {
        return ++age >= LIFE;
    }

    @Override
    public void render(FxDraw d, float partialTick) {
        float t = age + partialTick;
        // g falls linearly from 1 to 0 over the visual's life.
        float g = 1 - t / LIFE;

        // 0-8: whiteout
        if (t < 8) {
            float f = 1 - t / 8;
            d.billboard(FxRenderTypes.FLARE, pos, 4 + 22 * (float) Fx.easeOutCubic(t / 3) * f, t * 0.2, FxDraw.argb(f, 0xFFFFFF));
            d.billboard(FxRenderTypes.GLOW, pos, 4 + 18 * f, 0, FxDraw.argb(f, 0xFFD86B));
        }

        // the fireball column rises and fades
        float rise = (float) Fx.easeOutCubic(t / 30) * 6;
        // Five glow layers are stacked from pos up to rise; the colour steps at t = 12 and t = 24,
        // and the sizes ramp in over the first 4 ticks.
        for (int i = 0; i < 5; i++) {
            float k = i / 4f;
            class_243 p = pos.method_1031(0, rise * k, 0);
            // The top layer (k = 1) at rise 6 has size 3.5 - 1.2 + 1.5 = 3.8 before the ramp.
            float size = (3.5f - k * 1.2f + rise * 0.25f * k) * class_3532.method_15363(t / 4, 0, 1);
            int color = t < 12 ? 0xFFD86B : t < 24 ? 0xFF8A2A : 0xFF2A1A;
            // Alpha uses g², so the column fades faster than g alone would.
            d.billboard(FxRenderTypes.GLOW, p, size * 1.6, 0, FxDraw.argb(0.7f * g * g, color));
        }
        class_243 cap = pos.method_1031(0, rise, 0);
        d.billboard(FxRenderTypes.GLOW, cap, 5 + rise * 0.6, 0, FxDraw.argb(0.6f * g * g, 0xFF8A2A));
        if (t > 6) d.ring(cap, 2 + rise * 0.5, 0.5 * g, FxDraw.argb(0.7f * g, 0xFFD86B), t * 0.3f);

        // 0-20: shockwave lashing out across the ground
        if (t < 20) {
            float k = t / 20;
            // Over 20 ticks the ring spreads toward radius 14 and the wall toward 9, both thinning
            // as k reaches 1.
            d.ring(ground, Fx.easeOutCubic(k) * 14, 1.0 * (1 - k), FxDraw.argb(1 - k, 0xFFD86B), t * 0.5f);
            d.wall(ground, Fx.easeOutCubic(k) * 9, 3.5 * (1 - k), FxDraw.argb(0.8f * (1 - k), 0xFF8A2A), FxDraw.argb(0f, 0xFF2A1A), t * 0.4f);
        }

        // 3-30: a wider white ring sweeping outward
        if (t > 3 && t < 30) {
            float k = (t - 3) / 27;
            d.ring(ground, Fx.easeOutCubic(k) * 22, 0.5 * (1 - k), FxDraw.argb(0.8f * (1 - k), 0xFFFFFF), -t * 0.5f);
        }

        // 0-16: three tilted rings expand and spin
        for (int i = 0; i < 3; i++) {
            if (t < 16) {
                float k = t / 16;
                // Axes 2.1 radians apart around the vertical, each with 0.8 up, give three
                // different tilts.
                class_243 axis = new class_243(Math.cos(i * 2.1), 0.8, Math.sin(i * 2.1));
                d.disc(FxRenderTypes.CIRCLE_OUTER, pos, axis, 2 + k * 9, t * 0.1 + i, FxDraw.argb(0.8f * (1 - k), 0xFFD86B));
            }
        }
    }

    @Override
    public void post(PostFx.Frame frame, float partialTick) {
        float t = age + partialTick;
        double dist = frame.cameraPos().method_1022(pos);
        // Full strength within distance 8 and zero from 48; at 28, near is 0.5.
        float near = (float) class_3532.method_15350(1 - (dist - 8) / 40, 0, 1);
        if (near <= 0) {
            return;
        }
        // The impact frame shows only in the first 2.5 ticks and only when the camera is within
        // 30.
        if (t < 2.5f && dist < 30) {
            frame.impactFrame(near, 0xFF8A2A, t >= 1.2f);
        }
        if (t < 22) {
            float k = t / 22;
            // The shockwave spreads with easeOutCubic toward 1.1 over 22 ticks while its strength
            // and the aberration fall off.
            frame.shockwave(pos, (float) Fx.easeOutCubic(k) * 1.1f, (1 - k) * near);
            frame.aberration(0.03f * (1 - k) * near);
        }
    }
}
