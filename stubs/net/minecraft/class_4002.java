// Stand-in for Minecraft's SpriteProvider (net.minecraft.class_4002): the sprites of one particle type.
package net.minecraft;

public interface class_4002 {
    /** getSprite(age, maxAge): the sprite for that point of a particle's life. */
    class_1058 method_18138(int age, int maxAge);
}
