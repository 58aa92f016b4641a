package com.velnenix;

import com.velnenix.fx.CinematicLock;
import com.velnenix.fx.Debris;
import com.velnenix.fx.FxScheduler;
import com.velnenix.gadget.NovaCharges;
import com.velnenix.gear.MeteoriteArmor;
import com.velnenix.network.ModNetworking;
import com.velnenix.registry.ModBlocks;
import com.velnenix.registry.ModComponents;
import com.velnenix.registry.ModGameRules;
import com.velnenix.registry.ModItems;
import com.velnenix.registry.ModParticles;
import com.velnenix.registry.ModSounds;
import com.velnenix.weapon.TimeStopAbility;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Main entry point: registers the content while the registries are open, then the event hooks. */
public final class VelneNix implements ModInitializer {
    /**
     * Every id() and the logger name use this namespace, so changing it changes every id the mod
     * registers.
     */
    public static final String MOD_ID = "velnenix";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /** Identifier in the mod's namespace; recipes and the codex are keyed by it. */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        // Components, sounds, particles and blocks first: the items read them while they register.
        ModComponents.init();
        ModSounds.init();
        ModParticles.init();
        ModBlocks.init();
        ModItems.init();
        // Game rules, payload types and the event hooks follow the content, so every block and
        // item exists before any hook is set up.
        ModGameRules.init();
        ModNetworking.init();
        FxScheduler.init();
        CinematicLock.init();
        Debris.init();
        TimeStopAbility.init();
        MeteoriteArmor.init();
        NovaCharges.init();
    }
}
