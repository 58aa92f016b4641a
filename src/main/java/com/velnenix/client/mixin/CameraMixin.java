/*
 * After class_4184's method_19321 finishes, replaces the position and rotation with the array
 * CinematicCamera.apply builds from the current state, when that array is not null, then adds
 * ScreenFx's rotation offset on top.
 */
package com.velnenix.client.mixin;

import com.velnenix.client.ScreenFx;
import com.velnenix.client.fx.CinematicCamera;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs after the camera update and applies the cinematic position/rotation override, then the
 * screen-shake rotation offset.
 */
@Mixin(class_4184.class)
@Environment(EnvType.CLIENT)
public abstract class CameraMixin {
    @Shadow private float field_18717;
    @Shadow private float field_18718;
    @Shadow private boolean field_18719;
    @Shadow private float field_47549;

    @Shadow protected abstract void method_19325(float yaw, float pitch);
    @Shadow protected abstract void method_19322(class_243 pos);
    @Shadow public abstract class_243 method_71156();

    @Inject(method = "method_19321", at = @At("TAIL"))
    private void velnenix$cinematicAndShake(CallbackInfo ci) {
        // Indices 0–2 go to method_19322 as the position, and indices 3–4 go to method_19325 as
        // yaw and pitch.
        double[] override = CinematicCamera.apply(method_71156(), field_18718, field_18717, field_47549);
        if (override != null) {
            method_19322(new class_243(override[0], override[1], override[2]));
            method_19325((float) override[3], (float) override[4]);
            // An override alone does not set field_18719; it is set only while isActive also
            // reports true.
            if (CinematicCamera.isActive()) {
                field_18719 = true; // treat the camera as detached from the player
            }
        }
        // Shake comes last, so its offset is layered over any override, and it still applies when
        // apply returned null.
        float[] shake = ScreenFx.cameraOffset();
        if (shake != null) {
            method_19325(field_18718 + shake[0], field_18717 + shake[1]);
        }
    }
}
