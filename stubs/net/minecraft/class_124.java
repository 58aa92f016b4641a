// Stand-in for Minecraft's Formatting (net.minecraft.class_124): text colours and styles the mod applies.
package net.minecraft;

public enum class_124 {
    field_1062("dark_aqua", '3', 0x00AAAA),
    field_1079("dark_red", '4', 0xAA0000),
    field_1064("dark_purple", '5', 0xAA00AA),
    field_1065("gold", '6', 0xFFAA00),
    field_1080("gray", '7', 0xAAAAAA),
    field_1063("dark_gray", '8', 0x555555),
    field_1075("aqua", 'b', 0x55FFFF),
    field_1061("red", 'c', 0xFF5555),
    field_1076("light_purple", 'd', 0xFF55FF),
    field_1067("bold", 'l', -1),
    field_1056("italic", 'o', -1);

    private final String readableName;
    private final char code;
    private final int rgb; // -1 for the non-colour styles

    class_124(String readableName, char code, int rgb) {
        this.readableName = readableName;
        this.code = code;
        this.rgb = rgb;
    }

    /** The game's "§x" code. */
    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
