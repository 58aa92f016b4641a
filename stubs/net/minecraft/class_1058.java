// Stand-in for Minecraft's Sprite (net.minecraft.class_1058): a texture region, kept as its texture id.
package net.minecraft;

public final class class_1058 {
    private final String id;

    public class_1058(String id) {
        this.id = id;
    }

    /** Host-side: the texture this sprite shows. */
    public String id() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }
}
