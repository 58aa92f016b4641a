/*
 * Drives two client screens end to end through the GameTest harness. Using the codex item must
 * send a CodexPayload equal to CodexItem.entries and open CodexScreen, whose pages are then
 * turned. A sneaking use with a nova trigger in the offhand opens NovaScreen, whose buttons
 * rename, unlink and detonate charges. Every check renders a frame and reads back the drawn items
 * and texts, and buttons are clicked by their on-screen position, so the asserts depend on the
 * screens' layout and on the translated labels.
 */
package com.velnenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnenix.GameTest;
import com.velnenix.client.fx.ClientVisuals;
import com.velnenix.client.fx.NovaBlastVisual;
import com.velnenix.network.CodexPayload;
import com.velnenix.registry.CodexItem;
import com.velnenix.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_339;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class ScreensTest extends GameTest {
    @Test
    void codexUseSendsItsEntriesAndOpensTheCodexWhosePagesShowEachRecipeAndTurn() {
        game.run("give " + class_7923.field_41178.method_10221(ModItems.WEAPON_CODEX));
        game.run("use");
        List<ServerPlayNetworking.Sent> sent = ServerPlayNetworking.sent(game.player);
        // Only the newest send is checked; any earlier entries in the list are not inspected.
        ServerPlayNetworking.Sent last = sent.get(sent.size() - 1);
        assertTrue(last.delivered());
        List<CodexPayload.Entry> entries = CodexItem.entries(game.world);
        assertEquals(new CodexPayload(entries), last.payload());
        // The page sound is matched on the player's x and z only; its y is not compared.
        assertTrue(game.world.sounds().stream().anyMatch(s -> s.sound() == class_3417.field_17481
                && s.x() == game.player.method_23317() && s.z() == game.player.method_23321()), "page sound");
        assertInstanceOf(CodexScreen.class, game.client.field_1755);

        assertPage(entries, 0);
        // These are fixed screen coordinates, so moving the page buttons in CodexScreen breaks
        // both clicks.
        game.run("click 263 220"); // the ">" button
        assertPage(entries, 1);
        game.run("click 163 220"); // the "<" button
        assertPage(entries, 0);
    }

    @Test
    void novaGridSendsTheScreensActionsAndTheServersAnswerComesBack() {
        game.run("offhand " + class_7923.field_41178.method_10221(ModItems.NOVA_TRIGGER));
        game.run("give " + class_7923.field_41178.method_10221(ModItems.NOVA_CHARGE) + " 3");
        game.run("use_on_block 0 -1 8 up");
        game.run("use_on_block 4 -1 8 up");
        game.run("use_on_block -4 -1 8 up");
        game.run("sneak on");
        game.run("use off");
        NovaScreen screen = assertInstanceOf(NovaScreen.class, game.client.field_1755);
        // Three uses on blocks place three charges, listed as #1 to #3. Only the first two
        // characters of each row are compared, so names and the rest of a row do not matter here.
        assertEquals(List.of("#1", "#2", "#3"), rows().stream().map(r -> r.substring(0, 2)).toList());

        class_342 name = (class_342) screen.children().stream().filter(w -> w instanceof class_342).findFirst().get();
        // Clicks one unit in from the text field's corner so the click lands inside it and focuses
        // it before typing.
        game.run("click " + (name.method_46426() + 1) + " " + (name.method_46427() + 1));
        game.run("type Alpha");
        press("gui.velnenix.nova.rename", 0);
        assertTrue(rows().get(0).startsWith("#1 Alpha "), rows().toString());

        press("gui.velnenix.nova.unlink", 0);
        // After unlinking, the remaining charges keep their numbers #2 and #3 instead of being
        // renumbered.
        assertEquals(List.of("#2", "#3"), rows().stream().map(r -> r.substring(0, 2)).toList());

        press("gui.velnenix.nova.detonate", 0); // #2 is armed, so it leaves the grid and goes off
        assertEquals(List.of("#3"), rows().stream().map(r -> r.substring(0, 2)).toList());
        // The blast goes off within these 20 ticks, and its visual is expected to be the first one
        // held by ClientVisuals.
        game.run("tick 20");
        List<Object> visuals = new ArrayList<>();
        ClientVisuals.forEach(visuals::add);
        assertInstanceOf(NovaBlastVisual.class, visuals.get(0));

        press("gui.velnenix.nova.detonate_all", 0);
        assertEquals(List.of(), rows());
        // The same screen instance stays open even once the grid is empty.
        assertSame(screen, game.client.field_1755);
    }

    /** Draws a frame and checks the codex page: the result then each slot's item, and the page line. */
    private void assertPage(List<CodexPayload.Entry> entries, int page) {
        // Renders first so that lastDrawContext holds this page's draw calls and not an older
        // frame's.
        game.client.renderFrame(0.0F);
        CodexPayload.Entry entry = entries.get(page);
        List<class_2960> expected = new ArrayList<>(List.of(entry.result()));
        // Only the first width*height slots are drawn, an empty slot draws nothing, and a slot
        // with several choices shows its first one. For example, a 2x2 entry with slots
        // [[a],[],[b,c],[d],[e]] expects result, a, b, d.
        for (List<class_2960> slot : entry.slots().subList(0, Math.min(entry.slots().size(), entry.width() * entry.height()))) {
            if (!slot.isEmpty()) expected.add(slot.get(0));
        }
        assertEquals(expected, game.client.lastDrawContext().items().stream()
                .map(i -> class_7923.field_41178.method_10221(i.stack().method_7909())).toList());
        // The page line is 1-based: page 0 of 5 entries must read "Page 1 / 5".
        assertTrue(texts().contains("Page " + (page + 1) + " / " + entries.size()), texts().toString());
    }

    /** Clicks the row-th button labelled with this key's text. */
    private void press(String key, int row) {
        // The key is resolved to the text the button actually shows, because buttons are matched
        // by their label.
        String label = class_2561.method_43471(key).getString();
        class_339 button = game.client.field_1755.children().stream()
                .filter(w -> w instanceof class_4185 && w.method_25369().getString().equals(label)).toList().get(row);
        // Clicks one unit in from the button's corner so the click falls inside it.
        game.run("click " + (button.method_46426() + 1) + " " + (button.method_46427() + 1));
    }

    /** The grid's charge lines ("#number ...") as the screen draws them. */
    private List<String> rows() {
        // Any drawn text starting with "#" counts as a row, so no other label on the screen may
        // begin with "#".
        return texts().stream().filter(t -> t.startsWith("#")).toList();
    }

    private List<String> texts() {
        // Rendering here makes every texts() call, and so every rows() call, reflect the state
        // after the last action.
        game.client.renderFrame(0.0F);
        return game.client.lastDrawContext().texts().stream().map(t -> t.text()).toList();
    }
}
