// Stand-in for Minecraft's World (net.minecraft.class_1937) with the BlockView / EntityView /
// WorldView / ModifiableWorld members the mod calls: a sparse block store (air elsewhere), the
// entity list, world time, ray casts, explosions, and a record of the sounds played.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;
import org.jspecify.annotations.Nullable;

public class class_1937 {
    public static final int BOTTOM_Y = -64;
    public static final int TOP_Y = 320;
    /** isPosLoaded answers true within this many blocks of the origin, horizontally. */
    public static final int LOADED_RADIUS = 100_000;

    /** What a world keeps; a client-side view of the same world shares it. */
    static final class Store {
        final Map<class_2338, class_2680> blocks = new HashMap<>();
        /** Non-air heights per column (x/z packed), to answer getTopY without a scan. */
        final Map<Long, TreeSet<Integer>> columns = new HashMap<>();
        final Map<Integer, class_1297> entities = new LinkedHashMap<>();
        final Map<UUID, class_1297> byUuid = new HashMap<>();
        long time;
    }

    /** A sound played in the world (host-readable record). */
    public record SoundPlayed(Object sound, class_3419 category, double x, double y, double z, float volume, float pitch) {
    }

    final Store store;
    private final class_5819 random = class_5819.method_43049(0x5EED_1937L);
    private final class_8109 damageSources = new class_8109();
    private final List<SoundPlayed> sounds = new ArrayList<>();

    /** A world with its own (empty) store. */
    protected class_1937() {
        this.store = new Store();
    }

    /** A view of another world: same blocks, entities and time (the client sees the server's world). */
    protected class_1937(class_1937 viewOf) {
        this.store = viewOf.store;
    }

    private static class_2680 air() {
        return class_2246.field_10124.method_9564();
    }

    // ---- time, random, server ----

    /** getTime: ticks since the world began. */
    public long method_75260() {
        return store.time;
    }

    /** getRandom */
    public class_5819 method_8409() {
        return random;
    }

    /** getServer: none on a plain world. */
    public @Nullable MinecraftServer method_8503() {
        return null;
    }

    /** getRegistryManager */
    public class_5455 method_30349() {
        return class_5455.INSTANCE;
    }

    /** getDamageSources */
    public class_8109 method_48963() {
        return damageSources;
    }

    // ---- blocks ----

    /** getBlockState: the stored state, air elsewhere. */
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = store.blocks.get(pos);
        // Out-of-height positions give plain air here; the game gives void air there.
        return state != null ? state : air();
    }

    /** setBlockState: stores the state (flags are ignored); true when the block changed. */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        if (pos.method_10264() < BOTTOM_Y || pos.method_10264() >= TOP_Y) {
            return false;
        }
        // No neighbour updates, block callbacks or block entities follow, which the game runs.
        class_2338 key = pos.method_10062();
        if (method_8320(key).equals(state)) {
            return false;
        }
        long column = column(key.method_10263(), key.method_10260());
        if (state.method_26215()) {
            store.blocks.remove(key);
            TreeSet<Integer> ys = store.columns.get(column);
            if (ys != null) {
                ys.remove(key.method_10264());
            }
        } else {
            store.blocks.put(key, state);
            store.columns.computeIfAbsent(column, c -> new TreeSet<>()).add(key.method_10264());
        }
        return true;
    }

    private static long column(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    /**
     * getTopY: one above the highest counted block in the column, or the world bottom.
     * MOTION_BLOCKING_NO_LEAVES counts blocks that collide or hold fluid, except leaves; every other
     * kind counts any non-air block.
     */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        TreeSet<Integer> ys = store.columns.get(column(x, z));
        if (ys != null) {
            for (int y : ys.descendingSet()) {
                class_2338 pos = new class_2338(x, y, z);
                class_2680 state = method_8320(pos);
                // Only MOTION_BLOCKING_NO_LEAVES filters here; the game's MOTION_BLOCKING and
                // OCEAN_FLOOR also skip blocks that do not block motion.
                if (type != class_2902.class_2903.field_13203
                        || (!state.method_26220(this, pos).method_1110() || !state.method_26227().method_15769())
                        && !state.method_26164(class_3481.field_15503)) {
                    return y + 1;
                }
            }
        }
        return BOTTOM_Y;
    }

    /** isPosLoaded: everything within a generous radius counts as loaded. */
    public boolean method_8477(class_2338 pos) {
        return Math.abs(pos.method_10263()) <= LOADED_RADIUS && Math.abs(pos.method_10260()) <= LOADED_RADIUS;
    }

    /** Whether the block at pos has a collision shape (the physics and isSpaceEmpty use it). */
    boolean isSolid(class_2338 pos) {
        return !method_8320(pos).method_26220(this, pos).method_1110();
    }

    /** isSpaceEmpty: no block inside the box has a collision shape. */
    public boolean method_8587(@Nullable class_1297 entity, class_238 box) {
        // A cell with any collision shape blocks, and the entity is ignored; the game tests shapes
        // against the box and also counts entity hitboxes and the world border.
        int x0 = (int) Math.floor(box.field_1323);
        int y0 = (int) Math.floor(box.field_1322);
        int z0 = (int) Math.floor(box.field_1321);
        int x1 = (int) Math.ceil(box.field_1320) - 1;
        int y1 = (int) Math.ceil(box.field_1325) - 1;
        int z1 = (int) Math.ceil(box.field_1324) - 1;
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    if (isSolid(new class_2338(x, y, z))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    // ---- entities ----

    /** spawnEntity: stores the entity; a server world fires ENTITY_LOAD at once. */
    public boolean method_8649(class_1297 entity) {
        // Duplicates are found by network id; the game refuses a second entity with a known UUID.
        if (entity.method_31481() || store.entities.containsKey(entity.method_5628())) {
            return false;
        }
        store.entities.put(entity.method_5628(), entity);
        store.byUuid.put(entity.method_5667(), entity);
        onEntityAdded(entity);
        return true;
    }

    void onEntityAdded(class_1297 entity) {
    }

    /** Called by Entity.discard. */
    void onEntityRemoved(class_1297 entity) {
        store.entities.remove(entity.method_5628());
        store.byUuid.remove(entity.method_5667());
    }

    /** getEntityById */
    public @Nullable class_1297 method_8469(int id) {
        return store.entities.get(id);
    }

    /** getEntity by UUID */
    public @Nullable class_1297 method_66347(UUID uuid) {
        return store.byUuid.get(uuid);
    }

    /** getOtherEntities: entities other than except whose box meets the given box and pass the predicate. */
    public List<class_1297> method_8333(@Nullable class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> out = new ArrayList<>();
        for (class_1297 e : new ArrayList<>(store.entities.values())) {
            if (e != except && !e.method_31481() && intersects(e.method_5829(), box) && predicate.test(e)) {
                out.add(e);
            }
        }
        return out;
    }

    /** getEntitiesByClass */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : new ArrayList<>(store.entities.values())) {
            if (type.isInstance(e) && !e.method_31481() && intersects(e.method_5829(), box)) {
                T t = type.cast(e);
                if (predicate.test(t)) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    /** getPlayers */
    public List<? extends class_1657> method_18456() {
        List<class_1657> out = new ArrayList<>();
        for (class_1297 e : store.entities.values()) {
            if (e instanceof class_1657 p) {
                out.add(p);
            }
        }
        return out;
    }

    /** Box overlap as the game tests it (open intervals, so touching boxes do not meet). */
    static boolean intersects(class_238 a, class_238 b) {
        return a.field_1323 < b.field_1320 && a.field_1320 > b.field_1323
                && a.field_1322 < b.field_1325 && a.field_1325 > b.field_1322
                && a.field_1321 < b.field_1324 && a.field_1324 > b.field_1321;
    }

    // ---- ray casts ----

    /**
     * raycast: walks the blocks the segment passes, in order (voxel walk), and returns the first one
     * that stops the ray, hit where the ray enters it; otherwise a MISS at the end point.
     */
    public class_3965 method_17742(class_3959 context) {
        class_243 from = context.start;
        class_243 to = context.end;
        double dx = to.field_1352 - from.field_1352;
        double dy = to.field_1351 - from.field_1351;
        double dz = to.field_1350 - from.field_1350;
        int x = (int) Math.floor(from.field_1352);
        int y = (int) Math.floor(from.field_1351);
        int z = (int) Math.floor(from.field_1350);
        class_2338 start = new class_2338(x, y, z);
        if (stopsRay(context, start)) {
            return new class_3965(from, facing(-dx, -dy, -dz), start, true);
        }
        int stepX = (int) Math.signum(dx);
        int stepY = (int) Math.signum(dy);
        int stepZ = (int) Math.signum(dz);
        double tDeltaX = stepX == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dx);
        double tDeltaY = stepY == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dy);
        double tDeltaZ = stepZ == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dz);
        double tMaxX = stepX == 0 ? Double.POSITIVE_INFINITY
                : (stepX > 0 ? x + 1 - from.field_1352 : from.field_1352 - x) * tDeltaX;
        double tMaxY = stepY == 0 ? Double.POSITIVE_INFINITY
                : (stepY > 0 ? y + 1 - from.field_1351 : from.field_1351 - y) * tDeltaY;
        double tMaxZ = stepZ == 0 ? Double.POSITIVE_INFINITY
                : (stepZ > 0 ? z + 1 - from.field_1350 : from.field_1350 - z) * tDeltaZ;
        while (true) {
            double t;
            class_2350 side;
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX;
                x += stepX;
                tMaxX += tDeltaX;
                side = stepX > 0 ? class_2350.field_11039 : class_2350.field_11034;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY;
                y += stepY;
                tMaxY += tDeltaY;
                side = stepY > 0 ? class_2350.field_11033 : class_2350.field_11036;
            } else {
                t = tMaxZ;
                z += stepZ;
                tMaxZ += tDeltaZ;
                side = stepZ > 0 ? class_2350.field_11043 : class_2350.field_11035;
            }
            if (t > 1.0) {
                break;
            }
            class_2338 pos = new class_2338(x, y, z);
            // The whole cell counts as the shape, so a slab is hit on its cell face, not its own
            // surface as in the game.
            if (stopsRay(context, pos)) {
                class_243 hit = new class_243(from.field_1352 + dx * t, from.field_1351 + dy * t, from.field_1350 + dz * t);
                return new class_3965(hit, side, pos, false);
            }
        }
        return class_3965.method_17778(to, facing(dx, dy, dz), class_2338.method_49637(to.field_1352, to.field_1351, to.field_1350));
    }

    /** COLLIDER rays stop at collision shapes, OUTLINE rays at any non-fluid block; ANY fluid handling adds fluids. */
    private boolean stopsRay(class_3959 context, class_2338 pos) {
        class_2680 state = method_8320(pos);
        if (state.method_26215()) {
            return false;
        }
        boolean fluid = !state.method_26227().method_15769();
        boolean solid = !state.method_26220(this, pos).method_1110();
        if (solid || context.shapeType == class_3959.class_3960.field_17559 && !fluid) {
            return true;
        }
        return fluid && context.fluidHandling == class_3959.class_242.field_1347;
    }

    /** The direction closest to a vector (Direction.getFacing). */
    private static class_2350 facing(double x, double y, double z) {
        // Ties go to x, then y, and a zero vector gives east; the game's getFacing takes the first
        // of down, up, north, south, west, east and gives north for zero.
        double ax = Math.abs(x);
        double ay = Math.abs(y);
        double az = Math.abs(z);
        if (ax >= ay && ax >= az) {
            return x >= 0 ? class_2350.field_11034 : class_2350.field_11039;
        }
        if (ay >= az) {
            return y >= 0 ? class_2350.field_11036 : class_2350.field_11033;
        }
        return z >= 0 ? class_2350.field_11035 : class_2350.field_11043;
    }

    // ---- sounds and explosions ----

    /** playSound */
    public void method_43128(@Nullable class_1657 except, double x, double y, double z, class_3414 sound,
                             class_3419 category, float volume, float pitch) {
        sounds.add(new SoundPlayed(sound, category, x, y, z, volume, pitch));
    }

    /** playSound with a registry entry */
    public void method_60511(@Nullable class_1657 except, double x, double y, double z, class_6880<class_3414> sound,
                             class_3419 category, float volume, float pitch) {
        sounds.add(new SoundPlayed(sound, category, x, y, z, volume, pitch));
    }

    /**
     * createExplosion: living entities within twice the power are hurt and pushed, falling off with
     * distance (the game's formula, without occlusion); a destroying kind (anything but NONE) also
     * clears every editable block (not air, hardness >= 0) within the power as a radius whose blast
     * resistance the power left there overcomes.
     */
    public void method_8537(@Nullable class_1297 source, double x, double y, double z, float power,
                            boolean createFire, class_7867 type) {
        if (this instanceof class_3218 serverWorld) {
            double reach = power * 2.0;
            class_243 center = new class_243(x, y, z);
            class_238 area = new class_238(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
            // Living entities only, the source included; the game skips the source and also hurts
            // and pushes items and other entities.
            for (class_1309 e : method_8390(class_1309.class, area, class_1309::method_5805)) {
                double dist = Math.sqrt(e.method_73189().method_1025(center)) / reach;
                if (dist > 1.0) {
                    continue;
                }
                class_243 push = e.method_33571().method_1020(center);
                double len = push.method_1033();
                double impact = 1.0 - dist;
                float damage = (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0);
                e.method_64397(serverWorld, damageSources.method_48819(source, source), damage);
                if (len > 1.0E-4) {
                    e.method_18799(e.method_18798().method_1019(push.method_1021(impact / len)));
                    e.field_6037 = true;
                }
            }
            if (type != class_7867.field_40888) {
                int r = (int) Math.ceil(power);
                for (int bx = -r; bx <= r; bx++) {
                    for (int by = -r; by <= r; by++) {
                        for (int bz = -r; bz <= r; bz++) {
                            class_2338 pos = class_2338.method_49637(x + bx, y + by, z + bz);
                            double cx = pos.method_10263() + 0.5 - x;
                            double cy = pos.method_10264() + 0.5 - y;
                            double cz = pos.method_10260() + 0.5 - z;
                            double dist = Math.sqrt(cx * cx + cy * cy + cz * cz);
                            if (dist > power) {
                                continue;
                            }
                            class_2680 state = method_8320(pos);
                            // The game's cost of a block to a blast, (resistance + 0.3) * 0.3, against
                            // the power left where it stands: a ray loses 0.75 a block (no ray stepping).
                            float cost = (state.method_26204().settings.resistance + 0.3F) * 0.3F;
                            if (!state.method_26215() && state.method_26214(this, pos) >= 0.0F
                                    && cost < power - 0.75 * dist) {
                                // No drops or block callbacks, unlike the game.
                                method_8652(pos, air(), 3);
                            }
                        }
                    }
                }
            }
        }
    }

    // ---- host-only readers ----

    /** Host-only: the stored (non-air) blocks, read-only. */
    public Map<class_2338, class_2680> blockMap() {
        return Collections.unmodifiableMap(store.blocks);
    }

    /** Host-only: the entities in the world, in spawn order (a snapshot). */
    public List<class_1297> entities() {
        return new ArrayList<>(store.entities.values());
    }

    /** Host-only: the sounds played, oldest first. */
    public List<SoundPlayed> sounds() {
        return Collections.unmodifiableList(sounds);
    }

    /** ExplosionSourceType: what caused an explosion, which decides whether it breaks blocks. */
    public enum class_7867 {
        /** NONE: hurts entities only. */
        field_40888,
        /** TNT */
        field_40891
    }
}
