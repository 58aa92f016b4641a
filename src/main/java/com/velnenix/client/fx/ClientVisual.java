package com.velnenix.client.fx;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Un effet vu par les clients, animé par {@link ClientVisuals} jusqu'à expiration.
 */
@Environment(EnvType.CLIENT)
public interface ClientVisual {
    /** Avance d'un tick. @return {@code true} quand l'effet est terminé. */
    boolean tick();

    /** Rendu dans le monde. */
    void render(FxDraw draw, float partialTick);

    /** Effets plein écran (post-chaîne). Optionnel. */
    default void post(PostFx.Frame frame, float partialTick) {
    }

    /** Mouvement de caméra. Optionnel. */
    default void camera(CinematicCamera.Shot shot, float partialTick) {
    }
}
