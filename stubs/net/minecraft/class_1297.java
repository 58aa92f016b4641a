// Stand-in for Minecraft's Entity (net.minecraft.class_1297): position, rotation, velocity, a
// bounding box from the type's size, flags, command tags and a small per-tick physics step.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import org.jspecify.annotations.Nullable;

public class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /** timeUntilRegen: damage cooldown ticks (counted by living entities). */
    public int field_6008;
    /** fallDistance */
    public double field_6017;
    /** velocityModified: set when the velocity should be synced; cleared after each tick. */
    public boolean field_6037;

    private final class_1299<?> type;
    protected class_1937 world;
    private final int id = NEXT_ID.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private class_243 velocity = class_243.field_1353;
    private boolean onGround;
    private boolean removed;
    private final Set<String> commandTags = new HashSet<>();
    private int frozenTicks;
    private int fireTicks;
    private boolean glowing;
    protected int age;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    /** Host-only: the entity's type. */
    public class_1299<?> getType() {
        return type;
    }

    // ---- identity (EntityLike) ----

    /** getId */
    public int method_5628() {
        return id;
    }

    /** getUuid */
    public UUID method_5667() {
        return uuid;
    }

    /** getDisplayName */
    public class_2561 method_5476() {
        // Literal type id, unlike the game, which shows the custom name or the translated type
        // name.
        return class_2561.method_43470(type.toString());
    }

    /** getEntityWorld */
    public class_1937 method_73183() {
        return world;
    }

    // ---- position and rotation ----

    /** getEntityPos */
    public class_243 method_73189() {
        return new class_243(x, y, z);
    }

    /** getX */
    public double method_23317() {
        return x;
    }

    /** getY */
    public double method_23318() {
        return y;
    }

    /** getZ */
    public double method_23321() {
        return z;
    }

    /** getBlockPos */
    public class_2338 method_24515() {
        return class_2338.method_49637(x, y, z);
    }

    /** setPosition */
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** setPosition */
    public void method_33574(class_243 pos) {
        method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
    }

    /** requestTeleport */
    public void method_5859(double x, double y, double z) {
        method_5814(x, y, z);
    }

    /** refreshPositionAfterTeleport */
    public void method_24203(double x, double y, double z) {
        method_5814(x, y, z);
    }

    /** getLerpedPos: there is no render interpolation here, so the current position. */
    public class_243 method_30950(float tickDelta) {
        return method_73189();
    }

    /** getYaw */
    public float method_36454() {
        return yaw;
    }

    /** getPitch */
    public float method_36455() {
        return pitch;
    }

    /** setYaw */
    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    /** setPitch */
    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    /** getWidth */
    public float method_17681() {
        return type.width;
    }

    /** getHeight */
    public float method_17682() {
        return type.height;
    }

    protected float eyeHeight() {
        return type.eyeHeight;
    }

    /** getEyePos */
    public class_243 method_33571() {
        return new class_243(x, y + eyeHeight(), z);
    }

    /** getCameraPosVec */
    public class_243 method_5836(float tickDelta) {
        return method_33571();
    }

    /** getRotationVec: the unit look vector from pitch and yaw, as the game computes it. */
    public class_243 method_5828(float tickDelta) {
        // Pitch and yaw are read as they stand and tickDelta is ignored; the game interpolates
        // them between ticks.
        double p = Math.toRadians(pitch);
        double w = -Math.toRadians(yaw);
        double cp = Math.cos(p);
        return new class_243(Math.sin(w) * cp, -Math.sin(p), Math.cos(w) * cp);
    }

    /** raycast: a block ray cast from the eyes along the look vector (outline shapes). */
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        class_243 eye = method_5836(tickDelta);
        class_243 end = eye.method_1019(method_5828(tickDelta).method_1021(maxDistance));
        return world.method_17742(new class_3959(eye, end, class_3959.class_3960.field_17559,
                includeFluids ? class_3959.class_242.field_1347 : class_3959.class_242.field_1348, this));
    }

    /** getBoundingBox: width x height, centred on x/z, standing on y. */
    public class_238 method_5829() {
        double half = type.width / 2.0;
        return new class_238(x - half, y, z - half, x + half, y + type.height, z + half);
    }

    /** squaredDistanceTo */
    public double method_5858(class_1297 other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- motion ----

    /** getVelocity */
    public class_243 method_18798() {
        return velocity;
    }

    /** setVelocity */
    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    /** setVelocity */
    public void method_18800(double x, double y, double z) {
        this.velocity = new class_243(x, y, z);
    }

    /** isOnGround */
    public boolean method_24828() {
        return onGround;
    }

    /** onLanding: ends the fall, so no fall damage is owed. */
    public void method_38785() {
        this.field_6017 = 0;
    }

    // ---- state flags ----

    /** isAlive */
    public boolean method_5805() {
        return !removed;
    }

    /** isRemoved */
    public boolean method_31481() {
        return removed;
    }

    /** discard: removes the entity from its world (firing ENTITY_UNLOAD on a server world). */
    public void method_31472() {
        if (removed) {
            return;
        }
        removed = true;
        world.onEntityRemoved(this);
    }

    /** canHit: plain entities cannot be targeted. */
    public boolean method_5863() {
        return false;
    }

    /** isSpectator */
    public boolean method_7325() {
        return false;
    }

    /** setGlowing */
    public void method_5834(boolean glowing) {
        this.glowing = glowing;
    }

    /** getCommandTags: the live set. */
    public Set<String> method_5752() {
        return commandTags;
    }

    /** addCommandTag: at most 1024 tags, as in the game. */
    public boolean method_5780(String tag) {
        return commandTags.size() < 1024 && commandTags.add(tag);
    }

    /** removeCommandTag */
    public boolean method_5738(String tag) {
        return commandTags.remove(tag);
    }

    /** getFrozenTicks */
    public int method_32312() {
        return frozenTicks;
    }

    /** setFrozenTicks */
    public void method_32317(int ticks) {
        this.frozenTicks = ticks;
    }

    /** getMinFreezeDamageTicks */
    public int method_32315() {
        return 140;
    }

    /** setOnFireFor */
    public void method_5639(float seconds) {
        this.fireTicks = Math.max(fireTicks, Math.round(seconds * 20.0F));
    }

    /** extinguish */
    public void method_5646() {
        this.fireTicks = 0;
    }

    /** Host-only: the remaining fire ticks. */
    public int getFireTicks() {
        return fireTicks;
    }

    /** damage: plain entities take no damage. */
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        return false;
    }

    // ---- ticking ----

    /** Whether the physics step moves this entity (displays and lightning stay put). */
    protected boolean hasPhysics() {
        return true;
    }

    /** tick: age, frozen and fire ticks count down, then the physics step. */
    public void method_5773() {
        age++;
        if (frozenTicks > 0) {
            frozenTicks = Math.max(0, frozenTicks - 2);
        }
        if (fireTicks > 0) {
            fireTicks--;
        }
        if (hasPhysics()) {
            move();
        }
        field_6037 = false;
    }

    /**
     * The stand-in's physics: velocity moves the entity, gravity and drag act on y, and a solid
     * block below stops the fall with the entity standing on top of it.
     */
    private void move() {
        double vx = velocity.field_1352;
        double vy = velocity.field_1351;
        double vz = velocity.field_1350;
        double nx = x + vx;
        double ny = y + vy;
        double nz = z + vz;
        boolean landed = false;
        if (vy <= 0) {
            // The highest solid block top between the old and new feet height stops the fall.
            int bx = (int) Math.floor(nx);
            int bz = (int) Math.floor(nz);
            for (int by = (int) Math.floor(y - 1.0E-7); by >= (int) Math.floor(ny) - 1; by--) {
                double top = by + 1.0;
                if (top > y + 1.0E-7 || top < ny - 1.0E-7) {
                    continue;
                }
                if (world.isSolid(new class_2338(bx, by, bz))) {
                    ny = top;
                    landed = true;
                    break;
                }
            }
        }
        if (!landed && vy < 0) {
            field_6017 -= vy;
        }
        x = nx;
        y = ny;
        z = nz;
        if (landed) {
            onGround = true;
            method_38785();
            // Ground friction as on ordinary blocks (slipperiness 0.6 times air drag 0.91).
            velocity = new class_243(vx * 0.546, 0.0, vz * 0.546);
        } else {
            onGround = false;
            velocity = new class_243(vx * 0.91, (vy - 0.08) * 0.98, vz * 0.91);
        }
    }

    @Override
    public String toString() {
        return type + "#" + id + String.format(" (%.2f, %.2f, %.2f)", x, y, z);
    }
}
