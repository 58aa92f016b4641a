// Stand-in for Minecraft's Screen (net.minecraft.class_437): a full-window GUI with widgets, initialised by
// setScreen, drawn each frame, and given key, mouse and character input while open.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    // GLFW key code of Escape.
    private static final int KEY_ESCAPE = 256;
    /** title */
    protected final class_2561 field_22785;
    /** client */
    protected class_310 field_22787;
    /** width, height: the scaled window size. */
    public int field_22789, field_22790;
    /** textRenderer */
    protected class_327 field_22793;
    private final List<class_339> children = new ArrayList<>();
    private class_339 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** init(client, width, height): called by setScreen; clears the widgets and runs init(). */
    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_41843();
    }

    /** init: add the widgets here. */
    protected void method_25426() {
    }

    /** clearAndInit: drops every widget and runs init() again (a refresh). */
    protected void method_41843() {
        method_37067();
        method_25426();
    }

    /** clearChildren */
    protected void method_37067() {
        children.clear();
        focused = null;
    }

    /** addDrawableChild: the widget is drawn and receives input in the order added. */
    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    /** render(context, mouseX, mouseY, delta): draws the widgets. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 child : List.copyOf(children)) child.method_25394(context, mouseX, mouseY, delta);
    }

    /** tick: once per client tick while open. */
    public void method_25393() {
    }

    /** keyPressed(keyCode, scanCode, modifiers): Escape closes; other keys go to the focused widget. */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == KEY_ESCAPE && method_25422()) {
            method_25419();
            return true;
        }
        // Tab and arrow keys do not move focus here; the game's screen uses them to navigate
        // between widgets.
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    /** mouseClicked(x, y, button): the first widget that takes the click gets the focus. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 child : List.copyOf(children)) {
            if (child.method_25402(mouseX, mouseY, button)) {
                // A click may have closed or refreshed the screen; only focus a widget still shown.
                if (children.contains(child)) method_25395(child);
                return true;
            }
        }
        return false;
    }

    /** charTyped(chr, modifiers): goes to the focused widget. */
    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }

    /** setFocused */
    public void method_25395(class_339 widget) {
        if (focused != null) focused.method_25365(false);
        focused = widget;
        if (widget != null) widget.method_25365(true);
    }

    /** close: back to no screen. */
    public void method_25419() {
        field_22787.method_1507(null);
    }

    /** removed: called when another screen (or none) replaces this one. */
    public void method_25432() {
    }

    /** shouldPause: an open screen pauses single-player unless it says otherwise. */
    public boolean method_25421() {
        return true;
    }

    /** shouldCloseOnEsc */
    public boolean method_25422() {
        return true;
    }

    /** Host-side: the widgets, in the order added. */
    public List<class_339> children() {
        return List.copyOf(children);
    }
}
