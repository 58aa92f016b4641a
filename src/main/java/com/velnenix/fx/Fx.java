/*
 * Draws particle shapes and plays sounds in the server world through static helpers, keeping no
 * state between calls. The shape methods work out positions with polar for horizontal circles and
 * fibonacci for unit directions. They then emit each particle through point, or through velocity
 * in radialBurst. glow and sparkle only choose the colours, size and style of the particle. ground
 * and the easing functions are standalone helpers that return positions and factors.
 */
package com.velnenix.fx;

import net.minecraft.class_2338;
import net.minecraft.class_2394;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5819;
import net.minecraft.class_6880;

/** Primitives de dessin géométrique en particules — chaque méthode = une forme distincte. */
public final class Fx {

    /**
     * The golden angle, about 2.39996 rad (roughly 137.5°). Stepping by it in fibonacci keeps
     * successive points from lining up in columns.
     */
    private static final double GOLDEN_ANGLE = Math.PI * (3.0 - Math.sqrt(5.0));

    private Fx() {}

    // ---- particules ----

    public static class_2394 glow(int rgb, float scale) {
        // The same colour is used at both ends, so the particle keeps one hue; the ORB style is
        // used.
        return new GlowParticleOptions(rgb, rgb, scale, GlowParticleOptions.ORB);
    }

    public static class_2394 glow(int fromRgb, int toRgb, float scale) {
        return new GlowParticleOptions(fromRgb, toRgb, scale, GlowParticleOptions.ORB);
    }

    /**
     * The same as glow, but with the SPARKLE style.
     */
    public static class_2394 sparkle(int rgb, float scale) {
        return new GlowParticleOptions(rgb, rgb, scale, GlowParticleOptions.SPARKLE);
    }

    public static class_2394 sparkle(int fromRgb, int toRgb, float scale) {
        return new GlowParticleOptions(fromRgb, toRgb, scale, GlowParticleOptions.SPARKLE);
    }

    public static void point(class_3218 level, class_2394 particle, class_243 pos) {
        // Passes a count of 1 with zero offsets and zero speed, where velocity passes a count of 0
        // and puts its vector in the offset slots.
        level.method_14199(particle, true, false, pos.field_1352, pos.field_1351, pos.field_1350, 1, 0.0, 0.0, 0.0, 0.0);
    }

    /** Particule unique envoyée avec un compte nul : le vecteur est sa vitesse. */
    public static void velocity(class_3218 level, class_2394 particle, class_243 pos, class_243 vel) {
        level.method_14199(particle, true, false, pos.field_1352, pos.field_1351, pos.field_1350, 0, vel.field_1352, vel.field_1351, vel.field_1350, 1.0);
    }

    public static void burst(class_3218 level, class_2394 particle, class_243 pos, int count, double spread, double speed) {
        // spread is passed for x, y and z alike, so the scatter is the same along every axis.
        level.method_14199(particle, true, false, pos.field_1352, pos.field_1351, pos.field_1350, count, spread, spread, spread, speed);
    }

    /** Gerbe sphérique : chaque particule part dans une direction fibonacci, à vitesse légèrement variable. */
    public static void radialBurst(class_3218 level, class_2394 particle, class_243 pos, int count, double speed, class_5819 random) {
        for (int i = 0; i < count; i++) {
            class_243 dir = fibonacci(i, count);
            // Each fibonacci direction has length 1 and is scaled by speed times (0.6 plus 0.6
            // times a random draw), so a draw of 0.5 gives 0.9 × speed. A count of 0 or less emits
            // nothing.
            velocity(level, particle, pos, dir.method_1021(speed * (0.6 + random.method_43058() * 0.6)));
        }
    }

    // ---- formes ----

    /** Cercle horizontal de points régulièrement espacés. */
    public static void ring(class_3218 level, class_2394 particle, class_243 center, double radius, int points, double rotation) {
        for (int i = 0; i < points; i++) {
            // The angle step is a full turn divided by points, so points=4 places points at
            // rotation plus 0°, 90°, 180° and 270°. A points value of 0 or less draws nothing.
            double a = rotation + i * 6.2831855F / points;
            point(level, particle, center.method_1031(Math.cos(a) * radius, 0.0, Math.sin(a) * radius));
        }
    }

    /** Ligne continue. {@code progress}∈[0,1] → la forme se dessine, on ne la téléporte pas. */
    public static void line(class_3218 level, class_2394 particle, class_243 from, class_243 to, double step, double progress) {
        class_243 delta = to.method_1020(from);
        // Clamping means a progress outside [0,1] draws either nothing or the whole segment. A
        // 10-unit segment at progress 0.3 draws its first 3 units, starting from from.
        double length = delta.method_1033() * class_3532.method_15350(progress, 0.0, 1.0);
        // A zero-length draw, from equal to to or progress 0, returns here before any direction is
        // computed.
        if (length < 1.0e-4) return;
        class_243 dir = delta.method_1029();
        // step must be positive or the loop never ends. A length of 1.0 with step 0.25 gives
        // points at 0, 0.25, 0.5, 0.75 and 1.0, though accumulated rounding can drop the last one.
        for (double d = 0.0; d <= length; d += step) {
            point(level, particle, from.method_1019(dir.method_1021(d)));
        }
    }

    /**
     * Polygone étoilé {@code {n/k}} dessiné ligne par ligne ; {@code progress} règle
     * la part tracée de chaque ligne.
     */
    public static void starPolygon(class_3218 level, class_2394 particle, class_243 center, double radius,
                                   int n, int skip, double rotation, double progress, double step) {
        for (int i = 0; i < n; i++) {
            class_243 a = polar(center, radius, rotation + i * 6.2831855F / n);
            // Vertex i joins vertex (i + skip) mod n, so n=5 with skip=2 draws the pentagram
            // 0→2→4→1→3→0. Every edge gets the same progress, so all the edges grow together.
            class_243 b = polar(center, radius, rotation + (i + skip) % n * 6.2831855F / n);
            line(level, particle, a, b, step, progress);
        }
    }

    /** Sphère fibonacci : points quasi équidistants. */
    public static void sphere(class_3218 level, class_2394 particle, class_243 center, double radius, int points) {
        for (int i = 0; i < points; i++) {
            // Each unit direction is scaled by radius, so every point lies exactly radius away
            // from center.
            point(level, particle, center.method_1019(fibonacci(i, points).method_1021(radius)));
        }
    }

    /** Galaxie : {@code arms} bras en spirale, l'angle croissant avec la distance au centre. */
    public static void galaxy(class_3218 level, class_2394 particle, class_243 center, double radius,
                              int arms, int pointsPerArm, double twist, double rotation) {
        for (int arm = 0; arm < arms; arm++) {
            double base = rotation + arm * 6.2831855F / arms;
            for (int i = 1; i <= pointsPerArm; i++) {
                // i starts at 1, so the radii run from radius/pointsPerArm up to radius and the
                // centre itself is never drawn.
                double r = radius * i / pointsPerArm;
                // twist is in radians per unit of distance. With radius 4, four points and twist
                // 0.5, the points sit at r=1 to 4, turned 0.5, 1.0, 1.5 and 2.0 rad past the arm's
                // base angle.
                point(level, particle, polar(center, r, base + r * twist));
            }
        }
    }

    /** Double hélice — deux particules diamétralement opposées à chaque hauteur. */
    public static void helix(class_3218 level, class_2394 a, class_2394 b, class_243 base,
                             double radius, double height, int points, double turns, double rotation) {
        for (int i = 0; i < points; i++) {
            // t runs over [0,1) and never reaches 1. The top point therefore sits at
            // height·(points−1)/points, and the strands make slightly fewer than turns full turns.
            double t = (double) i / points;
            double angle = rotation + t * turns * 6.2831855F;
            class_243 p = base.method_1031(0.0, t * height, 0.0);
            point(level, a, polar(p, radius, angle));
            // Strand b is offset by π, so it sits directly opposite strand a at the same height.
            point(level, b, polar(p, radius, angle + Math.PI));
        }
    }

    /**
     * Only x and z are offset and center's y is kept, so every shape built on this lies flat.
     */
    public static class_243 polar(class_243 center, double radius, double angle) {
        return center.method_1031(Math.cos(angle) * radius, 0.0, Math.sin(angle) * radius);
    }

    /**
     * y steps from 1−1/count down to −1+1/count in equal bands; count=4 gives 0.75, 0.25, −0.25
     * and −0.75. r is the ring radius at that height, so the result has length 1. Needs 0 ≤ i <
     * count.
     */
    public static class_243 fibonacci(int i, int count) {
        double y = 1.0 - (i + 0.5) / count * 2.0;
        double r = Math.sqrt(1.0 - y * y);
        double theta = GOLDEN_ANGLE * i;
        return new class_243(Math.cos(theta) * r, y, Math.sin(theta) * r);
    }

    // ---- son ----

    public static void sound(class_3218 level, class_243 pos, class_3414 sound, float volume, float pitch) {
        // Both overloads pass null as the first argument and the same fixed category. This one
        // takes the sound directly, and the next one takes it wrapped in class_6880.
        level.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, sound, class_3419.field_15248, volume, pitch);
    }

    public static void sound(class_3218 level, class_243 pos, class_6880<class_3414> sound, float volume, float pitch) {
        level.method_60511(null, pos.field_1352, pos.field_1351, pos.field_1350, sound, class_3419.field_15248, volume, pitch);
    }

    /** Descend jusqu'au premier bloc ayant une forme de collision. */
    public static class_243 ground(class_3218 level, class_243 pos) {
        // The cursor starts at the block that contains pos, and both loops move it in place.
        class_2338.class_2339 cursor = class_2338.method_49638(pos).method_25503();
        // d'abord remonter si on est dans un bloc
        for (int i = 0; i < 6 && !level.method_8320(cursor).method_26220(level, cursor).method_1110(); i++) {
            // It climbs at most 6 blocks, so a position buried deeper still starts the downward
            // scan inside solid blocks.
            cursor.method_10100(0, 1, 0);
        }
        // Scans down at most 32 blocks. Once the block below has a collision shape, the result
        // keeps x and z from pos and takes the cursor's integer y: pos y=64.7 over ground at 63
        // gives 64.0.
        for (int i = 0; i < 32; i++) {
            class_2338 below = cursor.method_10074();
            if (!level.method_8320(below).method_26220(level, below).method_1110()) {
                return new class_243(pos.field_1352, cursor.method_10264(), pos.field_1350);
            }
            cursor.method_10100(0, -1, 0);
        }
        // If no ground is found within range, pos is returned unchanged.
        return pos;
    }

    // ---- easing ----

    public static double easeOutCubic(double t) {
        // t is clamped to [0,1]. t=0.5 gives 1−0.125=0.875, which is a fast start and a slow
        // finish.
        t = class_3532.method_15350(t, 0.0, 1.0);
        return 1.0 - Math.pow(1.0 - t, 3.0);
    }

    public static double easeOutBack(double t) {
        t = class_3532.method_15350(t, 0.0, 1.0);
        // This is the overshoot constant. The output is 0 at t=0 and 1 at t=1, but it rises above
        // 1 in between; t=0.8 gives about 1.046.
        double c = 1.70158;
        return 1.0 + (c + 1.0) * Math.pow(t - 1.0, 3.0) + c * Math.pow(t - 1.0, 2.0);
    }
}
