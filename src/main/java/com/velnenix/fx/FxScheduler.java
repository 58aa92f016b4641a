package com.velnenix.fx;

import com.velnenix.VelneNix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

/**
 * Planificateur d'animations en ticks : chaque animation est rappelée à chaque tick
 * serveur jusqu'à ce qu'elle se déclare terminée.
 */
public final class FxScheduler {

    @FunctionalInterface
    public interface Animation {
        /** Appelé chaque tick. Retourner true quand l'animation est terminée. */
        boolean tick(int age);
    }

    private static final class Running {
        final Animation animation;
        int age;

        Running(Animation animation) {
            this.animation = animation;
        }
    }

    /**
     * Animations only ever run from the server tick thread; these lists are not synchronized.
     */
    private static final List<Running> ACTIVE = new ArrayList<>();
    /**
     * New animations go here so that play() called from inside a tick does not modify ACTIVE
     * during iteration.
     */
    private static final List<Running> PENDING = new ArrayList<>();

    private FxScheduler() {}

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(server -> tick());
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // Clears all animations on stop so none carries over into the next server start in the
            // same process.
            ACTIVE.clear();
            PENDING.clear();
        });
    }

    public static void play(Animation animation) {
        PENDING.add(new Running(animation));
    }

    /** Exécute {@code action} après {@code delayTicks}. */
    public static void after(int delayTicks, Runnable action) {
        play(age -> {
            // age is 0 on the first tick, so the action runs on tick number delayTicks; a delay of
            // 0 or less runs it on the first tick.
            if (age >= delayTicks) {
                action.run();
                return true;
            }
            return false;
        });
    }

    private static void tick() {
        // Animations queued during the previous tick start now, with age 0.
        ACTIVE.addAll(PENDING);
        PENDING.clear();
        Iterator<Running> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Running running = it.next();
            try {
                // The age passed in is read before it is incremented.
                if (running.animation.tick(running.age++)) {
                    it.remove();
                }
            } catch (Exception e) {
                // Une animation en erreur est journalisée puis retirée, sans arrêter les autres.
                VelneNix.LOGGER.error("Animation interrompue", e);
                it.remove();
            }
        }
    }
}
