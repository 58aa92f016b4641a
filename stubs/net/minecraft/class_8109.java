// Stand-in for Minecraft's DamageSources (net.minecraft.class_8109): factory for the damage
// sources the mod deals.
package net.minecraft;

import org.jspecify.annotations.Nullable;

public class class_8109 {
    class_8109() {
    }

    /** playerAttack */
    public class_1282 method_48802(class_1657 attacker) {
        return new class_1282("player", attacker, attacker);
    }

    /** indirectMagic */
    public class_1282 method_48815(@Nullable class_1297 source, @Nullable class_1297 attacker) {
        return new class_1282("indirectMagic", source, attacker);
    }

    /** explosion */
    public class_1282 method_48819(@Nullable class_1297 source, @Nullable class_1297 attacker) {
        return new class_1282("explosion", source, attacker);
    }

    /** The bolt's own damage (not called by the mod; lightning strikes deal it). */
    class_1282 lightning() {
        return new class_1282("lightningBolt", null, null);
    }
}
