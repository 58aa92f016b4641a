// Stand-in for Minecraft's StatusEffectInstance (net.minecraft.class_1293): an effect kind with a
// remaining duration in ticks and an amplifier.
package net.minecraft;

public class class_1293 {
    private final class_1291 type;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean showParticles;
    private final boolean showIcon;

    public class_1293(class_1291 type, int duration, int amplifier) {
        this(type, duration, amplifier, false, true, true);
    }

    public class_1293(class_1291 type, int duration, int amplifier, boolean ambient, boolean showParticles) {
        this(type, duration, amplifier, ambient, showParticles, showParticles);
    }

    public class_1293(class_1291 type, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.showParticles = showParticles;
        this.showIcon = showIcon;
    }

    /** getEffectType */
    public class_1291 method_5579() {
        return type;
    }

    /** getDuration */
    public int method_5584() {
        return duration;
    }

    /** getAmplifier */
    public int method_5578() {
        return amplifier;
    }

    /** Counts one tick down; false once the effect has run out. */
    boolean tickDown() {
        // Counting down from -1 gives false at once here, unlike the game, where a duration of -1
        // marks an infinite effect that never runs out.
        return --duration > 0;
    }

    @Override
    public String toString() {
        return type + " x" + (amplifier + 1) + ", " + duration + " ticks" + (ambient ? ", ambient" : "")
                + (showParticles ? "" : ", no particles") + (showIcon ? "" : ", no icon");
    }
}
