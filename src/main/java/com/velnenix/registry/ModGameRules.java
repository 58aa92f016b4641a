package com.velnenix.registry;

import com.velnenix.VelneNix;

import net.fabricmc.fabric.api.gamerule.v1.GameRuleBuilder;
import net.minecraft.class_12279;
import net.minecraft.class_3218;
import net.minecraft.class_5198;

/** Mod gamerules. */
public final class ModGameRules {

    /** Whether the mod may damage terrain; on by default. */
    public static final class_12279<Boolean> TERRAIN_DAMAGE = GameRuleBuilder.forBoolean(true)
            .category(class_5198.field_24095)
            .buildAndRegister(VelneNix.id("terrain_damage"));

    private ModGameRules() {
    }

    /** Reads the terrain damage rule for the given level. */
    public static boolean terrainDamage(class_3218 level) {
        // Reads the rule per level, so each world uses its own setting.
        return level.method_64395().method_76185(TERRAIN_DAMAGE);
    }

    /**
     * Empty; calling it loads the class so the rule registers during mod init.
     */
    public static void init() {
    }
}
