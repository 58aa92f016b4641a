// Stand-in for Minecraft's AffineTransformation (net.minecraft.class_4590): translation, rotations and scale of a display entity.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class class_4590 {
    private final Vector3f translation;
    private final Quaternionf leftRotation;
    private final Vector3f scale;
    private final Quaternionf rightRotation;

    /** Null parts mean identity (no move, no rotation, scale 1), as in the game; the parts are copied. */
    public class_4590(Vector3f translation, Quaternionf leftRotation, Vector3f scale, Quaternionf rightRotation) {
        this.translation = translation == null ? new Vector3f() : new Vector3f(translation);
        this.leftRotation = leftRotation == null ? new Quaternionf() : new Quaternionf(leftRotation);
        this.scale = scale == null ? new Vector3f(1.0F) : new Vector3f(scale);
        this.rightRotation = rightRotation == null ? new Quaternionf() : new Quaternionf(rightRotation);
    }

    @Override
    public String toString() {
        return "AffineTransformation[translation=" + translation + ", left=" + leftRotation + ", scale=" + scale
                + ", right=" + rightRotation + "]";
    }
}
