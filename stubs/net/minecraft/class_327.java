// Stand-in for Minecraft's TextRenderer (net.minecraft.class_327): measures text; every character 6 pixels wide.
package net.minecraft;

public class class_327 {
    // Width of one glyph including its spacing, in scaled pixels (the game's default font is about this wide).
    private static final int GLYPH_WIDTH = 6;

    class_327() {
    }

    /** getWidth(String) */
    public int method_1727(String text) {
        return text == null ? 0 : text.length() * GLYPH_WIDTH;
    }
}
