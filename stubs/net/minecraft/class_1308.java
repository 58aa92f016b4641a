// Stand-in for Minecraft's MobEntity (net.minecraft.class_1308): a living entity with an AI-disabled
// flag. Concrete here so the host can spawn plain mobs (type class_1299.field_6051).
package net.minecraft;

public class class_1308 extends class_1309 {
    private boolean aiDisabled;

    public class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
    }

    /** setAiDisabled */
    public void method_5977(boolean aiDisabled) {
        this.aiDisabled = aiDisabled;
    }

    /** isAiDisabled */
    public boolean method_5987() {
        return aiDisabled;
    }
}
