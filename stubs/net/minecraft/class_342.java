// Stand-in for Minecraft's TextFieldWidget (net.minecraft.class_342): a one-line text box that takes typed
// characters while focused, Backspace deletes the last one.
package net.minecraft;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    // The game's default maximum length.
    private int maxLength = 32;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    /** getText */
    public String method_1882() {
        return text;
    }

    /** setText: cut to the maximum length. */
    public void method_1852(String text) {
        change(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    /** setMaxLength: a shorter limit cuts the current text. */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) change(text.substring(0, maxLength));
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!method_25370() || !field_22763 || !field_22764) return false;
        // The game drops control characters and the section sign (formatting codes).
        if (chr < 32 || chr == 127 || chr == '\u00a7') return false;
        // Characters always go at the end here; the game's field inserts at its cursor and
        // replaces any selection.
        if (text.length() < maxLength) change(text + chr);
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!method_25370() || !field_22763 || !field_22764) return false;
        // Backspace (259) deletes the character before the end.
        if (keyCode == 259) {
            if (!text.isEmpty()) change(text.substring(0, text.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427();
        // Black box with a white (focused) or grey border, then the text.
        context.method_25294(x - 1, y - 1, x + field_22758 + 1, y + field_22759 + 1, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
        context.method_25294(x, y, x + field_22758, y + field_22759, 0xFF000000);
        context.method_25303(textRenderer, text, x + 4, y + (field_22759 - 8) / 2, 0xFFE0E0E0);
    }

    private void change(String newText) {
        if (newText.equals(text)) return;
        text = newText;
    }
}
