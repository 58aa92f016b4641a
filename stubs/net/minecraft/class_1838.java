// Stand-in for Minecraft's ItemUsageContext (net.minecraft.class_1838): who used which stack on which block face.
package net.minecraft;

import org.jspecify.annotations.Nullable;

public class class_1838 {
    private final class_1937 world;
    private final @Nullable class_1657 player;
    private final class_1268 hand;
    private final class_3965 hit;
    private final class_1799 stack;

    /** Host: built like the game does when a player right-clicks a block. */
    public class_1838(class_1657 player, class_1268 hand, class_3965 hit) {
        this.world = player.method_73183();
        this.player = player;
        this.hand = hand;
        this.hit = hit;
        this.stack = player.method_5998(hand);
    }

    /** getPlayer */
    public @Nullable class_1657 method_8036() {
        return player;
    }

    /** getBlockPos: the block that was clicked. */
    public class_2338 method_8037() {
        return hit.method_17777();
    }

    /** getSide: the clicked face. */
    public class_2350 method_8038() {
        return hit.method_17780();
    }

    /** getStack */
    public class_1799 method_8041() {
        return stack;
    }

    /** getWorld */
    public class_1937 method_8045() {
        return world;
    }

    /** getHitPos: the exact point on the face. */
    public class_243 method_17698() {
        return hit.method_17784();
    }
}
