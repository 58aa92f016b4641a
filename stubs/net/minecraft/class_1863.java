// Stand-in for Minecraft's ServerRecipeManager (net.minecraft.class_1863): the server's recipes, loaded
// from every data/<namespace>/recipe/<path>.json on the classpath (crafting_shaped and
// crafting_shapeless; other kinds are skipped as the codex would skip them anyway).
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_1863 {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private static final class_5321<class_2378<class_1860>> RECIPE_REGISTRY =
            class_5321.method_29180(class_2960.method_60655("minecraft", "recipe"));

    /** The vanilla item tags a recipe names; the stand-in has no vanilla data pack, so they are written out here. */
    private static final Map<String, List<String>> VANILLA_ITEM_TAGS = Map.of(
            "minecraft:logs", List.of("minecraft:oak_log", "minecraft:spruce_log", "minecraft:birch_log",
                    "minecraft:jungle_log", "minecraft:acacia_log", "minecraft:dark_oak_log",
                    "minecraft:mangrove_log", "minecraft:cherry_log"));

    private Map<class_2960, class_8786<?>> recipes;

    /** One per server; the recipes are read on first use. */
    public class_1863() {
    }

    /** values: every loaded recipe, ordered by id. */
    public Collection<class_8786<?>> method_8126() {
        return load().values();
    }

    private synchronized Map<class_2960, class_8786<?>> load() {
        if (recipes != null) {
            return recipes;
        }
        Map<class_2960, class_8786<?>> loaded = new TreeMap<>();
        // data/<ns>/recipe/<path>.json is the recipe ns:path.
        Pattern file = Pattern.compile("data/([^/]+)/recipe/(.+)\\.json");
        scan("data", file).forEach((name, json) -> {
            Matcher matcher = file.matcher(name);
            matcher.matches();
            class_2960 recipeId = class_2960.method_60655(matcher.group(1), matcher.group(2));
            try {
                class_1860 recipe = parse(JsonParser.parseString(json).getAsJsonObject());
                if (recipe != null) {
                    class_5321<class_1860> key = class_5321.method_29179(RECIPE_REGISTRY, recipeId);
                    loaded.put(recipeId, new class_8786<>(key, recipe));
                }
            } catch (RuntimeException e) {
                // As the game does, a broken recipe is left out and the rest still load.
                LOGGER.warn("recipe {} left out: {}", recipeId, e.getMessage());
            }
        });
        recipes = Collections.unmodifiableMap(loaded);
        return recipes;
    }

    // --- parsing ---

    private class_1860 parse(JsonObject json) {
        String type = json.get("type").getAsString();
        switch (type) {
            case "minecraft:crafting_shaped":
                return shaped(json);
            case "minecraft:crafting_shapeless":
                return shapeless(json);
            default:
                return null;
        }
    }

    private class_1869 shaped(JsonObject json) {
        List<String> rows = new ArrayList<>();
        for (JsonElement row : json.getAsJsonArray("pattern")) {
            rows.add(row.getAsString());
        }
        // Rows of unequal length are padded and there is no 3x3 limit; the game rejects both.
        rows = trimPattern(rows);
        if (rows.isEmpty()) {
            throw new IllegalArgumentException("empty pattern");
        }
        // Key symbols the pattern never uses are not checked; the game rejects such a key.
        JsonObject keys = json.getAsJsonObject("key");
        int height = rows.size();
        int width = rows.get(0).length();
        List<Optional<class_1856>> cells = new ArrayList<>();
        for (String row : rows) {
            if (row.length() != width) {
                throw new IllegalArgumentException("pattern rows differ in width");
            }
            for (char c : row.toCharArray()) {
                if (c == ' ') {
                    cells.add(Optional.empty());
                } else {
                    JsonElement key = keys.get(String.valueOf(c));
                    if (key == null) {
                        throw new IllegalArgumentException("pattern symbol '" + c + "' has no key");
                    }
                    cells.add(Optional.of(ingredient(key)));
                }
            }
        }
        return new class_1869(width, height, cells, result(json.getAsJsonObject("result")));
    }

    /** Drops empty rows and columns around the pattern, as the game does. */
    private static List<String> trimPattern(List<String> rows) {
        int first = Integer.MAX_VALUE;
        int last = -1;
        int top = -1;
        int bottom = -1;
        for (int r = 0; r < rows.size(); r++) {
            String row = rows.get(r);
            for (int c = 0; c < row.length(); c++) {
                if (row.charAt(c) != ' ') {
                    first = Math.min(first, c);
                    last = Math.max(last, c);
                    if (top < 0) {
                        top = r;
                    }
                    bottom = r;
                }
            }
        }
        List<String> trimmed = new ArrayList<>();
        if (top < 0) {
            return trimmed;
        }
        int width = rows.stream().mapToInt(String::length).max().orElse(0);
        for (int r = top; r <= bottom; r++) {
            String row = String.format("%-" + width + "s", rows.get(r));
            trimmed.add(row.substring(first, last + 1));
        }
        return trimmed;
    }

    private class_1867 shapeless(JsonObject json) {
        List<class_1856> ingredients = new ArrayList<>();
        for (JsonElement element : json.getAsJsonArray("ingredients")) {
            ingredients.add(ingredient(element));
        }
        if (ingredients.isEmpty() || ingredients.size() > 9) {
            throw new IllegalArgumentException("a shapeless recipe takes 1 to 9 ingredients");
        }
        return new class_1867(ingredients, result(json.getAsJsonObject("result")));
    }

    private class_1799 result(JsonObject json) {
        String id = json.get("id").getAsString();
        int count = json.has("count") ? json.get("count").getAsInt() : 1;
        // Any result components are ignored; the game puts them on the stack.
        return new class_1799(item(id), count);
    }

    /** An item id, "#tag", or a list of those. */
    private class_1856 ingredient(JsonElement json) {
        Set<class_1792> items = new LinkedHashSet<>();
        addIngredient(json, items);
        if (items.isEmpty()) {
            throw new IllegalArgumentException("ingredient " + json + " matches no item");
        }
        return new class_1856(new ArrayList<>(items));
    }

    private void addIngredient(JsonElement json, Set<class_1792> into) {
        if (json.isJsonArray()) {
            for (JsonElement element : json.getAsJsonArray()) {
                addIngredient(element, into);
            }
        } else {
            String id = json.getAsString();
            if (id.startsWith("#")) {
                into.addAll(tag(id.substring(1)));
            } else {
                into.add(item(id));
            }
        }
    }

    /**
     * The registered item with this id. The stand-in has no vanilla item list, so a missing
     * "minecraft:" item is registered here as a plain item (the game always has it); any other
     * missing item makes the recipe fail, as in the game.
     */
    private static class_1792 item(String id) {
        class_2960 itemId = class_2960.method_60654(id);
        synchronized (class_7923.field_41178) {
            if (class_7923.field_41178.ids().contains(itemId)) {
                return class_7923.field_41178.method_63535(itemId);
            }
            if (!itemId.method_12836().equals("minecraft")) {
                throw new IllegalArgumentException("unknown item " + itemId);
            }
            class_5321<class_1792> key = class_5321.method_29179(class_7924.field_41197, itemId);
            return class_2378.method_39197(class_7923.field_41178, key, new class_1792(new class_1792.class_1793().method_63686(key)));
        }
    }

    /** The items of a vanilla item tag. */
    private static List<class_1792> tag(String id) {
        // Only minecraft:logs is known, and only eight plain logs; the game's tag also holds more
        // logs, wood, stripped variants and nether stems.
        List<String> values = VANILLA_ITEM_TAGS.get(class_2960.method_60654(id).toString());
        if (values == null) {
            throw new IllegalArgumentException("unknown item tag " + id);
        }
        return values.stream().map(class_1863::item).toList();
    }

    // --- finding the files on the classpath ---

    /**
     * Every file under the classpath folders named top whose path (from the classpath root) matches,
     * as path -> file text (first found wins). The runs and tests hold the mod's resources in
     * directories, so only those are read; the text lookup reads its language files this way too.
     */
    static Map<String, String> scan(String top, Pattern pattern) {
        Map<String, String> found = new TreeMap<>();
        for (ClassLoader loader : loaders()) {
            try {
                Enumeration<URL> roots = loader.getResources(top);
                while (roots.hasMoreElements()) {
                    URL root = roots.nextElement();
                    if (!root.getProtocol().equals("file")) {
                        continue;
                    }
                    Path folder = Paths.get(root.toURI());
                    try (Stream<Path> files = Files.walk(folder)) {
                        for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                            String name = folder.getParent().relativize(file).toString().replace(File.separatorChar, '/');
                            if (pattern.matcher(name).matches() && !found.containsKey(name)) {
                                found.put(name, Files.readString(file, StandardCharsets.UTF_8));
                            }
                        }
                    }
                }
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException("cannot list " + top + " files on the classpath", e);
            }
        }
        return found;
    }

    private static List<ClassLoader> loaders() {
        List<ClassLoader> loaders = new ArrayList<>();
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        if (context != null) {
            loaders.add(context);
        }
        ClassLoader own = class_1863.class.getClassLoader();
        if (own != null && own != context) {
            loaders.add(own);
        }
        return loaders;
    }
}
