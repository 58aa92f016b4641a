// Stand-in for Minecraft's LightningEntity (net.minecraft.class_1538): a bolt that, unless cosmetic,
// hurts and ignites living entities near it on its first tick, and is gone after a few ticks.
package net.minecraft;

import org.jspecify.annotations.Nullable;

public class class_1538 extends class_1297 {
    private static final int LIFETIME = 3;
    private boolean cosmetic;
    private @Nullable class_3222 channeler;

    class_1538(class_1299<class_1538> type, class_1937 world) {
        super(type, world);
    }

    /** setChanneler */
    public void method_6961(@Nullable class_3222 channeler) {
        this.channeler = channeler;
    }

    /** setCosmetic */
    public void method_29498(boolean cosmetic) {
        this.cosmetic = cosmetic;
    }

    /** Host-only: whether the bolt is cosmetic. */
    public boolean isCosmetic() {
        return cosmetic;
    }

    @Override
    protected boolean hasPhysics() {
        return false;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (age == 1 && !cosmetic && world instanceof class_3218 serverWorld) {
            class_243 p = method_73189();
            class_238 area = new class_238(p.field_1352 - 3, p.field_1351 - 3, p.field_1350 - 3,
                    p.field_1352 + 3, p.field_1351 + 9, p.field_1350 + 3);
            // Only living entities are hurt and set on fire here, whereas the game calls each
            // entity's onStruckByLightning and also lights fires.
            for (class_1309 e : serverWorld.method_8390(class_1309.class, area, class_1309::method_5805)) {
                e.method_64397(serverWorld, serverWorld.method_48963().lightning(), 5.0F);
                e.method_5639(8.0F);
            }
        }
        if (age >= LIFETIME) {
            method_31472();
        }
    }
}
