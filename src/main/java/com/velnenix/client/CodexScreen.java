package com.velnenix.client;

import com.velnenix.network.CodexPayload;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_5250;
import net.minecraft.class_437;
import net.minecraft.class_7923;

/** The Weapon Codex: the recipes the server sent, one page each, with the result and its
 *  crafting grid. */
@Environment(EnvType.CLIENT)
public class CodexScreen extends class_437 {
    /** Size of one grid cell: a 16-pixel item with a 1-pixel frame and 1 pixel of gap. */
    private static final int CELL = 18;
    /** Ticks each candidate of a multi-item slot stays shown before the next one. */
    private static final int CYCLE_TICKS = 20;

    /**
     * This is the server's list as received. Only turn() changes the page index, and it keeps the
     * index inside this list.
     */
    private final List<CodexPayload.Entry> entries;
    private int page;
    private int ticks;

    public CodexScreen(List<CodexPayload.Entry> entries) {
        super(class_2561.method_43471("gui.velnenix.codex.title"));
        this.entries = entries;
    }

    @Override
    protected void method_25426() {
        // With nothing to page through, the screen is only the title and the empty line.
        if (entries.size() < 2) return;
        // The buttons sit 40 to 60 pixels either side of centre, which leaves the middle free for
        // the page line drawn at height - 24.
        int y = field_22790 - 30;
        method_37063(class_4185.method_46430(class_2561.method_43470("<"), button -> turn(-1))
                .method_46434(field_22789 / 2 - 60, y, 20, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470(">"), button -> turn(1))
                .method_46434(field_22789 / 2 + 40, y, 20, 20).method_46431());
    }

    @Override
    public void method_25393() {
        // Counts client ticks while the screen is open; the slot cycle below reads it.
        ticks++;
    }

    /** Pages stop at both ends rather than wrapping around. */
    private void turn(int by) {
        page = Math.max(0, Math.min(entries.size() - 1, page + by));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        int center = field_22789 / 2;
        context.method_27534(field_22793, field_22785, center, 12, 0xFFFFFFFF);
        if (entries.isEmpty()) {
            context.method_27534(field_22793, class_2561.method_43471("gui.velnenix.codex.empty"),
                    center, field_22790 / 2 - 4, 0xFFA0A0A0);
            return;
        }
        // The list is not empty here, and turn() keeps page inside it.
        CodexPayload.Entry entry = entries.get(page);

        // The result: its icon, then its name and how many one craft makes.
        class_1799 result = stack(entry.result());
        context.method_51427(result, center - 60, 34);
        context.method_27535(field_22793, name(entry.result(), result)
                .method_10852(class_2561.method_43470(" x" + entry.count())), center - 40, 38, 0xFFFFFFFF);

        // The grid, row by row; a slot past the end of the list is an empty cell too, as the last
        // row of a shapeless recipe may be short.
        int left = center - entry.width() * CELL / 2;
        int top = 60;
        for (int row = 0; row < entry.height(); row++) {
            for (int col = 0; col < entry.width(); col++) {
                // A 3-wide recipe is 54 pixels wide, so the grid starts 27 pixels left of centre.
                int x = left + col * CELL;
                int y = top + row * CELL;
                // A lighter square, then a darker one a pixel inside it, leaves a 1-pixel frame
                // around each cell.
                context.method_25294(x, y, x + CELL - 1, y + CELL - 1, 0xFF8B8B8B);
                context.method_25294(x + 1, y + 1, x + CELL - 2, y + CELL - 2, 0xFF373737);
                int slot = row * entry.width() + col;
                List<class_2960> candidates = slot < entry.slots().size() ? entry.slots().get(slot) : List.of();
                if (!candidates.isEmpty()) {
                    // Every slot shows the same step of its cycle, so a page of several
                    // alternatives turns over together.
                    class_2960 id = candidates.get(ticks / CYCLE_TICKS % candidates.size());
                    context.method_51427(stack(id), x, y);
                }
            }
        }

        // The page number is shown counting from 1.
        context.method_27534(field_22793, class_2561.method_43469("gui.velnenix.codex.page", page + 1, entries.size()),
                center, field_22790 - 24, 0xFFA0A0A0);
    }

    /** A one-item stack for the icon; an id the client does not know is air, so it shows as empty. */
    private static class_1799 stack(class_2960 id) {
        return new class_1799(class_7923.field_41178.method_63535(id));
    }

    /** The item's translated name, or its bare id when the client does not know the item. */
    private static class_5250 name(class_2960 id, class_1799 stack) {
        return stack.method_7960() ? class_2561.method_43470(id.toString())
                : class_2561.method_43471(stack.method_7909().method_7876());
    }
}
