// Stand-in for Minecraft's DamageSource (net.minecraft.class_1282): the kind of damage and the
// entities behind it.
package net.minecraft;

import org.jspecify.annotations.Nullable;

public class class_1282 {
    private final String name;
    private final @Nullable class_1297 source;
    private final @Nullable class_1297 attacker;

    class_1282(String name, @Nullable class_1297 source, @Nullable class_1297 attacker) {
        this.name = name;
        this.source = source;
        this.attacker = attacker;
    }

    @Override
    public String toString() {
        return "DamageSource(" + name + ")";
    }
}
