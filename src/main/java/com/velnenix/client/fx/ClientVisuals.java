/*
 * Holds one static list of running visuals and a map from visual id to factory. A received payload
 * looks up its factory, builds a visual and appends it. The end-of-tick hook advances each visual
 * and drops it once tick returns true; the world render hook draws them all with one shared
 * FxDraw. forEach exposes the same list to the screen-effect and camera code.
 */
package com.velnenix.client.fx;

import com.velnenix.VelneNix;
import com.velnenix.network.AbilityFxPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_12075;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4597;

/**
 * Registre client des effets visuels d'armes : les effets reçus du serveur sont
 * créés par leur fabrique puis animés ici jusqu'à expiration.
 */
@Environment(EnvType.CLIENT)
public final class ClientVisuals {
    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    public interface Factory {
        /** @param ownCast vrai si le lanceur est le joueur local. */
        ClientVisual create(List<class_243> points, int casterId, boolean ownCast);
    }

    private static final List<ClientVisual> ACTIVE = new ArrayList<>();
    private static final Map<class_2960, Factory> FACTORIES = new HashMap<>();

    public static void register(class_2960 id, Factory factory) {
        // Registering an id a second time replaces the earlier factory.
        FACTORIES.put(id, factory);
    }

    static void spawn(AbilityFxPayload payload, boolean ownCast) {
        Factory factory = FACTORIES.get(payload.visual());
        // Unknown ids are logged and ignored, so nothing is added.
        if (factory == null) {
            VelneNix.LOGGER.warn("Effet visuel inconnu : {}", payload.visual());
            return;
        }
        ACTIVE.add(factory.create(payload.points(), payload.casterId(), ownCast));
    }

    private ClientVisuals() {
    }

    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // With no world loaded every visual is dropped, so none carries over into the next
            // world.
            if (client.field_1687 == null) {
                ACTIVE.clear();
            } else if (!client.method_1493()) {
                // Skipped while paused, so ages freeze; each visual is ticked once and removed
                // when it reports done.
                ACTIVE.removeIf(ClientVisual::tick);
            }
        });

        WorldRenderEvents.AFTER_ENTITIES.register(ClientVisuals::render);

        ClientPlayNetworking.registerGlobalReceiver(AbilityFxPayload.TYPE,
                (payload, context) -> spawn(payload, context.player() != null
                        && context.player().method_5628() == payload.casterId()));
    }

    /** Ajoute directement un visuel actif. */
    public static void add(ClientVisual visual) {
        ACTIVE.add(visual);
    }

    /** Accès aux visuels actifs (post-chaîne, caméra). */
    public static void forEach(Consumer<ClientVisual> action) {
        ACTIVE.forEach(action);
    }

    /** Fraction de tick du rendu, nulle quand le jeu est en pause. */
    public static float partialTick() {
        class_310 mc = class_310.method_1551();
        // Returns 0 while paused, matching the frozen ages.
        return mc.method_1493() ? 0 : mc.method_61966().method_60637(false);
    }

    private static void render(WorldRenderContext context) {
        if (ACTIVE.isEmpty()) return;
        class_12075 camera = context.worldState().field_63082;
        class_4597.class_4598 buffers = class_310.method_1551().method_22940().method_23000();
        // One FxDraw per frame, built from the current matrices and camera state, is shared by
        // every visual.
        FxDraw draw = new FxDraw(buffers, context.matrices().method_23760().method_23761(), camera.field_63078, camera.field_63081);
        float partial = partialTick();
        for (ClientVisual visual : ACTIVE) {
            try {
                visual.render(draw, partial);
            } catch (Exception e) {
                VelneNix.LOGGER.error("Erreur de rendu d'effet", e);
            }
        }
        // vide les tampons de chaque type de rendu d'effet
        for (class_1921 type : FxRenderTypes.all()) buffers.method_22994(type);
    }
}
