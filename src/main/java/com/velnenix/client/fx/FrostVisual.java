/*
 * Draws a frost field around a center raised 0.06. tick() advances age, and with the partial tick
 * pt it gives the time t. render scales ground discs and three frost walls by an eased opening
 * radius based on FrostLance.RADIUS, with an expanding ring in the first 12 ticks. post tints,
 * desaturates and vignettes the screen by how close the camera is to the field.
 */
package com.velnenix.client.fx;

import com.velnenix.fx.Fx;
import com.velnenix.weapon.FrostLance;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/** Frost field: a ground disc with turning frost walls and a screen chill for viewers inside it. */
@Environment(EnvType.CLIENT)
public class FrostVisual implements ClientVisual {
    private static final int LIFETIME = 100;

    private final class_243 center;
    private int age;

    public FrostVisual(class_243 center) {
        this.center = center.method_1031(0, 0.06, 0);
    }

    @Override
    public boolean tick() {
        return ++age >= LIFETIME;
    }

    @Override
    public void render(FxDraw d, float pt) {
        float t = age + pt;
        // Opens over 12 ticks; fade is 1 until t = 75, then linear to 0 at the 100-tick end.
        float open = (float) Fx.easeOutBack(t / 12.0);
        float fade = class_3532.method_15363((LIFETIME - t) / 25f, 0, 1);
        double r = FrostLance.RADIUS * open;

        d.groundQuad(FxRenderTypes.GLOW, center, r * 1.3, 0, FxDraw.argb(0.35f * fade, 0x4AA8FF));
        d.groundQuad(FxRenderTypes.CIRCLE_OUTER, center.method_1031(0, 0.02, 0), r, t * 0.01, FxDraw.argb(0.8f * fade, 0xBFF4FF));
        d.groundQuad(FxRenderTypes.CIRCLE_INNER, center.method_1031(0, 0.03, 0), r * 0.8, -t * 0.015, FxDraw.argb(0.7f * fade, 0xFFFFFF));
        // Frost walls stacked inside the field, turning in alternate directions.
        for (int i = 0; i < 3; i++) {
            // Wall radii are 0.55, 0.77 and 0.99 of r, each raised 0.5 with heights 4, 5 and 6;
            // their spin speeds are 0.4, 0.6 and 0.8, and the middle wall turns the other way.
            double wr = r * (0.55 + i * 0.22);
            d.wall(center.method_1031(0, i * 0.5, 0), wr, 4 + i, FxDraw.argb(0.35f * fade, 0xBFF4FF),
                    FxDraw.argb(0, 0xFFFFFF), t * (0.4f + i * 0.2f) * (i % 2 == 0 ? 1 : -1));
        }
        if (t < 12) {
            float g = 1 - t / 12f;
            d.ring(center.method_1031(0, 0.2, 0), Fx.easeOutCubic(t / 12.0) * FrostLance.RADIUS * 1.3, 1.4 * g, FxDraw.argb(g, 0xFFFFFF), t * 0.3f);
        }
    }

    @Override
    public void post(PostFx.Frame frame, float pt) {
        float t = age + pt;
        double dist = frame.cameraPos().method_1022(center);
        // 1 within RADIUS of the camera, falling to 0 at RADIUS + 12; 6 blocks past the edge gives
        // 0.5.
        float inside = (float) class_3532.method_15350(1.0 - (dist - FrostLance.RADIUS) / 12.0, 0, 1);
        // The smaller of a 10-tick ramp-in and a 25-tick ramp-out, so the screen effect eases in
        // and out.
        float fade = class_3532.method_15363(Math.min(t / 10f, (LIFETIME - t) / 25f), 0, 1);
        frame.tint(0xC8F0FF, 0.28f * inside * fade);
        frame.desaturate(0.2f * inside * fade);
        // Frost gathering from the edges as the cold deepens.
        frame.vignette(0.3f * inside * fade);
    }
}
