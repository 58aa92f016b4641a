// Stand-in for Minecraft's SoundCategory (net.minecraft.class_3419): the volume slider a sound plays under.
package net.minecraft;

public enum class_3419 {
    /** PLAYERS */
    field_15248("players");

    private final String readableName;

    class_3419(String readableName) {
        this.readableName = readableName;
    }

    @Override
    public String toString() {
        return readableName;
    }
}
