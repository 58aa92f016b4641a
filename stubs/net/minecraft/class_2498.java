// Stand-in for Minecraft's BlockSoundGroup (net.minecraft.class_2498): the set of sounds a block makes.
package net.minecraft;

public final class class_2498 {
    /** STONE: the default for blocks that set none. */
    static final class_2498 STONE = new class_2498("stone", 1.0F, 1.0F);
    /** ANCIENT_DEBRIS */
    public static final class_2498 field_22151 = new class_2498("ancient_debris", 1.0F, 1.0F);

    /**
     * Carries no sounds; the game's holds five.
     */
    private final String name;
    private final float volume;
    private final float pitch;

    private class_2498(String name, float volume, float pitch) {
        this.name = name;
        this.volume = volume;
        this.pitch = pitch;
    }

    @Override
    public String toString() {
        return name;
    }
}
