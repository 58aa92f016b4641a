// Stand-in for Minecraft's PlayerManager (net.minecraft.class_3324): the players on the server.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import org.jspecify.annotations.Nullable;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    /** Host side: called by MinecraftServer.addPlayer. */
    public void add(class_3222 player) {
        players.add(player);
    }

    /** getPlayerList */
    public List<class_3222> method_14571() {
        return Collections.unmodifiableList(players);
    }

    /** getPlayer by UUID */
    public @Nullable class_3222 method_14602(UUID uuid) {
        for (class_3222 p : players) {
            if (p.method_5667().equals(uuid)) {
                return p;
            }
        }
        return null;
    }
}
