package com.velnenix.client.fx;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/**
 * Mouvements de caméra demandés par les visuels actifs, mélangés avec la caméra
 * du joueur. Désactivable par {@link #ENABLED}.
 */
@Environment(EnvType.CLIENT)
public final class CinematicCamera {
    /** Désactive tous les mouvements de caméra. */
    public static boolean ENABLED = true;

    private static boolean active;
    private static float blend;

    /** Plan demandé par les visuels ; celui au plus fort mélange l'emporte. */
    @Environment(EnvType.CLIENT)
    public static final class Shot {
        class_243 eye;
        class_243 look;
        float blend;

        public void set(class_243 eye, class_243 look, float blend) {
            // The strongest requested blend wins; on ties the earlier request is kept.
            if (blend > this.blend) {
                this.eye = eye;
                this.look = look;
                this.blend = blend;
            }
        }
    }

    private CinematicCamera() {
    }

    public static float blend() {
        return blend;
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * @return {@code [x, y, z, yaw, pitch]} final, ou {@code null} si la caméra reste libre.
     */
    public static double[] apply(class_243 pos, float yaw, float pitch, float partialTick) {
        Shot shot = new Shot();
        if (ENABLED) ClientVisuals.forEach(v -> v.camera(shot, partialTick));
        // Treated as active only above 0.02, but a smaller positive blend still moves the camera.
        active = shot.blend > 0.02f;
        blend = Math.max(0, shot.blend);
        if (shot.blend <= 0) return null;

        // Position is blended linearly from the player's eye toward the shot eye.
        class_243 eye = pos.method_35590(shot.eye, shot.blend);
        class_243 dir = shot.look.method_1020(eye).method_1029();
        // Yaw and pitch follow the game convention, where yaw 0 faces +z and a negative pitch
        // looks up.
        float targetYaw = (float) Math.toDegrees(Math.atan2(-dir.field_1352, dir.field_1350));
        float targetPitch = (float) Math.toDegrees(-Math.atan2(dir.field_1351, Math.sqrt(dir.field_1352 * dir.field_1352 + dir.field_1350 * dir.field_1350)));

        // Wrapping the difference turns the camera the short way around, never past 180 degrees.
        float finalYaw = yaw + class_3532.method_15393(targetYaw - yaw) * shot.blend;
        float finalPitch = class_3532.method_16439(shot.blend, pitch, targetPitch);
        return new double[]{eye.field_1352, eye.field_1351, eye.field_1350, finalYaw, finalPitch};
    }
}
