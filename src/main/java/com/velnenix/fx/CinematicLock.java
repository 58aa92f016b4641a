package com.velnenix.fx;

import com.velnenix.VelneNix;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2960;

/**
 * Freezes players during attack cinematics. A lock adds modifiers that zero movement speed and jump
 * strength and clears the player's velocity; the caster is also invulnerable while locked. Locks are
 * released when they expire, dropped when the server stops, and the modifiers are cleared again when
 * a player joins.
 */
public final class CinematicLock {
    private static final class_2960 MODIFIER = VelneNix.id("cinematic_lock");
    private record Entry(int until, boolean invulnerable) {}
    /**
     * Keyed by player UUID so a lock survives the player entity changing; it holds at most one
     * entry per player.
     */
    private static final Map<UUID, Entry> LOCKED = new HashMap<>();

    private CinematicLock() {
    }

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            Iterator<Map.Entry<UUID, Entry>> it = LOCKED.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<UUID, Entry> e = it.next();
                // The lock is released once the server tick reaches until, so it lasts exactly the
                // requested number of ticks.
                if (server.method_3780() >= e.getValue().until()) {
                    net.minecraft.class_3222 player = server.method_3760().method_14602(e.getKey());
                    // A player who has gone offline is still dropped from the map; the modifiers
                    // are then cleared by the join handler.
                    if (player != null) {
                        release(player);
                    }
                    it.remove();
                }
            }
        });

        // Players holding an invulnerable lock (the caster) take no damage.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            Entry entry = LOCKED.get(entity.method_5667());
            return entry == null || !entry.invulnerable();
        });

        // Clears modifiers that may have persisted with the player's data after they left while
        // locked.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> release(handler.method_32311()));
        // Expiries are ticks of this server; the next world's server counts from 0 again.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> LOCKED.clear());
    }

    /**
     * Locks one player. Pass invulnerable=true for the caster. Only sets/extends a lock — a short follow-up
     * lock never shortens a longer one already active.
     */
    public static void lock(net.minecraft.class_3222 player, int ticks, boolean invulnerable) {
        // Without a server there is no tick counter to measure the lock against.
        if (player.method_51469().method_8503() == null) {
            return;
        }
        int until = player.method_51469().method_8503().method_3780() + ticks;
        Entry old = LOCKED.get(player.method_5667());
        if (old != null) {
            until = Math.max(until, old.until());
            // Once a lock is invulnerable it stays so until it expires; a later lock that is not
            // invulnerable cannot drop that.
            invulnerable |= old.invulnerable();
        }
        LOCKED.put(player.method_5667(), new Entry(until, invulnerable));
        hold(player.method_5996(net.minecraft.class_5134.field_23719));
        hold(player.method_5996(net.minecraft.class_5134.field_23728));
        player.method_18799(net.minecraft.class_243.field_1353);
        // Velocity is zeroed on every call, even when extending a lock, so queued motion cannot
        // carry the player.
        player.field_6037 = true; // mark the velocity change for syncing
    }

    /**
     * Locks the caster plus every other non-spectator player within radius of center.
     */
    public static void lockZone(net.minecraft.class_3218 level, net.minecraft.class_3222 caster,
                                net.minecraft.class_243 center, double radius, int ticks) {
        lock(caster, ticks, true);
        for (net.minecraft.class_3222 other : level.method_18456()) {
            // The caster is skipped here because it already holds an invulnerable lock; spectators
            // are never locked.
            if (other != caster && !other.method_7325() && other.method_73189().method_1022(center) <= radius) {
                lock(other, ticks, false);
            }
        }
    }

    private static void hold(net.minecraft.class_1324 attribute) {
        // The modifier is added only when absent, since adding a duplicate id is not allowed;
        // repeat locks are harmless.
        if (attribute != null && !attribute.method_6196(MODIFIER)) {
            // A -1 multiplier on the total value scales the attribute to zero.
            attribute.method_26835(new net.minecraft.class_1322(MODIFIER, -1.0,
                    net.minecraft.class_1322.class_1323.field_6331));
        }
    }

    private static void release(net.minecraft.class_3222 player) {
        net.minecraft.class_1324 speed = player.method_5996(net.minecraft.class_5134.field_23719);
        net.minecraft.class_1324 jump = player.method_5996(net.minecraft.class_5134.field_23728);
        if (speed != null) {
            speed.method_6200(MODIFIER);
        }
        if (jump != null) {
            jump.method_6200(MODIFIER);
        }
    }
}
