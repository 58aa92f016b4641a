package com.velnenix;

import java.io.OutputStream;
import java.io.PrintStream;

import net.fabricmc.loader.launch.Launcher;
import net.minecraft.client.main.Main;

/** Starts the mod as the launcher does, then a fresh stand-in game (server and client) for one test. */
public final class Games {
    private Games() {}

    public static Main start() throws Exception {
        Launcher.start();
        return new Main(new PrintStream(OutputStream.nullOutputStream()));
    }
}
