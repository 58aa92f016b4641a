// Stand-in for Minecraft's ButtonWidget (net.minecraft.class_4185): a button that runs its press action when clicked
// or when Enter/Space is pressed while it has focus.
package net.minecraft;

public class class_4185 extends class_339 {
    // The game's default button size.
    private static final int DEFAULT_WIDTH = 150;
    private static final int DEFAULT_HEIGHT = 20;
    private final class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** builder(message, onPress) */
    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    /** onPress */
    public void method_25306() {
        onPress.method_22995(this);
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        method_25306();
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Enter (257), Space (32) and keypad Enter (335) press a focused button.
        if (!field_22763 || !field_22764 || (keyCode != 257 && keyCode != 32 && keyCode != 335)) return false;
        // No click sound here; the game's pressable widget plays one before running the press
        // action.
        method_25306();
        return true;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427();
        // Grey face, darker when inactive; white label, grey when inactive.
        context.method_25294(x, y, x + field_22758, y + field_22759, field_22763 ? 0xFF6F6F6F : 0xFF3F3F3F);
        class_327 font = class_310.method_1551() != null ? class_310.method_1551().field_1772 : new class_327();
        context.method_27534(font, method_25369(), x + field_22758 / 2, y + (field_22759 - 8) / 2,
                field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    /** Stand-in for ButtonWidget.PressAction. */
    @FunctionalInterface
    public interface class_4241 {
        /** onPress(button) */
        void method_22995(class_4185 button);
    }

    /** Stand-in for ButtonWidget.Builder. */
    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x, y;
        private int width = DEFAULT_WIDTH, height = DEFAULT_HEIGHT;

        class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** position(x, y) */
        public class_7840 method_46433(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        /** size(w, h) */
        public class_7840 method_46437(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** dimensions(x, y, w, h) */
        public class_7840 method_46434(int x, int y, int width, int height) {
            return method_46433(x, y).method_46437(width, height);
        }

        /** build */
        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress);
        }
    }
}
