package com.velnenix.fx;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.class_1299;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2464;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_4590;
import net.minecraft.class_5819;
import net.minecraft.class_8104;
import net.minecraft.class_8113;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Block-display rock chunks, spawned and moved server-side and animated through {@link FxScheduler}.
 *
 * <p>Every spawned display is tagged TAG and discarded whenever it is loaded again, so leftover debris
 * clears itself instead of littering the world.
 */
public final class Debris {
    private static final String TAG = "velnenix_debris";

    private Debris() {
    }

    /** Registers the stale-debris cull. Call once. */
    public static void init() {
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            // Any tagged display is debris from an earlier session, because live debris never
            // unloads within its short animation.
            if (entity.method_5752().contains(TAG)) {
                entity.method_31472();
            }
        });
    }

    /**
     * Spawns one scaled block display showing {@code state}, glowing with {@code glowColor} unless it is
     * negative. Tagged TAG; the caller animates and removes it. Returns null if nothing spawned.
     */
    public static class_8113.class_8115 spawn(class_3218 level, class_2680 state, class_243 pos,
                                              float scale, int glowColor, int lightLevel) {
        class_8113.class_8115 display = class_1299.field_42460.method_5883(level, class_3730.field_16461);
        if (display == null) {
            return null;
        }
        display.method_48883(state);
        if (glowColor >= 0) {
            display.method_5834(true);
            display.method_48858(glowColor);
        }
        // Two-tick transform and teleport interpolation smooth the per-tick moves on clients.
        display.method_52526(2);
        display.method_52524(2);
        display.method_48861(6.0F);
        display.method_48846(new class_8104(lightLevel, lightLevel));
        display.method_48849(transform(new Quaternionf(), scale));
        // The position is set before the entity is added to the world.
        display.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        level.method_8649(display);
        // Tagged after spawning; the load event for this spawn has already fired, so the new
        // display is not culled.
        display.method_5780(TAG);
        return display;
    }

    /** Moves a display to {@code pos}, rotated by {@code rotation} at {@code scale}. */
    public static void move(class_8113.class_8115 display, class_243 pos, Quaternionf rotation, float scale) {
        display.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        display.method_48849(transform(rotation, scale));
        // Restarting interpolation from the current tick makes the client blend toward the new
        // transform.
        display.method_52525(0);
    }

    /**
     * Fires a shell of chunks outward from {@code center}. Each chunk flies along an evenly spread
     * direction with some jitter, slowed by drag and pulled down by gravity, spinning about a random axis,
     * and shrinks away at the end of its life.
     */
    public static void burst(class_3218 level, class_243 center, class_2680[] states, int count,
                             double power, int glowColor) {
        class_5819 random = level.method_8409();
        for (int i = 0; i < count; i++) {
            // states must not be empty, since nextInt needs a positive bound.
            class_2680 state = states[random.method_43048(states.length)];
            float scale = 0.25f + random.method_43057() * 0.45f;
            class_8113.class_8115 display = spawn(level, state, center, scale, glowColor, 15);
            if (display == null) {
                continue;
            }

            // Fibonacci directions spread the chunks evenly over a sphere, and Gaussian noise of
            // 0.2 breaks the pattern before renormalising.
            class_243 dir = Fx.fibonacci(i, count)
                    .method_1031(random.method_43059() * 0.2, random.method_43059() * 0.2, random.method_43059() * 0.2)
                    .method_1029();
            // Horizontal speed varies from 0.6 to 1.2 times power; vertical speed is damped to 0.8
            // times power and given a 0.25 upward bias.
            double[] vel = {
                    dir.field_1352 * power * (0.6 + random.method_43058() * 0.6),
                    dir.field_1351 * power * 0.8 + 0.25,
                    dir.field_1350 * power * (0.6 + random.method_43058() * 0.6)};
            Vector3f axis = new Vector3f(random.method_43057() - 0.5f, random.method_43057() - 0.5f,
                    random.method_43057() - 0.5f).normalize();
            // Lifetime is 30 to 44 ticks.
            int lifetime = 30 + random.method_43048(15);

            FxScheduler.play(age -> {
                // Stops when the display was removed elsewhere, for example by the load cull.
                if (display.method_31481()) {
                    return true;
                }
                if (age >= lifetime) {
                    display.method_31472();
                    return true;
                }
                vel[0] *= 0.95;
                vel[2] *= 0.95;
                vel[1] -= 0.05;
                class_243 p = display.method_73189().method_1031(vel[0], vel[1], vel[2]);
                // Full size until the last 8 ticks, then linear shrink; with 4 ticks left the
                // scale is halved.
                float shrink = Math.min(1f, (lifetime - age) / 8f);
                move(display, p, new Quaternionf().rotateAxis(age * 0.35f, axis), scale * shrink);
                return false;
            });
        }
    }

    /**
     * Erupts ground chunks around {@code center}. Each chunk is a block display showing the actual ground
     * block beneath a random point, at a random scale, flung outward and up; it falls under gravity and
     * bounces once on the first solid surface below it.
     */
    public static void explode(class_3218 level, class_243 center, int count, double radius, double power,
                               int glowColor) {
        explode(level, center, count, 0.8, radius, power, glowColor);
    }

    /**
     * Like {@link #explode} but with an inner hole: chunks spawn between {@code minRadius} and
     * {@code minRadius + radius} from {@code center}.
     */
    public static void explode(class_3218 level, class_243 center, int count, double minRadius, double radius,
                               double power, int glowColor) {
        class_5819 random = level.method_8409();

        for (int i = 0; i < count; i++) {
            double a = random.method_43058() * (Math.PI * 2);
            // sqrt biases points outward for a more even spread over the ring.
            double r = minRadius + Math.sqrt(random.method_43058()) * radius;
            // Probing from 1.5 above the ring point lets Fx.ground find the surface on slightly
            // raised terrain.
            class_243 surface = Fx.ground(level, center.method_1031(Math.cos(a) * r, 1.5, Math.sin(a) * r));
            // The surface point is on top of the ground, so the block one below is the ground
            // itself.
            class_2338 pos = class_2338.method_49638(surface).method_10074();
            class_2680 state = level.method_8320(pos);
            // Skips air, non-model blocks and blocks holding fluid, which a block display cannot
            // show as ground.
            if (state.method_26215() || state.method_26217() != class_2464.field_11458
                    || !state.method_26227().method_15769()) {
                continue;
            }

            class_8113.class_8115 display = class_1299.field_42460.method_5883(level, class_3730.field_16461);
            if (display == null) {
                continue;
            }
            display.method_48883(state);
            display.method_5834(true);
            display.method_48858(glowColor);
            display.method_52526(2);
            display.method_52524(2);
            display.method_48861(4.0f);
            display.method_48846(new class_8104(13, 13));
            float scale = 0.45f + random.method_43057() * 0.45f;
            display.method_48849(transform(new Quaternionf(), scale));
            // Centred in the block cell, since transform() rotates and scales about the block's
            // centre.
            display.method_5814(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
            level.method_8649(display);
            display.method_5780(TAG);

            class_243 out = new class_243(Math.cos(a), 0, Math.sin(a));
            // Strength falls with distance; with radius 5, a chunk at r 1 gets 1.03 times power
            // and one at r 5 gets 0.37 times.
            double strength = power * (1.2 - r / (radius + 1.0)); // inner chunks launch harder
            // Strength scales only the random part, so every chunk keeps a minimum of 0.15 outward
            // and 0.55 upward speed.
            class_243 velocity = out.method_1021(0.15 + random.method_43058() * 0.35 * strength)
                    .method_1031(0, 0.55 + random.method_43058() * 0.6 * strength, 0);
            animate(level, display, velocity, scale, random);
        }
    }

    /**
     * "Suck in": ground chunks around {@code groundCenter} spiral inward and up to {@code core}, spinning
     * and shrinking, then vanish.
     */
    public static void suck(class_3218 level, class_243 core, class_243 groundCenter, int count, double radius,
                            int glowColor) {
        class_5819 random = level.method_8409();

        for (int i = 0; i < count; i++) {
            double a = random.method_43058() * (Math.PI * 2);
            // Leave a 2-block gap around the centre.
            double r = 2.0 + random.method_43058() * radius;
            class_243 surface = Fx.ground(level, groundCenter.method_1031(Math.cos(a) * r, 1.5, Math.sin(a) * r));
            class_2338 pos = class_2338.method_49638(surface).method_10074();
            class_2680 state = level.method_8320(pos);
            if (state.method_26215() || state.method_26217() != class_2464.field_11458
                    || !state.method_26227().method_15769()) {
                continue;
            }

            class_8113.class_8115 display = class_1299.field_42460.method_5883(level, class_3730.field_16461);
            if (display == null) {
                continue;
            }
            display.method_48883(state);
            display.method_5834(true);
            display.method_48858(glowColor);
            display.method_52526(2);
            display.method_52524(2);
            display.method_48861(4.0f);
            display.method_48846(new class_8104(10, 10));
            float scale = 0.35f + random.method_43057() * 0.4f;
            display.method_48849(transform(new Quaternionf(), scale));
            display.method_5814(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
            level.method_8649(display);
            display.method_5780(TAG);

            Vector3f spinAxis = new Vector3f(random.method_43057() - 0.5f, random.method_43057() - 0.5f,
                    random.method_43057() - 0.5f).normalize();
            double startAngle = a;
            double startRadius = r;
            double startY = display.method_23318();
            // Duration is 26 to 41 ticks.
            int duration = 26 + random.method_43048(16);

            FxScheduler.play(age -> {
                if (display.method_31481()) {
                    return true;
                }
                if (age >= duration) {
                    display.method_31472();
                    return true;
                }
                // With exponent 1.6 the chunk is only 33 % of the way in at half of its duration,
                // then speeds up.
                double k = Math.pow(age / (double) duration, 1.6); // 0 -> 1, accelerating inward
                // Over its life a chunk sweeps 5.5 radians, just under one full turn.
                double angle = startAngle + k * 5.5;                // spiral while collapsing
                double rad = startRadius * (1.0 - k);
                double y = class_3532.method_16436(k, startY, core.field_1351);
                display.method_5814(core.field_1352 + Math.cos(angle) * rad, y,
                        core.field_1350 + Math.sin(angle) * rad);
                Quaternionf rotation = new Quaternionf().rotateAxis(age * 0.4f, spinAxis);
                // The chunk ends at 10 % of its scale rather than zero, then is discarded on the
                // next tick.
                display.method_48849(transform(rotation, scale * (float) (1.0 - k * 0.9))); // shrink as it's sucked in
                display.method_52525(0);
                return false;
            });
        }
    }

    /** Rotation and uniform scale about the centre of the displayed block. */
    private static class_4590 transform(Quaternionf rotation, float scale) {
        // Offsetting by the rotated and scaled half-block keeps the block's centre on the entity
        // position, whatever the rotation or scale.
        Vector3f offset = rotation.transform(new Vector3f(-0.5f, -0.5f, -0.5f)).mul(scale);
        return new class_4590(offset, rotation, new Vector3f(scale), null);
    }

    /** Integrates {@code display} under gravity with bounce/spin/shrink/despawn, via the FX scheduler. */
    private static void animate(class_3218 level, class_8113.class_8115 display, class_243 startVelocity,
                                float scale, class_5819 random) {
        Vector3f spinAxis = new Vector3f(random.method_43057() - 0.5f, random.method_43057() - 0.5f,
                random.method_43057() - 0.5f).normalize();
        float spinSpeed = 0.15f + random.method_43057() * 0.35f;
        int lifetime = 34 + random.method_43048(14);
        double[] vel = {startVelocity.field_1352, startVelocity.field_1351, startVelocity.field_1350};
        boolean[] bounced = {false};

        FxScheduler.play(age -> {
            if (display.method_31481()) {
                return true;
            }
            if (age >= lifetime) {
                display.method_31472();
                return true;
            }

            // Gravity of 0.08 per tick is applied before moving, so even the first tick falls.
            vel[1] -= 0.08;
            double nx = display.method_23317() + vel[0];
            double ny = display.method_23318() + vel[1];
            double nz = display.method_23321() + vel[2];

            // Collision is sampled 0.3 below the next position so the chunk lands before sinking
            // into the block.
            class_2338 below = class_2338.method_49637(nx, ny - 0.3, nz);
            if (vel[1] < 0 && !level.method_8320(below)
                    .method_26220(level, below).method_1110()) {
                // Resting height 1.3 above the block's base is the entity position 0.3 above the
                // top face, matching the probe offset.
                ny = below.method_10264() + 1.3;
                if (!bounced[0]) {
                    // The first landing rebounds at 35 % of the falling speed; every later landing
                    // stops vertical motion and adds friction instead.
                    vel[1] *= -0.35;
                    vel[0] *= 0.55;
                    vel[2] *= 0.55;
                    bounced[0] = true;
                } else {
                    vel[0] *= 0.6;
                    vel[2] *= 0.6;
                    vel[1] = 0;
                }
            }

            display.method_5814(nx, ny, nz);
            // Scale stays full until the last 8 ticks, then shrinks linearly to zero.
            float shrink = Math.min(1f, (lifetime - age) / 8f);
            Quaternionf rotation = new Quaternionf().rotateAxis(age * spinSpeed, spinAxis);
            display.method_48849(transform(rotation, scale * shrink));
            display.method_52525(0);
            return false;
        });
    }
}
