// Stand-in for Fabric API's FabricSpriteProvider (net.fabricmc.fabric.api.client.particle.v1.FabricSpriteProvider):
// the sprites of one particle type, read from assets/<namespace>/particles/<path>.json ("textures").
package net.fabricmc.fabric.api.client.particle.v1;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1058;
import net.minecraft.class_2960;
import net.minecraft.class_4002;

public final class FabricSpriteProvider implements class_4002 {
    // The game's stand-in texture for a particle without a definition.
    private static final class_1058 MISSING = new class_1058("minecraft:missingno");
    private final List<class_1058> sprites;

    private FabricSpriteProvider(List<class_1058> sprites) {
        this.sprites = sprites;
    }

    /** Reads the particle definition of this type id from the classpath; no definition gives the missing sprite. */
    static FabricSpriteProvider load(class_2960 typeId) {
        // Only this one classpath file is read, while the game loads particle definitions through
        // its resource manager, so resource packs can override them there.
        String path = "assets/" + typeId.method_12836() + "/particles/" + typeId.method_12832() + ".json";
        List<class_1058> sprites = new ArrayList<>();
        ClassLoader loader = FabricSpriteProvider.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in != null) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                if (json.has("textures")) {
                    for (JsonElement texture : json.getAsJsonArray("textures")) {
                        String name = texture.getAsString();
                        sprites.add(new class_1058(name.contains(":") ? name : "minecraft:" + name));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("reading " + path, e);
        }
        if (sprites.isEmpty()) sprites.add(MISSING);
        return new FabricSpriteProvider(List.copyOf(sprites));
    }

    @Override
    public class_1058 method_18138(int age, int maxAge) {
        return sprites.get(age * (sprites.size() - 1) / maxAge);
    }
}
