// Stand-in for Minecraft's CameraRenderState (net.minecraft.class_12075): the camera as the world render sees it.
package net.minecraft;

import org.joml.Quaternionf;

public final class class_12075 {
    /** pos */
    public class_243 field_63078 = new class_243(0, 0, 0);
    /** orientation */
    public Quaternionf field_63081 = new Quaternionf();

    public class_12075() {
    }
}
