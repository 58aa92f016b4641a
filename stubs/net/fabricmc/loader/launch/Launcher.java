// Stand-in for Fabric Loader's launcher (Knot): reads the mod's fabric.mod.json, creates the
// entry-point classes it names and calls them, as the loader does before the game starts.
package net.fabricmc.loader.launch;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ModInitializer;

public final class Launcher {
    private static JsonObject modJson;

    private Launcher() {}

    /** Starts the mod, then hands over to the game's part (the example) with the same arguments. */
    public static void main(String[] args) throws Exception {
        start();
        net.minecraft.client.main.Main.main(args);
    }

    /** Fabric's part, once per process: the main entry points, in the order fabric.mod.json lists them. */
    public static synchronized void start() throws Exception {
        if (modJson != null) {
            return;
        }
        modJson = readModJson();
        for (Object entry : entryPoints("main")) {
            ((ModInitializer) entry).onInitialize();
        }
    }

    private static JsonObject readModJson() throws Exception {
        try (Reader in = new InputStreamReader(
                Launcher.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    private static Object[] entryPoints(String kind) throws Exception {
        JsonArray names = modJson.getAsJsonObject("entrypoints").getAsJsonArray(kind);
        Object[] entries = new Object[names.size()];
        for (int i = 0; i < entries.length; i++) {
            JsonElement name = names.get(i);
            entries[i] = Class.forName(name.getAsString(), true, Launcher.class.getClassLoader())
                    .getDeclaredConstructor().newInstance();
        }
        return entries;
    }
}
