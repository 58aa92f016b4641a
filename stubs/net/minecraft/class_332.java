// Stand-in for Minecraft's DrawContext (net.minecraft.class_332): records what a HUD layer or screen draws — fills,
// text and items — at the scaled window size, for the host to read.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_332 {
    /** A filled rectangle, x1/y1 inclusive, x2/y2 exclusive, ARGB colour. */
    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    /** Text drawn at x,y (left edge), ARGB colour. */
    public record DrawnText(String text, int x, int y, int color, boolean shadow) {
    }

    /** An item stack drawn at x,y. */
    public record DrawnItem(class_1799 stack, int x, int y) {
    }

    private final int scaledWidth;
    private final int scaledHeight;
    private final List<Fill> fills = new ArrayList<>();
    private final List<DrawnText> texts = new ArrayList<>();
    private final List<DrawnItem> items = new ArrayList<>();

    /** Host-side: a context for one frame at the scaled window size. */
    public class_332(int scaledWidth, int scaledHeight) {
        this.scaledWidth = scaledWidth;
        this.scaledHeight = scaledHeight;
    }

    /** getScaledWindowWidth */
    public int method_51421() {
        return scaledWidth;
    }

    /** getScaledWindowHeight */
    public int method_51443() {
        return scaledHeight;
    }

    /** fill(x1, y1, x2, y2, argb): corners in any order. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color));
    }

    /** drawTextWithShadow(textRenderer, text, x, y, argb) */
    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        addText(plain(text), x, y, color, true);
    }

    /** drawTextWithShadow(textRenderer, string, x, y, argb) */
    public void method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        addText(text, x, y, color, true);
    }

    /** drawCenteredTextWithShadow(textRenderer, text, centerX, y, argb) */
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        String s = plain(text);
        addText(s, centerX - textRenderer.method_1727(s) / 2, y, color, true);
    }

    /** drawItem(stack, x, y) */
    public void method_51427(class_1799 stack, int x, int y) {
        // Empty stacks are recorded too, while the game's drawItem draws nothing for an empty
        // stack.
        items.add(new DrawnItem(stack, x, y));
    }

    private void addText(String text, int x, int y, int color, boolean shadow) {
        // Text colours are ARGB: a zero alpha draws nothing, as in the game.
        if ((color >>> 24) == 0) return;
        texts.add(new DrawnText(text, x, y, color, shadow));
    }

    static String plain(class_2561 text) {
        return text == null ? "" : text.getString();
    }

    // Host-side readers.
    public List<Fill> fills() { return Collections.unmodifiableList(fills); }
    public List<DrawnText> texts() { return Collections.unmodifiableList(texts); }
    public List<DrawnItem> items() { return Collections.unmodifiableList(items); }
}
