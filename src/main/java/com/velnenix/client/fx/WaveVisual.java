/*
 * Draws a wave for the Abyss Trident as a row of leaning water columns that move out from an
 * origin along a forward direction, plus screen effects while the camera is close. Timing comes
 * from AbyssTrident: tick counts age up to END, and render and post both turn age plus the partial
 * tick into t. They then ask AbyssTrident.front and height how far the wave has travelled and how
 * tall it is. render builds each column from foot, back, crest and lip points and links the
 * crests, while post adds ripple, tint and a launch shockwave scaled by how near the camera is.
 */
package com.velnenix.client.fx;

import com.velnenix.weapon.AbyssTrident;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/** Client visual for the Abyss Trident's wave. */
@Environment(EnvType.CLIENT)
public class WaveVisual implements ClientVisual {

    /**
     * Number of steps across the wave; the loop draws COLUMNS + 1 columns, 31 in all.
     */
    private static final int COLUMNS = 30;
    private final class_243 origin;
    private final class_243 fwd;
    private final class_243 side;
    private int age;

    /**
     * Needs at least two points: the first is the origin and the second only sets the direction,
     * normalized into fwd; side is fwd turned a quarter turn in the horizontal plane and spreads
     * the columns sideways.
     */
    public WaveVisual(List<class_243> points) {
        this.origin = points.get(0);
        this.fwd = points.get(1).method_1020(origin).method_1029();
        this.side = new class_243(-fwd.field_1350, 0.0, fwd.field_1352);
    }

    @Override
    public boolean tick() {
        return ++age >= AbyssTrident.END;
    }

    @Override
    public void render(FxDraw d, float pt) {
        float t = age + pt;
        // Before RISE the wave waits 1.5 behind the origin; after that its position follows
        // AbyssTrident.front.
        double front = t < AbyssTrident.RISE ? -1.5 : AbyssTrident.front(t);
        double h = AbyssTrident.height(t);
        // Nothing is drawn while the wave is at most 0.05 tall.
        if (h <= 0.05) return;

        class_243 center = origin.method_1019(fwd.method_1021(front));
        double half = AbyssTrident.HALF_WIDTH;
        // Columns start at -half and advance 16 / COLUMNS each, so they span 16 units sideways.
        double step = 16.0 / COLUMNS;
        class_243 prevCrest = null;
        for (int i = 0; i <= COLUMNS; i++) {
            double x = -half + i * step;
            double n = Math.sqrt(Math.max(0.0, 1.0 - Math.pow(x / half, 2.0))); // tallest in the middle
            double wobble = 0.3 * class_3532.method_15374(t * 0.5F + i * 0.7F);
            // Edge columns keep 35% of the height: with h = 4 the middle column (n = 1) is 4 tall
            // and an edge column (n = 0) is 1.4, each plus a wobble of up to 0.3.
            double colH = h * (0.35 + 0.65 * n) + wobble;

            class_243 foot = center.method_1019(side.method_1021(x));
            // back sits behind the foot, further for taller columns, so the second beam gives the
            // body depth.
            class_243 back = foot.method_1020(fwd.method_1021(2.5 + colH * 0.3));
            class_243 crest = foot.method_1019(fwd.method_1021(colH * 0.25)).method_1031(0.0, colH, 0.0); // leaning forward
            class_243 lip = crest.method_1019(fwd.method_1021(colH * 0.22)).method_1031(0.0, -colH * 0.18, 0.0);

            // Columns close to the camera fade so they don't block the view.
            float frontClarity = (float) class_3532.method_15350((d.cameraPos().method_1022(foot.method_1031(0.0, colH * 0.5, 0.0)) - 2.5) / 4.0, 0.08, 1.0);
            // alpha runs from 0.275 at the edges to 0.55 in the middle, scaled by frontClarity,
            // which is 0.08 within about 2.8 of the camera and reaches 1 at 6.5; at 4.5 it is (4.5
            // - 2.5) / 4 = 0.5.
            float alpha = (float) (0.55 * (0.5 + 0.5 * n)) * frontClarity;

            // The body: dark water below, brighter crest above.
            d.beam(foot, crest, step * 0.75, step * 0.6, FxDraw.argb(alpha, 0x0A3A8A), FxDraw.argb(alpha + 0.2F, 0x2AA8FF), -t * 0.6F + i);
            d.beam(back, crest, step * 0.9, step * 0.6, FxDraw.argb(0.1F, 0x0A3A8A), FxDraw.argb(alpha, 0x2AA8FF), -t * 0.4F + i);
            d.beam(crest, lip, step * 0.6, step * 0.3, FxDraw.argb(0.9F * frontClarity, 0xE8FAFF), FxDraw.argb(0.5F * frontClarity, 0xE8FAFF), t);

            // The crest line connecting neighbouring columns.
            if (prevCrest != null) {
                d.beam(prevCrest, crest, 0.25, 0.25, FxDraw.argb(0.85F * frontClarity, 0xE8FAFF), FxDraw.argb(0.85F * frontClarity, 0xE8FAFF), t * 0.8F);
            }
            if (i % 3 == 0) {
                d.billboard(FxRenderTypes.GLOW, crest, 1.6 + 0.4 * class_3532.method_15374(t + i), 0.0, FxDraw.argb(0.5F, 0xE8FAFF)); // sea-spray froth
            }
            // Carrying the crest to the next pass lets the crest line join neighbours; the first
            // column has no predecessor.
            prevCrest = crest;
        }

        // Foam line along the base of the wave.
        d.groundLine(center.method_1020(side.method_1021(half)).method_1031(0.0, 0.1, 0.0), center.method_1019(side.method_1021(half)).method_1031(0.0, 0.1, 0.0), 1.2, FxDraw.argb(0.6F, 0xE8FAFF), t);

        // Splash ring as the wave breaks.
        float explode = t - 56.0F;
        // The splash lasts 14 ticks from t = 56: the ring grows from radius 2 to 14 while its
        // width and alpha fall to zero.
        if (explode >= 0.0F && explode < 14.0F) {
            float b = explode / 14.0F;
            d.ring(center.method_1031(0.0, 0.2, 0.0), 2.0F + b * 12.0F, 0.8 * (1.0F - b), FxDraw.argb(1.0F - b, 0xE8FAFF), t);
        }
    }

    @Override
    public void post(PostFx.Frame frame, float pt) {
        float t = age + pt;
        double front = t < AbyssTrident.RISE ? 0.0 : AbyssTrident.front(t);
        class_243 center = origin.method_1019(fwd.method_1021(front));
        // Closeness uses whichever of the wave centre and the origin is nearer the camera.
        double dist = Math.min(frame.cameraPos().method_1022(center), frame.cameraPos().method_1022(origin));
        // near is 1 within 6 of the camera and falls linearly to 0 at 36.
        float near = (float) class_3532.method_15350(1.0 - (dist - 6.0) / 30.0, 0.0, 1.0);
        // fade ramps in over the first 8 ticks and out over the last 12 before END.
        float fade = class_3532.method_15363(Math.min(t / 8.0F, (AbyssTrident.END - t) / 12.0F), 0.0F, 1.0F);
        if (near * fade <= 0.0F) return;
        frame.ripple(0.8F * near * fade);
        frame.tint(0x3A9AFF, 0.18F * near * fade);
        // Shockwave as the wave launches.
        if (t >= AbyssTrident.RISE && t < 26.0F) {
            // s grows by 0.1 per tick after RISE, widening the shockwave while its strength falls.
            float s = (t - AbyssTrident.RISE) / 10.0F;
            frame.shockwave(origin.method_1019(fwd.method_1021(2.0)).method_1031(0.0, 2.0, 0.0), s * 0.8F, (1.0F - s) * near);
        }
    }
}
