/*
 * Checks that item tooltips and the codex's recipe list match the mod's resources. Each ability
 * weapon's tooltip is rebuilt line by line from en_us.json and compared with Main.tooltip, while a
 * few other items are compared with literal English text. CodexItem.entries is compared against a
 * fixed category order and also against the recipe files on disk.
 */
package com.velnenix.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velnenix.GameTest;
import com.velnenix.VelneNix;
import com.velnenix.network.CodexPayload;
import com.velnenix.weapon.AbilityWeapon;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_7923;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

/** What the language file and the recipes give the game: tooltips and the codex's recipe list. */
class CodexTest extends GameTest {
    @Test
    void tooltipsShowTheirLinesFromTheLangFile() throws Exception {
        JsonObject lang;
        // The lang file is read from the classpath; if it is missing, in is null and building the
        // reader throws.
        try (var in = getClass().getResourceAsStream("/assets/velnenix/lang/en_us.json")) {
            lang = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (class_1792 item : ModItems.WEAPONS) {
            AbilityWeapon weapon = (AbilityWeapon) item;
            String key = weapon.method_7876();
            // Line order is: the name, a mythic line if mythic, the ability name after a ✦, each
            // description line indented by two spaces, the cooldown, then the use hint.
            List<String> expected = new ArrayList<>(List.of(lang.get(key).getAsString()));
            if (weapon.isMythic()) {
                expected.add(lang.get("tooltip.velnenix.mythic").getAsString());
            }
            expected.add("✦ " + lang.get(key + ".ability").getAsString());
            // Each newline in the description starts its own tooltip line.
            for (String line : lang.get(key + ".ability.desc").getAsString().split("\n")) {
                expected.add("  " + line);
            }
            expected.add(lang.get("tooltip.velnenix.cooldown").getAsString()
                    .replace("%s", String.valueOf(weapon.cooldownTicks() / 20)));
            expected.add(lang.get("tooltip.velnenix.use").getAsString());
            // The key is the failure message, so a mismatch names the weapon that caused it.
            assertEquals(expected, Main.tooltip(new class_1799(weapon)), key);
        }
        // These three items are checked against fixed English strings rather than values looked up
        // in the lang file.
        assertEquals(List.of("Ultra Core", "The heart of every ultimate weapon."),
                Main.tooltip(new class_1799(ModItems.ULTRA_CORE)));
        assertEquals(List.of("Primordial Shard", "The heart of the mythic weapons."),
                Main.tooltip(new class_1799(ModItems.PRIMORDIAL_SHARD)));
        assertEquals(List.of("Meteorite", "A glowing, blast-proof rock fallen from the sky."),
                Main.tooltip(new class_1799(class_7923.field_41178.method_63535(VelneNix.id("meteorite")))));
    }

    @Test
    void codexListsOneEntryPerRecipeButItsOwnInCategoryOrder() throws Exception {
        // Expected order: the two cores, the relics (GEAR 0 to 2), the nova charge and trigger,
        // the scrolls and armour (GEAR 3 to 10), the meteorite, then the non-mythic weapons before
        // the mythic ones, each group in WEAPONS order.
        List<class_1792> expected = new ArrayList<>(List.of(ModItems.ULTRA_CORE, ModItems.PRIMORDIAL_SHARD));
        expected.addAll(ModItems.GEAR.subList(0, 3)); // relics
        expected.addAll(List.of(ModItems.NOVA_CHARGE, ModItems.NOVA_TRIGGER));
        expected.addAll(ModItems.GEAR.subList(3, 11)); // scrolls, then armour
        expected.add(class_7923.field_41178.method_63535(VelneNix.id("meteorite")));
        ModItems.WEAPONS.stream().filter(w -> !((AbilityWeapon) w).isMythic()).forEach(expected::add);
        ModItems.WEAPONS.stream().filter(w -> ((AbilityWeapon) w).isMythic()).forEach(expected::add);

        List<CodexPayload.Entry> entries = CodexItem.entries(game.world);
        assertEquals(expected, entries.stream().map(e -> class_7923.field_41178.method_63535(e.result())).toList());
        // The path is relative to the working directory, so the test must run from the project
        // root.
        try (Stream<Path> recipes = Files.list(Path.of("src/main/resources/data/velnenix/recipe"))) {
            // Both sides are sorted so only the set of ids is compared, which means each recipe
            // file's name must equal its result's path. weapon_codex is excluded because the codex
            // does not list its own recipe.
            assertEquals(recipes.map(p -> p.getFileName().toString().replace(".json", ""))
                            .filter(id -> !id.equals("weapon_codex")).sorted().toList(),
                    entries.stream().map(e -> e.result().method_12832()).sorted().toList());
        }
    }
}
