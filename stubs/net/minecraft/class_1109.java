// Stand-in for Minecraft's PositionedSoundInstance (net.minecraft.class_1109): a sound to play, with pitch and volume.
package net.minecraft;

public final class class_1109 {
    private final class_3414 sound;
    private final float pitch;
    private final float volume;
    private final boolean relative;

    private class_1109(class_3414 sound, float pitch, float volume, boolean relative) {
        this.sound = sound;
        this.pitch = pitch;
        this.volume = volume;
        this.relative = relative;
    }

    /** master(sound, pitch, volume): a non-positional (UI) sound on the master category. */
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound, pitch, volume, true);
    }

    // Host-side readers.
    public class_3414 sound() { return sound; }
    public float pitch() { return pitch; }

    @Override
    public String toString() {
        return "sound " + sound + " pitch " + pitch + " volume " + volume;
    }
}
