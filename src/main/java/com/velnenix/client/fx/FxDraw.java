package com.velnenix.client.fx;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Render helpers used inside ability renderers — one shared vertex formatter, so every quad in the
 *  mod looks consistent. Coordinates are world-space; we pre-subtract the camera position here so the
 *  values fed to the GPU stay near zero. */
@Environment(EnvType.CLIENT)
public final class FxDraw {
    private final class_4597 buffers;
    private final Matrix4f pose;
    private final class_243 cam;
    private final Quaternionf camRotation;

    public FxDraw(class_4597 buffers, Matrix4f pose, class_243 cameraPos, Quaternionf cameraRotation) {
        this.buffers = buffers;
        this.pose = pose;
        this.cam = cameraPos;
        this.camRotation = cameraRotation;
    }

    public class_243 cameraPos() { return cam; }

    private void vertex(class_4588 vc, class_243 p, float u, float v, int argb) {
        // Positions are sent relative to the camera, so every world point passed in must already
        // be absolute; subtracting in double before the float cast keeps precision far from the
        // origin.
        vc.method_22918(pose, (float) (p.field_1352 - cam.field_1352),
                        (float) (p.field_1351 - cam.field_1351),
                        (float) (p.field_1350 - cam.field_1350))
                .method_22913(u, v)
                .method_39415(argb);
    }

    /** A horizontal (XZ) quad: corners c±(rx,rz) spun about +Y. For floor glow decals. */
    public void groundQuad(class_2960 texture, class_243 center, double radius, double angle, int argb) {
        class_4588 vc = buffers.method_73477(FxRenderTypes.textured(texture));
        // Both offsets are pre-scaled by radius, so each corner sits radius·√2 from the centre;
        // with angle 0 the first corner is c+(-r, 0, -r).
        double cosR = Math.cos(angle) * radius, sinR = Math.sin(angle) * radius;
        vertex(vc, center.method_1031(-cosR + sinR, 0, -sinR - cosR), 0, 0, argb);
        vertex(vc, center.method_1031(-cosR - sinR, 0, -sinR + cosR), 0, 1, argb);
        vertex(vc, center.method_1031(cosR - sinR, 0, sinR + cosR), 1, 1, argb);
        vertex(vc, center.method_1031(cosR + sinR, 0, sinR - cosR), 1, 0, argb);
    }

    /** A camera-facing quad of {@code size}, spun around the view axis by {@code roll} radians. */
    public void billboard(class_2960 texture, class_243 center, double size, double roll, int argb) {
        class_4588 vc = buffers.method_73477(FxRenderTypes.textured(texture));
        // The camera's own right and up axes are used, so the quad faces the view plane rather
        // than pointing at the camera position.
        Vector3f right = camRotation.transform(new Vector3f(1, 0, 0));
        Vector3f up = camRotation.transform(new Vector3f(0, 1, 0));
        // Roll 0 gives a = right·size and b = up·size, so the full quad is 2·size wide and tall.
        float cosScaled = (float) (Math.cos(roll) * size), sinScaled = (float) (Math.sin(roll) * size);
        class_243 a = new class_243(right.x * cosScaled + up.x * sinScaled,
                right.y * cosScaled + up.y * sinScaled, right.z * cosScaled + up.z * sinScaled);
        class_243 b = new class_243(-right.x * sinScaled + up.x * cosScaled,
                -right.y * sinScaled + up.y * cosScaled, -right.z * sinScaled + up.z * cosScaled);
        vertex(vc, center.method_1020(a).method_1020(b), 0, 1, argb);
        vertex(vc, center.method_1019(a).method_1020(b), 1, 1, argb);
        vertex(vc, center.method_1019(a).method_1019(b), 1, 0, argb);
        vertex(vc, center.method_1020(a).method_1019(b), 0, 0, argb);
    }

    /** A billboard quad between two world points (wide ley beam). {@code scroll} shifts the energy
     *  texture along the beam so it looks alive. */
    public void beam(class_243 a, class_243 b, double ra, double rb, int colorA, int colorB, float scroll) {
        class_243 axis = b.method_1020(a);
        double length = axis.method_1033();
        // Zero-length beams are dropped because the cross product below would have no direction to
        // normalize.
        if (length < 1.0e-4) return;
        class_243 mid = a.method_1019(b).method_1021(0.5);
        // Side is perpendicular to both the beam and the line to the camera, so the flat strip
        // faces the viewer as much as it can.
        class_243 side = axis.method_1036(cam.method_1020(mid));
        // When the camera lies on the beam's line the cross product vanishes; a fixed X reference
        // gives a usable side instead.
        if (side.method_1027() < 1.0e-8) side = axis.method_1036(new class_243(1, 0, 0));
        side = side.method_1029();
        class_4588 vc = buffers.method_73477(FxRenderTypes.ENERGY);
        // The texture repeats once per beam width; for example length 10 and ra 1 gives vLen 5.
        // The 0.5 floor stops thin beams from tiling too densely.
        float vLen = (float) (length / Math.max(0.5, ra * 2.0)); // keep UV tiling sensible
        vertex(vc, a.method_1019(side.method_1021(ra)), 0, scroll, colorA);
        vertex(vc, a.method_1020(side.method_1021(ra)), 1, scroll, colorA);
        vertex(vc, b.method_1020(side.method_1021(rb)), 1, scroll + vLen, colorB);
        vertex(vc, b.method_1019(side.method_1021(rb)), 0, scroll + vLen, colorB);
    }

    /** Horizontal ring band at height c.y() (everything faces up — cheap and reads as energy). */
    public void ring(class_243 c, double radius, double thickness, int color, float scroll) {
        if (radius <= 0) return;
        class_4588 vc = buffers.method_73477(FxRenderTypes.ENERGY);
        // About six segments per block, clamped to 24..160; radius 10 gives 60 segments.
        int seg = class_3532.method_15340((int) (radius * 6), 24, 160);
        // The inner edge is floored at 0 so a thickness larger than the radius cannot turn the
        // band inside out.
        double r0 = Math.max(0, radius - thickness), r1 = radius + thickness;
        // V advances a quarter of the circumference around the ring, so the texture repeats once
        // per 4 blocks of arc.
        float around = (float) (2 * (float) Math.PI * radius / 4.0);
        for (int i = 0; i < seg; i++) {
            double a0 = 2 * (float) Math.PI * i / seg, a1 = 2 * (float) Math.PI * (i + 1) / seg;
            float u0 = scroll + around * i / seg, u1 = scroll + around * (i + 1) / seg;
            vertex(vc, c.method_1031(Math.cos(a0) * r0, 0, Math.sin(a0) * r0), 0, u0, color);
            vertex(vc, c.method_1031(Math.cos(a0) * r1, 0, Math.sin(a0) * r1), 1, u0, color);
            vertex(vc, c.method_1031(Math.cos(a1) * r1, 0, Math.sin(a1) * r1), 1, u1, color);
            vertex(vc, c.method_1031(Math.cos(a1) * r0, 0, Math.sin(a1) * r0), 0, u1, color);
        }
    }

    /** Vertical cylinder wall, bottom color → top color. */
    public void wall(class_243 c, double radius, double height, int bottomColor, int topColor, float scroll) {
        if (radius <= 0) return;
        class_4588 vc = buffers.method_73477(FxRenderTypes.ENERGY);
        int seg = class_3532.method_15340((int) (radius * 6), 24, 160);
        for (int i = 0; i < seg; i++) {
            double a0 = 2 * (float) Math.PI * i / seg, a1 = 2 * (float) Math.PI * (i + 1) / seg;
            class_243 p0 = c.method_1031(Math.cos(a0) * radius, 0, Math.sin(a0) * radius);
            class_243 p1 = c.method_1031(Math.cos(a1) * radius, 0, Math.sin(a1) * radius);
            // U starts at 0.5, so only the right half of the energy texture spans the wall's
            // height.
            vertex(vc, p0, 0.5f, scroll + i * 0.4f, bottomColor);
            vertex(vc, p0.method_1031(0, height, 0), 1, scroll + i * 0.4f, topColor);
            vertex(vc, p1.method_1031(0, height, 0), 1, scroll + (i + 1) * 0.4f, topColor);
            vertex(vc, p1, 0.5f, scroll + (i + 1) * 0.4f, bottomColor);
        }
    }

    /** Flat quad between four arbitrary world points (missile blade, debris face, …). */
    public void quad(class_2960 texture, class_243 p0, class_243 p1, class_243 p2, class_243 p3, int color) {
        class_4588 vc = buffers.method_73477(FxRenderTypes.textured(texture));
        vertex(vc, p0, 0, 0, color);
        vertex(vc, p1, 1, 0, color);
        vertex(vc, p2, 1, 1, color);
        vertex(vc, p3, 0, 1, color);
    }

    /** XZ-perpendicular line segment rendered as a thin energy beam — for ground traces
     *  that need to read as actual lines on terrain. */
    public void groundLine(class_243 a, class_243 b, double width, int color, float scroll) {
        class_243 axis = b.method_1020(a);
        double length = axis.method_1033();
        if (length < 1.0e-4) return;
        // The horizontal perpendicular (-z, 0, x) ignores the segment's Y slope, so the strip
        // stays flat on the ground.
        class_243 side = new class_243(-axis.field_1350, 0, axis.field_1352).method_1029().method_1021(width);
        class_4588 vc = buffers.method_73477(FxRenderTypes.ENERGY);
        float vLen = (float) (length / Math.max(0.5, width * 2));
        vertex(vc, a.method_1019(side), 0, scroll, color);
        vertex(vc, a.method_1020(side), 1, scroll, color);
        vertex(vc, b.method_1020(side), 1, scroll + vLen, color);
        vertex(vc, b.method_1019(side), 0, scroll + vLen, color);
    }

    /** Planar disc perpendicular to {@code normal}. The rotation is stable in world space;
     *  the disc does not face the camera. */
    public void disc(class_2960 texture, class_243 center, class_243 normal,
                     double radius, double roll, int color) {
        class_243 n = normal.method_1029();
        // The reference axis is switched near vertical normals so the cross product never goes to
        // zero.
        class_243 reference = Math.abs(n.field_1351) < 0.95 ? new class_243(0, 1, 0) : new class_243(1, 0, 0);
        class_243 u = n.method_1036(reference).method_1029();
        class_243 v = n.method_1036(u);
        class_243 a = u.method_1021(Math.cos(roll) * radius).method_1019(v.method_1021(Math.sin(roll) * radius));
        class_243 b = u.method_1021(-Math.sin(roll) * radius).method_1019(v.method_1021(Math.cos(roll) * radius));
        class_4588 vc = buffers.method_73477(FxRenderTypes.textured(texture));
        vertex(vc, center.method_1020(a).method_1020(b), 0, 0, color);
        vertex(vc, center.method_1020(a).method_1019(b), 0, 1, color);
        vertex(vc, center.method_1019(a).method_1019(b), 1, 1, color);
        vertex(vc, center.method_1019(a).method_1020(b), 1, 0, color);
    }

    /** A jagged arc of billboarded energy segments — the "lightning bolt" silhouette.
     *  {@code seed} keeps the jag stable across frames so the bolt does not flicker violently. */
    public void lightning(class_243 a, class_243 b, long seed, double width, int color, float scroll) {
        Random random = new Random(seed);
        class_243 axis = b.method_1020(a);
        double length = axis.method_1033();
        if (length < 0.001) return;
        // About one segment per 0.9 blocks, with at least 4; a 9-block bolt gets 10 segments.
        int segCount = Math.max(4, (int) (length / 0.9));
        // A vertical bolt has no cross product with +Y, so X is used as the side axis instead.
        class_243 side1 = axis.method_1036(new class_243(0, 1, 0));
        if (side1.method_1027() < 1.0e-6) side1 = new class_243(1, 0, 0);
        side1 = side1.method_1029();
        class_243 side2 = axis.method_1036(side1).method_1029();
        // Jitter grows at 8% of the length and is capped at 1.4 blocks.
        double spread = Math.min(1.4, length * 0.08);
        // Alpha is taken from the top byte of color; the core is drawn white at that alpha, and
        // the halo at 45% of it.
        float alpha = ((color >>> 24) & 0xFF) / 255f;
        class_243 prev = a;
        for (int i = 1; i <= segCount; i++) {
            double frac = (double) i / segCount;
            class_243 cur = a.method_1019(axis.method_1021(frac));
            // The last point is not jittered, so the bolt always ends exactly at b.
            if (i < segCount) {
                // Mid-section perpendicular nudge — taller in the middle, flat at the ends.
                double envelope = Math.sin(frac * Math.PI);
                double jx = (random.nextDouble() - 0.5) * 2.0 * spread * envelope;
                double jy = (random.nextDouble() - 0.5) * 2.0 * spread * envelope;
                cur = cur.method_1019(side1.method_1021(jx)).method_1019(side2.method_1021(jy));
            }
            // Soft outer aura + bright white core → leaves the segment glowing rather than just sparking.
            beam(prev, cur, width * 2.6, width * 2.6, argb(0.45f * alpha, color), argb(0.45f * alpha, color), scroll);
            beam(prev, cur, width, width, argb(alpha, 0xFFFFFF), argb(alpha, 0xFFFFFF), scroll);
            // Occasional fork — short branch continuing roughly along the main axis with
            // its own random jitter, makes the bolt read as forking electricity rather
            // than a smooth crawling line.
            if (i < segCount - 1 && random.nextFloat() < 0.22f) {
                class_243 forkDir = axis.method_1029().method_1019(side1.method_1021(random.nextGaussian()))
                        .method_1019(side2.method_1021(random.nextGaussian()));
                class_243 forkEnd = cur.method_1019(forkDir.method_1029().method_1021(length * (0.08 + random.nextDouble() * 0.12)));
                // The fork narrows to 20% width and fades to zero alpha at its tip.
                beam(cur, forkEnd, width * 1.4, width * 0.2, color, color & 0xFFFFFF, scroll);
            }
            prev = cur;
        }
    }

    /** Combat backdrop: a camera-centred sky sphere in the backdrop buffer, shaded from
     *  {@code colorBottom} to {@code colorTop}. */
    public void backdrop(double radius, int colorTop, int colorBottom) {
        class_4588 vc = buffers.method_73477(FxRenderTypes.BACKDROP);
        int lat = 10, lon = 20;
        for (int i = 0; i < lat; i++) {
            // Latitude runs from -π/2 (bottom) to +π/2, so row colors blend from colorBottom up to
            // colorTop.
            double a0 = Math.PI * i / lat - Math.PI / 2, a1 = Math.PI * (i + 1) / lat - Math.PI / 2;
            int c0 = lerpColor(colorBottom, colorTop, (float) i / lat);
            int c1 = lerpColor(colorBottom, colorTop, (float) (i + 1) / lat);
            for (int j = 0; j < lon; j++) {
                double b0 = 2 * (float) Math.PI * j / lon, b1 = 2 * (float) Math.PI * (j + 1) / lon;
                // Backdrop vertices are camera-relative offsets, so the sphere moves with the
                // camera.
                rawColor(vc, sphere(a0, b0, radius), c0);
                rawColor(vc, sphere(a0, b1, radius), c0);
                rawColor(vc, sphere(a1, b1, radius), c1);
                rawColor(vc, sphere(a1, b0, radius), c1);
            }
        }
    }

    /** Textured, sun-lit sphere, rotated by {@code spin} turns about the vertical axis. */
    public void planet(class_2960 texture, class_243 center, double radius, double spin,
                       class_243 sunDir, float alpha) {
        class_4588 vc = buffers.method_73477(FxRenderTypes.solid(texture));
        int lat = 24, lon = 48;
        class_243 sun = sunDir.method_1029();
        for (int i = 0; i < lat; i++) {
            double a0 = Math.PI * i / lat - Math.PI / 2, a1 = Math.PI * (i + 1) / lat - Math.PI / 2;
            for (int j = 0; j < lon; j++) {
                // Spin is in whole turns; 0.25 rotates the longitude by π/2 while UVs stay fixed,
                // which turns the texture with the sphere.
                double b0 = 2 * (float) Math.PI * j / lon + spin * 2 * (float) Math.PI;
                double b1 = 2 * (float) Math.PI * (j + 1) / lon + spin * 2 * (float) Math.PI;
                float u0 = (float) ((double) j / lon), u1 = (float) ((double) (j + 1) / lon);
                float v0 = (float) (1.0 - (double) i / lat), v1 = (float) (1.0 - (double) (i + 1) / lat);
                planetVertex(vc, center, sphere(a0, b0, 1), radius, sun, u0, v0, alpha);
                planetVertex(vc, center, sphere(a0, b1, 1), radius, sun, u1, v0, alpha);
                planetVertex(vc, center, sphere(a1, b1, 1), radius, sun, u1, v1, alpha);
                planetVertex(vc, center, sphere(a1, b0, 1), radius, sun, u0, v1, alpha);
            }
        }
    }

    private void planetVertex(class_4588 vc, class_243 center, class_243 unit, double r,
                              class_243 sun, float u, float v, float alpha) {
        // 12% ambient floor plus up to 88% from the Lambert term; the side facing away from the
        // sun gets shade 30.
        float light = (float) (0.12 + 0.88 * Math.max(0, unit.method_1026(sun)));
        int shade = (int) (255 * light);
        class_243 p = center.method_1019(unit.method_1021(r));
        vertex(vc, p, u, v, (int) (class_3532.method_15363(alpha, 0, 1) * 255) << 24
                | shade << 16 | shade << 8 | shade);
    }

    private static class_243 sphere(double lat, double lon, double radius) {
        return new class_243(Math.cos(lat) * Math.cos(lon) * radius, Math.sin(lat) * radius,
                Math.cos(lat) * Math.sin(lon) * radius);
    }

    /** Raw-coordinate variant of {@link #vertex} for the backdrop's vertex-colored buffer. */
    private void rawColor(class_4588 vc, class_243 rel, int color) {
        vc.method_22918(pose, (float) rel.field_1352, (float) rel.field_1351, (float) rel.field_1350)
                .method_39415(color);
    }

    private static int lerpColor(int c0, int c1, float t) {
        int out = 0;
        // Each of the four 8-bit channels, alpha included, is blended separately with no carry
        // between them.
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (c0 >>> shift) & 0xFF, b = (c1 >>> shift) & 0xFF;
            out |= ((int) (a + (b - a) * t) & 0xFF) << shift;
        }
        return out;
    }

    public static int argb(float alpha, int rgb) {
        // Alpha is clamped to 0..1 and the top byte of rgb is ignored.
        return (int) (class_3532.method_15363(alpha, 0, 1) * 255) << 24 | (rgb & 0xFFFFFF);
    }
}
