/*
 * Builds two anonymous ClientVisual effects from point lists, each counting its own age in tick
 * and drawing from age plus the partial tick. crystal takes a caster and a second point for
 * direction and draws along CrystalScepter.spikePos positions, one new segment per tick. gaia
 * takes a centre followed by victim points and draws a seal, plus lightning and a wall for each
 * victim. Neither one overrides post or camera here.
 */
package com.velnenix.client.fx;

import com.velnenix.fx.Fx;
import com.velnenix.weapon.CrystalScepter;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/** Client visuals for the Crystal Scepter spike line and the Gaia seal. */
@Environment(EnvType.CLIENT)
public final class NatureVisuals {
    private NatureVisuals() {}

    /**
     * Lasts 50 ticks; the list needs at least two points.
     */
    public static ClientVisual crystal(List<class_243> points) {
        class_243 caster = points.get(0);
        class_243 forward = points.get(1).method_1020(caster).method_1029();
        return new ClientVisual() {
            int age;

            @Override
            public boolean tick() {
                return ++age >= 50;
            }

            @Override
            public void render(FxDraw d, float pt) {
                float t = age + pt;
                // fade stays 1 until t = 30 and reaches 0 at t = 50; at t = 40 it is 0.5.
                float fade = class_3532.method_15363((50 - t) / 20, 0, 1);
                // Segment i draws once t passes i, so t = 5.5 draws segments 0 to 5; there are
                // never more than 16.
                for (int i = 0; i < 16 && i < t; i++) {
                    class_243 a = CrystalScepter.spikePos(caster, forward, i).method_1031(0, 0.08, 0);
                    class_243 b = CrystalScepter.spikePos(caster, forward, i + 1).method_1031(0, 0.08, 0);
                    // Ground line linking each spike to the next, one more per tick.
                    d.groundLine(a, b, 0.35, FxDraw.argb(0.8f * fade, 0xC07BFF), -t);
                    // Flash and ring as each new spike appears.
                    float u = t - i;
                    if (u < 10) {
                        float f = 1 - u / 10;
                        d.billboard(FxRenderTypes.FLARE, a.method_1031(0, 1.2, 0), 2 + 4 * f, u * 0.2, FxDraw.argb(f, 0xFFFFFF));
                        d.ring(a, Fx.easeOutCubic(u / 8.0) * 3, 0.3 * f, FxDraw.argb(f, 0xFF9AF0), t * 0.3f);
                    }
                }
                // A burst further along the line: flare, wall and ring.
                float g = t - 20;
                // A burst at spike index 18 starts at t = 20 and lasts 24 ticks; the flare shrinks
                // quadratically from 24 to 6.
                if (g >= 0 && g < 24) {
                    float f = 1 - g / 24;
                    class_243 at = CrystalScepter.spikePos(caster, forward, 18)
                            .method_1031(0, 1.0, 0);
                    d.billboard(FxRenderTypes.FLARE, at, 6 + 18 * f * f, g * 0.1, FxDraw.argb(f, 0xFFFFFF));
                    // The wall height falls from 4 with f while its radius grows toward 9.
                    d.wall(at.method_1031(0, -1.0, 0), Fx.easeOutCubic(g / 14.0) * 9, 4 * f,
                            FxDraw.argb(0.6f * f, 0xC07BFF), FxDraw.argb(0f, 0xFF9AF0), t * 0.4f);
                    d.ring(at.method_1031(0, -0.8, 0), Fx.easeOutCubic(g / 14.0) * 12, f,
                            FxDraw.argb(f, 0xFF9AF0), t * 0.3f);
                }
            }
        };
    }

    /**
     * Lasts 100 ticks; point 0 is the centre, raised by 0.06, and the rest are victims through a
     * subList view.
     */
    public static ClientVisual gaia(List<class_243> points) {
        class_243 center = points.get(0).method_1031(0, 0.06, 0);
        List<class_243> victims = points.subList(1, points.size());
        return new ClientVisual() {
            int age;

            @Override
            public boolean tick() {
                return ++age >= 100;
            }

            @Override
            public void render(FxDraw d, float pt) {
                float t = age + pt;
                // open uses easeOutBack over the first 10 ticks and scales the seal radii of 9, 7
                // and 9.
                float open = (float) Fx.easeOutBack(t / 10.0);
                // The seal stays at full strength until t = 75 and fades out by t = 100.
                float fade = class_3532.method_15363((100 - t) / 25, 0, 1);

                d.groundQuad(FxRenderTypes.GLOW, center, 9 * open, 0, FxDraw.argb(0.4f * fade, 0x2E9A3A));
                // Heights of +0.02 and +0.03 keep the stacked ground quads apart, and the inner
                // and outer circles spin in opposite directions.
                d.groundQuad(FxRenderTypes.CIRCLE_INNER, center.method_1031(0, 0.02, 0), 7 * open,
                        t * 0.02, FxDraw.argb(0.8f * fade, 0x7CFF6A));
                d.groundQuad(FxRenderTypes.CIRCLE_OUTER, center.method_1031(0, 0.03, 0), 9 * open,
                        -t * 0.012, FxDraw.argb(0.6f * fade, 0xFFB0E0));

                // Lightning to every victim; a wall rises around each of them.
                for (int i = 0; i < victims.size(); i++) {
                    class_243 v = victims.get(i).method_1031(0, 0.5, 0);
                    // Integer division makes the seed i × 977 + age / 4 change every 4 ticks, so
                    // each bolt holds its shape for four ticks and differs from victim to victim.
                    d.lightning(center.method_1031(0, 0.3, 0), v, i * 977L + age / 4,
                            0.08, FxDraw.argb(0.7f * fade, 0x7CFF6A), -t);
                    d.wall(victims.get(i), 1.6, 3.5 * fade, FxDraw.argb(0.4f * fade, 0x7CFF6A),
                            FxDraw.argb(0f, 0x2E9A3A), t * 0.5f + i);
                }

                // A trunk of light rises from the seal with an expanding ring.
                float tree = t - 14;
                // The trunk starts at t = 14 and lasts 40 ticks, narrowing from width 1.5 as f
                // falls.
                if (tree >= 0 && tree < 40) {
                    float f = 1 - tree / 40;
                    d.beam(center, center.method_1031(0, 14, 0), 1.5 * f, 0.3,
                            FxDraw.argb(0.7f * f, 0x7CFF6A), FxDraw.argb(0f, 0xFFB0E0), -t);
                    d.ring(center.method_1031(0, 0.2, 0), Fx.easeOutCubic(tree / 16.0) * 12,
                            0.8 * f, FxDraw.argb(f, 0x7CFF6A), t * 0.3f);
                }
            }
        };
    }
}
