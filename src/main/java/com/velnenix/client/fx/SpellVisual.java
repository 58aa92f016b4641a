/*
 * Draws the short effects of scroll and relic spells, with one class serving seven kinds. The
 * constructor picks a colour from the matching ScrollItem or RelicItem kind and sets a lifetime;
 * tick() counts age up to that lifetime. render() and post() each switch on kind, drawing world
 * shapes and screen effects timed by t = age + pt. points[0] is the origin, BLINK and MIRROR also
 * read points[1], and THUNDER treats every later point as a strike target.
 */
package com.velnenix.client.fx;

import com.velnenix.fx.Fx;
import com.velnenix.gear.RelicItem;
import com.velnenix.gear.ScrollItem;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/** Effets visuels des scrolls et relics. */
@Environment(EnvType.CLIENT)
public class SpellVisual implements ClientVisual {

    @Environment(EnvType.CLIENT)
    public enum Kind { BLINK, SHOCKWAVE, HEAL, THUNDER, CYCLONE, MIRROR, ABYSS }

    private final Kind kind;
    private final List<class_243> points;
    private final class_243 origin;
    private final int color;
    private final int life;
    /**
     * Makes post() effects full strength regardless of camera distance.
     */
    private final boolean own;
    private int age;

    public SpellVisual(Kind kind, List<class_243> points, boolean own) {
        this.kind = kind;
        this.points = points;
        // points must hold at least one entry, and two for BLINK and MIRROR.
        this.origin = points.get(0);
        this.own = own;
        this.color = switch (kind) {
            case BLINK -> ScrollItem.Kind.BLINK.color;
            case SHOCKWAVE -> ScrollItem.Kind.SHOCKWAVE.color;
            case HEAL -> ScrollItem.Kind.HEAL.color;
            case THUNDER -> ScrollItem.Kind.THUNDER.color;
            case CYCLONE -> RelicItem.Kind.CYCLONE.color;
            case MIRROR -> RelicItem.Kind.MIRROR.color;
            case ABYSS -> RelicItem.Kind.ABYSS.color;
        };
        // Lifetimes in ticks; BLINK, SHOCKWAVE, THUNDER and ABYSS share 26.
        this.life = switch (kind) {
            case HEAL -> 40;
            case CYCLONE -> 56;
            case MIRROR -> 44;
            default -> 26;
        };
    }

    @Override
    public boolean tick() {
        return ++age >= life;
    }

    @Override
    public void render(FxDraw d, float pt) {
        float t = age + pt;
        // Fades linearly from 1 to 0 at life; for HEAL, t = 10 gives 0.75.
        float g = 1f - t / life;
        switch (kind) {
            case BLINK -> {
                class_243 to = points.get(1);
                for (class_243 p : List.of(origin, to)) {
                    class_243 mid = p.method_1031(0, 1, 0);
                    d.disc(FxRenderTypes.CIRCLE_OUTER, mid, to.method_1020(origin).method_18805(1, 0, 1).method_1031(0, 0.01, 0), 1.6 * g + 0.3, t * 0.3, FxDraw.argb(g, color));
                    d.billboard(FxRenderTypes.FLARE, mid, 2.5 * g, t * 0.2, FxDraw.argb(g, 0xFFFFFF));
                }
                d.beam(origin.method_1031(0, 1, 0), to.method_1031(0, 1, 0), 0.35 * g, 0.05,
                        FxDraw.argb(g, color), FxDraw.argb(0.4f * g, 0xFFFFFF), -t);
            }
            case SHOCKWAVE -> {
                // k eases from 0 to 1 over the lifetime, so the ring radius reaches 10 and the
                // wall 9.
                float k = (float) Fx.easeOutCubic(t / life);
                d.ring(origin.method_1031(0, 0.15, 0), 10 * k, 0.7 * g, FxDraw.argb(g, color), t * 0.4f);
                d.wall(origin, 9 * k, 2.5 * g, FxDraw.argb(0.6f * g, color), FxDraw.argb(0, 0xFFFFFF), t * 0.3f);
                d.groundQuad(FxRenderTypes.CIRCLE_OUTER, origin.method_1031(0, 0.05, 0), 3 + 4 * k, t * 0.1, FxDraw.argb(g, color));
            }
            case HEAL -> {
                // Lumière montante : un pilier lumineux + anneaux ascendants.
                d.wall(origin, 1.2, 4f * Math.min(1, t / 6f), FxDraw.argb(0.6f * g, color), FxDraw.argb(0, 0xFFFFFF), -t * 0.3f);
                d.groundQuad(FxRenderTypes.CIRCLE_INNER, origin.method_1031(0, 0.05, 0), 2.2, t * 0.08, FxDraw.argb(g, color));
                for (int i = 0; i < 3; i++) {
                    // Each ring climbs 0.12 per tick and wraps at height 4, offset 1.3 from the
                    // next; at t = 20 they sit at 2.4, 3.7 and 1.0.
                    d.ring(origin.method_1031(0, (t * 0.12 + i * 1.3) % 4.0, 0), 1 + i * 0.2, 0.12, FxDraw.argb(0.8f * g, 0xFFFFFF), t);
                }
            }
            case THUNDER -> {
                // Starts at 1 because points[0] is the origin, not a strike.
                for (int i = 1; i < points.size(); i++) {
                    class_243 p = points.get(i);
                    d.groundQuad(FxRenderTypes.CIRCLE_OUTER, p.method_1031(0, 0.06, 0), 2.5 * g + 0.5, t * 0.2, FxDraw.argb(g, color));
                    // Bolts show for 10 ticks and fade to 0; the long value age * 13 + i differs
                    // per target and changes only when age does.
                    if (t < 10) d.lightning(p.method_1031(0, 18, 0), p, age * 13L + i, 0.12, FxDraw.argb(1f - t / 10f, color), t);
                }
            }
            case CYCLONE -> {
                // The envelope ramps up over the first 8 ticks and down over the last 8; t = 4 and
                // t = 52 both give 0.5.
                float s = class_3532.method_15363(Math.min(t / 8f, (life - t) / 8f), 0, 1);
                for (int i = 0; i < 12; i++) {
                    // Twelve rings are stacked 0.8 apart up to 8.8 and widen by 0.6 per unit of
                    // height, with centres wobbling within 0.3.
                    double h = i * 0.8;
                    d.ring(origin.method_1031(Math.sin(t * 0.2 + i) * 0.3, h, Math.cos(t * 0.2 + i) * 0.3),
                            (1 + h * 0.6) * s, 0.2, FxDraw.argb(0.4f * s, color), t * (1 - i * 0.03f));
                }
                d.groundQuad(FxRenderTypes.CIRCLE_OUTER, origin.method_1031(0, 0.05, 0), 5 * s, t * 0.2, FxDraw.argb(0.7f * s, color));
            }
            case MIRROR -> {
                // Only the break flash draws here, from t = 20 to 32; the build-up happens on
                // screen in post().
                if (t > 20 && t < 32) {
                    float k = (t - 20f) / 12f;
                    d.billboard(FxRenderTypes.FLARE, origin.method_1031(0, 1.2, 0), 3 + 12 * k, k, FxDraw.argb(1 - k, 0xFFFFFF));
                    d.ring(origin.method_1031(0, 0.2, 0), 12 * k, 0.5 * (1 - k), FxDraw.argb(1 - k, color), t);
                }
            }
            case ABYSS -> {
                for (int i = 0; i < 3; i++) {
                    // Three waves start 4 ticks apart and each runs 18 ticks; a k of 0 or 1 skips
                    // a wave not yet started or already finished, and the last ends at 26, the
                    // lifetime.
                    float k = class_3532.method_15363((t - i * 4f) / 18f, 0, 1);
                    if (k <= 0 || k >= 1) continue;
                    d.ring(origin.method_1031(0, 0.2 + i * 0.1, 0), 11 * k, 0.6 * (1 - k),
                            FxDraw.argb(1 - k, i == 1 ? 0xE8FAFF : color), t * 0.5f);
                    d.wall(origin, 10 * k, 1.6 * (1 - k), FxDraw.argb(0.5f * (1 - k), color),
                            FxDraw.argb(0, 0xE8FAFF), -t * 0.3f);
                }
            }
        }
    }

    @Override
    public void post(PostFx.Frame f, float pt) {
        float t = age + pt;
        float g = 1f - t / life;
        double dist = f.cameraPos().method_1022(origin);
        // Others get 1 within 6 units of origin and 0 beyond 30; 18 units gives 0.5.
        float near = own ? 1f : (float) class_3532.method_15350(1.0 - (dist - 6) / 24.0, 0, 1);
        if (near <= 0) return;

        switch (kind) {
            case BLINK -> {
                f.swirl(points.get(1).method_1031(0, 1, 0), 3.0, 1.2f * g * near);
                f.aberration(0.03f * g * near);
            }
            case SHOCKWAVE -> {
                f.shockwave(origin.method_1031(0, 1, 0), (float) Fx.easeOutCubic(t / life) * 1.2f, g * near);
                f.aberration(0.02f * g * near);
            }
            case HEAL -> {
                f.tint(0xFFD86B, 0.25f * g * near);
                f.ripple(0.35f * g * near);
                f.vignette(0.2f * g * near);
            }
            case THUNDER -> {
                if (t < 8) {
                    // Alternates between 0.8 and 0.2 by tick parity for 8 ticks, giving a flicker.
                    f.desaturate((age % 2 == 0 ? 0.8f : 0.2f) * near);
                    f.aberration(0.03f * near);
                }
            }
            case CYCLONE -> {
                float s = class_3532.method_15363(Math.min(t / 8f, (life - t) / 8f), 0, 1);
                f.swirl(origin.method_1031(0, 3, 0), 6.0, 0.9f * s * near);
            }
            case MIRROR -> {
                // Distorsion croissante, puis rupture qui s'estompe.
                float amount = t < 20 ? t / 20f * 0.3f : t < 28 ? 0.3f + (t - 20) / 8f * 0.7f : Math.max(0, 1f - (t - 28) / 16f);
                f.shatter(origin.method_1031(0, 1.6, 0).method_1019(points.get(1).method_1020(origin).method_1021(3)), amount * near);
                // Desaturation caps at 0.6 once amount reaches 0.5.
                f.desaturate(0.6f * Math.min(1f, amount * 2) * near);
            }
            case ABYSS -> {
                f.ripple(0.9f * g * near);
                f.tint(0x3A9AFF, 0.25f * g * near);
            }
        }
    }
}
