/*
 * Invoker interface that reaches class_757's method_3196 through velnenix$getFov.
 */
package com.velnenix.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes the private field-of-view calculation. */
@Mixin(class_757.class)
@Environment(EnvType.CLIENT)
public interface GameRendererAccessor {
    /**
     * Callers cast a class_757 instance to this interface, and Mixin supplies the method body at
     * load.
     */
    @Invoker("method_3196")
    float velnenix$getFov(class_4184 camera, float partialTick, boolean applyEffects);
}
