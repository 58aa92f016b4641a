package com.velnenix;

import java.io.OutputStream;
import java.io.PrintStream;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * A test that plays in a fresh stand-in game of its own (server and client), left as the game leaves a world
 * when it ends; StartTheMod has started the mod as the launcher does.
 */
public abstract class GameTest {
    protected Main game;

    @BeforeEach
    void start() {
        // Game output goes to a null stream, so it stays out of the test output.
        game = new Main(new PrintStream(OutputStream.nullOutputStream()));
    }

    /** Leaves the world and opens a new one in the same game session: the server's ticks start again at 0. */
    protected void reopen() {
        stop();
        start();
    }

    @AfterEach
    void stop() {
        // Runs after every test, so no world carries over into the next one.
        game.stop();
    }
}
