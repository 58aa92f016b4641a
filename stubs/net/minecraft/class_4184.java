// Stand-in for Minecraft's Camera (net.minecraft.class_4184): position and rotation, set from the focused entity on
// each update. The mod's CameraMixin injects at the tail of update (method_19321).
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_4184 {
    // Distance a third-person camera sits behind the entity (no block clipping in the stand-in).
    private static final double THIRD_PERSON_DISTANCE = 4.0;

    private class_243 pos = new class_243(0, 0, 0);
    /** pitch */
    private float field_18717;
    /** yaw */
    private float field_18718;
    /** thirdPerson (detached) */
    private boolean field_18719;
    /** lastTickDelta */
    private float field_47549;
    private final Quaternionf rotation = new Quaternionf();
    private boolean ready;
    private class_1297 focusedEntity;

    public class_4184() {
    }

    /**
     * update(area, focusedEntity, thirdPerson, inverseView, tickDelta): puts the camera at the entity's eye
     * looking its way; a third-person camera is moved back along the view.
     */
    public void method_19321(class_1937 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView,
                             float tickDelta) {
        this.ready = area != null && focusedEntity != null;
        if (!ready) return;
        this.focusedEntity = focusedEntity;
        this.field_18719 = thirdPerson;
        this.field_47549 = tickDelta;
        float yaw = focusedEntity.method_36454();
        float pitch = focusedEntity.method_36455();
        method_19325(inverseView ? yaw + 180f : yaw, inverseView ? -pitch : pitch);
        method_19322(focusedEntity.method_5836(tickDelta));
        if (thirdPerson) {
            // Back along the view direction (front of the camera is -Z in view space).
            Vector3f forward = rotation.transform(new Vector3f(0, 0, -1));
            method_19322(pos.method_1020(new class_243(forward.x, forward.y, forward.z).method_1021(THIRD_PERSON_DISTANCE)));
        }
    }

    /** setRotation(yaw, pitch): yaw 0 looks towards +Z, negative pitch looks up. */
    protected void method_19325(float yaw, float pitch) {
        this.field_18718 = yaw;
        this.field_18717 = pitch;
        rotation.rotationYXZ((float) Math.PI - yaw * ((float) Math.PI / 180f), -pitch * ((float) Math.PI / 180f), 0f);
    }

    /** setPos */
    protected void method_19322(class_243 pos) {
        this.pos = pos;
    }

    /** getPos */
    public class_243 method_71156() {
        return pos;
    }

    /** getRotation: the live rotation quaternion. */
    public Quaternionf method_23767() {
        return rotation;
    }

    // Host-side readers.
    public float getYaw() { return field_18718; }
    public float getPitch() { return field_18717; }
    public boolean isThirdPerson() { return field_18719; }
}
