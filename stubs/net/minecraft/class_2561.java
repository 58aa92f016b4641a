// Stand-in for Minecraft's Text (net.minecraft.class_2561): chat/tooltip text; class_5250 is the only implementation.
package net.minecraft;

public interface class_2561 {

    /** Text.translatable(key). */
    static class_5250 method_43471(String key) {
        return class_5250.translatable(key, new Object[0]);
    }

    /** Text.translatable(key, args...): %s / %1$s placeholders take the arguments. */
    static class_5250 method_43469(String key, Object... args) {
        return class_5250.translatable(key, args);
    }

    /** Text.literal(text). */
    static class_5250 method_43470(String text) {
        return class_5250.literal(text);
    }

    /** Plain string: translations resolved from assets/&#42;/lang/en_us.json, siblings appended, no formatting codes. */
    String getString();
}
