// Stand-in for Fabric API's HudElementRegistry (net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry):
// HUD layers by id, drawn in order each frame.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public final class HudElementRegistry {
    private static final Map<class_2960, HudElement> LAYERS = new LinkedHashMap<>();

    private HudElementRegistry() {
    }

    /** Adds a layer drawn after (over) every layer added before it. */
    public static void addLast(class_2960 id, HudElement element) {
        // Fabric refuses a second layer with the same id.
        if (LAYERS.containsKey(id)) throw new IllegalArgumentException("HUD element already registered: " + id);
        LAYERS.put(id, element);
    }

    /** Host-side (the stand-in frame): draws every layer in order. */
    public static void renderLayers(class_332 context, class_9779 tickCounter) {
        for (HudElement element : List.copyOf(LAYERS.values())) element.render(context, tickCounter);
    }

    /** Host-side: the layer ids in drawing order. */
    public static List<class_2960> ids() {
        return List.copyOf(LAYERS.keySet());
    }
}
