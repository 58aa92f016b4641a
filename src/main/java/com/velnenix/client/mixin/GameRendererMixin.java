/*
 * Hooks class_757 to run PostFx right after the class_761 method_3254 call inside method_3192, and
 * to skip method_3172 entirely while CinematicCamera is active.
 */
package com.velnenix.client.mixin;

import com.velnenix.client.fx.CinematicCamera;
import com.velnenix.client.fx.PostFx;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_757.class)
@Environment(EnvType.CLIENT)
public abstract class GameRendererMixin {

    /** Run the post pass right after the targeted world-renderer call. */
    @Inject(method = "method_3192",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_761;method_3254()V",
                    shift = At.Shift.AFTER))
    private void velnenix$postFx(class_9779 deltaTracker, boolean advanceGameTime, CallbackInfo ci) {
        // PostFx.render gets the float that deltaTracker.method_60637(false) returns, once for
        // each run of method_3192.
        PostFx.render(deltaTracker.method_60637(false));
    }

    /** Hide the first-person hand during a cinematic. */
    @Inject(method = "method_3172", at = @At("HEAD"), cancellable = true)
    private void velnenix$hideHand(CallbackInfo ci) {
        // Cancelling at HEAD skips the whole body of method_3172; this needs cancellable = true on
        // the injector, which Mixin enforces.
        if (CinematicCamera.isActive()) {
            ci.cancel();
        }
    }
}
