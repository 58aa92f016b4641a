package com.velnenix;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** A test that plays in a fresh game of its own, left as the game leaves a world when it ends. */
public abstract class GameTest {
    protected Main game;

    @BeforeEach
    void start() throws Exception {
        game = Games.start();
    }

    @AfterEach
    void stop() {
        game.stop();
    }
}
