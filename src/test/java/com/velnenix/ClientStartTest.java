/*
 * Checks end to end that using the Fallen Star item reaches the client as exactly one starfall
 * visual, and that a rendered frame then draws vertices for it.
 */
package com.velnenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnenix.client.fx.ClientVisuals;
import com.velnenix.client.fx.StarfallVisual;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ClientStartTest extends GameTest {
    @Test
    void fallenStarVisualReachesTheClientAndIsDrawn() {
        game.run("mob 0 0 6 200");
        game.run("give velnenix:fallen_star");
        game.run("use");
        game.run("tick 5");
        // Five ticks after the use, one frame is rendered so the vertex count read below belongs
        // to a frame that had the visual to draw.
        game.client.renderFrame(0.0F);

        List<Object> visuals = new ArrayList<>();
        ClientVisuals.forEach(visuals::add);
        assertEquals(1, visuals.size());
        assertTrue(visuals.get(0) instanceof StarfallVisual);
        assertTrue(game.client.method_22940().method_23000().totalDrawnVertices() > 0);
    }
}
