package com.velnenix.client;

import com.velnenix.gadget.NovaCharges;
import com.velnenix.network.NovaActionPayload;
import com.velnenix.network.NovaListPayload;

import java.util.List;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;

/** The Nova trigger's frequency grid: one row per linked charge, with unlink, detonate and
 *  rename, and a detonate-all for the whole grid. */
@Environment(EnvType.CLIENT)
public class NovaScreen extends class_437 {
    /** Top of the first row, below the title. */
    private static final int TOP = 30;
    /** One row is two lines: the charge's details, then its text field and buttons. */
    private static final int ROW = 34;

    /**
     * Not final, because show() swaps the server's new list into a grid that is already open.
     */
    private List<NovaListPayload.Entry> entries;
    private int page;

    private NovaScreen(List<NovaListPayload.Entry> entries) {
        super(class_2561.method_43471("gui.velnenix.nova.title"));
        this.entries = entries;
    }

    /**
     * The server resends the list after every accepted action, so an open grid is refreshed in
     * place (same page) instead of being replaced by a new screen.
     */
    public static void show(List<NovaListPayload.Entry> entries) {
        class_310 client = class_310.method_1551();
        if (client.field_1755 instanceof NovaScreen open) {
            open.entries = entries;
            // Rebuilding the widgets runs the init below again, which re-reads the list and clamps
            // the page to it.
            open.method_41843();
        } else {
            client.method_1507(new NovaScreen(entries));
        }
    }

    /** Rows that fit between the title and the bottom buttons; at least one. */
    private int perPage() {
        // A 240-pixel-high screen fits (240 - 30 - 40) / 34 = 5 rows.
        return Math.max(1, (field_22790 - TOP - 40) / ROW);
    }

    @Override
    protected void method_25426() {
        if (entries.isEmpty()) return;
        // Rounds up: 11 charges at 5 per page make 3 pages.
        int pages = (entries.size() + perPage() - 1) / perPage();
        // A refresh with fewer charges may leave the old page past the end.
        page = Math.min(page, pages - 1);
        // One row's widgets span 268 pixels (the field and three buttons with 4-pixel gaps),
        // centred on the screen.
        int left = field_22789 / 2 - 134;
        int first = page * perPage();
        for (int i = first; i < Math.min(entries.size(), first + perPage()); i++) {
            NovaListPayload.Entry entry = entries.get(i);
            // The widgets take the second line of the row; render draws the details text on its
            // first line.
            int y = TOP + (i - first) * ROW + 11;
            class_342 name = new class_342(field_22793, left, y, 100, 18,
                    class_2561.method_43471("gui.velnenix.nova.rename"));
            // The server cuts names to MAX_NAME too; the field just stops the player typing more.
            name.method_1880(NovaCharges.MAX_NAME);
            name.method_1852(entry.name());
            method_37063(name);
            // The supplier reads the field when the button is pressed, so the name as typed is
            // what gets sent.
            method_37063(button("gui.velnenix.nova.rename", left + 104, y, 50,
                    () -> new NovaActionPayload(entry.id(), NovaActionPayload.RENAME, name.method_1882())));
            method_37063(button("gui.velnenix.nova.detonate", left + 158, y, 56,
                    () -> new NovaActionPayload(entry.id(), NovaActionPayload.DETONATE)));
            method_37063(button("gui.velnenix.nova.unlink", left + 218, y, 50,
                    () -> new NovaActionPayload(entry.id(), NovaActionPayload.UNLINK)));
        }
        int bottom = field_22790 - 28;
        // Detonate-all targets no single charge, so it carries NONE as its id.
        method_37063(button("gui.velnenix.nova.detonate_all", field_22789 / 2 - 50, bottom, 100,
                () -> new NovaActionPayload(NovaActionPayload.NONE, NovaActionPayload.DETONATE_ALL)));
        if (pages > 1) {
            class_4185 previous = method_37063(class_4185.method_46430(class_2561.method_43470("<"), b -> turn(-1))
                    .method_46434(field_22789 / 2 - 76, bottom, 20, 20).method_46431());
            class_4185 next = method_37063(class_4185.method_46430(class_2561.method_43470(">"), b -> turn(1))
                    .method_46434(field_22789 / 2 + 56, bottom, 20, 20).method_46431());
            // The ends are guarded by disabling these buttons, since turn() does no bounds check
            // of its own.
            previous.field_22763 = page > 0;
            next.field_22763 = page < pages - 1;
        }
    }

    /** A button that sends one action; the refreshed list the server answers with redraws the grid. */
    private static class_4185 button(String key, int x, int y, int width,
                                     Supplier<NovaActionPayload> action) {
        // The payload is built on each press, not when the button is made.
        return class_4185.method_46430(class_2561.method_43471(key),
                        b -> ClientPlayNetworking.send(action.get()))
                .method_46434(x, y, width, 18).method_46431();
    }

    private void turn(int by) {
        // Only the page buttons call this, and they are disabled at the ends; init clamps the
        // upper end again.
        page += by;
        method_41843();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 12, 0xFFFFFFFF);
        if (entries.isEmpty()) {
            context.method_27534(field_22793, class_2561.method_43471("gui.velnenix.nova.empty"),
                    field_22789 / 2, field_22790 / 2 - 4, 0xFFA0A0A0);
            return;
        }
        // Must match init's left and first, or the text lines would not sit above their widgets.
        int left = field_22789 / 2 - 134;
        int first = page * perPage();
        for (int i = first; i < Math.min(entries.size(), first + perPage()); i++) {
            context.method_27535(field_22793, details(entries.get(i)), left, TOP + (i - first) * ROW, 0xFFFFFFFF);
        }
    }

    /**
     * "#number name riding label (x, y, z) distance": an unnamed charge shows no name, and a
     * distance of -1 (the charge is in another dimension) shows as "?".
     */
    private static class_2561 details(NovaListPayload.Entry entry) {
        class_5250 line = class_2561.method_43470("#" + entry.number() + " ").method_27692(class_124.field_1065);
        if (!entry.name().isEmpty()) {
            line.method_10852(class_2561.method_43470(entry.name() + " "));
        }
        // The label is the host's name for a riding charge, the anchor block's name otherwise
        // ("Air" for neither).
        if (entry.onEntity()) {
            line.method_10852(class_2561.method_43471("gui.velnenix.nova.riding").method_27692(class_124.field_1061))
                    .method_10852(class_2561.method_43470(" "));
        }
        // The grey is set on an empty wrapper, so the label object from the payload is not
        // restyled.
        line.method_10852(class_2561.method_43470("").method_10852(entry.label()).method_27692(class_124.field_1080));
        String distance = entry.distance() < 0 ? "?" : entry.distance() + "m";
        return line.method_10852(class_2561.method_43470(" (" + entry.x() + ", " + entry.y() + ", " + entry.z()
                + ") " + distance).method_27692(class_124.field_1080));
    }

    /** The charges count down on the server while the grid is open, as behind any open inventory. */
    @Override
    public boolean method_25421() {
        return false;
    }
}
