// Stand-in for Fabric Loader's launcher (Knot): reads the mod's fabric.mod.json, creates the
// entry-point classes it names and calls them, as the loader does before the game starts.
package net.fabricmc.loader.launch;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launcher {
    private static JsonObject modJson;

    private Launcher() {}

    /** Starts the mod, then hands over to the game's part (the example) with the same arguments. */
    public static void main(String[] args) throws Exception {
        start();
        net.minecraft.client.main.Main.main(args);
    }

    /**
     * Fabric's part on a client, once per process: the mixin configs, then the main entry points,
     * then the client ones, each in the order fabric.mod.json lists them.
     */
    public static synchronized void start() throws Exception {
        if (modJson != null) {
            return;
        }
        modJson = readModJson();
        applyMixins();
        for (Object entry : entryPoints("main")) {
            ((ModInitializer) entry).onInitialize();
        }
        for (Object entry : entryPoints("client")) {
            ((ClientModInitializer) entry).onInitializeClient();
        }
    }

    /** Hands the mod's mixin configs to Mixin before any class they target is loaded. */
    private static void applyMixins() throws Exception {
        if (!(ClassLoader.getSystemClassLoader() instanceof KnotClassLoader)) {
            throw new IllegalStateException("start the JVM with -Djava.system.class.loader="
                    + KnotClassLoader.class.getName() + " so that mixins can be applied");
        }
        MixinBootstrap.init();
        // The loader knows it starts a client; the "client" mixins apply on that side only.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (JsonElement mixin : modJson.getAsJsonArray("mixins")) {
            // The environment of an object entry is ignored, so its config always applies; Fabric
            // adds such a config only on the matching side.
            Mixins.addConfiguration(mixin.isJsonObject()
                    ? mixin.getAsJsonObject().get("config").getAsString() : mixin.getAsString());
        }
        // Package-private in Mixin: the loader moves the environment to DEFAULT the same way.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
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
            // Only plain class names work here; Fabric also accepts entry objects with an adapter
            // and value, and method or field references.
            entries[i] = Class.forName(name.getAsString(), true, Launcher.class.getClassLoader())
                    .getDeclaredConstructor().newInstance();
        }
        return entries;
    }
}
