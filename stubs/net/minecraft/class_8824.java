// Stand-in for Minecraft's TextCodecs (net.minecraft.class_8824): how Text travels in packets.
package net.minecraft;

/**
 * Unlike the game, which sends a Text as NBT through the text codec, this stub writes its own
 * layout: a literal flag, then the literal string or the translation key with typed arguments,
 * then formatting ordinals and siblings, recursively; no other style carried by a text survives
 * this round trip.
 */
public final class class_8824 {
    private class_8824() {
    }

    /** REGISTRY_PACKET_CODEC: literal or key + arguments, formattings and siblings, recursively. */
    public static final class_9139<class_9129, class_2561> field_48540 = new class_9139<>() {
        @Override
        public class_2561 decode(class_9129 buf) {
            return readText(buf);
        }

        @Override
        public void encode(class_9129 buf, class_2561 value) {
            writeText(buf, (class_5250) value);
        }
    };

    // Argument kinds: the game keeps strings, numbers and booleans as they are and turns the rest into text.
    private static final int TEXT = 0, STRING = 1, INT = 2, LONG = 3, FLOAT = 4, DOUBLE = 5, BOOLEAN = 6;
    private static final int MAX_STRING = 262144;

    private static void writeText(class_2540 buf, class_5250 text) {
        boolean literal = text.translationKey() == null;
        buf.method_52964(literal);
        if (literal) {
            buf.method_10788(text.literalText(), MAX_STRING);
        } else {
            buf.method_10788(text.translationKey(), MAX_STRING);
            buf.method_10804(text.arguments().size());
            for (Object arg : text.arguments()) {
                writeArgument(buf, arg);
            }
        }
        buf.method_10804(text.formattings().size());
        for (class_124 f : text.formattings()) {
            buf.method_10804(f.ordinal());
        }
        buf.method_10804(text.siblings().size());
        for (class_2561 sibling : text.siblings()) {
            writeText(buf, (class_5250) sibling);
        }
    }

    private static void writeArgument(class_2540 buf, Object arg) {
        if (arg instanceof String s) {
            buf.method_10804(STRING).method_10788(s, MAX_STRING);
        } else if (arg instanceof Integer i) {
            buf.method_10804(INT).writeInt(i);
        } else if (arg instanceof Long l) {
            buf.method_10804(LONG).writeLong(l);
        } else if (arg instanceof Float f) {
            buf.method_10804(FLOAT).writeFloat(f);
        } else if (arg instanceof Double d) {
            buf.method_10804(DOUBLE).writeDouble(d);
        } else if (arg instanceof Boolean b) {
            buf.method_10804(BOOLEAN).method_52964(b);
        } else if (arg instanceof class_5250 t) {
            buf.method_10804(TEXT);
            writeText(buf, t);
        } else {
            buf.method_10804(TEXT);
            writeText(buf, class_2561.method_43470(String.valueOf(arg)));
        }
    }

    private static class_5250 readText(class_2540 buf) {
        class_5250 text;
        if (buf.readBoolean()) {
            text = class_2561.method_43470(buf.method_10800(MAX_STRING));
        } else {
            String key = buf.method_10800(MAX_STRING);
            Object[] args = new Object[buf.method_10816()];
            for (int i = 0; i < args.length; i++) {
                args[i] = readArgument(buf);
            }
            text = class_2561.method_43469(key, args);
        }
        int formattings = buf.method_10816();
        for (int i = 0; i < formattings; i++) {
            text.method_27692(class_124.values()[buf.method_10816()]);
        }
        int siblings = buf.method_10816();
        for (int i = 0; i < siblings; i++) {
            text.method_10852(readText(buf));
        }
        return text;
    }

    private static Object readArgument(class_2540 buf) {
        int kind = buf.method_10816();
        return switch (kind) {
            case STRING -> buf.method_10800(MAX_STRING);
            case INT -> buf.readInt();
            case LONG -> buf.readLong();
            case FLOAT -> buf.readFloat();
            case DOUBLE -> buf.readDouble();
            case BOOLEAN -> buf.readBoolean();
            case TEXT -> readText(buf);
            default -> throw new IllegalStateException("Unknown text argument kind " + kind);
        };
    }
}
