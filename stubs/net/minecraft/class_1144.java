// Stand-in for Minecraft's SoundManager (net.minecraft.class_1144): keeps every sound played, in order.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_1144 {
    private final List<class_1109> played = new ArrayList<>();

    public class_1144() {
    }

    /** play(sound) */
    public void method_4873(class_1109 sound) {
        played.add(sound);
    }

    /** Host-side: forgets the played sounds. */
    public void clear() {
        played.clear();
    }
}
