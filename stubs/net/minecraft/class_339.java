// Stand-in for Minecraft's ClickableWidget (net.minecraft.class_339): a rectangle with a message that can be drawn,
// clicked and focused.
package net.minecraft;

public abstract class class_339 {
    private int x, y;
    /** width, height */
    protected int field_22758, field_22759;
    private class_2561 message;
    /** active: inactive widgets ignore input. */
    public boolean field_22763 = true;
    /** visible: hidden widgets are neither drawn nor clicked. */
    public boolean field_22764 = true;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    /** render(context, mouseX, mouseY, delta) */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (field_22764) method_48579(context, mouseX, mouseY, delta);
    }

    /** renderWidget */
    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    /** mouseClicked(x, y, button): a left click inside an active, visible widget is taken. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!field_22763 || !field_22764 || button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        // No click sound plays here, while the game's widget plays one before onClick.
        onClick(mouseX, mouseY);
        return true;
    }

    /** keyPressed(keyCode, scanCode, modifiers) */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** charTyped(chr, modifiers) */
    public boolean method_25400(char chr, int modifiers) {
        return false;
    }

    protected void onClick(double mouseX, double mouseY) {
    }

    boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    /** getX */
    public int method_46426() { return x; }

    /** getY */
    public int method_46427() { return y; }

    /** getMessage */
    public class_2561 method_25369() { return message; }

    /** isFocused */
    public boolean method_25370() { return focused; }

    /** setFocused */
    public void method_25365(boolean focused) { this.focused = focused; }
}
