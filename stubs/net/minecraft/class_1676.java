// Stand-in for Minecraft's ProjectileEntity (net.minecraft.class_1676): the base of thrown and shot
// entities. The mod only tests for it; no projectile kind is made here.
package net.minecraft;

public abstract class class_1676 extends class_1297 {
    protected class_1676(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
